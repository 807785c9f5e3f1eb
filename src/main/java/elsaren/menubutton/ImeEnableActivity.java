/*
 * Keeps a screen open until this app's input method is enabled, then finishes with a toast.
 * onCreate broadcasts MI_HIDE_START, sets the waiting flag, wires the settings button, and
 * registers an observer on the "enabled_input_methods" secure setting. The enabled check runs from
 * onBeforeAdCheck and onActivityResult. finish and onDestroy each broadcast MI_SHOW_START, and
 * onDestroy also unregisters the observer.
 */
package elsaren.menubutton;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import app.dialog.ActionClickListener;

import app.menubutton.tasks.SettingsObserver;

import elsaren.menubutton.service.MenuButtonService;

import app.ui.listeners.BaseActivity;
import app.menu.pages.InputMethodUtils;

/** IMEの使用をオンにするためのアクティビティ */
public class ImeEnableActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;
    /**
     * Set in onCreate and cleared once the IME is found enabled, so the toast and finish happen at
     * most once per creation.
     */
    public boolean waitingForEnable;
    /**
     * Non-null while registered with the content resolver; it is cleared in onDestroy.
     */
    public SettingsObserver imeObserver = null;

    @Override
    public final void onBeforeAdCheck() {
        finishIfImeEnabled();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishIfImeEnabled();
    }

    /**
     * Runs on each resume and on returning from another activity. Finishes with a hint only while
     * waiting and once the IME is enabled.
     */
    public final void finishIfImeEnabled() {
        if (waitingForEnable && InputMethodUtils.isImeEnabled(app)) {
            // Cleared before finishing, so a later check cannot show the toast again.
            waitingForEnable = false;
            ((App) app).showToast(R.string.press_btn_again, Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_enable_ime;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the MI_SHOW_START broadcasts in finish and onDestroy.
        sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_HIDE_START));

        waitingForEnable = true;

        // 設定ボタン
        findViewById(R.id.btn).setOnClickListener(new ActionClickListener(this, 16));

        // IME設定の変更を監視するオブザーバー
        if(imeObserver == null){
            // Created only once per instance, with events delivered on the app's main handler.
            imeObserver = new SettingsObserver(this, ((App) app).mainHandler, 2);
            final ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                // Passing true also reports changes to descendant URIs of the setting.
                contentResolver.registerContentObserver(Settings.Secure.getUriFor("enabled_input_methods"), true, imeObserver);
            }
        }
    }

    @Override
    public final void finish() {
        // The show broadcast is sent before the activity actually finishes.
        sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_SHOW_START));
        super.finish();
    }

    @Override
    public final void onDestroy() {
        if(imeObserver != null){
            final ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(imeObserver);
            }
        }
        imeObserver = null;
        sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_SHOW_START));
        super.onDestroy();
    }
}
