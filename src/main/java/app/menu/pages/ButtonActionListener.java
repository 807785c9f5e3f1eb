/*
 * Click handler tied to a ScreenshotPanel. Kind 0 starts choosing where screenshots are saved; any
 * other kind refreshes the panel's list.
 */
package app.menu.pages;

import android.os.Build;
import android.view.View;

import app.dialog.SaveDirDialog;
import elsaren.menubutton.MainChildActivity;

public final class ButtonActionListener implements View.OnClickListener {
    public final int kind;
    public final ScreenshotPanel item;
    public ButtonActionListener(ScreenshotPanel item, int kind) {
        this.kind = kind;
        this.item = item;
    }
    @Override
    public final void onClick(View v) { switch(kind) {
        case 0: {
            ScreenshotPanel item = this.item;
            MainChildActivity mainActivity = item.activity;
            // The save-location step runs only when hasPermission(2) is true; otherwise the click
            // does nothing.
            if (mainActivity.hasPermission(2)) {
                // On API 29 and above, a permission request replaces the directory dialog, and the
                // method returns before the dialog code.
                if (Build.VERSION.SDK_INT >= 29) {
                    mainActivity.requestPermission();
                    return;
                }
                SaveDirDialog dialog = item.dialogs;
                // The callback is set before show, so the chosen directory is reported back
                // through a SaveDirCallback bound to this panel.
                dialog.fileCallback = new SaveDirCallback(item);
                dialog.show(mainActivity);
            }
        } break;
        default: item.refreshList(); break;
    } }
}
