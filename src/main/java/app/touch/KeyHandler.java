/*
 * Handles the back key for TrimWindow: on its release the window is dismissed and ActionTask2 case
 * 5 is run; the press and all other keys return false, so they are left to other handlers.
 */
package app.touch;

import android.view.KeyEvent;
import android.view.View;

import app.menu.ActionTask2;

import elsaren.menubutton.service.MenuButtonService;

public final class KeyHandler implements View.OnKeyListener {
    public final TrimWindow window;
    public final MenuButtonService service;

    public KeyHandler(TrimWindow window, MenuButtonService service) {{
        this.window = window;
        this.service = service;
    }}

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.window.dismiss();
            ActionTask2 task = new ActionTask2(this, 5);
            this.service.runTask(task);
            return true;
        }
        return false;
    }
}
