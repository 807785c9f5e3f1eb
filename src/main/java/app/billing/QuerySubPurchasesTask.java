/*
 * Asks the billing client for the owned SUBS purchases, with the result going to an EventHandler
 * built from this task with code 8. It differs from the INAPP query only in product type and code.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import app.menu.EventHandler;

public final class QuerySubPurchasesTask implements Runnable {
	public final BillingManager owner;
	public QuerySubPurchasesTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		owner.getBillingClient().queryPurchasesAsync(
				QueryPurchasesParams.newBuilder()
					.setProductType(BillingClient.ProductType.SUBS)
					.build(),
				new EventHandler(this, 8));
	}//run()
}//QuerySubPurchasesTask
