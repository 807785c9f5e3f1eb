/*
 * Interstitial-format VideoAdController that builds one fullscreen ad per network: fb gets an
 * InterstitialAdController and un a UnityInterstitialAd.
 */
package elsaren.global.ads;

import ads.InterstitialAdController;
import app.ui.listeners.InterstitialAdActivity;
import app.unityads.UnityInterstitialAd;

/**
 * Controller for interstitial ads.
 */
public final class InsAdManager extends VideoAdController {
    public InsAdManager(InterstitialAdActivity context) {
        super(context);
    }

    @Override
    public final JAdFormat getFormat() {
        return JAdFormat.ins;
    }

    @Override
    public final FullscreenAd createAd(JAdNet provider) {
        // Networks other than fb and un get null instead of an ad.
        switch(provider) {
            case fb :
                return new InterstitialAdController(this);
            case un :
                return new UnityInterstitialAd(this);
            default :
                return null;
        }
    }
}
