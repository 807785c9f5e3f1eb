/*
 * Starts the Play purchase flow for owner.pendingProductId on the active screen. It looks up the
 * cached ProductDetails in productCache.first, picks an offer token and builds BillingFlowParams
 * holding that single product. It then calls launchBillingFlow. The resulting response code, or
 * ERROR when a step has nothing to work with, always goes to owner.onResponseCode.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class LaunchFlowTask implements Runnable {
	public final BillingManager owner;
	public LaunchFlowTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		// ERROR remains the result when the id is empty, the screen is null, finishing or
		// destroyed, no details are cached, or no offer token is found.
		int code=BillingResponseCode.ERROR;
		if (!TextUtils.isEmpty(owner.pendingProductId)
			&& owner.activeScreen!=null && !owner.activeScreen.isFinishingOrDestroyed()){
			ProductDetails subscriptionItem=null;
			synchronized (owner.productCache.first) {
				subscriptionItem=(ProductDetails)((HashMap)owner.productCache.first).get(owner.pendingProductId);
			}
			if(subscriptionItem!=null){
				// Prefers the first offer that has a free pricing phase; otherwise the last offer.
				List<ProductDetails.SubscriptionOfferDetails> offerList=subscriptionItem.getSubscriptionOfferDetails();
				String offerToken="";
				// Trace with offers A (one phase at 4990000 micros) and B (phases 0 and 4990000).
				// A's inner loop finds nothing free, so the token becomes A's. B's first phase
				// costs zero, so the token becomes B's and the outer loop exits. With no free
				// phase anywhere, the last offer's token remains.
				lp: for(ProductDetails.SubscriptionOfferDetails offerDetail:offerList==null?Collections.<ProductDetails.SubscriptionOfferDetails>emptyList():offerList){
					List<ProductDetails.PricingPhase> phases=offerDetail==null||offerDetail.getPricingPhases()==null?Collections.<ProductDetails.PricingPhase>emptyList():offerDetail.getPricingPhases().getPricingPhaseList();
					for(ProductDetails.PricingPhase pricingPhase:phases==null?Collections.<ProductDetails.PricingPhase>emptyList():phases){
						// A phase counts as free when its price in micros is zero or lower.
						if(pricingPhase.getPriceAmountMicros()>0)
							continue;
						offerToken=offerDetail.getOfferToken();
						break lp;
					}//for
					offerToken=offerDetail.getOfferToken();
				}//for
				// An empty token skips the launch, for example when the product has no
				// subscription offers.
				if(!TextUtils.isEmpty(offerToken)) {
					BillingFlowParams.ProductDetailsParams productDetailsParams =
							BillingFlowParams.ProductDetailsParams.newBuilder()
									// Retrieve a value for productDetails by calling queryProductDetailsAsync()
											.setProductDetails(subscriptionItem)
											.setOfferToken(offerToken)
											.build();

					ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
							new ArrayList<>();
					productDetailsParamsList.add(productDetailsParams);

					com.android.billingclient.api.BillingFlowParams billingFlowParams =
							com.android.billingclient.api.BillingFlowParams.newBuilder()
									.setProductDetailsParamsList(productDetailsParamsList)
									.build();

					// Only the immediate result code of starting the flow is reported here; the
					// purchase outcome arrives separately through the client's
					// PurchasesUpdatedListener.
					BillingResult responseCodeA=owner.getBillingClient().launchBillingFlow(owner.activeScreen, billingFlowParams);
					code=responseCodeA.getResponseCode();
				}//if
			}//if
		}//if
		owner.onResponseCode(code);
	}//run()
}//LaunchFlowTask
