package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;

import app.menu.StateCodes;
import elsaren.menubutton.App;

/** Records the ids of purchased products in the config. */
public final class PurchaseSyncTask implements Runnable {
	public final BillingManager owner;
	public PurchaseSyncTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		HashSet<String> items=new HashSet<>();
		// The set is built under the cache lock and stored only afterwards, so the config never
		// holds a partly filled set.
		synchronized (owner.purchaseCache.second) {
			for (Purchase p : owner.purchaseCache.second.values()) {
				// Only purchases in state 2 count. Each adds its own id and the linked product's
				// linkedId, or null when no product is mapped.
				if(StateCodes.isState(2, BillingManager.toStateCode(p))){
					owner.context.billing.addId(items, BillingManager.getFirstProductId(p));
					Product linked=(Product)owner.context.products.productMap.get(BillingManager.getFirstProductId(p));
					owner.context.billing.addId(items, linked!=null?linked.linkedId:null);
				}//if
			}//for
		}//synch
		((App)owner.context).configCommon.msChkBuy=System.currentTimeMillis();
		((App)owner.context).configCommon.pur=items;
		// pured is only switched on here, never back off.
		if(!((App)owner.context).configCommon.pured){
			if(owner.context.billing.isPurchased(((App)owner.context).configCommon, false, "any_subs")){
				((App)owner.context).configCommon.pured=true;
			}//if
		}//if
		if(owner.activeScreen!=null)
			owner.activeScreen.saveState();
		// Reports OK on every run, even when no purchase matched.
		owner.onResponseCode(BillingResponseCode.OK);
	}//run()
}//PurchaseSyncTask
