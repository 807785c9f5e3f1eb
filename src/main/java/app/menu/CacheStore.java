/*
 * Two untyped slots whose meaning depends on the constructor: the app and nothing; a window and a
 * service; for 3, a started HandlerThread and a Handler on its looper; or, for any other int, two
 * HashMaps.
 */
package app.menu;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

import app.touch.FullscreenWindow;
import app.ui.widget.Clearable;
import app.ui.widget.OnScreenSizeChangedListener;
import elsaren.menubutton.service.MenuButtonService;

public final class CacheStore implements Clearable, OnScreenSizeChangedListener {
    public final Object first;
    public Object second;

    public CacheStore(BaseApp menuButtonApp) {
        this.second = null;
        this.first = menuButtonApp;
    }

    @Override
    public void clearAll() {
        // clearAll casts both slots to HashMap, so it applies only to instances built with an int
        // other than 3; each map is locked while it is cleared.
        HashMap hashMap = (HashMap) this.second;
        synchronized (hashMap) {
            ((HashMap) this.second).clear();
        }
        HashMap hashMap2 = (HashMap) this.first;
        synchronized (hashMap2) {
            ((HashMap) this.first).clear();
        }
    }

    public CacheStore(FullscreenWindow fullscreenWindow, MenuButtonService menuButtonService) {
        this.second = fullscreenWindow;
        this.first = menuButtonService;
    }

    public CacheStore(int i) {
        switch (i) {
            case 3:
                HandlerThread handlerThread = new HandlerThread("JBGTHSINS", 10);
                this.first = handlerThread;
                handlerThread.start();
                this.second = new Handler(handlerThread.getLooper());
                return;
            default:
                this.first = new HashMap();
                this.second = new HashMap();
                return;
        }
    }
}
