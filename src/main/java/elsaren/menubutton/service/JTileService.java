/*
 * A Quick Settings tile that mirrors and toggles the menu-button service. At each tile callback,
 * its on or off state is read from a flag file in the app's cache. A click flips the tile at once
 * and broadcasts a quit or start action. When the input method is not ready or premium is missing,
 * the click opens the main screen in mode 2 or 1 instead.
 */
package elsaren.menubutton.service;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.menu.pages.InputMethodUtils;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;

public class JTileService extends TileService {
	private void setTileState(Tile tile, boolean on) {
		if (tile != null) {
			tile.setState(on ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
			tile.updateTile();
		}
	}
	void refreshTile() {
		App app = (App)getApplication();
		if (app != null) {
			setTileState(getQsTile(), InputMethodUtils.readFlagFile(app.cacheFile));
		}
	}
	public void setTileActive(boolean active) {
		setTileState(getQsTile(), active);
	}
	@Override
	public void onStartListening() {
		refreshTile();
	}
	@Override
	public void onClick() {
		App app = (App)getApplication();
		if (app != null) {
			// Readiness is checked before premium, so a user lacking both is sent to mode 2 first.
			if (InputMethodUtils.isReady(this)) {
				if (app.isPremium()) {
					if (InputMethodUtils.readFlagFile(app.cacheFile)) {
						setTileActive(false);
						sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_QUIT));
					} else {
						setTileActive(true);
						sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_START));
					}
				} else
					MainActivity.startWithMode(this, 1);
			} else
				MainActivity.startWithMode(this, 2);
		}
	}
	
	@Override
	public void onStopListening() {
		refreshTile();
	}
	
	@Override
	public void onTileAdded() {
		refreshTile();
	}
	@Override
	public void onTileRemoved() {
		refreshTile();
	}
}
