package jp.obnotia.vamp.player;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import jp.obnotia.vamp.common.log.AdLog;
import jp.obnotia.vamp.common.media.AdCreative;
import jp.obnotia.vamp.common.media.MediaLoader;
import jp.obnotia.vamp.common.media.MediaSource;
import jp.obnotia.vamp.player.view.PlayerOverlay;
import jp.obnotia.vamp.player.view.VideoPlayer;

/**
 * Load listener that builds the overlay and the player once the media file is ready, and writes
 * them into the activity's fields.
 */
class VAMPPlayerActivity$1 implements MediaLoader.MediaLoadListener {
    final VAMPPlayerActivity activity;
    final Context context;
    final FrameLayout.LayoutParams params;
    final FrameLayout layout;

    VAMPPlayerActivity$1(VAMPPlayerActivity activity, Context context, FrameLayout layout, FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
        this.params = params;
    }

    @Override
    public void onLoaded(final String filePath) {
        // A null path ends the ad with FILE_NOT_FOUND. reportError also finishes the activity.
        if (filePath == null) {
            this.activity.onError(VAMPPlayerError.FILE_NOT_FOUND);
            return;
        }
        AdLog.debug("Prepare to use video.");
        final MediaSource fileSource = this.activity.playerAd.getSecondaryMedia();
        // Secondary media is optional. Without it, the player gets a null second path.
        final String movieFilePath = fileSource != null ? this.activity.playerAd.getSecondaryMedia().getFilePath(this.activity) : null;
        String ctaText = null;
        String ctaMediaPath = null;
        final AdCreative adCreative = this.activity.playerAd.getCreative();
        if (adCreative != null) {
            ctaText = adCreative.getCtaText();
            // CTA text can be set while the CTA media path stays null.
            if (adCreative.getCtaMedia() != null) {
                ctaMediaPath = adCreative.getCtaMedia().getFilePath(context);
            }
        }
        this.activity.overlay = new PlayerOverlay(context, this.activity.playerAd.getVideoConfiguration().isPlayerCancelable(), ctaText, ctaMediaPath);
        // Starts with the current orientation. Later changes arrive through
        // onConfigurationChanged.
        this.activity.overlay.setOrientation(this.activity.getResources().getConfiguration().orientation);
        this.activity.player = new VideoPlayer(context, filePath, movieFilePath, this.activity.playerAd.getPlayerOptions(), this.activity.overlay);
        // API 21 and later set a content type, while earlier versions set a stream type instead.
        if (Build.VERSION.SDK_INT >= 21) {
            this.activity.player.setAudioContentType(2);
        } else {
            this.activity.player.setAudioStreamType(3);
        }
        this.activity.player.setListener(this.activity);
        layout.addView(this.activity.player, params);
        // Binds with autoInstall, which may have been restored from saved state.
        this.activity.overlay.bind(this.activity.playerAd.getOverlayData(), this.activity.autoInstall, this.activity.playerAd);
    }
}
