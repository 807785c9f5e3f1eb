/*
 * Builds the how-to-use help dialog once per owner activity and reuses it on later calls. The link
 * text and the button inside it share one MenuButtonClickListener of kind 0, which opens the
 * accessibility settings.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.dialog2.BaseDialogFragment;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public class HelpDialog extends BaseDialogFragment {
    public AlertDialog dialog;
    public HelpDialog(){}
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog is rebuilt when the fragment belongs to a different activity, because the
        // cached dialog and its listener were made for the old one.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            final MainChildActivity activity = (MainChildActivity) getActivity();
            final View v = activity.inflateView(R.layout.dlg_help_apps);
            final View.OnClickListener ac = new MenuButtonClickListener(activity, 0);

            (v.findViewById(R.id.tv_link_ac_svc)).setOnClickListener(ac);
            final View btn = v.findViewById(R.id.btn_acs);
            btn.setOnClickListener(ac);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setIcon(R.drawable.question);
            dialog.setTitle(R.string.how_to_use);
            dialog.setView(v);
        }
        return dialog;
    }

    public HelpDialog(final int i) {}
}
