/*
 * Receives show callbacks for an interstitial. Start and failure report true or false through
 * notifyResult and clicks go to handleClick. Completion marks the ad as no longer displayed and
 * hands control back to its VideoAdController.
 */
package app.unityads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import elsaren.global.ads.AdTask;
import elsaren.global.ads.VideoAdController;

public final class InterstitialShowListener implements IUnityAdsShowListener {
    public final UnityInterstitialAd owner;

    public InterstitialShowListener(UnityInterstitialAd owner) {
        super();
        this.owner = owner;
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowClick(String placementId) {
        this.owner.handleClick();
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        UnityInterstitialAd ad = this.owner;
        ad.displayed = false;
        VideoAdController controller = (VideoAdController)ad.owner;
        // The active flag is cleared before posting, so a second completion while the controller
        // is already inactive posts nothing; the AdTask of kind 0 runs through the app's main
        // handler.
        if(controller.active) {
            controller.active = false;
            controller.app.mainHandler.post(new AdTask(controller, 0));
        }
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        this.owner.notifyResult(false);
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowStart(String placementId) {
        this.owner.notifyResult(true);
    }
}
