/*
 * Shares text through the system chooser with a plain-text ACTION_SEND. If building or starting
 * the chooser throws, the fallback message is shown as a short toast.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * その他の共有ボタンのリスナー
 */
public final class OtherShareListener implements View.OnClickListener {
    /** ダイアログ */
    public final ShareDialog owner;
    /**
     * The text placed in EXTRA_TEXT.
     */
    public final String text;
    public final BaseActivity activity;
    public final BaseApp app;
    /**
     * The message shown on failure; the constructor receives it through the parameter named
     * defMsgId.
     */
    public final String fallbackText;

    /**
     * コンストラクタ
     * @param d 親
     * @param url 共有するテキスト
     * @param defMsgId 例外のとき表示するメッセージ
     */
    public OtherShareListener(final ShareDialog d, final String url, final BaseActivity activity, final BaseApp app, final String defMsgId) {
        owner = d;
        text = url;
        this.activity = activity;
        this.app = app;
        fallbackText = defMsgId;
    }

    @Override
    public final void onClick(final View v) {
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser title comes from the owner fragment. If that fragment is detached,
            // getString throws inside the try, so the fallback toast is shown instead.
            final Intent chooser = Intent.createChooser(intent, owner.getString(R.string.share));
            activity.startActivity(chooser);
        } catch (final Exception ignored) {
            app.showMessage(fallbackText, Toast.LENGTH_SHORT);
        }
    }
}
