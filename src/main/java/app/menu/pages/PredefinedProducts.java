/*
 * Defines the app's purchasable items once, when the class loads. Three one-time products
 * (screenshot, startup, widget) each get an id and three string resources. A remove-ads
 * subscription lists one benefit segment as its children. The fields are static and final, so
 * every caller sees the same instances.
 */
package app.menu.pages;

import app.billing.ProductCatalog;
import app.billing.Product;
import app.billing.Segment;
import app.billing.SimpleSegment;
import app.billing.SubscriptionProduct;

import elsaren.menubutton.R;

public final class PredefinedProducts extends ProductCatalog {
    public static final Product screenshotItem;
    public static final Product startupItem;
    public static final Product widgetItem;
    public static final SubscriptionProduct removeAdsItem;

    static {
        Product screenshot = new Product("screenshot", R.string.prd_screenshot, R.string.prd_msg_screenshot, R.string.prd_screenshot_d);
        // Only the screenshot product sets a tier (21); the others keep whatever Product assigns
        // by default.
        screenshot.tier = 21;
        screenshotItem = screenshot;
        startupItem = new Product("startup", R.string.prd_startup, R.string.prd_msg_startup, R.string.prd_startup_d);
        widgetItem = new Product("widget", R.string.prd_widget, R.string.prd_msg_widget, R.string.prd_widget_d);
        SubscriptionProduct removeAds = new SubscriptionProduct("remove_bottom_ads", R.string.prd_remove_ads, R.string.prd_msg_remove_ads, R.string.prd_msg_remove_ads, 0);
        // The children are assigned after construction, so the benefit list must be filled before
        // removeAdsItem is published below.
        removeAds.children = new Segment[]{
                new SimpleSegment(R.string.ben_custom_ad_button, R.string.ben_custom_ad_button_c, R.string.ben_custom_ad_button_d)
        };
        removeAdsItem = removeAds;
    }
}
