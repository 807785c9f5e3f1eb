/*
 * Keeps a zero-size, non-focusable, non-touchable overlay whose only job is to track whether the
 * status and navigation bars are hidden. On Android R and later the state is polled from
 * WindowMetrics every 500 ms through delayedCheck, a WindowTask that calls scheduleCheck again;
 * earlier releases register a screen-size listener on the layout's NavigationBarMonitoringView
 * instead. WindowTask compares isFullscreen with fullShown and runs checkTask when it changes.
 */
package app.touch;

import android.os.Build;
import android.os.Handler;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.menu.AppUtils;
import app.menu.CacheStore;

import elsaren.global.view.NavigationBarMonitoringView;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public final class FullscreenWindow extends BaseServiceView {
    public boolean fullscreen = false;
    public final WindowTask checkTask = new WindowTask(this, 0);
    public boolean scheduled = false;
    public boolean fullShown = false;
    public final WindowTask delayedCheck = new WindowTask(this, 1);

    public FullscreenWindow(final MenuButtonService buttonService) {
        super(buttonService, R.layout.vo_full_check, 0, 0);
        this.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.params.type = AppUtils.overlayType(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Starts the polling chain right away, so the first check runs 500 ms after
            // construction.
            scheduleCheck();

        } else {
            ((NavigationBarMonitoringView) view).setOnScreenSizeChangedListener(new CacheStore(this, buttonService));
        }
    }

    public final boolean isFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = this.windowManager.getCurrentWindowMetrics();
            if (metrics != null) {
                WindowInsets insets = metrics.getWindowInsets();
                if (insets != null) {
                    boolean statusBarVisible = insets.isVisible(WindowInsets.Type.statusBars());
                    boolean navBarVisible = insets.isVisible(WindowInsets.Type.navigationBars());
                    // Fullscreen only when both bar types are hidden; one visible bar is enough to
                    // return false.
                    return (!statusBarVisible && !navBarVisible);
                }
            }
            // No metrics or no insets is treated as not fullscreen.
            return false;
        } else
            return fullscreen;
    }

    public final void scheduleCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Polls every 500 ms through delayedCheck, which calls back here. The pending poll is
            // taken off first, so one at most is pending; none when scheduled is set, the service
            // is suspended or hideFull is off.
            ((Handler) ((MenuButtonService)this.service).mainHandler.second).removeCallbacks(this.delayedCheck);
            if (!this.scheduled && !((MenuButtonService)this.service).suspended && ((App) this.app).config.hideFull) {
                ((Handler) ((MenuButtonService)this.service).mainHandler.second).postDelayed(this.delayedCheck, 500);
            }
        }

    }
}
