/*
 * Click listener for the two buttons of TrimWindow: kind 0 (wired to btn_save) runs ActionTask2
 * case 3 while the window stays up; any other kind (btn_remove) dismisses the window before
 * running ActionTask2 case 4.
 */
package app.touch;

import android.view.View;

import app.menu.ActionTask2;

import elsaren.menubutton.service.MenuButtonService;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final TrimWindow trimWindow;
    public final MenuButtonService service;

    public ClickHandler(TrimWindow trimWindow, MenuButtonService service, int kind) {
        this.kind = kind;
        this.trimWindow = trimWindow;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ActionTask2 task = new ActionTask2(this, 3);
                this.service.runTask(task);
                break;
            }
            default: {
                this.trimWindow.dismiss();
                ActionTask2 task = new ActionTask2(this, 4);
                this.service.runTask(task);
                break;
            }
        }
    }
}
