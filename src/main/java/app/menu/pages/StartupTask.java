/*
 * Runs deferred work for the main activity. Kind 0 runs the controller's update task. Any other
 * kind looks for the most recent pending ScreenshotPanel whose view is ready and starts choosing
 * the save location: a permission request on API 29 and above, the save-directory dialog below
 * that. Unlike ButtonActionListener, this path does not check hasPermission(2) first.
 */
package app.menu.pages;

import android.os.Build;

import java.util.ArrayList;

import app.dialog.SaveDirDialog;
import childpage.ChildPageBase;
import elsaren.menubutton.MainChildActivity;

public final class StartupTask implements Runnable {
    public final int kind;
    public final MainChildActivity activity;

    public StartupTask(MainChildActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: activity.controller.updateTask.run(); return;
            default: {
        MainChildActivity activity = this.activity;
        ArrayList pages = activity.tabs.pendingTabs;
        // last page that is a ready screenshot panel
        ScreenshotPanel targetPage = null;
        // Scanning from the end means the last matching page wins; when no page matches,
        // targetPage stays null and nothing happens.
        int i = pages.size() - 1;
        while (i >= 0) {
            Object obj = pages.get(i);
            // isInstance is false for null, so null entries are skipped, and a panel whose view is
            // not ready is passed over.
            if (ScreenshotPanel.class.isInstance(obj) && ((ChildPageBase) obj).isViewReady()) {
                targetPage = (ScreenshotPanel) obj;
                break;
            }
            i--;
        }
        if (targetPage != null) {
            MainChildActivity mainActivity = targetPage.activity;
            if (Build.VERSION.SDK_INT >= 29) {
                mainActivity.requestPermission();
            } else {
                SaveDirDialog dirDialog = targetPage.dialogs;
                // The callback is attached before show, so the chosen directory is reported back
                // to this panel.
                dirDialog.fileCallback = new SaveDirCallback(targetPage);
                dirDialog.show(mainActivity);
            }
        }
            } break;
        }
    }
}
