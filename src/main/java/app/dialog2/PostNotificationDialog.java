/*
 * Builds a dialog that cannot be cancelled and asks for permission to post notifications. Its only
 * OK button is handled by a listener that receives this fragment and the activity, with code 2.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * 通知表示許可 ダイアログ
 */
public class PostNotificationDialog extends BaseDialogFragment {
    public static final int mode = 0;

    /** 権限要求ランチャー */
    public ActivityResultLauncher launcher;

    public PostNotificationDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With no import, this DialogClickListener resolves to the class of that name in this
        // package, not the app.dialog one used by the other dialogs.
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, activity, 2));

        final AlertDialog dlg = builder.create();
        if (dlg != null) {
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
        }
        // Blocks the back key as well; DialogFragment would otherwise reapply its default
        // cancelable setting over the dialog's flag when showing.
        setCancelable(false);

        dlg.setMessage(activity.getString(R.string.gl_post_notification));

        return dlg;
    }

    public PostNotificationDialog(final int i) {
    }
}
