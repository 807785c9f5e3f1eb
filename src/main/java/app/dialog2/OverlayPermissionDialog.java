/*
 * Builds a dialog that cannot be cancelled and asks for the overlay permission setup. Its OK
 * button goes to DialogClickListener with code 5, which receives the holder. The holder field must
 * be set before the dialog is created. Without it, a bare dialog with no title, message or button
 * is returned.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.menu.ActionTask;
import app.menu.EventHandler;
import app.dialog.DialogClickListener;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

/**
 * オーバーレイ権限設定ダイアログ
 */
public class OverlayPermissionDialog extends BaseDialogFragment {
    /** イベントハンドラ */
    public EventHandler holder;

    public OverlayPermissionDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The field is copied to a local, so the check and every later use read the same holder.
        final EventHandler holder = this.holder;
        // A null holder returns early, before the button and the non-cancelable flags are set.
        if(holder == null)
            return builder.create();
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(holder, 5));

        final AlertDialog dlg = builder.create();
        if (dlg != null) {
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
        }
        // Needed along with the dialog flags, because DialogFragment applies its own cancelable
        // setting when it shows the dialog.
        setCancelable(false);

        dlg.setTitle(R.string.init_setting);
        // The message text is resolved through holder.owner. That owner must be an ActionTask
        // whose arg is a MainChildActivity; any other type throws ClassCastException here.
        dlg.setMessage(((MainChildActivity) ((ActionTask) holder.owner).arg).getString(R.string.gl_init_overlay));

        return dlg;
    }

    public OverlayPermissionDialog(final int i) {
    }
}
