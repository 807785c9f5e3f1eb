package elsaren.global.ads;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;

/**
 * Owner of the ad items of one activity. The defaults do nothing.
 */
public abstract class AdControllerBase {
	public final BaseApp app;
	public final BaseActivity activity;

	public AdControllerBase(BaseActivity activity) {
		this.activity = activity;
		this.app = activity.app;
	}

	/**
	 * Called after a click on one of the items.
	 */
	public void onReset() {}

	/**
	 * A show result of ad: result is the item's click limit state after the show.
	 */
	public void handleResult(AdItem ad, boolean result) {}

	/**
	 * With activate, ad is to be tried again after delay ms; without, a pending retry is dropped.
	 */
	public void onAdEvent(AdItem ad, boolean activate, long delay) {}
}
