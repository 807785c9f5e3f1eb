/*
 * Asks the billing client for the owned INAPP purchases. The asynchronous result goes to an
 * EventHandler built from this task with code 7.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import app.menu.EventHandler;

/** Queries the owned one-time purchases. */
public final class QueryInAppPurchasesTask implements Runnable {
	public final BillingManager owner;
	public QueryInAppPurchasesTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		owner.getBillingClient().queryPurchasesAsync(
			QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP)
				.build(),
			new EventHandler(this, 7));
	}//run()
}//QueryInAppPurchasesTask
