/*
 * Overlay with two modes set by the constructor. Kind 0 is a zero-size window that takes no
 * touches or focus but watches outside touches, and runs the stored ActionTask2 case 1 on each
 * one. Kind 1 wraps any layout and size given by the caller and only changes focus: it is made
 * focusable in onAttach and non-focusable in onShow.
 */
package app.touch;

import android.app.Service;
import android.view.WindowManager;

import app.menu.ActionTask2;

import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public final class OutsideWindow extends BaseServiceView {
    public final int kind;
    public Object payload;

    public OutsideWindow(final MenuButtonService buttonService) {
        super(buttonService, R.layout.vo_outside, 0, 0);
        this.kind = 0;
        // payload is only set for kind 0; a kind 1 window leaves it null and never reads it.
        this.payload = new ActionTask2(this, 1);
        this.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    }

    public OutsideWindow(Service service, int layoutId, int width, int height) {
        super(service, layoutId, width, height);
        this.kind = 1;
    }

    @Override
    public void onShow() {
        switch (kind) {
            case 1:
                setFocusable(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onOutsideTouch() {
        switch (kind) {
            case 0:
                ((MenuButtonService) this.service).runTask((ActionTask2) this.payload);
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach() {
        switch (kind) {
            case 1:
                setFocusable(true);
                return;
            default:
                return;
        }
    }
}
