/*
 * Rewarded-format video controller that creates a RewardedAd only for network un and returns null
 * for every other network, which loadAds then leaves unadded.
 */
package elsaren.global.ads;

import app.ui.listeners.InterstitialAdActivity;
import app.unityads.RewardedAd;

public final class RewardedAds extends VideoAdController
{
    @Override
    public final JAdFormat getFormat()
    {
        return JAdFormat.rew;
    }

    @Override
    public final FullscreenAd createAd(JAdNet net)
    {
        switch(net)
        {
            case un:
                return new RewardedAd(this);
            default:
                return null;
        }
    }

    public RewardedAds(InterstitialAdActivity a)
    {
        super(a);
    }
}
