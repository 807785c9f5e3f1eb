/*
 * Interstitial counterpart of RewardedAd for the inter placement. Readiness and loading go through
 * app.appRef, showNow gets its load result back through a CompletionListener of kind 0, and doShow
 * plays the ad with an InterstitialShowListener.
 */
package app.unityads;

import com.unity3d.ads.UnityAds;

import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdControllerBase;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

public final class UnityInterstitialAd extends elsaren.global.ads.InterstitialAd2 {
    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoaded() {
        return app.appRef.isReady("inter");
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
        return app.appRef.requestAd("inter", new CompletionListener(this, 0));
    }

    @Override
    public boolean doShow(BaseActivity activity) {
        // Clears bit 1 (inter) of loadedMask, so the ad being shown is no longer reported as ready
        // and the next showNow loads again.
        app.appRef.loadedMask &= 0xFFFFFFFE;
        UnityAds.show(activity, "inter", new InterstitialShowListener(this));
        return true;
    }

    public UnityInterstitialAd(AdControllerBase controller) {
        super(controller);
    }
}
