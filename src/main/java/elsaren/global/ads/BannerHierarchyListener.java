/*
 * Receives child add and remove events from the banner container; on an add it reads the pending
 * item at the banner's current index, and removals are ignored.
 */
package elsaren.global.ads;

import android.view.View;
import android.view.ViewGroup;

import app.menu.AppUtils;

public final class BannerHierarchyListener implements ViewGroup.OnHierarchyChangeListener
{
    public final BannerAds banner;
    public BannerHierarchyListener(BannerAds b)
    {
        banner = b;
    }

    @Override
    public final void onChildViewAdded(View parent, View child)
    {
        final NativeAdItem ad = (NativeAdItem)AppUtils.getOrNull(banner.pendingList, banner.index);
    }

    @Override
    public final void onChildViewRemoved(View parent, View child)
    {
    }
}
