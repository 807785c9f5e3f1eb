/*
 * Requests Play product details for the four predefined one-time products, all as INAPP types. The
 * response goes to owner.purchaseListener, which is passed to queryProductDetailsAsync as the
 * details response listener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.menu.pages.PredefinedProducts;

public final class QueryInAppDetailsTask implements Runnable {
	public final BillingManager owner;
	public QueryInAppDetailsTask(BillingManager owner){
		this.owner=owner;
	}//constructor()

	@Override
	public void run() {
		QueryProductDetailsParams.Builder qgpb=QueryProductDetailsParams.newBuilder();
		ArrayList<QueryProductDetailsParams.Product> bogoDetails=new ArrayList<>();
		List<Product> oneTimeProducts=Arrays.asList(PredefinedProducts.startupItem, PredefinedProducts.widgetItem,
				PredefinedProducts.removeAdsItem, PredefinedProducts.screenshotItem);
		List<String> oneTimeIds=new ArrayList<>();
		// Ids are gathered first and then turned into query entries, one per product, in the order
		// of the list.
		for (Product product:oneTimeProducts) {
			oneTimeIds.add(product.id);
		}//for
		for (String oneTime:oneTimeIds) {
			bogoDetails.add(
				QueryProductDetailsParams.Product.newBuilder()
					.setProductId(oneTime)
					.setProductType(ProductType.INAPP)
					.build());
		}//for
		qgpb.setProductList(bogoDetails);
		// The call returns at once; the details arrive asynchronously at the listener.
		owner.getBillingClient().queryProductDetailsAsync(qgpb.build(), owner.purchaseListener);
	}//run()
}//QueryInAppDetailsTask
