/*
 * Runnable with three cases picked by kind: kind 0 resizes the FullscreenWindow to a thin
 * full-width or full-height strip, kind 1 hides and fades out the button strip ahead of a
 * screenshot, and any other kind rebuilds the service's windows and posts a kind 0 resize with the
 * same arg.
 */
package app.touch;

import android.view.View;
import android.view.WindowManager;

import app.accessibility.AccessHelperService;
import app.menu.pages.ScreenCapture;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.widget.BaseOverlay;

import common.SafeRunnable;

import elsaren.menubutton.service.MenuButtonService;

public final class WindowAction extends SafeRunnable {
    public final Object target;
    public final int arg;
    public final int kind;

    public WindowAction(Object target, int arg, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0: {
                BaseOverlay overlay = (FullscreenWindow) target;
                // arg 2 gives a full-width window of zero height; any other value gives a
                // full-height window of zero width.
                if (arg == 2) {
                    WindowManager.LayoutParams p = overlay.params;
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                    p.height = 0;
                } else {
                    WindowManager.LayoutParams p = overlay.params;
                    p.width = 0;
                    p.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                overlay.updateLayout();
                break;
            }
            case 1: {
                BaseOverlay overlay = (TrimWindow) target;
                ((MenuButtonService) overlay.service).buttonsWindow.buttonLayout.setVisibility(View.INVISIBLE);
                final MenuButtonService buttonService = (MenuButtonService) overlay.service;
                buttonService.buttonsWindow.buttonLayout.invalidate();
                // The fade to alpha 0 starts on its own; DispatchRunnable case 1 runs when it
                // ends.
                buttonService.buttonsWindow.buttonLayout.animate().alpha(0.0f).withEndAction(new DispatchRunnable(this,1));
                break;
            }
            default: {
                AccessHelperService accessService = (AccessHelperService) target;
                // Skipped while the accessibility service is still initializing; the target must
                // be the MenuButtonService itself for the cast below.
                if (!accessService.initializing) {
                    MenuButtonService buttonService = (MenuButtonService) accessService;
                    buttonService.reloadWindows();
                    BaseOverlay fullscreenWindow = buttonService.fullscreenWindow;
                    fullscreenWindow.post(new WindowAction(fullscreenWindow, arg, 0));
                    buttonService.refreshOverlays();
                    ScreenCapture screenHelper = buttonService.screenCapture;
                    if (screenHelper != null) {
                        // A new virtual display is created only when the service has a screen
                        // capture helper.
                        screenHelper.createVirtualDisplay();
                    }
                }
                break;
            }
        }
    }
}
