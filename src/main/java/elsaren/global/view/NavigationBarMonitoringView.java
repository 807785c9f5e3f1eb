/*
 * Reacts to its own size changes by deciding whether the view is laid out with system bars
 * displayed, and passes the result on as a fullscreen flag. On each onSizeChanged it reads the
 * display's usable and real sizes and compares the new width or height against them. If a listener
 * is set, it stores the inverse of that decision in the listener's cached window and asks the
 * service to run that window's check task. The status bar height is read only once, at
 * construction. The listener must be a CacheStore whose first is a MenuButtonService and whose
 * second is a FullscreenWindow, because it is cast to both.
 */
package elsaren.global.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.menu.CacheStore;

import app.touch.FullscreenWindow;

import elsaren.menubutton.service.MenuButtonService;

import app.ui.widget.OnScreenSizeChangedListener;

public class NavigationBarMonitoringView extends View {
    /**
     * The usable display size, refreshed on every size change.
     */
    public final Point screenSize = new Point();
    /**
     * The full display size including system decorations, refreshed alongside screenSize.
     */
    public final Point realScreenSize = new Point();
    public final int statusBarHeight;
    public OnScreenSizeChangedListener screenSizeListener;
    public final WindowManager windowManager;

    public NavigationBarMonitoringView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight();
    }

    /** 画面サイズ */
    private void getSize() {
        final Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);
    }

    /** 実画面サイズ */
    private void getRealSize() {
        final Display display = windowManager.getDefaultDisplay();
        display.getRealSize(realScreenSize);
    }

    /** ステータスバーの高さを取得 */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension "status_bar_height" by name; an identifier of 0 means
        // not found, and the height then stays 0.
        final int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Both sizes are refreshed before the test below. In landscape, bars count as displayed
        // when the width differs from the real width. In portrait, they count as displayed when
        // the height equals the usable height minus the status bar, or equals the usable height
        // while differing from the real height. Example: with a real height of 1920, a usable
        // height of 1800 and a status bar of 60, h 1740 gives displayed, and h 1920 does not.
        getSize();
        getRealSize();

        // StatusBar高さ分を考慮して表示領域高さを取り直す
        final boolean displayed = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                (w != realScreenSize.x) :
                ((h == screenSize.y - statusBarHeight) || ((h != realScreenSize.y) && (h == screenSize.y)));
        final OnScreenSizeChangedListener listener = screenSizeListener;
        if (listener != null) {
            // Any listener that is not this pair fails the cast with ClassCastException.
            final CacheStore cs = (CacheStore) listener;
            final FullscreenWindow windowCache = (FullscreenWindow) cs.second;
            // Fullscreen is the inverse of displayed, and the check task is then run through the
            // service.
            windowCache.fullscreen = !displayed;
            ((MenuButtonService)cs.first).runTask(windowCache.checkTask);
        }
    }

    /** リスナーを設定する */
    public void setOnScreenSizeChangedListener(final OnScreenSizeChangedListener listener) {
        // Passing null stops the notifications from onSizeChanged.
        screenSizeListener = listener;
    }
}
