/*
 * Shows an icon and a message, taken from iconRes and text when the dialog is built, with an "add"
 * button bound to code 7. The dialog is cached per owner activity, so changing iconRes or text
 * after it is built has no effect until it is built again for another activity.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ActionClickListener;
import app.menu.ActionTask;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

public class ShortcutPutDialog extends BaseDialogFragment {
    /** アイコンのリソースID */
    public int iconRes = R.drawable.gl_precent;
    /** メッセージ */
    public String text = "";

    /** ダイアログ */
    public AlertDialog dialog;

    public ActionTask holder;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        if(dialog == null || dialog.getOwnerActivity() != getActivity()) {
            final BaseActivity activity = (BaseActivity) getActivity();
            final View dlgView = activity.inflateView(R.layout.gl_dlg_shortcut_put);
            ((ImageView)dlgView.findViewById(R.id.icon)).setImageResource(iconRes);
            ((TextView)dlgView.findViewById(R.id.tv)).setText(text);

            // The single-type import makes this app.dialog.ActionClickListener, which shadows the
            // class of the same name in this package.
            dlgView.findViewById(R.id.add).setOnClickListener(new ActionClickListener(this, 7));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The Cancel button only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setView(dlgView);

            setCancelable(true);
        }
        return dialog;
    }
}
