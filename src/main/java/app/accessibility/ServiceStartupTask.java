package app.accessibility;

import android.app.NotificationManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import app.menu.AppEntry;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.pages.InputMethodUtils;
import app.menu.pages.ScreenCapture;
import app.menubutton.tasks.InfoBarNotification;
import app.menubutton.tasks.SettingsObserver;
import app.touch.WindowAction;
import app.ui.widget.BaseOverlay;

import common.SafeRunnable;

import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.keep.ConfigService;
import elsaren.menubutton.service.MenuButtonService;

public final class ServiceStartupTask extends SafeRunnable {
    public final String excludedAction;
    public final AccessHelperService service;

    public ServiceStartupTask(AccessHelperService service,String str){
        this.service=service;
        this.excludedAction=str;
    }

    @Override
    public final void execute() {
        Uri uriFor;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("elsaren.global.REFRESH");
        intentFilter.addAction("elsaren.global.events");
        AccessHelperService accessHelperService = this.service;
        MenuButtonService menuButtonService = (MenuButtonService) accessHelperService;
        intentFilter.addAction("elsaren.menubutton.ACTION");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        for (AppEntry appEntry : AccessHelperService.appEntries) {
            if (!this.excludedAction.equals(appEntry.broadcastAction)) {
                intentFilter.addAction(appEntry.broadcastAction);
            }
        }
        uriFor = Settings.Secure.getUriFor("enabled_accessibility_services");
        accessHelperService.resolver = accessHelperService.getContentResolver();
        SettingsObserver settingsObserver = new SettingsObserver(this, (Handler) accessHelperService.mainHandler.second, 1);
        accessHelperService.settingsObserver = settingsObserver;
        accessHelperService.resolver.registerContentObserver(uriFor, false, settingsObserver);
        menuButtonService.running = true;
        menuButtonService.destroyed = false;
        menuButtonService.suspended = false;
        menuButtonService.paused = false;
        menuButtonService.db = ConfigService.openDB(menuButtonService);
        menuButtonService.notificationManager = (NotificationManager) menuButtonService.getSystemService("notification");
        menuButtonService.notificationManager.cancel(3);

        menuButtonService.infoBar = new InfoBarNotification(menuButtonService, menuButtonService);
        menuButtonService.screenCapture = new ScreenCapture(menuButtonService);

        uriFor = Settings.Secure.getUriFor("default_input_method");
        menuButtonService.inputMethodResolver = menuButtonService.getContentResolver();
        SettingsObserver settingsObserver2 = new SettingsObserver(menuButtonService, (Handler) menuButtonService.mainHandler.second, 0);
        menuButtonService.inputMethodObserver = settingsObserver2;
        menuButtonService.inputMethodResolver.registerContentObserver(uriFor, false, settingsObserver2);
        int i = menuButtonService.getResources().getConfiguration().orientation;
        menuButtonService.setupViews();
        BaseOverlay menuOverlay = menuButtonService.fullscreenWindow;
        menuOverlay.post(new WindowAction(menuOverlay, i, 0));

        menuButtonService.refreshButtons();
        ScreenCapture screenCapture = menuButtonService.screenCapture;
        if (screenCapture != null) {
            screenCapture.createVirtualDisplay();
        }
        menuButtonService.updateNotification();
        BaseApp app = menuButtonService.app;
        if (114 >= app.loadGremoItem().vFup) {
            App mainApp = (App) menuButtonService.app;
            if (mainApp.configCommon.stayBoot && mainApp.hasSubscription()) {
                if (InputMethodUtils.isReady(menuButtonService)) {
                    menuButtonService.infoBar.running = true;
                    menuButtonService.startFloating();
                } else {
                    menuButtonService.stopFloating();
                    MainActivity.startWithMode(menuButtonService, 2);
                }
            } else {
                App bootApp = (App) menuButtonService.app;
                if (bootApp.configCommon.boot && bootApp.hasSubscriptionFor("startup")) {
                    menuButtonService.startOnBoot();
                }
            }
        }
        if (accessHelperService.receiver != null) {
            accessHelperService.unregisterReceiver(accessHelperService.receiver);
        }
        accessHelperService.receiver = new ControlReceiver(this);
        AppUtils.registerReceiverCompat(accessHelperService, accessHelperService.receiver, intentFilter, (Handler) accessHelperService.mainHandler.second);
        try {
            accessHelperService.reloadSettings();
            accessHelperService.broadcastState();
            if (!accessHelperService.lightMode) {
                if (accessHelperService.hasFeature(8)) {
                    for (AccessibilityWindowInfo accessibilityWindowInfo : accessHelperService.getWindows()) {
                        if (accessibilityWindowInfo != null && accessibilityWindowInfo.getType() == 1) {
                            AccessibilityNodeInfo root = null;
                            try {
                                root = accessibilityWindowInfo.getRoot();
                            } catch (Throwable unused) {
                            }
                            if (root != null) {
                                String charSequence = String.valueOf(root.getPackageName());
                                accessHelperService.updateForegroundApp(charSequence, charSequence);
                                break;
                            }
                        }
                    }
                }
                accessHelperService.updateWindowState();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        accessHelperService.initializing = false;
    }
}
