/*
 * Passes a loader's onToggle result to the fullscreen ad that asked for it, casting the owner by
 * kind: 0 means a UnityInterstitialAd and any other value means a RewardedAd, and either one
 * receives onLoadResult with the same flag.
 */
package app.unityads;

import elsaren.global.ads.AdEventListener;
import elsaren.global.ads.FullscreenAd;

public final class CompletionListener extends AdEventListener {
    public final FullscreenAd owner;
    public final int kind;

    public CompletionListener(FullscreenAd owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override  // elsaren.global.ads.AdEventListener
    public void onToggle(boolean loaded) {
        switch(this.kind) {
            case 0: {
                ((UnityInterstitialAd)this.owner).onLoadResult(loaded);
                return;
            }
            default: {
                ((RewardedAd)this.owner).onLoadResult(loaded);
            }
        }
    }
}
