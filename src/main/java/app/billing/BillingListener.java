/*
 * Receives Play Billing callbacks for a BillingManager and feeds the results back into it. A
 * purchase update acknowledges each returned purchase and then tries startPurchaseFor on the
 * active screen, falling back to refreshClients. A product-details response stores each
 * ProductDetails in the owner's purchaseCache.first map, keyed by product id, and then reports the
 * response code through onResponseCode. collectOwnedIds scans productCache.second, which holds
 * Purchase objects, to find which of the four predefined one-time products are owned.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.menu.pages.PredefinedProducts;
import app.menu.StateCodes;

/** Listener for purchase updates and product details responses. */
public final class BillingListener implements PurchasesUpdatedListener, ProductDetailsResponseListener {
	public final BillingManager owner;
	public BillingListener(BillingManager owner){
		this.owner=owner;
	}//constructor()
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesResult) {
		switch (billingResult.getResponseCode()){
			case BillingResponseCode.OK:
				// A null purchase list under OK is treated as empty, so the loop runs zero times
				// instead of throwing.
				for(Purchase purchase: purchasesResult==null? Collections.<Purchase>emptyList():purchasesResult) {
					owner.acknowledgeIfNeeded(purchase);
				}//for
				// Runs only after every purchase in the list has been passed to
				// acknowledgeIfNeeded; when startPurchaseFor returns false, refreshClients runs
				// instead.
				if(!owner.startPurchaseFor(owner.activeScreen, true))
					owner.refreshClients();
				break;
			case BillingResponseCode.USER_CANCELED:
				// Handle an error caused by a user cancelling the purchase flow.
				owner.refreshClients();
				break;
			default:
				owner.refreshClients();
		}//switch
	}//onPurchasesUpdated()
	@Override
	public void onProductDetailsResponse(BillingResult responseCodeA, QueryProductDetailsResult products) {
		switch(responseCodeA.getResponseCode()){
			case BillingResponseCode.OK:
				// The map's own monitor is held while inserting. A later response carrying the
				// same product id replaces the earlier entry.
				synchronized (owner.purchaseCache.first) {
					for(ProductDetails pi: products.getProductDetailsList()==null? Collections.<ProductDetails>emptyList():products.getProductDetailsList()){
						((HashMap)owner.purchaseCache.first).put(pi.getProductId(), pi);
					}//for
				}//synch
				break;
		}//switch
		// Reached for every response code, OK or not, and only after the cache update for OK.
		owner.onResponseCode(responseCodeA.getResponseCode());
	}//onProductDetailsResponse()
	public LinkedHashSet<String> collectOwnedIds() {
		List<Product> oneTimeProducts=Arrays.asList(PredefinedProducts.startupItem, PredefinedProducts.widgetItem,
				PredefinedProducts.removeAdsItem, PredefinedProducts.screenshotItem);
		// Marks all owned product ids.
		LinkedHashSet<String> importSet=new LinkedHashSet<>();
		for (Product oneTime:
			 (oneTimeProducts==null? Collections.<Product>emptyList():oneTimeProducts)) {
			// The purchase map is locked and scanned once per predefined product, so four products
			// and n purchases cost 4×n checks.
			synchronized (owner.productCache.second) {
				for (Object item: ((HashMap)owner.productCache.second).values()){
					Purchase purchase=(Purchase)item;
					// An id is added only when the purchase's state code matches state 2 and its
					// first product id equals the predefined id. The LinkedHashSet keeps
					// first-seen order and drops duplicates.
					if(StateCodes.isState(2, BillingManager.toStateCode(purchase))
						&& TextUtils.equals(oneTime.id, BillingManager.getFirstProductId(purchase))){
						importSet.add(BillingManager.getFirstProductId(purchase));
					}//if
				}//for
			}//synch
		}//for
		return importSet;
	}//collectOwnedIds()
}//BillingListener
