/*
 * A Product whose four-argument constructor puts it in the "any_subs" sku group; the five-argument
 * constructor leaves skuGroup unset.
 */
package app.billing;

public final class SubscriptionProduct
        extends Product
{
    public SubscriptionProduct(String id, int nameResId, int msgResId, int iconResId)
    {
        super(id, nameResId, msgResId, iconResId);
        skuGroup = "any_subs";
    }

    public SubscriptionProduct(String id, int nameResId, int msgResId, int iconResId, int variant)
    {
        super(id, nameResId, msgResId, iconResId);
    }
}
