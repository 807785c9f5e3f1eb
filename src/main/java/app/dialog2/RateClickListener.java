/*
 * Handles the yes and no buttons of RateDialog. Each records the answer in configCommon.rated,
 * saves state and dismisses the dialog.
 */
package app.dialog2;

import android.view.View;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.App;

/**
 * 評価ボタンのリスナー
 */
public final class RateClickListener implements View.OnClickListener {
    /** 種類 */
    public final int kind;
    /** メッセージダイアログ */
    public final RateDialog dialog;
    /** 親アプリ */
    public final BaseApp app;
    /** 親アクティビティ */
    public final BaseActivity activity;

    /**
     * コンストラクタ
     * @param dlg 親フラグメント
     */
    public RateClickListener(final RateDialog dlg, final BaseApp app, final BaseActivity activity, final int i) {
        kind = i;
        dialog = dlg;
        this.app = app;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Kind 0 sets rated to 2, saves, opens the app store and then dismisses. Every other kind
        // sets rated to -1, saves and dismisses. The answer is saved before the store opens.
        switch (kind) {
            case 0:
                ((App)app).configCommon.rated = 2;
                activity.saveState();
                app.navigator.openAppStore();
                dialog.dismiss();
                return;
            default:
                ((App)app).configCommon.rated = -1;
                activity.saveState();
                dialog.dismiss();
                return;
        }
    }
}
