/*
 * Handles long clicks in two ways chosen by kind. Kind 0 opens the system app-details screen for
 * the package of the SessionHelper's MainActivity. Any other kind marks the child activity's
 * settings dialog for a forced show and runs its refreshTask. Both return true, so the long click
 * is consumed.
 */
package app.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;

public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public LongClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0: {
                SessionHelper sh = (SessionHelper) this.target;
                MainActivity settings2 = (MainActivity) sh.context;
                Uri uri = Uri.parse("package:" + ((MainActivity) sh.context).getPackageName());
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                settings2.startActivity(intent);
                return true;
            }
            default: {
                Runnable refreshTask;
                final MainChildActivity panel = (MainChildActivity) this.target;
                // EventHandler.handleStatus reads and clears this flag on a running status with
                // param 1. There it makes the service state dialog show even when hiding on
                // dialogs applies.
                panel.settings.enabledFlag = true;
                refreshTask = panel.refreshTask;
                refreshTask.run();
                return true;
            }
        }
    }
}
