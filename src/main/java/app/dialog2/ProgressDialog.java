/*
 * Shows the gl_dlg_progress layout with a Cancel button. The AlertDialog is kept in a field and
 * rebuilt only for a new owner activity.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * 進捗ダイアログ
 */
public class ProgressDialog extends BaseDialogFragment {
    /** ダイアログ */
    public AlertDialog dialog;

    public ProgressDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built once per activity. A later call returns the same dialog and view, so their earlier
        // state is kept.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            // Dialog records its context as owner activity when built from one, which is what
            // makes the getOwnerActivity comparison above work.
            final BaseActivity activity = (BaseActivity) getActivity();

            // ダイアログの View
            final View dlgView = activity.inflateView(R.layout.gl_dlg_progress);

            final TextView tv = dlgView.findViewById(R.id.tv);

            // ダイアログを作成
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // With a null listener, the Cancel button only dismisses the dialog.
            builder.setPositiveButton(android.R.string.cancel, null);
            dialog = builder.create();
            // Outside touches do not close it, but the back key does, because the fragment stays
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(dlgView);

            setCancelable(true);
        }
        return dialog;
    }

    public ProgressDialog(final int i) {
    }
}
