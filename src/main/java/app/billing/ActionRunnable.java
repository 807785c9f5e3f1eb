package app.billing;

import android.view.View;
import android.view.ViewGroup;

import elsaren.global.screen.JSplashActivity;
import elsaren.menubutton.R;
import app.ui.listeners.SplashRevealAnimator;

public final class ActionRunnable implements Runnable {
	public final Object target;
	public final int index, mode;

	public ActionRunnable(Object target, int index, int mode) {
		this.mode = mode;
		this.target = target;
		this.index = index;
	}//constructor()

	@Override
	public void run() {
		// Mode 0 shows toast index through the BillingManager's context. Mode 1 drives splash
		// completion. Any other mode reveals tick number index.
		switch (mode){
			case 0:
				BillingManager bm=(BillingManager)target;
				bm.act.showToast(index, 1);
				break;
			case 1:
				SplashRevealAnimator sra=(SplashRevealAnimator)target;
				// A negative index completes the splash, and index 2 (the ad has loaded) also sets
				// finishing first, so the ad is shown without another check. Any other index does
				// nothing.
				if(index<0)
					sra.splashActivity.splashTask.run();
				else if(index==2) {
					sra.splashActivity.finishing=true;
					sra.splashActivity.splashTask.run();
				}
				break;
			default:
				JSplashActivity splashActivity=(JSplashActivity) target;
				if(splashActivity.isFinishingOrDestroyed())
					return;
				// getChildAt returns null for an index out of range, and that case is skipped.
				final View child=((ViewGroup)splashActivity.findViewById(R.id.ticks)).getChildAt(index);
				if(child!=null) {
					// Only invisible ticks fade in, reaching full alpha over 1000 ms, so repeated
					// posts do not restart the animation.
					if (child.getVisibility() == View.INVISIBLE) {
						child.setVisibility(View.VISIBLE);
						child.animate().setDuration(1000L).alpha(1).start();
					}//if
				}
		}//switch
	}//run()
}//ActionRunnable
