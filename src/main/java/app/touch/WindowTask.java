/*
 * Runnable for FullscreenWindow with three cases chosen by kind, mainly to react to fullscreen
 * changes detected by polling.
 */
package app.touch;

import app.ui.widget.BaseOverlay;

import common.SafeRunnable;

import elsaren.menubutton.service.MenuButtonService;

/**
 * kind 0 refreshes the overlays and whether the buttons show. kind 1 polls the fullscreen state. Any other kind clears the
 * forced screen orientation.
 */
public final class WindowTask extends SafeRunnable {
    public final FullscreenWindow owner;
    public final int kind;

    public WindowTask(FullscreenWindow owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0: {
                ((MenuButtonService) owner.service).refreshOverlays();
                ((MenuButtonService) owner.service).refreshButtons();
                break;
            }
            case 1: {
                FullscreenWindow fullScreenWindow = owner;
                boolean newValue = fullScreenWindow.isFullscreen();
                // checkTask runs only when the fullscreen state changes, not on every poll.
                if (fullScreenWindow.fullShown != newValue) {
                    fullScreenWindow.fullShown = newValue;
                    ((MenuButtonService) fullScreenWindow.service).runTask(fullScreenWindow.checkTask);
                }
                // Always re-arms the poll; scheduleCheck itself decides whether a new one is
                // posted.
                fullScreenWindow.scheduleCheck();
                break;
            }
            default: {
                BaseOverlay overlay = owner;
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED, letting the system choose again.
                overlay.params.screenOrientation = -1;
                overlay.updateLayout();
                break;
            }
        }
    }
}
