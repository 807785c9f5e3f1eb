/*
 * A multi-role callback whose owner field is cast differently by each method, with kind choosing
 * between branches. As a RewardedAd helper it adds reward keys to a bundle. As a billing listener
 * it forwards setup codes and purchase query results to their owners. Built from a Context, it
 * holds an AesCipher keyed from two files and encrypts purchase records, checks them and checks a
 * ten-minute trial. handleStatus reacts to a service status code: either it stops a state-file
 * observer, or it updates the main screen's status colour, dialogs, rating prompt and tab pages.
 */
package app.menu;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.io.File;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.crypto.Cipher;

import app.unityads.RewardedAd;
import common.BundleCallback;
import app.billing.BillingManager;
import app.billing.QueryInAppPurchasesTask;
import app.billing.QuerySubPurchasesTask;
import childpage.ChildPageBase;
import app.crypto.AesCipher;
import app.dialog2.BaseDialogFragment;
import app.dialog2.ServiceStateDialog;
import elsaren.global.keep.ConfigBase;
import elsaren.global.screen.OptimizeActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.keep.ConfigCommon;
import elsaren.menubutton.service.MenuButtonService;
import app.dialog.AppHelper;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.widget.TabPagerAdapter;

import org.apache.commons.io.FileUtils;

public final class EventHandler
        implements BundleCallback, BillingClientStateListener, PurchasesResponseListener {
    /**
     * Kind 7 routes purchase responses to the in-app query task; kind 0 makes handleStatus drive a
     * StateFileObserver; the Context constructor sets kind 9.
     */
    public final int kind;
    public final Object owner;

    public EventHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onBundle(Bundle context) {
        RewardedAd rewardedAd = (RewardedAd) owner;
        rewardedAd.onBundle(context);
        // These keys are put after the ad fills the bundle, so they override any values it set
        // under the same names.
        context.putString("key", "rewardedVideo");
        context.putInt("amo", 1);
    }

    /**
     * Requires the owner to be an AesCipher. A null cipher or an empty value leaves the set
     * unchanged. An encryption failure is logged and also leaves the set unchanged.
     */
    public final void addEncrypted(HashSet set, String value) {
        AesCipher aesCipher = (AesCipher) this.owner;
        if (aesCipher != null) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    Cipher cipher = aesCipher.encryptCipher;
                    Charset charset2 = AesCipher.CHARSET;
                    // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP. The result has no line breaks
                    // or '+' and '/' characters, so each entry is one compact string.
                    String encoded = Base64.encodeToString(cipher.doFinal(value.getBytes(charset2)), 10);
                    set.add(encoded);
                    return;
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }
    }

    public final void performAction(Context context) {
        Intent intent;
        // Every path collapses the status bar. On API 31 and up, an accessibility service also
        // closes the shade by global action, and any other context sends the owner's broadcast
        // intent.
        if (Build.VERSION.SDK_INT < 31) {
            AppUtils.collapseStatusBar(context);
            return;
        }
        AppUtils.collapseStatusBar(context);
        try {
            if (context instanceof AccessibilityService) {
                AccessibilityService service = (AccessibilityService) context;
                // GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE
                service.performGlobalAction(15);
                return;
            }
            // On this path the owner must be an Intent.
            intent = (Intent) this.owner;
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            AppUtils.logError(th);
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        if (this.kind == 7) {
            ((QueryInAppPurchasesTask) this.owner).owner.onPurchasesUpdated(billingResult, list);
            return;
        }
        ((QuerySubPurchasesTask) this.owner).owner.onPurchasesUpdated(billingResult, list);
    }

    /**
     * Decrypts each stored entry in context.pur and returns true as soon as one equals any of the
     * given SKUs. An entry that fails to decrypt is logged and skipped. If nothing matches, or the
     * cipher is null, the result is the trial check when z is true and false otherwise.
     */
    public final boolean isPurchased(ConfigBase context, boolean z, String... strArr) {
        AesCipher aesCipher = (AesCipher) this.owner;
        if (aesCipher != null) {
            for (String encrypted : context.pur) {
                try {
                    String decoded = aesCipher.decrypt(encrypted);
                    if (!TextUtils.isEmpty(decoded)) {
                        for (String expectedSku : strArr) {
                            if (TextUtils.equals(expectedSku, decoded)) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }
        if (z) {
            return isTrialActive(context);
        }
        return false;
    }

    public final boolean isTrialActive(ConfigBase context) {
        AesCipher aesCipher = (AesCipher) this.owner;
        if (aesCipher != null && context != null) {
            String tryPurchase = context.msTryPur;
            // msTryPur holds the trial start time in epoch milliseconds, encrypted. For example, a
            // start of 1,000,000 checked at 1,500,000 is 500,000 ms old, within 600,000, so the
            // trial is active. A start later than now counts as inactive.
            if (!TextUtils.isEmpty(tryPurchase)) {
                long started;
                long now;
                try {
                    String dec = aesCipher.decrypt(context.msTryPur);
                    // A decrypted text that is not a number throws here, and the catch then
                    // reports no trial.
                    started = Long.valueOf(dec);
                    now = System.currentTimeMillis();
                } catch (Exception e) {
                    AppUtils.logError(e);
                    return false;
                }
                // the trial lasts ten minutes from the stored start time
                return now - 600000L <= started && started <= now;
            }
        }
        return false;
    }

    public final void handleStatus(int statusCode, int param) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                // For kind 0, the observer stops watching on status indexes 0, 2 and 3. Index 1
                // keeps it watching.
                int index = StateCodes.toIndex(statusCode);
                if (index == 0 || index == 2 || index == 3) {
                    ((StateFileObserver) owner).stopWatching();
                }
                return;
            }
            default: {
                MainChildActivity activity = (MainChildActivity) owner;
                BaseDialogFragment captureHolder = activity.captureHolder;
                BaseDialogFragment helperHolder = activity.helperHolder;
                BaseDialogFragment statusHolder = activity.statusHolder;
                // Nothing runs once the activity is finishing or destroyed, not even the tab
                // refresh. Index 0 resets the rating clock, closes both holders and shows colour
                // 0. Index 1 only shows colour 3. Index 2 handles the running state. Index 3
                // resets the rating clock and swaps the helper for the capture dialog. Any other
                // index only refreshes tabs.
                if (!activity.isFinishingOrDestroyed()) {
                    int index = StateCodes.toIndex(statusCode);
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index == 3) {
                                    BaseApp baseApp = activity.app;
                                    ((App) baseApp).configCommon.msRate = System.currentTimeMillis();
                                    MainChildActivity.setStatusColor(activity,
                                            ContextCompat.getColor(activity.getApplicationContext(),
                                            R.color.btn_active4));
                                    helperHolder.dismiss();
                                    captureHolder.show(activity);
                                }
                            } else {
                                // When param is 1, a start action is broadcast to the service, and
                                // the service state dialog may be shown.
                                if (param == 1) {
                                    activity.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_START));
                                    ServiceStateDialog dlg = activity.settings;
                                    if (!activity.isFinishingOrDestroyed()) {
                                        BaseApp application = (BaseApp) activity.getApplication();
                                        CacheStore cacheStore = application.getCacheHolder();
                                        // The cache's second slot lazily holds flags loaded from
                                        // its first slot. The first lookup stores them and later
                                        // lookups reuse them.
                                        Integer flags = (Integer) cacheStore.second;
                                        if (flags == null) {
                                            flags = BitmapLoader.loadFlags((BaseApp) cacheStore.first);
                                            cacheStore.second = flags;
                                        }
                                        boolean hideOnDialog;
                                        // If bit 1 of the flags is clear, glHideOnDlg alone
                                        // decides. If bit 1 is set, hiding needs both glHideOnDlg
                                        // and bit 2.
                                        if ((flags.intValue() & 1) != 0) {
                                            if (((App) application).configCommon.glHideOnDlg) {
                                                CacheStore cacheStore2 = application.getCacheHolder();
                                                Integer flags2 = (Integer) cacheStore2.second;
                                                if (flags2 == null) {
                                                    flags2 = BitmapLoader.loadFlags((BaseApp) cacheStore2.first);
                                                    cacheStore2.second = flags2;
                                                }
                                                hideOnDialog = (flags2.intValue() & 2) != 0;
                                            } else {
                                                hideOnDialog = false;
                                            }
                                        } else {
                                            hideOnDialog = ((App) application).configCommon.glHideOnDlg;
                                        }
                                        // enabledFlag, set by the long-click listener, forces the
                                        // dialog to show even when hiding applies.
                                        if (dlg.enabledFlag || !hideOnDialog) {
                                            PackageManager packageManager = activity.getPackageManager();
                                            if (packageManager == null
                                                    || new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                                    Uri.parse("package:" + activity.getPackageName()))
                                                    .resolveActivity(packageManager) == null) {
                                                int requestCode = OptimizeActivity.requestCode;
                                            }
                                            dlg.showService = true;
                                            dlg.show(activity);
                                        }
                                    }
                                    // The flag is cleared after every param-1 status, so a forced
                                    // show applies only once.
                                    dlg.enabledFlag = false;
                                }
                                ((App) activity.app).configCommon.glOpt = false;
                                BaseApp application = (BaseApp) activity.getApplication();
                                App app = (App) application;
                                ConfigBase config = app.configCommon;
                                // The first time through, this only records the start of the
                                // rating clock. Afterwards, while rated is 0, a prompt needs two
                                // things: the elapsed time must reach the remote rate_show_ms_
                                // value (default 2,592,000,000 ms, which is 30 days), and
                                // useRate() must reach rate_count_ (default 180). The key suffix
                                // is "mb", the menu entry's code name. A missing or unparsable
                                // remote value keeps the default. For example, a clock started 31
                                // days ago with useRate() at 200 shows the "lv3" dialog.
                                if (config.msRate == 0L) {
                                    config.msRate = System.currentTimeMillis();
                                } else if (config.rated == 0) {
                                    long elapsed = System.currentTimeMillis() - config.msRate;
                                    AppEntry entry = AppRegistry.menuService;
                                    String codeName = entry.apCode.name();
                                    AppHelper remoteConfig = application.prefs;
                                    String showKey = "rate_show_ms_" + codeName;
                                    remoteConfig.initRemoteConfig();
                                    String showValue = remoteConfig.getRemoteString(showKey);
                                    long showInterval = 2592000000L;
                                    try {
                                        showInterval = Long.parseLong(showValue);
                                    } catch (Exception e) {
                                        // keeps the default interval
                                    }
                                    if (elapsed >= showInterval) {
                                        long useCount = app.configCommon.useRate();
                                        String codeName2 = entry.apCode.name();
                                        AppHelper remoteConfig2 = application.prefs;
                                        String countKey = "rate_count_" + codeName2;
                                        remoteConfig2.initRemoteConfig();
                                        String countValue = remoteConfig2.getRemoteString(countKey);
                                        long minCount = 180L;
                                        try {
                                            minCount = Long.parseLong(countValue);
                                        } catch (Exception e) {
                                            // keeps the default count
                                        }
                                        if (useCount >= minCount) {
                                            statusHolder.showSafely(activity, "lv3");
                                        }
                                    }
                                }
                                helperHolder.dismiss();
                                captureHolder.dismiss();
                                // The running colour depends on whether any buttons are in use:
                                // colour 2 if so, colour 1 if not.
                                MainChildActivity.setStatusColor(activity,
                                        ContextCompat.getColor(activity.getApplicationContext(),
                                        ((App) activity.app).config.useButtonNum() > 0
                                                ? R.color.btn_active2 : R.color.btn_active1));
                            }
                        } else {
                            MainChildActivity.setStatusColor(activity,
                                    ContextCompat.getColor(activity.getApplicationContext(), R.color.btn_active3));
                        }
                    } else {
                        BaseApp baseApp = activity.app;
                        ((App) baseApp).configCommon.msRate = System.currentTimeMillis();
                        helperHolder.dismiss();
                        captureHolder.dismiss();
                        MainChildActivity.setStatusColor(activity,
                                ContextCompat.getColor(activity.getApplicationContext(), R.color.btn_active0));
                    }
                    // Walks the pending tab pages from last to first and refreshes only those
                    // whose views are ready. Pages without a view are skipped this time.
                    TabPagerAdapter fragments = activity.tabs;
                    if (fragments != null) {
                        ArrayList pages = fragments.pendingTabs;
                        for (int i = pages.size() - 1; i >= 0; i--) {
                            ChildPageBase page = (ChildPageBase) pages.get(i);
                            if (page.isViewReady()) {
                                page.refresh();
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds the cipher from a 16-byte key in file "a" and a 16-byte IV in file "b" in the app's
     * files directory. Each file is filled from SecureRandom only if it is missing, and reused
     * after that. On any failure the error is logged and the owner stays null. Then addEncrypted
     * does nothing, isTrialActive returns false, and isPurchased skips the stored purchases.
     */
    public EventHandler(Context c) {
        this.kind = 9;
        AesCipher aesCipher = null;
        try {
            File dir = c.getFilesDir();
            File kf = new File(dir, "a");
            if (!kf.exists()) {
                byte[] keyBytes = new byte[16];
                new SecureRandom().nextBytes(keyBytes);
                FileUtils.writeByteArrayToFile(kf, keyBytes);
            }
            File iv = new File(dir, "b");
            if (!iv.exists()) {
                byte[] ivBytes = new byte[16];
                new SecureRandom().nextBytes(ivBytes);
                FileUtils.writeByteArrayToFile(iv, ivBytes);
            }

            // Both files are read back even right after writing, so the new path and the existing
            // path build the cipher from the same file contents.
            byte[] key = FileUtils.readFileToByteArray(kf);
            byte[] iv1 = FileUtils.readFileToByteArray(iv);
            aesCipher = new AesCipher(key, iv1);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        this.owner = aesCipher;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // The owner is a DispatchRunnable whose target is the BillingManager that receives the
        // setup response code.
        int responseCode = billingResult.getResponseCode();
        ((BillingManager) ((DispatchRunnable) this.owner).target).onResponseCode(responseCode);
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
