// Stand-in for the video-ad SDK (not served by any registry): the viewability tracker; it keeps the ad view and the events reported, in order.
package jp.obnotia.vamp.measurement;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import jp.obnotia.vamp.common.media.AdInfo;
import jp.obnotia.vamp.player.view.PlaybackPosition;

public final class OmidTracker {
    public final AdInfo adInfo;
    public final String omidData;
    public final ArrayList<TrackingEvent> events = new ArrayList<>();
    public View adView;
    public boolean loaded;

    public OmidTracker(final Context context, final AdInfo adInfo, final String omidData) {
        this.adInfo = adInfo;
        this.omidData = omidData;
    }

    public void registerAdView(final View view) {
        adView = view;
    }

    public void trackLoaded(final boolean skippable) {
        loaded = true;
    }

    public void trackEvent(final TrackingEvent event, final PlaybackPosition position) {
        events.add(event);
    }
}
