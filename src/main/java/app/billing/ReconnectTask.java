package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import app.menubutton.tasks.DispatchRunnable;

// Posts a UI task unless the active screen is finishing.
public final class ReconnectTask implements Runnable {
	public final BillingManager owner;
	public ReconnectTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run(){
		if(!owner.activeScreen.isFinishingOrDestroyed()) {
			owner.activeScreen.runOnUiThread(new DispatchRunnable(this, 6));
		}
		// Reports OK whether or not the UI task was posted, including while the screen is
		// finishing.
		owner.onResponseCode(BillingResponseCode.OK);
	}//run()
}//ReconnectTask
