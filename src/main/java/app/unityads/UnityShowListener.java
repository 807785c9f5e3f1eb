/*
 * Handles show callbacks for a RewardedAd. Start and failure report through notifyResult and
 * clicks go through handleClick. On completion, the reward branch runs only for the COMPLETED
 * state; in every state the ad is marked not displayed, and its controller, if still active, is
 * deactivated and sent an AdTask of kind 0.
 */
package app.unityads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.menu.EventHandler;
import elsaren.global.ads.AdControllerBase;
import elsaren.global.ads.AdTask;
import elsaren.global.ads.RewardedAds;
import elsaren.global.ads.VideoAdController;

public final class UnityShowListener implements IUnityAdsShowListener {
    public final RewardedAd owner;

    public UnityShowListener(RewardedAd owner) {
        super();
        this.owner = owner;
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowClick(String placementId) {
        this.owner.handleClick();
    }

    @Override  // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        RewardedAd ad = this.owner;
        AdControllerBase controller = ad.owner;
        switch(state) {
            // Only a fully watched ad logs the jad_reward event and posts an AdTask of kind 2 on
            // the main handler; skipped and other states go straight to the shared cleanup.
            case COMPLETED: {
                RewardedAds rewardedAds = (RewardedAds)controller;
                rewardedAds.app.workerPrefs.logEvent2("jad_reward", new EventHandler(ad, 4));
                rewardedAds.app.mainHandler.post(new AdTask(rewardedAds, 2));
                break;
            }
            default: {
                break;
            }
        }

        ad.displayed = false;
        // The same controller object is cast to both RewardedAds and VideoAdController, so the
        // owner must be both types.
        VideoAdController videoController = (VideoAdController)controller;
        if(videoController.active) {
            videoController.active = false;
            videoController.app.mainHandler.post(new AdTask(videoController, 0));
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
