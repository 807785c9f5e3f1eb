// Stand-in for the video-ad SDK (not served by any registry): the layer over the video (call to action, install choice); it has no back stack and no
// obstruction views of its own.
package jp.obnotia.vamp.player.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import jp.obnotia.vamp.common.media.AdCreative;
import jp.obnotia.vamp.measurement.ObstructionArea;
import jp.obnotia.vamp.player.VAMPPlayerAd;

public final class PlayerOverlay extends FrameLayout {
    public final boolean cancelable;
    public final String ctaText, ctaMediaPath;
    public final HashMap<ObstructionArea, View> obstructionViews = new HashMap<>();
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

    /** A tap on install while the video plays: the install is made when the video ends. */
    public void onInstallButtonClick() {
        autoInstall = true;
    }

    public boolean hasObstructionView(final ObstructionArea area) {
        return obstructionViews.containsKey(area);
    }

    public View getObstructionView(final ObstructionArea area) {
        return obstructionViews.get(area);
    }

    public void bind(final AdCreative creative, final boolean autoInstall, final VAMPPlayerAd ad) {
        this.autoInstall = autoInstall;
        this.ad = ad;
    }
}
