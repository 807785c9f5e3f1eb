/*
 * Manages an activity's banner strip: it requests banner and native items, shows one at a time in
 * the container, and replaces items once they are clicked. showNextAd scans pendingList from index
 * and shows the first usable item, advancing past failed, clicked or suppressed ones. showAd
 * places an item's view and removes any other child. addAd builds each item's view in advance and
 * registers its callback in loadedSet, which pause, resume and clear walk under its lock. Reset,
 * result, resume and unhide all end in resetIndex, so the strip is refilled.
 */
package elsaren.global.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

import app.dialog.ActionClickListener;
import app.menu.AppUtils;
import app.menu.EventHandler;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;
import infolist.AdViewHolder;
import elsaren.global.view.LineArea;
import elsaren.menubutton.R;

public final class BannerAds extends AdManagerBase
{
    /**
     * Null when the activity has no banner_area view; isAttached then reports false and no
     * listener is installed.
     */
    public final LineArea container;
    /**
     * Position of the next pendingList item that showNextAd examines.
     */
    public int index;
    public NativeAdItem currentAd;
    public final HashSet loadedSet = new HashSet();

    public BannerAds(BaseActivity a)
    {
        super(a);
        container = (LineArea)a.findViewById(R.id.banner_area);
        if(container != null)
        {
            container.setOnHierarchyChangeListener(new BannerHierarchyListener(this));
            container.adManager = this;
        }
    }

    @Override public final void onReset()
    {
        container.removeAllViews();
        currentAd = null;
        resetIndex();
    }

    @Override
    public final void handleResult(AdItem ad, boolean result)
    {
        // Only a successful result for the displayed ad clears the strip; the scan restarts in
        // every case.
        if(ad != null && ad.sameAs(currentAd))
        {
            if(result)
            {
                currentAd = null;
                container.removeAllViews();
            }
        }
        resetIndex();
    }

    @Override
    public final void onAdEvent(AdItem ad, boolean activate, long delay)
    {
        if(ad instanceof NativeAdItem)
        {
            DispatchRunnable task = ((NativeAdItem)ad).refreshTask;
            // Removing first avoids a second queued refresh of this ad; activate false only
            // cancels.
            app.mainHandler.removeCallbacks(task);
            if(activate)
                app.mainHandler.postDelayed(task, delay);
        }
    }

    @Override public final boolean isAttached()
    {
        return container != null;
    }

    @Override
    public final void updateLayout()
    {
        if(isAttached())
        {
            final LineArea area = container;
            // Checked before removeAllViews, because the lookup reads the view tree that call
            // clears.
            boolean fixed = (area.findViewById(R.id.banner_area_fixed) != null);
            area.removeAllViews();
            if(fixed)
            {
                // reserve the height of the tallest ad
                int height = 0;
                // Reserves the tallest item's height, e.g. items of 50 and 90 give a minimum of
                // 90; with no items it is 0.
                if(pendingList != null)
                    for(Object obj : pendingList)
                        height = Math.max(height, ((NativeAdItem)obj).getAdHeight(activity));
                area.setMinimumHeight(height);
            }

            final boolean hidden = app.isPremium();
            area.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override public final void clearAll()
    {
        synchronized(loadedSet)
        {
            for(Object obj : loadedSet)
            {
                final AdCallback ac = (AdCallback)obj;
                ac.render();
            }
        }
    }

    @Override public final void requestAds()
    {
        // Kind 2 makes loadAds add banner-manager items for each format in this mask.
        app.adsManager.loadAds(JAdFormat.ban.mask() | JAdFormat.nat.mask(), new EventHandler(this, 2));
    }

    @Override public final void postRefresh()
    {
        app.mainHandler.post(new DispatchRunnable(this, 2));
    }

    @Override public final void pauseAll()
    {
        synchronized(loadedSet)
        {
            for(Object obj : loadedSet)
            {
                final AdCallback ac = (AdCallback)obj;
                ac.pause();
            }
        }
    }

    @Override public final void resumeAll()
    {
        synchronized(loadedSet)
        {
            for(Object obj : loadedSet)
            {
                final AdCallback ac = (AdCallback)obj;
                ac.resume();
            }
        }

        resetIndex();
    }

    @Override public final void addAd(final NativeAdItem ad, final AdCallback callback)
    {
        synchronized(loadedSet)
        {
            loadedSet.add(callback);
        }
        // Inflated without attaching; the view is kept in ad.adView until showAd adds it to the
        // container.
        final ViewGroup v = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.ad_unified_small_frame, container, false);
        final AdViewHolder h = new AdViewHolder(v);
        h.reset();
        h.bindNet(ad.getNet());
        final ViewGroup dest;
        // Network fb renders into the banner container, all others into the ad container.
        switch(ad.getNet())
        {
            case fb:
                dest = h.bannerContainer;
                break;
            default:
                dest = h.adContainer;
                break;
        }
        callback.bind(h, dest);
        v.setOnClickListener(new ActionClickListener(callback, 4));
        ad.adView = v;
    }

    @Override
    public final void setHidden(boolean hidden)
    {
        if(container != null)
            if(hidden)
                container.setVisibility(View.GONE);
            else
            {
                // Showing the strip again restarts the scan so that an ad is placed.
                container.setVisibility(View.VISIBLE);
                resetIndex();
            }
    }

    // replaces clicked ads with new ones; returns whether any was replaced
    public final boolean hasReadyAd()
    {
        boolean changed = false;
        for(int i = 0; i < pendingList.size(); ++i)
        {
            final NativeAdItem tad = (NativeAdItem)AppUtils.getOrNull(pendingList, i);
            if(tad != null && tad.clicked)
            {
                // Replacements follow loadAds: a loader for native items, a direct ad otherwise,
                // for the same network and owner.
                pendingList.set(i, JAdFormat.nat.equals(tad.getFormat()) ? AdHelper.createNetLoader(tad.getNet(), (AdManagerBase)tad.owner)
                : AdHelper.createNetAd(tad.getNet(), (BannerAds)tad.owner));
                changed = true;
            }
        }
        return changed;
    }

    public final boolean showAd(NativeAdItem ad)
    {
        // Loading is tried first; onStart runs only when tryLoad succeeds and runnables are not
        // deferred.
        if(ad.tryLoad(activity) && !activity.deferRunnables)
            ad.onStart();
        // Displays only a new, built, loaded and unclicked item with no result pending; true is
        // returned only then.
        if(currentAd != ad && ad.adView != null && !ad.awaitingResult && !ad.clicked && ad.loaded)
        {
            currentAd = ad;
            final ViewGroup parent = container;
            boolean addSelf = true;
            if(parent.getChildCount() <= 0)
            {
                parent.removeAllViews();
                hasReadyAd();
                parent.addView(ad.adView);
            }
            else
            {
                final View v = ad.adView;
                // Walking backwards keeps child indexes valid while removing; every child except
                // this ad's view is removed.
                for(int i = parent.getChildCount() - 1; i >= 0; --i)
                {
                    final View child = parent.getChildAt(i);
                    if(child == v)
                    {
                        addSelf = false;
                    }
                    else
                    {
                        parent.removeView(child);
                    }
                }

                // If the view was not already a child, the container is cleared and the view
                // added; every path runs hasReadyAd first to replace clicked items.
                if(addSelf)
                {
                    parent.removeAllViews();
                    hasReadyAd();
                    parent.addView(ad.adView);
                }
                else
                    hasReadyAd();
            }
            scheduleShow(true);
            // Records the display in the frequency cache and logs it.
            app.adsManager.showAd(ad);
            return true;
        }
        return false;
    }

    public final void resetIndex()
    {
        index = 0;
        showNextAd();
    }

    public final void showNextAd()
    {
        ViewGroup area = container;
        if(area == null || activity.isFinishingOrDestroyed() || app.isPremium())
        {
            return;
        }
        // An unclicked displayed ad stays; the scan replaces it only after a click.
        if(currentAd != null && !currentAd.clicked)
        {
            return;
        }

        NativeAdItem ad = (NativeAdItem)AppUtils.getOrNull(pendingList, index);
        if(ad == null)
        {
            // Past the end, clicked ads are replaced and the scan restarts. Otherwise, with no
            // current ad, the first item whose isSuppressed() is false and that showAd accepts is
            // used.
            if(hasReadyAd())
            {
                resetIndex();
                return;
            }
            if(currentAd == null)
            {
                NativeAdItem tad;
                for(Object o : pendingList)
                {
                    tad = (NativeAdItem)o;
                    if(!tad.isSuppressed())
                    {
                        if(showAd(tad))
                            break;
                    }
                }
            }
            scheduleShow(false);
            return;
        }
        // If the item cannot be shown now, a failed item, or one whose load returns false,
        // moves the index on. Others wait for their scheduled show.
        if(!(ad.clicked || ad.isSuppressed()))
        {
            // Example: with item A failed at index 0 and item B loaded at index 1, showAd rejects
            // A, the index moves to 1, and B is shown.
            if(currentAd != ad)
                if(!showAd(ad))
                    if(ad.failed)
                    {
                        ++index;
                        showNextAd();
                    }
                    else if(!ad.awaitingResult)
                        if(!ad.load())
                        {
                            ++index;
                            showNextAd();
                        }
            return;
        }

        // Example: pendingList [A clicked, B loaded] with A displayed: A is removed from the
        // strip, index becomes 1, and B is shown.
        if(ad.sameAs(currentAd))
        {
            currentAd = null;
            area.removeAllViews();
        }
        ++index;
        showNextAd();
    }
}
