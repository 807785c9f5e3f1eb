package app.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ContentResolver;
import android.os.HandlerThread;

import app.menu.AppUtils;
import app.menu.CacheStore;
import app.menubutton.tasks.SettingsObserver;

import common.SafeRunnable;

import elsaren.global.ads.AdHelper;
import elsaren.menubutton.service.MenuButtonService;

public final class ServiceMaintenanceTask extends SafeRunnable {
    public final int kind;
    public final AccessHelperService service;

    public ServiceMaintenanceTask(AccessHelperService service,int i){
        super();
        this.kind=i;
        this.service=service;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                AccessHelperService accessHelperService = this.service;
                int e = AdHelper.computeWindowFlags(accessHelperService.featureFlags);
                try {
                    AccessibilityServiceInfo serviceInfo = accessHelperService.getServiceInfo();
                    if (serviceInfo != null && serviceInfo.eventTypes != e) {
                        serviceInfo.eventTypes = e;
                        accessHelperService.setServiceInfo(serviceInfo);
                        return;
                    }
                    return;
                } catch (Exception exc) {
                    AppUtils.logError(exc);
                    return;
                }
            case 1:
                AccessHelperService accessHelperService2 = this.service;
                accessHelperService2.reloadSettings();
                accessHelperService2.broadcastState();
                return;
            case 2:
                AccessHelperService accessHelperService3 = this.service;
                accessHelperService3.updateWindowState();
                ((MenuButtonService) accessHelperService3).refreshButtons();
                accessHelperService3.currentHandler.sendValue();
                return;
            default:
                AccessHelperService accessHelperService4 = this.service;
                MenuButtonService menuButtonService = (MenuButtonService) accessHelperService4;

                ContentResolver contentResolver = menuButtonService.inputMethodResolver;
                if (contentResolver != null) {
                    SettingsObserver settingsObserver = menuButtonService.inputMethodObserver;
                    if (settingsObserver != null) {
                        contentResolver.unregisterContentObserver(settingsObserver);
                    }
                }

                menuButtonService.stopFloating();
                menuButtonService.running = false;
                menuButtonService.destroyed = true;
                AppUtils.destroyIfPresent(menuButtonService.buttonsWindow);
                AppUtils.destroyIfPresent(menuButtonService.fullscreenWindow);
                AppUtils.destroyIfPresent(menuButtonService.outsideWindow);
                AppUtils.destroyIfPresent(menuButtonService.rotateWindow);
                AppUtils.destroyIfPresent(menuButtonService.buttonMover);
                accessHelperService4.reloadSettings();
                accessHelperService4.broadcastState();
                CacheStore cacheStore = accessHelperService4.mainHandler;
                cacheStore.getClass();
                try {
                    HandlerThread handlerThread = (HandlerThread) cacheStore.first;
                    if (handlerThread != null) {
                        handlerThread.quitSafely();
                    }
                    return;
                } catch (Exception e2) {
                    AppUtils.logError(e2);
                    return;
                }
        }
    }
}
