package app.menu.pages;

import app.menu.AppUtils;
import common.Refreshable;
import elsaren.menubutton.App;

public final class ActionCallback implements Refreshable {
	public final SettingsFragment host;
	public final int mode;

	public ActionCallback(SettingsFragment host, int mode) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public void onRefresh() {
		// Mode 0 hands the hide flags to the service; any other mode enables or disables the auto-hide area to
		// match config.hideAuto.
		switch (mode) {
			case 0:
				App app = (App) host.app;
				app.adSession.updateValue(app.computeHideFlags());
				return;

			default:
				SettingsFragment fragment = host;
				AppUtils.setEnabledRecursive(fragment.autoHideArea, ((App) fragment.app).config.hideAuto);
				return;
		}
	}
}
