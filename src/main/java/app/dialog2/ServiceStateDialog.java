/*
 * Shows the service state panel. onCreateDialog binds the views once per activity. On every call
 * it also registers hideView as a boolean preference, refreshes the warning state, shows or hides
 * the service row by showService and empties extraViews. refreshState reads a flag value from the
 * app's cache holder. Bit 1 shows warnView; while the warning is shown, bit 2 decides whether
 * hideView is enabled. onResume repeats the refresh, so state is re-read after returning from
 * OptimizeActivity, which both warning views open.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.BitmapLoader;
import app.menu.CacheStore;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * サービスの状態表示ダイアログ
 */
public class ServiceStateDialog extends BaseDialogFragment {
    /** サービス欄を表示するかどうか */
    public boolean showService;
    /** 有効かどうか */
    public boolean enabledFlag;

    /**
     * All three stay null until onCreateDialog binds them. refreshState checks hideView, so it
     * does nothing before then.
     */
    public View
        /** 非表示設定 */
        hideView,
        /** 警告 */
        warnView,
        /** サービス欄 */
        svcView;

    /** 追加ViewGroup */
    public ViewGroup extraViews;

    /** ダイアログ */
    public AlertDialog dialog;

    /**
     * Set together with the views. OptimizeClickListener reads activity to start its screen.
     */
    public BaseApp app;
    public BaseActivity activity;

    /**
     * コンストラクタ
     */
    public ServiceStateDialog() {
    }

    /**
     * 状態更新
     */
    public final void refreshState() {
        // Also covers onResume running before onCreateDialog has bound anything.
        if(hideView == null || app == null) return;

        final CacheStore cache = app.getCacheHolder();
        // The second slot is reloaded here before the flags are read. The null checks below load
        // again only if the slot is still empty.
        cache.second = BitmapLoader.loadFlags((BaseApp) cache.first);

        // フラグ 1: 警告を表示, 2: 警告時に非表示設定を有効化
        final CacheStore flagCache = app.getCacheHolder();
        Integer flags = (Integer) flagCache.second;
        if (flags == null) {
            flags = BitmapLoader.loadFlags((BaseApp) flagCache.first);
            flagCache.second = flags;
        }
        // Examples: flags 3 shows the warning and enables hideView; flags 1 shows the warning and
        // disables hideView; flags 0 or 2 hides the warning and leaves hideView enabled.
        final boolean isWarn = (flags & 1) != 0;
        AppUtils.setVisible(warnView, isWarn);
        boolean enabled = true;
        if (isWarn) {
            final CacheStore grantCache = app.getCacheHolder();
            Integer grantFlags = (Integer) grantCache.second;
            if (grantFlags == null) {
                grantFlags = BitmapLoader.loadFlags((BaseApp) grantCache.first);
                grantCache.second = grantFlags;
            }
            // Only reached when the warning is shown; otherwise enabled keeps its default of true.
            enabled = (grantFlags & 2) != 0;
        }
        hideView.setEnabled(enabled);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Views are bound once per activity. The block after this runs on every call, so the state
        // and service row are refreshed each time the dialog is requested.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            // Both fields are replaced when the owner activity changes, so listeners and
            // refreshState use the current activity.
            activity = (BaseActivity) getActivity();
            app = (BaseApp) activity.getApplication();

            // ダイアログの View
            final View dlgView = activity.inflateView(R.layout.gl_dlg_service_state);

            hideView = dlgView.findViewById(R.id.glHideOnDlg);
            warnView = dlgView.findViewById(R.id.opt_warn2);
            svcView = dlgView.findViewById(R.id.gl_svc_1);
            extraViews = dlgView.findViewById(R.id.app_ex_views);

            // opt_warn1 and warnView get separate listener kinds, but both open the same screen.
            View.OnClickListener listener = new OptimizeClickListener(this, 0);
            dlgView.findViewById(R.id.opt_warn1).setOnClickListener(listener);
            listener = new OptimizeClickListener(this, 1);
            warnView.setOnClickListener(listener);

            // ダイアログを作成
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);

            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setView(dlgView);

            // Cancelable, so back closes it; the dialog also closes on outside touch.
            setCancelable(true);
        }

        // After the block above these are set, so this guard only matters if creation failed to
        // bind them.
        if(app != null && hideView != null) {
            // Registration runs again on every call, not only when the views are first bound.
            activity.regBooleanPref(hideView);
            refreshState();
            AppUtils.setVisible(svcView, showService);

            // 追加Viewを設定
            extraViews.removeAllViews();
        }
        return dialog;
    }

    @Override
    public final void onResume() {
        // super must run first; then the flags are re-read, so changes made in another screen show
        // on return.
        super.onResume();
        refreshState();
    }

    public ServiceStateDialog(final int i) {
    }
}
