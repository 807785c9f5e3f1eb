/*
 * Holds a purchasable item's id, resource ids, tier, sku group and optional children, and exposes
 * them through Segment: getState returns tier, getStart returns titleRes, getEnd returns
 * descriptionRes, getStep returns iconRes and getText returns id.
 */
package app.billing;

public class Product
        implements Segment
{
    public final String id;
    /**
     * tier, skuGroup and children are not set by the constructor; until something assigns them
     * they stay 0, null and null.
     */
    public int tier;
    public final int titleRes;
    public final int descriptionRes;
    public final int iconRes;
    public String skuGroup;
    public Segment[] children;

    public Product(String id, int titleRes, int descriptionRes, int iconRes)
    {
        this.id = id;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    @Override
    public final int getState()
    {
        return tier;
    }

    @Override
    public final int getStart()
    {
        return titleRes;
    }

    @Override
    public final int getEnd()
    {
        return descriptionRes;
    }

    @Override
    public final int getStep()
    {
        return iconRes;
    }

    @Override
    public final Segment[] getChildren()
    {
        return children;
    }

    @Override
    public final String getText()
    {
        return id;
    }
}
