/*
 * Interstitial ad screen whose ad manager is an InsAdManager built for this activity and restored
 * from app state before it is returned.
 */
package elsaren.global.screen;

import app.ui.listeners.InterstitialAdActivity;

import elsaren.global.ads.InsAdManager;
import elsaren.global.ads.VideoAdController;

public class InterAdActivity extends InterstitialAdActivity {
    public static final int INTERVAL = 0;

    @Override
    public final VideoAdController createAdManager() {
        final VideoAdController vac = new InsAdManager(this);
        vac.resumeFromState(app);
        return vac;
    }
}
