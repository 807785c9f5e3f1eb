/*
 * Serves rewarded video through the Unity Ads SDK under the placement rewardedVideo and keeps no
 * load state of its own, because readiness, loading and the loaded bit all live in app.appRef.
 * showNow starts a load or reuses one and gets its result back through a CompletionListener of
 * kind 1, and doShow then plays the ad.
 */
package app.unityads;

import com.unity3d.ads.UnityAds;

import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdControllerBase;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.FullscreenAd;
import elsaren.global.ads.JAdFormat;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

public final class RewardedAd extends FullscreenAd {
    @Override
    public void destroy() {
    }

    @Override
    public JAdFormat getFormat() {
        return JAdFormat.rew;
    }

    @Override
    public boolean isLoaded() {
        return app.appRef.isReady("rewardedVideo");
    }

    @Override
    public boolean canLoad(BaseActivity activity) {
        return UnityAds.isSupported() && AdLoader.isValid(activity.getString(R.string.GL_AD_UNITY_GAME_ID));
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.un;
    }

    @Override
    public void show(BaseActivity activity) {
    }

    @Override
    public boolean showNow(BaseActivity activity) {
        return app.appRef.requestAd("rewardedVideo", new CompletionListener(this, 1));
    }

    @Override
    public boolean doShow(BaseActivity activity) {
        // Clears bit 2 (rewardedVideo) of loadedMask before showing, so isReady reports the ad as
        // not ready and the next showNow loads again.
        app.appRef.loadedMask &= 0xFFFFFFFD;
        UnityAds.show(activity, "rewardedVideo", new UnityShowListener(this));
        return true;
    }

    public RewardedAd(AdControllerBase controller) {
        super(controller);
    }
}
