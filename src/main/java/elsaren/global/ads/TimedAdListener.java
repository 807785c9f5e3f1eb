/*
 * Each ad slot callback stamps the last-active time and saves the activity state, then runs the
 * action at most once across dismiss, completion or success.
 */
package elsaren.global.ads;

import common.SafeRunnable;
import app.menu.BaseApp;
import elsaren.menubutton.App;
import app.ui.listeners.BaseActivity;

/**
 * Runs an action once when an ad is dismissed, completed, or reports success.
 */
public final class TimedAdListener extends AdSlot {

	public final BaseApp app;
	/**
	 * Starts true and is cleared before the action runs, so only the first qualifying callback
	 * fires it.
	 */
	public boolean called = true;
	public final SafeRunnable action;
	public final BaseActivity bActivity;
	public TimedAdListener(SafeRunnable action, BaseApp app, BaseActivity bActivity) {
		this.action = action;
		this.app = app;
		this.bActivity = bActivity;
	}

	/**
	 * 标记最后活动时间
	 */
	public final void markActive() {
		((App)app).configCommon.alcool = System.currentTimeMillis();
		bActivity.saveState();
	}

	@Override
	public final void onDismiss() {
		markActive();
		if(called) {
			called = false;
			action.run();
		}
	}

	@Override
	public final void onResult(boolean success) {
		// A failed result still marks activity but leaves the action for a later callback.
		markActive();
		if(success && called) {
			called = false;
			action.run();
		}
	}

	@Override
	public final void onCompleted() {
		markActive();
		if(called) {
			called = false;
			action.run();
		}
	}
}
