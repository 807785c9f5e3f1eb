/*
 * Requests SUBS product details for every id returned by the app settings' getProductIds, one
 * query entry per id. The response goes to owner.purchaseListener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public final class QuerySubsDetailsTask implements Runnable {
	public final BillingManager owner;
	public QuerySubsDetailsTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		QueryProductDetailsParams.Builder qgpb=QueryProductDetailsParams.newBuilder();
		ArrayList<QueryProductDetailsParams.Product> bogoDetails=new ArrayList<>();
		// Each id becomes one entry, in list order; an empty list yields an empty product list in
		// the query.
		List<String> skuIds=owner.act.appSettings.getProductIds();
		for (String skuId:skuIds) {
			bogoDetails.add(
				QueryProductDetailsParams.Product.newBuilder()
					.setProductId(skuId)
					.setProductType(ProductType.SUBS)
					.build());
		}//for
		qgpb.setProductList(bogoDetails);
		owner.getBillingClient().queryProductDetailsAsync(qgpb.build(), owner.purchaseListener);
	}//run()
}//QuerySubsDetailsTask
