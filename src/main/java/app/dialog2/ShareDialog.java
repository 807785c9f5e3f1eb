/*
 * Builds the app sharing dialog once per owner activity. The store URL is made from the package
 * name, and the share text is the app name, a line separator and then that URL. The Twitter and
 * LINE buttons send the share text, Facebook sends only the URL, "other" opens the system chooser
 * and "copy" puts the URL on the clipboard. Every failed launch shows gl_not_found_app.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

import org.apache.commons.io.IOUtils;

/**
 * アプリの共有ダイアログ
 */
public class ShareDialog extends BaseDialogFragment {
    /** ダイアログ */
    public AlertDialog dialog;

    /**
     * コンストラクタ
     */
    public ShareDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built once per activity. Later calls return the same dialog with its listeners already
        // attached.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            final BaseActivity activity = (BaseActivity) getActivity();
            final BaseApp app = (BaseApp) activity.getApplication();

            // ダイアログの View
            final View dlgView = activity.inflateView(R.layout.gl_dlg_share_url);

            final String notFoundMsg = activity.getString(R.string.gl_not_found_app);
            final String appId = "https://play.google.com/store/apps/details?id="
                    + app.navigator.app.getPackageName();
            // app_name is looked up by name at runtime. If it is missing, getIdentifier returns 0
            // and getString throws Resources.NotFoundException.
            final String shareText =
                    activity.getString(activity.getResources()
                            .getIdentifier("app_name", "string", app.getPackageName()))
                            + IOUtils.LINE_SEPARATOR + appId;

            View.OnClickListener listener;

            // twitter
            listener = new ShareClickListener(shareText, activity, app, notFoundMsg, 0);
            dlgView.findViewById(R.id.twitter).setOnClickListener(listener);

            // FB
            listener = new ShareClickListener(appId, activity, app, notFoundMsg, 1);
            dlgView.findViewById(R.id.facebook).setOnClickListener(listener);

            // LINE
            listener = new ShareClickListener(shareText, activity, app, notFoundMsg, 2);
            dlgView.findViewById(R.id.line).setOnClickListener(listener);

            // その他
            listener = new OtherShareListener(this, shareText, activity, app, notFoundMsg);
            dlgView.findViewById(R.id.other).setOnClickListener(listener);

            // URL
            ((TextView)dlgView.findViewById(R.id.url)).setText(appId);
            // Kind 0 copies appId; app is passed as the extra, which that branch casts to BaseApp
            // to show the "copied" toast.
            listener = new ActionClickListener(activity, appId, app, 0);
            dlgView.findViewById(R.id.copy).setOnClickListener(listener);

            // ダイアログを作成
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);
            dialog = builder.create();
            dialog.setTitle(R.string.share);
            // Outside touches do not close the dialog; the Close button and back still do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(dlgView);
        }
        return dialog;
    }

    public ShareDialog(final int i) {
    }
}
