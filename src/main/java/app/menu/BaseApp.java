/*
 * Application base that wires up the app's shared services. The constructor creates AppRef,
 * AdManager and ToastHelper. onCreate holds a ProcessLock named "app_create" throughout. Under it,
 * onCreate builds the main-thread Handler, grants provider permissions, records the device locale
 * and sets a WebView data-directory suffix. It then creates the preference, ad, billing and cipher
 * objects, opens the config stores and loads the config. Later calls such as showMessage, encrypt
 * and hasSubscription rely on fields set there, and the ((App) this) casts require the running
 * subclass to be App.
 */
package app.menu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import app.billing.BillingManager;
import app.billing.ProcessLock;
import app.crypto.AesCipher;
import app.dialog.AppHelper;
import app.menu.pages.PredefinedProducts;
import app.settings.SettingsProviderClient;
import infolist.InfoDownloadTask;
import elsaren.global.ads.AdHelper;
import elsaren.global.ads.AdLoader;
import elsaren.global.keep.ConfigBase;
import elsaren.global.keep.GremoItem;
import elsaren.global.keep.JApCode;
import elsaren.global.screen.GrantActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.keep.Config;

public abstract class BaseApp extends Application {
    /**
     * Created in the constructor together with adHelper and toaster, so these three exist before
     * onCreate; the other service fields stay null until onCreate sets them.
     */
    public final AppRef appRef;
    public AppHelper prefs;
    public AppHelper mainPrefs;
    public AppHelper workerPrefs;
    public Locale locale;
    public LocaleContextWrapper stringRes;
    public Handler mainHandler;
    public AdLoader adsManager;
    public SettingsProviderClient adSession;
    public Vibrator vibrator;
    public AppNavigator navigator;
    public AppNavigator storeNavigator;
    public PredefinedProducts appSettings;
    public AesCipher storage;
    /**
     * Filled on the first getHelper call and returned by every later one.
     */
    public BillingManager lazyHelper;
    public EventHandler billing;
    public final AdManager adHelper;
    public final ToastHelper toaster;

    public BaseApp()
    {
        appRef = new AppRef(this);
        adHelper = new AdManager(this);
        toaster = new ToastHelper(this);
    }

    public final BillingManager getHelper()
    {
        BillingManager helper = this.lazyHelper;
        if (helper == null) {
            helper = new BillingManager(this);
            this.lazyHelper = helper;
        }
        return helper;
    }

    public CacheStore cacheHolder;

    public final CacheStore getCacheHolder()
    {
        CacheStore holder = this.cacheHolder;
        if (holder == null) {
            holder = new CacheStore(this);
            this.cacheHolder = holder;
        }
        return holder;
    }

    /** 今のconfig */
    public abstract Object getConfigObject(String fieldName);

    public abstract void loadConfig(String name);

    public final void grantSharePermissions()
    {
        final AppEntry ap = AppRegistry.menuService;
        // Nothing is granted or taken when the current profile has no broadcast action.
        if(!TextUtils.isEmpty(ap.broadcastAction)) {
            Uri sharedUri = ap.providerUri;
            if(null == sharedUri) {
                sharedUri = Uri.parse("content://" + ap.packageName + ".sha2prv/share");
                ap.providerUri = sharedUri;
            }
            for(AppEntry info: AppRegistry.allServices) {
                if(info == AppRegistry.menuService) continue;
                grantUriPermission(info.packageName, sharedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            for(AppEntry info: AppRegistry.allServices) {
                if(info == AppRegistry.menuService) continue;
                final String pkg = info.packageName;
                // インストールされていなければ飛ばす
                try {
                    // getPackageInfo throws when pkg is not installed, which skips that package.
                    getPackageManager().getPackageInfo(pkg, 1);
                }
                catch(Exception e) {
                    continue;
                }
                try {
                    Uri modeUri = info.providerUri;
                    if(null == modeUri) {
                        final String lvl = info.packageName;
                        modeUri = Uri.parse("content://" + lvl + ".sha2prv/share");
                        info.providerUri = modeUri;
                    }
                    getContentResolver().takePersistableUriPermission(modeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                catch(Exception e) {
                    AppUtils.launchActivity(this, pkg, GrantActivity.class.getName());
                }
            }
        }
    }

    abstract public boolean isPremium();

    /**
     * MultiDex must be installed here, before any code from secondary dex files is loaded.
     */
    @Override
    public final void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public final boolean hasSubscription()
    {
        return billing.isPurchased(((App)this).configCommon, true, "any_subs");
    }

    public final boolean hasSubscriptionFor(String id)
    {
        return billing.isPurchased(((App)this).configCommon, true, id, "any_subs");
    }

    /**
     * サービスで利用する設定を返します。
     */
    public final GremoItem loadGremoItem()
    {
        // The key is the app code followed by "_greitem". Codes other than mb, es and cp, or a
        // null loaded item, give a fresh GremoItem, so the method never returns null.
        final AppHelper p = prefs;
        final JApCode code = AppRegistry.menuService.apCode;
        final String k = code + "_greitem";

        GremoItem item;
        switch (code) {
        case mb:
            item = (GremoItem)p.loadConfigItem(R.raw.gitem_mb, k);
            break;
        case es:
            item = (GremoItem)p.loadConfigItem(R.raw.gitem_es, k);
            break;
        case cp:
            item = (GremoItem)p.loadConfigItem(R.raw.gitem_cp, k);
            break;
        default:
            item = null;
        }
        return null == item ? new GremoItem() : item;
    }

    /**
     * Returns URL-safe, unwrapped Base64 of the encrypted UTF text. It returns null for null or
     * empty input and for any failure, which is logged, so callers cannot tell these null cases
     * apart.
     */
    public final String encrypt(String s)
    {
        final String org = s;
        try {
            if(!TextUtils.isEmpty(org)) {
                final byte[] bb = storage.encryptCipher.doFinal(org.getBytes(AesCipher.CHARSET));
                return Base64.encodeToString(bb, Base64.URL_SAFE|Base64.NO_WRAP);
            }
            return null;
        }
        catch(Exception e) {
            AppUtils.logError(e);
        }
        return null;
    }

    /**
     * 言語を変更します。
     * @param newLang 言語ID
     */
    public final void changeLocale(String newLang)
    {
        // The old language is read before the new one is saved so the change can be detected.
        // msChkInfo is reset to 0 only when the language actually changed and no cached info CSV
        // exists for the resulting language.
        final String currentLang = ButtonImages.getSavedLanguage(this);
        ButtonImages.saveLanguage(this, newLang);
        stringRes = LocaleContextWrapper.fromSavedLocale(this);
        if(!TextUtils.equals(currentLang, newLang)
            // 言語を変更後、言語キャッシュが保存先に無ければDLINFOする。
            && !InfoDownloadTask.csvFileFor(this, ButtonImages.getLanguage(this)).exists()) {
            ((App)this).configCommon.msChkInfo = 0;
        }
    }

    /**
     * i18n用getText
     * @param resId string.xml id
     * @return 対応した文字列
     */
    public final String getLocaleText(int resId)
    {
        // Builds the locale wrapper on first use if changeLocale has not already done so.
        LocaleContextWrapper res = stringRes;
        if(null == res) {
            stringRes = res = LocaleContextWrapper.fromSavedLocale(this);
        }
        return res.getString(resId);
    }

    /**
     * トースト表示します。
     * @param msg 表示するメッセージ
     * @param length 表示時間
     */
    public final void showMessage(CharSequence msg, int length)
    {
        // Cancelling the pending hide first keeps an earlier message's timer from cutting the new
        // toast short. Show and hide both run on mainHandler; the hide fires after 2000 ms for
        // length 0 and after 4000 ms for any other length, so 1 gives 4000.
        final ToastHelper a = toaster;
        final BaseApp app = a.app;
        app.mainHandler.removeCallbacks(a.hideTask);
        a.message = msg;
        a.duration = length;
        app.mainHandler.post(a.showTask);
        app.mainHandler.postDelayed(a.hideTask, a.duration == 0 ? 2000 : 4000);
    }

    /**
     * トースト表示します。
     * @param resId string.xml id
     * @param length 表示時間
     */
    public final void showToast(int resId, int length)
    {
        showMessage(getLocaleText(resId), length);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The lock is taken before any setup and released only at the very end, after the config
        // is loaded and saved.
        final ProcessLock lock = new ProcessLock(this, "app_create");
        lock.acquire();
        // showMessage posts to this handler, so messages work only once it exists.
        mainHandler = new Handler(getMainLooper());
        grantSharePermissions();
        navigator = new AppNavigator(this);
        locale = ButtonImages.getLocale(getResources());

        // 言語IDキャッシュ
        try {
            // デバイス
            File locFile = new File(getFilesDir(), "locale_def.txt");
            // Written only once, so it keeps the locale seen on first start, as
            // language-country-variant, for example "en-US-" when the variant is empty.
            if(!locFile.exists()) {
                FileUtils.writeStringToFile(locFile,
                    (locale.getLanguage() == null ? "" : locale.getLanguage())
                    + "-" + (locale.getCountry() == null ? "" : locale.getCountry())
                    + "-" + (locale.getVariant() == null ? "" : locale.getVariant()), AppUtils.UTF8);
            }
        }
        catch(Exception e) {
            AppUtils.logError(e);
        }

        // From API 28, WebView cannot share one data directory across processes, so any process
        // whose name differs from the package name gets its own suffix. An empty process name
        // becomes the package name plus ".what".
        if(Build.VERSION.SDK_INT >= 28) {
            // Plural processes
            try {
                String pkgName = getPackageName();
                String s;
                if(Build.VERSION.SDK_INT >= 28) {
                    s = Application.getProcessName();
                } else {
                    s = null;
                    int pid = android.os.Process.myPid();
                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if(null != manager) {
                        List<ActivityManager.RunningAppProcessInfo> cls = manager.getRunningAppProcesses();
                        if(null != cls) {
                            for(ActivityManager.RunningAppProcessInfo procInfo: cls) {
                                if(null != procInfo && procInfo.pid == pid) {
                                    s = procInfo.processName;
                                    break;
                                }
                            }
                        }
                    }
                }
                if(TextUtils.isEmpty(s)) {
                    s = pkgName + ".what";
                }
                if(!pkgName.equals(s)) {
                    WebView.setDataDirectorySuffix(s);
                }
            }
            catch(Exception e) {
                AppUtils.logError(e);
            }
        }
        prefs = new AppHelper(this, 2);
        workerPrefs = new AppHelper(this, 3);
        adsManager = new AdLoader(this);
        adSession = new SettingsProviderClient(this, 0);
        mainPrefs = new AppHelper(this, 1);
        // billing must exist before storage, which is billing's owner object cast to AesCipher;
        // encrypt depends on storage.
        billing = new EventHandler(getApplicationContext());
        storage = (AesCipher)billing.owner;
        storeNavigator = new AppNavigator(this);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        final App app = (App)this;
        app.appSettings = new PredefinedProducts();
        app.inputMethodManager = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        app.savedFlags = app.getResources().getDimensionPixelSize(R.dimen.button_size);
        Context appContext = app.getApplicationContext();
        File cacheFile = new File(appContext.getFilesDir(), "svc_state/bin");
        app.cacheFile = cacheFile;
        app.drawer = new ButtonShapeStyler(app.getApplicationContext());
        app.commonStore = ConfigBase.openDB(app);
        app.configStore = Config.openDB(app);
        // If loading or restoring throws, the error is logged, and the finally block loads again
        // whenever configCommon or config is still null, since the code below dereferences
        // configCommon.
        try {
            app.loadConfig(null);
            AdHelper.restoreSettings(app);
        }
        catch(Exception e) {
            AppUtils.logError(e);
        }
        finally {
            if(null == app.configCommon || null == app.config) {
                app.loadConfig(null);
            }
        }
        // The config is saved only when onUpdateBase returns true.
        if(app.configCommon.onUpdateBase(114)) {
            app.configCommon.saveInstance();
        }
        app.saveOtherIme();
        lock.release();
    }
}
