/*
 * Full-screen interstitial screen built on BaseActivity with a fixed layout, fade transitions and
 * a locked orientation. A subclass supplies a VideoAdController. The first onBeforeAdCheck call
 * resets and starts it, and later calls finish the screen once loadState is no longer 0. Back is
 * ignored for five seconds while loadState is still 0.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.Window;

import app.menu.AppUtils;
import elsaren.global.ads.AdTask;
import elsaren.global.ads.VideoAdController;
import elsaren.global.ads.FullscreenAd;
import elsaren.menubutton.R;

/**
 * インタースティシャル広告を出すActivityに対して使う
 */
public abstract class InterstitialAdActivity extends BaseActivity {
    public VideoAdController adManager2;
    public boolean needsAdInit;

    public abstract VideoAdController createAdManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because BaseActivity.onCreate sets the content view and
        // window features cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        lockOrientation();

        adManager2 = createAdManager();
        needsAdInit = true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_inter_ad;
    }

    @Override
    public final void onDestroy() {
        AppUtils.destroyIfPresent(adManager2);
        adManager2 = null;
        super.onDestroy();
    }

    @Override
    public final void onBeforeAdCheck() {
        // The reset clears index, load state, ready and fallback ads and every retry count. It
        // stamps delayMs with the current time, which onBackPressed measures from.
        if (needsAdInit) {
            needsAdInit = false;
            if(adManager2 != null) {
                adManager2.loadAdList();
                adManager2.index = 0;
                adManager2.loadState = 0;
                adManager2.fallbackAd = null;
                adManager2.readyAd = null;
                for (FullscreenAd fad : adManager2.ads) {
                    fad.retryCount = 0;
                }
                adManager2.delayMs = System.currentTimeMillis();
                adManager2.tryShowNext();
            }
        } else if(adManager2 != null){
            if(adManager2.loadState != 0) {
                if (adManager2.enabled) {
                    // Clearing enabled makes this post happen at most once, even if the check
                    // repeats before finish takes effect.
                    adManager2.enabled = false;
                    adManager2.app.mainHandler.post(new AdTask(adManager2, 0));
                }
                finish();
            }
        }
    }

    @Override
    public final void onStop() {
        if(adManager2 != null) {
            adManager2.loadAdList();
        }

        super.onStop();
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        if(adManager2 != null) {
            // E.g. back 3000 ms after delayMs with loadState 0 is ignored, while after 6000 ms it
            // finishes. With no adManager2, back does nothing.
            if (System.currentTimeMillis() - adManager2.delayMs < 5000 && adManager2.loadState == 0)
                return;
            finish();
        }
    }
}
