package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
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
			for (Object item : ((HashMap)owner.purchaseCache.second).values()) {
				Purchase p=(Purchase)item;
				// Only purchases in state 2 count. Each adds its own id and the linked product's
				// skuGroup, or null when no product is mapped.
				if(StateCodes.isState(2, BillingManager.toStateCode(p))){
					owner.act.billing.addEncrypted(items, BillingManager.getFirstProductId(p));
					Product linked=(Product)owner.act.appSettings.productsById.get(BillingManager.getFirstProductId(p));
					owner.act.billing.addEncrypted(items, linked!=null?linked.skuGroup:null);
				}//if
			}//for
		}//synch
		((App)owner.act).configCommon.msChkBuy=System.currentTimeMillis();
		((App)owner.act).configCommon.pur=items;
		// pured is only switched on here, never back off.
		if(!((App)owner.act).configCommon.pured){
			if(owner.act.billing.isPurchased(((App)owner.act).configCommon, false, "any_subs")){
				((App)owner.act).configCommon.pured=true;
			}//if
		}//if
		if(owner.activeScreen!=null)
			owner.activeScreen.saveState();
		// Reports OK on every run, even when no purchase matched.
		owner.onResponseCode(BillingResponseCode.OK);
	}//run()
}//PurchaseSyncTask
