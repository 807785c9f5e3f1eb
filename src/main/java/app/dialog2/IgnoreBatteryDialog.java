/*
 * Builds a message dialog about battery optimization with a single OK button, whose click goes to
 * DialogClickListener with code 2; the dialog cannot be closed any other way.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog.DialogClickListener;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

public class IgnoreBatteryDialog extends BaseDialogFragment {
    public IgnoreBatteryDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The OK button is the only way out, because the dialog ignores both back presses and
        // outside touches.
        builder.setPositiveButton(android.R.string.ok
                , new DialogClickListener(activity, 2));
        final AlertDialog dlg = builder.create();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setMessage(activity.getString(R.string.gl_ign_bat));

        // The fragment-level flag is needed too: DialogFragment copies its own cancelable setting
        // onto the dialog when it shows it, which would undo the line above.
        setCancelable(false);

        return dlg;
    }

    public IgnoreBatteryDialog(final int i) {
    }
}
