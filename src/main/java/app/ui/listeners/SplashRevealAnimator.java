/*
 * Ad event listener that fades in the hidden children of a container up to a given index and then
 * runs one completion task.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import app.billing.ActionRunnable;
import elsaren.global.ads.AdEventListener;
import elsaren.global.screen.JSplashActivity;

/**
 * 透明なフレームを断面(0～end)まで表示させるやつ
 */
public final class SplashRevealAnimator extends AdEventListener {
	public final JSplashActivity splashActivity;
	public final ViewGroup container;

	public SplashRevealAnimator(JSplashActivity splashActivity, ViewGroup container) {
		this.splashActivity = splashActivity;
		this.container = container;
	}

	@Override
	public void onEvent(int index) {
		if(!splashActivity.isFinishingOrDestroyed()) {
			// 最初にフェードインを始めたビューの終了時に一度だけ実行する
			ActionRunnable task = new ActionRunnable(this, index, 1);
			// E.g. index 2, with child 0 visible and children 1 and 2 invisible: both fade in over
			// 1000 ms, and only child 1 carries the task. If no child was invisible, the task runs
			// at once. Out-of-range children are null and skipped.
			for(int i = 0; i <= index; ++i) {
				View v = container.getChildAt(i);
				if(null != v && View.INVISIBLE == v.getVisibility()) {
					v.setVisibility(View.VISIBLE);
					v.animate().setDuration(1000).alpha(1f).withEndAction(task).start();
					task = null;
				}
			}
			if(null != task) task.run();
		}
	}
}
