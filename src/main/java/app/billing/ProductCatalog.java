/*
 * Builds one map from product id to Product. It first adds four predefined items, then the premium
 * subscription and four extra ones. A later put with the same id replaces the earlier entry.
 * getProductIds lists only the five subscription ids, with premium first.
 */
package app.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import elsaren.menubutton.R;

import app.menu.pages.PredefinedProducts;

public abstract class ProductCatalog
{
    public final HashMap productsById = new HashMap();

    public ProductCatalog()
    {
        for(Product pd : Arrays.asList(PredefinedProducts.startupItem, PredefinedProducts.widgetItem, PredefinedProducts.removeAdsItem, PredefinedProducts.screenshotItem)) {
            productsById.put(pd.id, pd);
        }
        {
            ArrayList list = createExtraProducts();
            // Premium is put at index 0 so that it comes first, the same order that getProductIds
            // returns.
            list.add(0, createPremiumProduct());
            for(Object item : list) {
                Product pd = (Product)item;
                productsById.put(pd.id, pd);
            }
        }
    }

    public static SubscriptionProduct createPremiumProduct()
    {
        return new SubscriptionProduct("premium",
                R.string.gl_prd_premium, R.string.gl_prd_premium_m, R.string.gl_prd_premium_m);
    }

    public static ArrayList<Product> createExtraProducts()
    {
        ArrayList<Product> arr = new ArrayList<>();
        arr.add(new SubscriptionProduct("premium_ex1",
                R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        arr.add(new SubscriptionProduct("premium_ex2",
                R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        arr.add(new SubscriptionProduct("premium_ex3",
                R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        arr.add(new SubscriptionProduct("premium_ex4",
                R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        return arr;
    }

    /**
     * Each call builds new Product objects only to read their ids, giving premium and premium_ex1
     * to premium_ex4 in that order; the four predefined items are not included.
     */
    public final ArrayList getProductIds()
    {
        ArrayList arr = new ArrayList();
        ArrayList tmp = createExtraProducts();
        tmp.add(0, createPremiumProduct());
        for(Object item : tmp) {
            Product pd = (Product)item;
            arr.add(pd.id);
        }
        return arr;
    }
}
