/*
 * Drives Unity Ads initialization and loading for the inter and rewardedVideo placements, tracking
 * a requested bitmask and a loaded bitmask and fanning status codes and load results out to
 * AdEventListener objects. requestAd is the entry point: it registers the caller, then answers at
 * once from loadedMask, joins a load already running, starts a new load, or starts initialization
 * and remembers the type. SDK callbacks update the masks, broadcast a status, and hand each
 * waiting listener its result once through finishRequests. Because this is cast to AppRef to reach
 * the context, the runtime object must be an AppRef.
 */
package app.unityads;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.menu.AppRef;
import app.menu.AppUtils;
import elsaren.global.ads.AdEventListener;
import elsaren.global.ads.AdLoader;
import elsaren.menubutton.R;

public abstract class UnityAdLoader implements IUnityAdsInitializationListener, IUnityAdsLoadListener {
    public final Set<AdEventListener> listeners;
    /**
     * A snapshot of listeners that is rebuilt after each change; loops run over this copy, so
     * finishRequests can remove entries from the set while it iterates.
     */
    public AdEventListener[] listenerArray;
    /** The type flag each pending listener asked for, so a load result reaches only its own. */
    public final Map<AdEventListener, Integer> listenerFlags;
    /**
     * The type that was requested before the SDK finished initializing; it is reloaded when
     * initialization completes and reset to null when initialization fails.
     */
    public String pendingType;
    public int requestedMask;  // bits of ad types currently loading (1 = inter, 2 = rewardedVideo)
    public int loadedMask;  // bits of ad types loaded and ready to show

    public UnityAdLoader() {
        super();
        this.listeners = Collections.synchronizedSet(new HashSet<>());
        this.listenerArray = new AdEventListener[0];
        this.listenerFlags = new HashMap<>();
    }

    /**
     * Maps a placement name to its mask bit: inter gives 1, rewardedVideo gives 2, and anything
     * else, null included, gives 0, which matches no bit.
     */
    public static int typeFlag(String type) {
        if("inter".equals(type)) {
            return 1;
        }

        return "rewardedVideo".equals(type) ? 2 : 0;
    }

    public void initialize() {
        try {
            Context app = ((AppRef)this).app;
            String id = app.getString(R.string.GL_AD_UNITY_GAME_ID);
            if(!AdLoader.isValid(id)) {
                return;
            }

            if(UnityAds.isInitialized()) {
                return;
            }

            UnityAds.initialize(app, id, false, this);
        }
        catch(Exception e) {
            AppUtils.logError(e);
            // A thrown exception is reported as an initialization failure, which clears the state
            // and fails every pending listener.
            this.onInitializationFailed(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "msg");
        }
    }

    public boolean isReady(String type) {
        try {
            if(!TextUtils.isEmpty(type) && UnityAds.isInitialized()) {
                int flag = UnityAdLoader.typeFlag(type);
                // For example, with loadedMask 2 the type rewardedVideo gives 2 & 2 != 0, so it is
                // ready, while inter gives 1 & 2 == 0, so it is not.
                boolean ready = flag == 0 || (this.loadedMask & flag) == 0 ? false : true;
                return ready;
            }

            return false;
        }
        catch(Exception e) {
            AppUtils.logError(e);
            return false;
        }
    }

    public void addListener(AdEventListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
            this.listenerArray = this.listeners.toArray(new AdEventListener[0]);
            return;
        }
    }

    public void removeListener(AdEventListener listener) {
        synchronized(this.listeners) {
            boolean changed = false;
            Iterator<AdEventListener> iter = this.listeners.iterator();
            while(iter.hasNext()){
                if(iter.next() == listener) {
                    iter.remove();
                    changed = true;
                }
            }

            if(changed) {
                this.listenerArray = this.listeners.toArray(new AdEventListener[0]);
            }
        }
    }

    /**
     * This class sends these codes: 0 while initialization is pending, 1 when a load starts or
     * initialization completes, 2 when an ad is loaded, -1 on an initialization or request error,
     * and -2 on a load failure.
     */
    public synchronized void notifyStatus(int status) {
        synchronized(this.listeners) {
            for(AdEventListener listener : this.listenerArray) {
                listener.onEvent(status);
            }
        }
    }

    /**
     * Every pending listener that asked for a type in flags receives the result once and is then
     * dropped, so later requests must register again. Listeners of other types keep waiting.
     */
    public synchronized void finishRequests(int flags, boolean loaded) {
        synchronized(this.listeners) {
            for(AdEventListener listener : this.listenerArray) {
                // -1 (init failure or error) tells every listener, unknown types (flag 0) included.
                if(flags != -1 && (this.listenerFlags.get(listener) & flags) == 0) {
                    continue;
                }
                // For example, flags 2 after a rewardedVideo load calls onToggle(true) on a
                // listener stored with flag 2 and skips one stored with 1.
                listener.onToggle(loaded);
                this.listeners.remove(listener);
                this.listenerFlags.remove(listener);
            }

            this.listenerArray = this.listeners.toArray(new AdEventListener[0]);
        }
    }

    /**
     * Returns true once the request is accepted, whether or not the ad is ready yet; it returns
     * false for an empty type, an invalid game id or an exception. The listener gets its answer
     * later through onToggle, or at once when the type is already loaded.
     */
    public synchronized boolean requestAd(String type, AdEventListener listener) {
        boolean ready;
        try {
            if(listener != null) {
                addListener(listener);
                // The flag is stored even for unknown types, whose value 0 is reached only by the
                // -1 broadcast.
                listenerFlags.put(listener, typeFlag(type));
            }
            Context app = ((AppRef)this).app;
            if(!TextUtils.isEmpty(type) && AdLoader.isValid(app.getString(R.string.GL_AD_UNITY_GAME_ID))) {
                if (UnityAds.isInitialized()) {
                    int flag = typeFlag(type);
                    ready = (flag != 0 && (flag & loadedMask) != 0) ? true : false;
                    if (ready) {
                        // The listener is removed before onToggle, so a later finishRequests does
                        // not answer it a second time.
                        requestedMask &= ~typeFlag(type);
                        notifyStatus(2);
                        if (listener != null) {
                            removeListener(listener);
                            listenerFlags.remove(listener);
                            listener.onToggle(true);
                        }
                    } else if ((typeFlag(type) & requestedMask) != 0) {
                        notifyStatus(1);
                    } else {
                        requestedMask |= typeFlag(type);
                        notifyStatus(1);
                        UnityAds.load(type, this);
                    }
                } else if (pendingType == null) {
                    pendingType = type;
                    notifyStatus(0);
                    initialize();
                } else {
                    notifyStatus(0);
                }

                ready = true;
                return ready;
            }
        }
        catch(Exception e) {
            AppUtils.logError(e);
            requestedMask &= ~typeFlag(type);
            notifyStatus(-1);
            finishRequests(-1, false);
        }

        return false;
    }

    @Override  // com.unity3d.ads.IUnityAdsInitializationListener
    public void onInitializationComplete() {
        notifyStatus(1);
        if(!TextUtils.isEmpty(pendingType)) {
            // Passing null repeats the request without adding another listener, because the
            // original listener was registered on the first call.
            requestAd(pendingType, null);
        }
        // Types asked for while the first one waited for init are loaded for their listeners too.
        for(String type : new String[] {"inter", "rewardedVideo"}) {
            // If pendingType was one of these types, its requested bit is already set, so this
            // call only sends status 1 and does not load the type twice.
            if(listenerFlags.containsValue(typeFlag(type))) {
                requestAd(type, null);
            }
        }
    }

    @Override  // com.unity3d.ads.IUnityAdsInitializationListener
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        this.requestedMask = 0;
        this.pendingType = null;
        this.notifyStatus(-1);
        this.finishRequests(-1, false);
    }

    @Override  // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsAdLoaded(String placementId) {
        int flag = UnityAdLoader.typeFlag(placementId);
        // Moves the type's bit from requested to loaded; an unknown placement gives flag 0, which
        // changes no bit and lets finishRequests answer no listener.
        this.requestedMask &= ~flag;
        this.loadedMask |= flag;
        this.notifyStatus(2);
        this.finishRequests(flag, true);
    }

    @Override  // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        int flag = typeFlag(placementId);
        this.requestedMask &= ~flag;
        // Clearing the loaded bit makes isReady false, so the next requestAd starts a new load.
        this.loadedMask &= ~flag;
        this.notifyStatus(-2);
        this.finishRequests(flag, false);
    }
}
