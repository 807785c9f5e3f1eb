/*
 * Rebuilds productCache from purchaseCache. It clears the target, then copies both maps (details
 * in first, purchases in second), each under the target map's lock, sets useSubsActivity and
 * reports OK to the owner.
 */
package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import app.menu.CacheStore;

import java.util.HashMap;

public final class CacheMergeTask implements Runnable {
	public final BillingManager owner;
	public CacheMergeTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		final CacheStore indirect=owner.productCache;
		final CacheStore direct=owner.purchaseCache;
		indirect.clearAll();
		synchronized (indirect.first){
			((HashMap)indirect.first).putAll((HashMap)direct.first);
		}
		synchronized (indirect.second){
			((HashMap)indirect.second).putAll((HashMap)direct.second);
		}
		owner.useSubsActivity = true;
		owner.onResponseCode(BillingResponseCode.OK);
	}//run()
}//CacheMergeTask
