/*
 * Splash screen placed in front of a broadcast intent whenever the app's ad type is nonzero.
 * launchIfNeeded starts it with that intent in the "br" extra. onCreate hides the ticks, requests
 * the ad placement for the current type, and fills in the name and icon. On first focus it fades
 * the root in, then either runs splashTask at once if the ad is ready or schedules it after 8
 * seconds while revealing ticks over time. finishSplash sends the held broadcast, runs and clears
 * the queued listeners, clears splashStarted, and finishes with a fade.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.billing.ActionRunnable;

import app.menu.AdManager;
import app.menu.BaseApp;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.SplashRevealAnimator;
import app.ui.listeners.SplashTask;

import app.unityads.UnityAdLoader;

import common.SafeRunnable;

import java.util.ArrayList;

import elsaren.menubutton.App;
import elsaren.menubutton.R;

public class JSplashActivity extends BaseActivity {
    public Intent pendingIntent;
    public final SplashTask splashTask;
    public long startTime;
    public boolean firstFocus = true,
            finishing = false;

    public JSplashActivity() {
        splashTask = new SplashTask(this);
    }

    public static boolean launchIfNeeded(final BaseApp app, final Intent intent) {
        // With ad type 0 no splash is started, and false is returned.
        if (app.adHelper.getAdType() != 0) {
            final Intent starter = new Intent(app, JSplashActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            starter.putExtra("br", intent);
            app.startActivity(starter);
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_splash;
    }

    @Override
    public final void onBeforeAdCheck() {
        ((App) app).configCommon.alcool = System.currentTimeMillis();
        // alcool gets the current time here and in onPause and is zeroed in onCreate.
        // splashStarted is raised here and in onCreate, and lowered by onPause and finishSplash.
        app.adHelper.splashStarted = true;
    }

    public final void finishSplash() {
        // The intent is sent at most once, because it is set to null right after sending.
        if (pendingIntent != null) {
            sendBroadcast(pendingIntent);
            pendingIntent = null;
        }
        final ArrayList listeners = app.adHelper.listeners;
        // The size is read once, so listeners added while these run are not run, but the clear
        // below still drops them.
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((SafeRunnable) listeners.get(i)).run();
        }
        app.adHelper.listeners.clear();
        app.adHelper.splashStarted = false;

        finish();
        // No enter animation for the next screen (0), and this screen fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.adHelper.splashStarted = true;
        lockOrientation();

        startTime = System.currentTimeMillis();

        {
            final Intent intent = getIntent();
            if (intent != null) {
                // pendingIntent stays null when the splash was started without a "br" extra.
                pendingIntent = intent.getParcelableExtra("br");
            }
        }
        final ViewGroup ticks = (ViewGroup) findViewById(R.id.ticks);
        // Each tick starts invisible with alpha 0 so that showTick can fade it in later.
        for (int i = 0; i < ticks.getChildCount(); i++) {
            final View child = ticks.getChildAt(i);
            child.setVisibility(View.INVISIBLE);
            child.setAlpha(0);
        }
        ((App) app).configCommon.alcool = 0;
        final AdManager ads = app.adHelper;
        SplashRevealAnimator animator = new SplashRevealAnimator(this, ticks);
        final int adType = ads.getAdType();
        // Type 1 maps to "inter", type 2 to "rewardedVideo", and any other type to an empty
        // placement name; the same mapping is used for the readiness check on focus.
        final UnityAdLoader adLoader = ads.app.appRef;
        // 広告タイプに応じたプレースメントを読み込む
        adLoader.requestAd(adType == 1 ? "inter" : adType == 2 ? "rewardedVideo" : "", animator);
        {
            final TextView tv = ((TextView) findViewById(R.id.tv));
            // The string and drawable are looked up by name at run time in the running package.
            tv.setText(getResources().getIdentifier("app_name", "string", getPackageName()));
        }
        {
            final TextView ver = (TextView) findViewById(R.id.ver);
            ver.setText("7.4");
        }
        {
            final ImageView iv = (ImageView) findViewById(R.id.iv);
            iv.setImageResource(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));
        }
        // The root starts fully transparent and is faded in over 2 seconds on first focus.
        findViewById(R.id.root).setAlpha(0);
    }

    @Override
    public final void onPause() {
        ((App) app).configCommon.alcool = System.currentTimeMillis();
        super.onPause();
        app.adHelper.splashStarted = false;
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus makes this block run only once; later focus changes only reach the super
        // call.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            findViewById(R.id.root).animate().setDuration(2000L).alpha(1.0f).start();
            // startTime is reset to the moment the splash becomes visible.
            startTime = System.currentTimeMillis();
            final AdManager ads = app.adHelper;
            final BaseApp adsApp = ads.app;
            final int adType = ads.getAdType();
            final UnityAdLoader adLoader = adsApp.appRef;
            final boolean ready = adLoader.isReady(adType == 1 ? "inter" : adType == 2 ? "rewardedVideo" : "");
            // Ready ad: all three ticks show at once and splashTask runs now, with no timers
            // posted.
            if (ready) {
                showTick(0);
                showTick(1);
                showTick(2);
                splashTask.run();
                return;
            }
            // Otherwise splashTask runs after 8 seconds. Tick 0 shows now, and ActionRunnable
            // actions 1 and 2 are posted for 2 and 4 seconds.
            app.mainHandler.postDelayed(splashTask, 8000);
            showTick(0);
            app.mainHandler.postDelayed(new ActionRunnable(this, 1, 2), 2000L);
            app.mainHandler.postDelayed(new ActionRunnable(this, 2, 2), 4000L);
        }
    }

    // 非表示の目盛りをフェードインさせる
    private void showTick(final int index) {
        // Skips the view work once the activity is finishing or destroyed.
        if (!isFinishingOrDestroyed()) {
            final View child = ((ViewGroup) findViewById(R.id.ticks)).getChildAt(index);
            // Only a tick that is still INVISIBLE is faded in, so repeat calls don't restart its
            // animation; an index beyond the children gives null and does nothing.
            if (child != null && child.getVisibility() == View.INVISIBLE) {
                child.setVisibility(View.VISIBLE);
                child.animate().setDuration(1000L).alpha(1.0f).start();
            }
        }
    }
}
