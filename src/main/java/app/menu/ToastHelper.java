/*
 * State shared by BaseApp.showMessage and the two ToastTask runnables: the latest message and
 * duration, the Toast on screen, and the hide (mode 0) and show (mode 1) tasks.
 */
package app.menu;

import android.widget.Toast;

public final class ToastHelper {
    public final BaseApp app;
    public CharSequence message;
    public int duration;
    public Toast toast;
    public final ToastTask hideTask;
    public final ToastTask showTask;

    public ToastHelper(BaseApp app) {
        this.app = app;
        this.message = "";
        this.duration = 0;
        this.hideTask = new ToastTask(this, 0);
        this.showTask = new ToastTask(this, 1);
    }
}
