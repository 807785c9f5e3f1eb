/*
 * Asks the user to rate the app. The content view starts invisible, and a task that receives it is
 * posted to run 1000 ms later. The yes button is bound to RateClickListener kind 0 and the no
 * button to kind 1. A back-key cancel goes through onCancel and records the same -1 as "no". The
 * dialog is cached and rebuilt only for a new owner activity.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.menu.ActionTask;
import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.R;

/**
 * 評価ダイアログ
 */
public class RateDialog extends BaseDialogFragment {
    /** ダイアログ */
    public AlertDialog dialog;

    public RateDialog() {
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            final BaseApp app = (BaseApp) activity.getApplication();
            ((App)app).configCommon.rated = -1;
            activity.saveState();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            final BaseActivity activity = (BaseActivity) getActivity();
            final BaseApp app = (BaseApp) activity.getApplication();

            final View dlgView = activity.inflateView(R.layout.gl_dlg_rate);
            // Hidden here; the delayed ActionTask gets this view as its argument.
            dlgView.setVisibility(View.INVISIBLE);

            // The task runs on the app's main handler after one second.
            app.mainHandler.postDelayed(new ActionTask(activity, dlgView, 1), 1000L);

            final View.OnClickListener listener_rate = new RateClickListener(this, app, activity, 0);
            final View.OnClickListener listener_o = new RateClickListener(this, app, activity, 1);
            dlgView.findViewById(R.id.rate_yes).setOnClickListener(listener_rate);
            dlgView.findViewById(R.id.rate_no).setOnClickListener(listener_o);

            // ダイアログを作成
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            dialog = builder.create();
            dialog.setTitle(R.string.rate_title);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog stays cancelable so back reaches onCancel;
            // setCanceledOnTouchOutside(false) above keeps outside taps from doing so.
            setCancelable(true);
            dialog.setView(dlgView);
        }
        return dialog;
    }

    public RateDialog(final int i) {
    }
}
