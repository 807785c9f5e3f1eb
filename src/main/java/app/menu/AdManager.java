/*
 * Decides from a comma-separated remote-config string whether to show an ad and of which kind,
 * then launches the matching ad screen. getAdConfig picks the string, getL reads one field, and
 * getAdType turns the enable flag, the quiet period since configCommon.alcool, premium status and
 * the ad cache into 0, 1 or 2. showAd and launchSplash both act on that result.
 */
package app.menu;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import app.dialog.AppHelper;
import app.ui.listeners.BaseActivity;
import common.SafeRunnable;
import elsaren.global.ads.AdSlot;
import elsaren.global.ads.JAdGDP;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.TimedAdListener;
import elsaren.global.keep.ConfigBase;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSplashActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;

public final class AdManager {
    public final BaseApp app;
    /**
     * Set once the splash screen is launched; after that, launchSplash returns at once for the
     * life of this object.
     */
    public boolean splashStarted;
    public final ArrayList listeners;

    public AdManager(BaseApp app)
    {
        this.app = app;
        splashStarted = false;
        listeners = new ArrayList<>();
    }

    // 広告設定:
    //   [フラグ(1で有効)], [広告表示までの秒], [広告を表示しない秒], [種類 ins/rew]

    public static long getL(String cfg, int n, long nulValue)
    {
        // Returns field n (zero-based) as a long, or nulValue when there are too few fields or the
        // field is not a number; for example, field 2 of "0,8,086400,ins" gives 86400.
        String[] ss = cfg.split(",");
        if(ss.length > n) {
            try {
                return Long.parseLong(ss[n]);
            }
            catch(Exception e) {
            }
        }
        return nulValue;
    }

    public final boolean canDecreaseLives()
    {
        // The remote value is in seconds; a missing or non-numeric value becomes -1, so only a
        // positive number gives true.
        final String k = AppRegistry.menuService.apCode.name() + "_lvslp";
        final AppHelper h = this.app.prefs;
        h.initRemoteConfig();
        long lms;
        String rs = h.getRemoteString(k);
        try {
            lms = Long.parseLong(rs);
        }
        catch(Exception e) {
            lms = -1;
        }
        lms *= 1000;
        return 0 < lms;
    }

    public final String getAdConfig()
    {
        final BaseApp ap = this.app;
        final ConfigBase cc = ((App)ap).configCommon;
        // msNewから30日以上経過したか
        final int aged = System.currentTimeMillis() - cc.msNew >= 2592000000L ? 1 : 0;
        // The suffix is 1 once 30 days (2592000000 ms) have passed since msNew, else 0, plus 2
        // when pured is set; a pured install 40 days old reads "<app code>_lvad3".
        final String k = AppRegistry.menuService.apCode.name() + "_lvad" + (cc.pured ? aged | 2 : aged);
        AppHelper h = ap.prefs;
        final String cfg = h.getRemoteString(k);
        // The fallback has flag field 0, so ads stay off when there is no remote value.
        return TextUtils.isEmpty(cfg) ? "0,8,086400,ins" : cfg;
    }

    /**
     * 広告を表示します。
     * @param parent 呼び出し元
     * @param action 広告表示完了時の処理
     */
    public final void showAd(final BaseActivity parent, SafeRunnable action)
    {
        String cfg = getAdConfig();
        int adt = getAdType();
        if(0 == adt) {
            action.run();
            return;
        }
        AdSlot slot = new TimedAdListener(action, app, parent);
        // 広告表示までの時間
        slot.lastTime = getL(cfg, 1, 8)*1000;
        // The slot waits field 1 seconds (8 when absent, so 8000 ms) and is put in
        // adsManager.currentSlot before the screen starts; NEW_TASK is required when an activity
        // is started from the application context.
        if(2 == adt) {
            app.adsManager.currentSlot = slot;
            final Intent intent = new Intent(app, RewardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            app.startActivity(intent);
        }
        if(1 == adt) {
            app.adsManager.currentSlot = slot;
            final Intent intent = new Intent(app, InterAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            app.startActivity(intent);
        }
    }

    /**
     * スプラッシュ画面を起動します。
     * @param parent 呼び出し元
     * @param splash スプラッシュを使うフラグ
     */
    public final void launchSplash(MainActivity parent, boolean splash){
        if(splashStarted) return;
        final BaseApp ap = (BaseApp)parent.getApplication();
        if(ap.isPremium()) return;
        final boolean canUseSplash = splash && getAdType() != 0;
        if(canUseSplash) {
            // Stamping alcool here puts later getAdType calls inside the quiet period, so they
            // return 0 until it ends.
            splashStarted = true;
            ((App)ap).configCommon.alcool = System.currentTimeMillis();
            // saved, so the start-up chain reads this time after its screen reloads the settings
            ((App)ap).configCommon.saveInstance();
            parent.startActivity(new Intent(parent, JSplashActivity.class));
        } else {
            int adt = getAdType();
            app.appRef.requestAd(adt == 1 ? "inter" : adt == 2 ? "rewardedVideo" : "", null);
        }
    }

    /**
     * 広告の種類を返します。
     * @return 1:インタースティシャル広告を表示します。
     *      2:動画を表示します。0:表示しません。
     */
    public final int getAdType()
    {
        final String cfg = getAdConfig();
        if(getL(cfg, 0, 0) != 1) {
            return 0;
        }
        final BaseApp app = this.app;
        // 最後の広告を表示した時刻
        final long cl = ((App)app).configCommon.alcool;
        // 広告を表示しない時間
        long ms = getL(cfg, 2, 86400)*1000;
        // The quiet period is field 2 seconds (86400 when absent). With a one-day period and the
        // last ad one hour ago, the result is 0; an alcool later than now does not block.
        long cm = System.currentTimeMillis();
        // 一度広告を表示したら暫く広告を表示しない
        if(cm - ms <= cl && cl <= cm) return 0;
        if(app.isPremium()) return 0;
        // Both checks search the whole string, rewarded first, so a config naming both "rew" and
        // "ins" yields 2 whenever its condition holds.
        if(cfg.contains("rew") && !app.adsManager.hasFreshCache(JAdNet.un, JAdGDP.rv)) {
            return 2;
        }
        if(cfg.contains("ins") && !app.adsManager.hasFreshCache(JAdNet.un, JAdGDP.iv)) {
            return 1;
        }
        return 0;
    }

}
