// Stand-in for the video-ad SDK (not served by any registry): one video ad: its media, creative and settings, how far it has played, and the playback
// steps, which it posts as AdEvents on the EventBus.
package jp.obnotia.vamp.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

import jp.obnotia.vamp.VAMPVideoConfiguration;
import jp.obnotia.vamp.common.log.AdLog;
import jp.obnotia.vamp.common.media.AdCreative;
import jp.obnotia.vamp.common.media.AdInfo;
import jp.obnotia.vamp.common.media.MediaLoader;
import jp.obnotia.vamp.common.media.MediaSource;
import jp.obnotia.vamp.core.eventbus.EventBus;

public final class VAMPPlayerAd implements Serializable {
    public enum State {
        LOADED,
        START,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETE
    }

    private final VAMPVideoConfiguration configuration;
    private final MediaLoader mediaLoader;
    private final MediaSource secondaryMedia;
    private final AdCreative creative;
    private final AdInfo adInfo;
    private final String clickUrl, omidData;
    private State state = State.LOADED;
    private float playbackPosition;
    public boolean muted, endCardShown, optedOut;

    public VAMPPlayerAd(final VAMPVideoConfiguration configuration, final MediaLoader mediaLoader,
            final MediaSource secondaryMedia, final AdCreative creative, final AdInfo adInfo,
            final String clickUrl, final String omidData) {
        this.configuration = configuration;
        this.mediaLoader = mediaLoader;
        this.secondaryMedia = secondaryMedia;
        this.creative = creative;
        this.adInfo = adInfo;
        this.clickUrl = clickUrl;
        this.omidData = omidData;
    }

    public State getState() {
        return state;
    }

    public VAMPVideoConfiguration getVideoConfiguration() {
        return configuration;
    }

    public VAMPVideoConfiguration getPlayerOptions() {
        return configuration;
    }

    public MediaLoader getMediaLoader() {
        return mediaLoader;
    }

    public MediaSource getSecondaryMedia() {
        return secondaryMedia;
    }

    public AdCreative getCreative() {
        return creative;
    }

    public AdCreative getOverlayData() {
        return creative;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getOmidData() {
        return omidData;
    }

    public float getPlaybackPosition() {
        return playbackPosition;
    }

    public boolean isCompleted() {
        return state == State.COMPLETE;
    }

    public void play() {
        EventBus.getDefault().post(new AdEvent(AdEvent.RESUME));
    }

    public void pause() {
        EventBus.getDefault().post(new AdEvent(AdEvent.PAUSE));
    }

    /** Records the position and posts each quarter passed since the last call. */
    public boolean updateProgress(final int position, final int duration) {
        playbackPosition = position;
        if (duration > 0 && state != State.COMPLETE) {
            final int quarter = Math.min(3, position * 4 / duration);
            while (state.ordinal() <= quarter && state.ordinal() < State.THIRD_QUARTILE.ordinal()) {
                state = State.values()[state.ordinal() + 1];
                EventBus.getDefault().post(new AdEvent(AdEvent.START + state.ordinal() - 1));
            }
        }
        return true;
    }

    public void onCompleted(final int position) {
        playbackPosition = position;
        state = State.COMPLETE;
        EventBus.getDefault().post(new AdEvent(AdEvent.COMPLETE));
    }

    public void clickThrough(final Activity activity) {
        if (clickUrl == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
        } catch (final Exception e) {
            AdLog.error(e.toString());
        }
    }

    public void install(final Activity activity) {
        clickThrough(activity);
    }

    public void onEndCardShown() {
        endCardShown = true;
    }

    public void onOptOut() {
        optedOut = true;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }
}
