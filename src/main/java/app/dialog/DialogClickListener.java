/*
 * One dialog-button listener whose action is chosen by kind and whose target is cast to the type
 * that kind expects, so a mismatched pair throws ClassCastException on click. The branches call
 * show on an image dialog's activity, dismiss a dialog, or open battery-optimization, general or
 * overlay-permission settings. Kind 4 wipes all stored settings, and any other kind deletes a
 * screenshot entry.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog2.SystemSettingDialog;
import app.menu.ActionTask;
import app.menu.AppUtils;
import app.menu.EventHandler;
import app.menu.pages.RowActionListener;
import app.menu.pages.ScreenshotPanel;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

import net.grandcentrix.tray.Tray;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickListener(final Object a, final int i) {
        kind = i;
        target = a;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                final ImageFileDialog ifd = (ImageFileDialog) target;
                ifd.activity.show();
                break;
            case 1:
                ((DismissableDialog) target).dismiss();
                break;
            case 2: {
                // ask to exempt this app from battery optimization, else open the general list
                final BaseActivity fa2 = (BaseActivity) target;
                try {
                    final Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:" + fa2.getPackageName()));
                    fa2.startActivity(intent);
                } catch (final Exception e) {
                    try {
                        fa2.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                    } catch (final Exception e1) {
                        fa2.app.showToast(R.string.gl_not_found_screen, 1);
                    }
                }
                break;
            }
            // Settings are opened if possible, and the dialog is dismissed even when the launch
            // fails.
            case 3:
                final SystemSettingDialog df = (SystemSettingDialog) target;
                try {
                    df.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (final Exception e) {
                    AppUtils.logError(e);
                }
                df.dismiss();
                break;
            // Wipes every Tray preference, then reloads the config and restarts the activity so
            // the screen is rebuilt from the cleared values.
            case 4: {
                final MainActivity main = (MainActivity) target;
                final App app = (App) main.app;
                new Tray(app.getApplicationContext()).wipe();
                main.app.loadConfig(null);
                main.restartActivity();
                break;
            }
            // Clears over1 and broadcasts the quit action to the service. It then opens this app's
            // overlay-permission screen with request code 4 so the activity receives the result;
            // if no such screen exists, this is skipped silently.
            case 5: {
                final EventHandler eh = (EventHandler) target;
                final MainChildActivity mca = (MainChildActivity) ((ActionTask) eh.owner).arg;
                ((App) mca.app).configCommon.over1 = false;
                mca.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_QUIT));
                final MainChildActivity mca2 = (MainChildActivity) ((ActionTask) eh.owner).arg;
                try {
                    mca2.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + mca2.getPackageName())), 4);
                } catch (final Exception ignored) {
                }
                break;
            }
            // Any other kind removes the row's data from the screenshot list owned by its adapter.
            default:
               final RowActionListener ral = (RowActionListener) target;
               ScreenshotPanel.deleteEntry(ral.adapter.owner, ral.data);
               break;
        }
    }
}
