/*
 * Bundles several unrelated services behind three untyped fields whose meaning depends on which
 * constructor built the instance, so each method works only on an instance built for it. The json
 * kind parses config items, reading text from Firebase Remote Config before falling back to a raw
 * resource. The event kind fills one shared Bundle and logs it through Firebase Analytics, which
 * it sets up lazily. The image-folder kind keeps the app in backend and lazily builds an
 * AdCacheManager for ad throttling. The default kind lists launchable apps, and the second
 * constructor stores a radio listener, option list and action for a dialog to read.
 */
package app.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.menu.AppInfo;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.TimeFormats;
import app.ui.listeners.BaseActivity;
import common.BundleCallback;
import elsaren.global.ads.AdCacheManager;
import elsaren.global.ads.AdControllerBase;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.JAdGDP;
import elsaren.global.keep.GremoItem;
import elsaren.menubutton.constant.ButtonAction;
import menu.button.ItemComparator;

import org.apache.commons.io.IOUtils;

public final class AppHelper {
    /**
     * Holds the app for the json, event and listing kinds and the option list for the second
     * constructor. It stays null for the image-folder kind until getAdManager puts an
     * AdCacheManager in it.
     */
    public Object context;
    /**
     * Set once per constructor: Gson, the shared Bundle, the image folder, the ItemComparator used
     * for sorting, or the radio listener.
     */
    public final Object store;
    /**
     * Holds the PackageManager for the listing kind and the app for the image-folder kind. For the
     * json and event kinds it starts null and is filled on first use, and that null check is what
     * marks setup as not yet done.
     */
    public Object backend;

    // kind 2: json parser, 3: analytics event bundle, 4: image folder, otherwise: installed app listing
    public AppHelper(final BaseApp app, final int kind) {
        switch (kind) {
            case 2:
                store = new Gson();
                context = app;
                break;
            case 3:
                store = new Bundle();
                context = app;
                break;
            case 4: {
                this.backend = app;
                // The folder lives under the app's private files directory. The result of mkdirs
                // is not used, so a folder that already exists does no harm.
                final File dir = new File(app.getFilesDir(), "img38");
                store = dir;
                try {
                    dir.mkdirs();
                } catch (final Exception ex) {
                    AppUtils.logError(ex);
                }
                break;
            }
            default:
                store = new ItemComparator(1);
                context = app;
                backend = app.getPackageManager();
                break;
        }
    }

    public AppHelper(final RadioClickListener listener, final ArrayList list, final ButtonAction action) {
        this.store = listener;
        this.context = list;
        this.backend = action;
    }

    /**
     * Creates Analytics on the first call and tags the user with the package, a fixed version
     * text, install and update times, a debug flag and the SDK level; later calls return the
     * cached instance. If getInstance throws, backend stays null, null is returned and the next
     * call tries again. A failure after that point leaves the instance cached with only some
     * properties set.
     */
    public final FirebaseAnalytics getAnalytics() {
        final BaseApp app = (BaseApp) context;
        if (backend == null) {
            try {
                backend = FirebaseAnalytics.getInstance(app);
                final FirebaseAnalytics a = (FirebaseAnalytics) backend;
                a.setUserProperty("pkg", app.getPackageName());
                a.setUserProperty("ver", "7.4");

                final PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                a.setUserProperty("ins", getPropTime(pi.firstInstallTime));
                a.setUserProperty("upd", getPropTime(pi.lastUpdateTime));

                a.setUserProperty("dbg", "0");
                a.setUserProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
            } catch (final Exception e) {
                AppUtils.logError(e);
            }
        }
        return (FirebaseAnalytics) backend;
    }

    /**
     * Formats an epoch-millisecond time with the shared date-time format, or returns an empty
     * string if formatting throws.
     */
    private static String getPropTime(final long time) {
        try {
            return TimeFormats.dateTimeFormat.format(Long.valueOf(time));
        } catch (final Exception ignored) {
        }
        return "";
    }

    /**
     * Does nothing once backend is set. backend is assigned before the nested call, so that call
     * returns at once and the fetch runs a single time. If setup throws, backend stays null and a
     * later call retries. fetchAndActivate is asynchronous, so values read right after it may
     * still be defaults.
     */
    public void initRemoteConfig() {
        if (backend == null) {
            try {
                FirebaseApp.initializeApp((BaseApp) context);
                backend = FirebaseRemoteConfig.getInstance();
                initRemoteConfig();
                try {
                    ((FirebaseRemoteConfig) backend).fetchAndActivate();
                } catch (final Exception e) {
                    AppUtils.logError(e);
                }
            } catch (final Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    /**
     * Returns an empty string when Remote Config could not be set up or reading the key throws.
     */
    public final String getRemoteString(final String key) {
        initRemoteConfig();
        try {
            final FirebaseRemoteConfig config = (FirebaseRemoteConfig) backend;
            return config == null ? "" : config.getString(key);
        } catch (final Exception e) {
            AppUtils.logError(e);
        }
        return "";
    }

    /**
     * Only works on the image-folder kind: backend must be the app, and context starts null there,
     * so the manager is built once and then reused.
     */
    public AdCacheManager getAdManager() {
        if (context == null) {
            context = new AdCacheManager((BaseApp) backend, this);
        }
        return (AdCacheManager) context;
    }

    /**
     * Uses the remote text when it is non-empty and otherwise reads the raw resource id, then
     * parses the text as a GremoItem. Any failure, such as a missing resource or bad json, is
     * logged and gives null.
     */
    public final Object loadConfigItem(final int id, final String key) {
        try {
            String text = null;
            String tmp = getRemoteString(key);
            if (!TextUtils.isEmpty(tmp)) {
                text = tmp;
            }
            if (TextUtils.isEmpty(text)) {
                final InputStream ins = ((BaseApp) context).getResources().openRawResource(id);
                text = IOUtils.toString(ins, AppUtils.UTF8);
                AppUtils.closeQuietly(ins);
            }
            return ((Gson) store).fromJson(text, GremoItem.class);
        } catch (final Exception e) {
            AppUtils.logError(e);
        }
        return null;
    }

    /**
     * Banner and native ads are held back when either of their two keys is over its limit.
     * Interstitial and rewarded ads each check one key, and every other format is never held back.
     * An ad that is not held back is reported to the owner as an event with activate false and 0L
     * before returning false.
     */
    public final boolean isSuppressed(final AdItem ba) {
        final boolean b;
        final AdCacheManager am = getAdManager();
        switch (ba.getFormat()) {
            case ban:
                b = am.checkThrottle(ba, JAdGDP.bv) || am.checkThrottle(ba, JAdGDP.bc);
                break;
            case nat:
                b = am.checkThrottle(ba, JAdGDP.nv) || am.checkThrottle(ba, JAdGDP.nc);
                break;
            case ins:
                b = am.checkThrottle(ba, JAdGDP.iv);
                break;
            case rew:
                b = am.checkThrottle(ba, JAdGDP.rv);
                break;
            default:
                b = false;
                break;
        }
        if (!b) {
            ba.owner.onAdEvent(ba, false, 0L);
        }
        return b;
    }

    public final void processAd(final AdItem ba) {
        // An ad that is not held back has already been reported to the owner inside isSuppressed,
        // so nothing else happens here in that case.
        final boolean suppressed = isSuppressed(ba);
        final AdControllerBase ac = ba.owner;
        final BaseActivity a = ac.activity;
        // Only an ad that is held back gets here. The event is logged, then b is recomputed from
        // only the second key of the banner and native formats. A banner held back only by bv
        // gives false, one over bc gives true, and other formats give false. b goes to the
        // controller and, if the activity is still alive, to its focus handler.
        if (suppressed) {
            ((BaseApp) backend).workerPrefs.logEvent2("jad_frz", ba);
            final AdCacheManager am = getAdManager();
            boolean b = false;
            switch (ba.getFormat()) {
                case ban:
                    b = am.checkThrottle(ba, JAdGDP.bc);
                    break;
                case nat:
                    b = am.checkThrottle(ba, JAdGDP.nc);
                    break;
                default:
                    break;
            }
            ac.handleResult(ba, b);
            if (!a.isFinishingOrDestroyed()) {
                a.onWindowFocusChange(b);
            }
        }
    }

    /**
     * Rebuilds result from installed packages that have a launcher component, skipping this app's
     * package and any name in exclusion, then sorts. If the activity starts finishing mid-loop, it
     * returns at once and leaves result partly filled and unsorted.
     */
    public final void loadInstalledApps(final ArrayList<AppInfo> result, final BaseActivity activity
            , final HashSet<String> exclusion) {
        result.clear();
        final PackageManager pm = (PackageManager) backend;
        final List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        for (final PackageInfo info : packageInfoList) {
            if (activity.isFinishingOrDestroyed()) {
                return;
            }

            String cls = null;
            if (info != null) {
                final Intent launchIntent = pm.getLaunchIntentForPackage(info.packageName);
                if (launchIntent != null) {
                    final ComponentName component = launchIntent.getComponent();
                    if (component != null) {
                        cls = component.getClassName();
                    }
                }
            }
            // cls is non-null only when info was non-null, so the package-name checks never see a
            // null info.
            if (cls != null && !"elsaren.menubutton".equals(info.packageName) && !exclusion.contains(info.packageName)) {
                final AppInfo i = new AppInfo();
                i.name = info.applicationInfo.loadLabel(pm).toString();
                i.icon = info.applicationInfo.loadIcon(pm);
                i.packageName = info.packageName;
                i.className = cls;
                result.add(i);
            }
        }
        Collections.sort(result, (ItemComparator) store);
    }

    /**
     * Empty or unknown names, this app's package and packages without a launcher entry are
     * dropped. A name given twice yields two entries, and sorting discards the input order.
     */
    public final void loadAppsByPackage(final List<AppInfo> output, final Collection<String> input) {
        final PackageManager pm = (PackageManager) backend;
        output.clear();
        for (final String packageName : input) {
            if ("elsaren.menubutton".equals(packageName)) {
                continue;
            }
            final PackageInfo info = getPackageInfo2(packageName);
            if (info != null) {
                final Intent launchIntent = pm.getLaunchIntentForPackage(info.packageName);
                String className = null;
                if (launchIntent != null) {
                    final ComponentName component = launchIntent.getComponent();
                    if (component != null) {
                        className = component.getClassName();
                    }
                }
                // 実行可能なパッケージのみ対象
                if (className != null) {
                    final AppInfo i = new AppInfo();
                    i.name = info.applicationInfo.loadLabel(pm).toString();
                    i.icon = info.applicationInfo.loadIcon(pm);
                    i.packageName = info.packageName;
                    i.className = className;
                    output.add(i);
                }
            }
        }
        Collections.sort(output, (ItemComparator) store);
    }

    /**
     * Returns null for a null or empty name and for any lookup failure instead of throwing.
     */
    public final PackageInfo getPackageInfo2(final String packageName) {
        PackageInfo ret = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                ret = ((PackageManager) backend).getPackageInfo(packageName, 0);
            }// or NameNotFoundException
            catch (final Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * Synchronized because every call clears and refills the same Bundle. Callbacks run in the
     * given order, so a later one overwrites keys set by an earlier one. Any exception, including
     * a null Analytics instance, is logged and the event is dropped.
     */
    public final synchronized void logEvent2(final String key
            , final BundleCallback... cbs) {
        try {
            final Bundle b = (Bundle) store;
            b.clear();
            for (final BundleCallback callback : cbs) {
                callback.onBundle(b);
            }
            getAnalytics().logEvent(key, b);
        } catch (final Exception e) {
            AppUtils.logError(e);
        }
    }
}
