// Stand-in for the video-ad SDK (not served by any registry): the layer over the video (call to action, install choice); it has no back stack.
package jp.obnotia.vamp.player.view;

import android.content.Context;
import android.widget.FrameLayout;

import jp.obnotia.vamp.common.media.AdCreative;
import jp.obnotia.vamp.player.VAMPPlayerAd;

public final class PlayerOverlay extends FrameLayout {
    public final boolean cancelable;
    public final String ctaText, ctaMediaPath;
    public int orientation;
    private boolean autoInstall;
    public VAMPPlayerAd ad;

    public PlayerOverlay(final Context context, final boolean cancelable, final String ctaText, final String ctaMediaPath) {
        super(context);
        this.cancelable = cancelable;
        this.ctaText = ctaText;
        this.ctaMediaPath = ctaMediaPath;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(final boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    /** A tap on install while the video plays: the choice is kept as autoInstall. */
    public void onInstallButtonClick() {
        autoInstall = true;
    }

    public void bind(final AdCreative creative, final boolean autoInstall, final VAMPPlayerAd ad) {
        this.autoInstall = autoInstall;
        this.ad = ad;
    }
}
