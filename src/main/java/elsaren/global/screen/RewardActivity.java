/*
 * Rewarded-ad screen: createAdManager builds a RewardedAds controller and calls resumeFromState
 * with the app before returning it.
 */
package elsaren.global.screen;

import elsaren.global.ads.VideoAdController;
import elsaren.global.ads.RewardedAds;

import app.ui.listeners.InterstitialAdActivity;

public class RewardActivity extends InterstitialAdActivity {
    public final static int requestCode = 0;


    @Override
    public final VideoAdController createAdManager() {
        VideoAdController ads = new RewardedAds(this);
        ads.resumeFromState(this.app);
        return ads;
    }
}
