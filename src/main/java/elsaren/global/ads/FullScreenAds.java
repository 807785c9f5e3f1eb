/*
 * Supplies native ads to display positions and is attached only when the activity is a
 * GLInfoActivity. pending queues ActivityPosition requests, the inherited pendingList holds the ad
 * items, and loaded holds callbacks of ads ready to bind. addAd hands each new unsuppressed ad to
 * the oldest waiting position on the main thread. start and showNext drive loading item by item,
 * with retryTask posted after 8000 ms.
 */
package elsaren.global.ads;

import java.util.ArrayList;

import app.menu.AppUtils;
import app.menu.EventHandler;
import app.ui.listeners.ActivityPosition;
import app.ui.listeners.BaseActivity;
import elsaren.global.screen.GLInfoActivity;

public final class FullScreenAds extends AdManagerBase
{
    public int index;
    public final ArrayList pending = new ArrayList();
    public final ArrayList loaded = new ArrayList();
    public final AdRunnable retryTask = new AdRunnable(this, 0);

    public FullScreenAds(BaseActivity a)
    {
        super(a);
    }

    public final boolean hasPending()
    {
        // Uses the same lock addAd takes when removing a position.
        synchronized(pending) { return pending.size() > 0; }
    }

    @Override public final boolean isAttached()
    {
        return activity instanceof GLInfoActivity;
    }

    @Override public final void clearAll()
    {
        synchronized(loaded)
        {
            for(final Object o : loaded)
                ((AdCallback)o).render();
            loaded.clear();
        }
    }

    @Override public final void requestAds()
    {
        // Kind 5 falls to the default branch of loadAds, so native items are created with
        // keepLoaded set.
        app.adsManager.loadAds(JAdFormat.nat.mask(), new EventHandler(this, 5));
    }

    @Override public final void postRefresh()
    {
        app.mainHandler.post(new AdRunnable(this, 1));
    }

    @Override public final void pauseAll()
    {
        synchronized(loaded)
        {
            for(final Object obj : loaded)
            {
                final AdCallback ac = (AdCallback)obj;
                ac.pause();
            }
        }
    }

    @Override public final void resumeAll()
    {
        synchronized(loaded)
        {
            for(final Object obj : loaded)
            {
                final AdCallback ac = (AdCallback)obj;
                ac.resume();
            }
        }
    }

    @Override public final void addAd(final NativeAdItem ad, final AdCallback callback)
    {
        synchronized(loaded)
        {
            loaded.add(callback);
        }

        // Every added callback is kept in loaded, but only an unsuppressed one consumes a waiting
        // position, taken first in, first out.
        if(!callback.host.isSuppressed())
        {
            ActivityPosition pos = null;
            synchronized(pending)
            {
                if(!pending.isEmpty())
                    pos = (ActivityPosition)pending.remove(0);
            }
            if(pos != null)
                app.mainHandler.post(new AdActionRunnable(this, pos, callback, 0));
        }
    }

    public final synchronized void start()
    {
        if(app.isPremium())
            return;
        canShow = true;
        index = 0;
        showNext();
        // Removing before posting keeps a single pending instance of the task.
        app.mainHandler.removeCallbacks(retryTask);
        app.mainHandler.postDelayed(retryTask, 8000L);
    }

    @Override public final void handleResult(AdItem ad, boolean isShown)
    {
    }

    public final synchronized void showNext()
    {
        // With no waiting position nothing is loaded, and a show is scheduled immediately.
        if(hasPending())
        {
            NativeAdItem tad = (NativeAdItem)AppUtils.getOrNull(pendingList, index);
            if(tad != null)
            {
                if(tad.isSuppressed())
                {
                    // Suppressed and failed items advance the index; the first other item is
                    // loaded unless a result is already pending.
                    ++index;
                    showNext();
                }
                else
                {
                    tad.tryLoad(activity);
                    if(tad.failed)
                    {
                        ++index;
                        showNext();
                    }
                    else if(!tad.awaitingResult)
                        tad.load();
                }
            }
            else
            {
                // Past the end of the items, the retry task is cancelled and a non-immediate show
                // is scheduled.
                app.mainHandler.removeCallbacks(retryTask);
                scheduleShow(false);
            }
        }
        else
        {
            app.mainHandler.removeCallbacks(retryTask);
            scheduleShow(true);
        }
    }
}
