/*
 * Base for managers that load and display ads in one activity: pendingList holds the ad items,
 * destroyables holds native holders, and canShow gates a single posted show dispatch. destroy
 * releases holders, then items, then whatever clearAll handles, in that order.
 */
package elsaren.global.ads;

import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

import app.menubutton.tasks.DispatchRunnable;
import app.ads.adg.AdHolder;
import app.ui.listeners.BaseActivity;
import common.Destroyable;

public abstract class AdManagerBase extends AdControllerBase implements Destroyable
{
    public ArrayList pendingList;
    public boolean canShow = true;
    public final ArrayList destroyables = new ArrayList();

    public AdManagerBase(BaseActivity a)
    {
        super(a);
    }

    public abstract boolean isAttached();

    public abstract void clearAll();
    public abstract void requestAds();
    public abstract void postRefresh();
    public abstract void pauseAll();
    public abstract void resumeAll();
    public abstract void addAd(NativeAdItem ad, AdCallback callback);

    public void updateLayout()
    {
    }

    public void setHidden(boolean b)
    {
    }

    public final void scheduleShow(boolean immediate)
    {
        // Once a dispatch is posted, canShow stays false and further calls do nothing until some
        // code sets it true, as FullScreenAds.start does; a finishing activity gets no dispatch.
        if(!(canShow && !activity.isFinishingOrDestroyed()))
            return;
        canShow = false;

        app.mainHandler.post(new DispatchRunnable(this, immediate));
    }

    @Override
    public final void destroy()
    {
        if(!isAttached())
            return;
        synchronized(destroyables)
        {
            // Holders with index 0 are skipped; every other holder's target is destroyed as a
            // native banner ad, under the same lock that guards the list.
            for(final Object o : destroyables)
            {
                final AdHolder d = (AdHolder)o;
                switch(d.index)
                {
                    case 0:
                        break;
                    default:
                        ((NativeBannerAd)d.target).destroy();
                        break;
                }
            }
            destroyables.clear();
        }

        if(pendingList != null)
        {
            for(final Object item : pendingList)
                ((NativeAdItem)item).destroy();
        }

        clearAll();
    }
}
