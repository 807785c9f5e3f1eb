/*
 * FileObserver whose onEvent runs on the observer's background thread, so both kinds hand their
 * work to the main thread. Kind 0 posts the source's updateTask through its handler. Kind 1 runs
 * the panel's click handler via runOnUiThread unless the activity is finishing or destroyed. The
 * panel constructor watches create and delete; the dialog constructor also watches attribute and
 * content changes.
 */
package app.menu;

import android.os.FileObserver;

import elsaren.menubutton.MainChildActivity;

import app.menu.pages.MenuBaseDialog;
import app.menu.pages.ScreenshotPanel;

public final class StateFileObserver extends FileObserver {
    public final Object source;
    public final int kind;

    public StateFileObserver(ScreenshotPanel panel, String s){
        super(s, CREATE|DELETE);
        this.kind=1;
        this.source=panel;
    }

    public StateFileObserver(String s, MenuBaseDialog dialog) {
        super(s, CREATE|DELETE|ATTRIB|MODIFY);
        this.kind=0;
        this.source=dialog;
    }

    @Override
    public final void onEvent(int event, String filePath) {
        switch(this.kind) {
            case 0:
                NotifyController controller = (NotifyController) this.source;
                controller.handler.post(controller.updateTask);
                return;
            default:
                ScreenshotPanel panel = (ScreenshotPanel) this.source;
                final MainChildActivity activity = panel.activity;
                if (!activity.isFinishingOrDestroyed()) {
                    activity.runOnUiThread(panel.clickHandler);
                }
        }
    }
}
