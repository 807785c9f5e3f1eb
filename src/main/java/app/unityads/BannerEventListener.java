/*
 * Relays banner callbacks from the Unity Ads SDK to its UnityBannerAd. A click goes to
 * handleClick, and a finished load goes to onLoadResult with true on success or false on failure.
 */
package app.unityads;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public final class BannerEventListener extends com.unity3d.services.banners.BannerView.Listener {
    public final UnityBannerAd owner;

    public BannerEventListener(UnityBannerAd owner) {
        super();
        this.owner = owner;
    }

    @Override  // com.unity3d.services.banners.BannerView$Listener
    public void onBannerClick(BannerView view) {
        this.owner.handleClick();
    }

    @Override  // com.unity3d.services.banners.BannerView$Listener
    public void onBannerFailedToLoad(BannerView view, BannerErrorInfo info) {
        this.owner.onLoadResult(false);
    }

    /**
     * Leaving the application and the shown event are ignored, so only clicks and load outcomes
     * reach the owner.
     */
    @Override  // com.unity3d.services.banners.BannerView$Listener
    public void onBannerLeftApplication(BannerView view) {
    }

    @Override  // com.unity3d.services.banners.BannerView$Listener
    public void onBannerLoaded(BannerView view) {
        this.owner.onLoadResult(true);
    }

    @Override  // com.unity3d.services.banners.BannerView$Listener
    public void onBannerShown(BannerView view) {
    }
}
