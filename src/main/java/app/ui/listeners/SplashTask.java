/*
 * Runnable with two modes picked by the constructor. For a JSplashActivity it waits until 3
 * seconds after the splash start, then shows an ad once or finishes the splash. For a ButtonMover
 * it attaches or detaches the overlay according to flag. SafeRunnable catches exceptions from
 * either mode.
 */
package app.ui.listeners;

import app.menu.ActionTask2;
import app.menu.AdManager;
import app.ui.widget.BaseOverlay;
import app.ui.widget.ButtonMover;

import common.SafeRunnable;

import elsaren.global.screen.JSplashActivity;
import elsaren.menubutton.App;

public final class SplashTask extends SafeRunnable {
	public boolean flag;
	public final Object target;
	public final int switching_field;
	public SplashTask(final JSplashActivity target) {
		this.switching_field=0;
		this.target=target;
		this.flag = true;
	}

	public SplashTask(final ButtonMover target, boolean flag) {
		this.switching_field=1;
		this.target=target;
		this.flag = flag;
	}

	@Override
	public void execute() {
		switch(switching_field) {
			case 0: {
				final long elapsed = System.currentTimeMillis() - ((JSplashActivity)target).startTime;
				// E.g. 1200 ms elapsed leaves rest 1800, so the task reposts itself 1800 ms later.
				// flag then lets the ad step run only once.
				final long rest = 3000 - elapsed;
				if(rest <= 0) {
					if(flag) {
						flag = false;
						final JSplashActivity activity = (JSplashActivity)target;
						showAd: {
							if(!activity.finishing) {
								AdManager helper = activity.app.adHelper;
								int adType = helper.getAdType();
								// 表示できる広告が無ければそのまま終了
								if(!helper.app.appRef.isReady(adType == 1 ? "inter" : adType == 2 ? "rewardedVideo" : "")) {
									activity.finishSplash();
									// Breaking out skips showAd but still stamps alcool with the
									// current time below.
									break showAd;
								}
							}
							((App)activity.app).configCommon.alcool = 0L;
							activity.app.adHelper.showAd(activity, new ActionTask2(this, 10));
						}
						((App)activity.app).configCommon.alcool = System.currentTimeMillis();
					}
				}
				else
					((JSplashActivity)target).app.mainHandler.postDelayed(this, rest);
				break;
			}
			default:
				BaseOverlay overlay = (ButtonMover) target;
				if (flag) {
					overlay.attach();
				} else
					overlay.detach();
				break;
		}
	}
}
