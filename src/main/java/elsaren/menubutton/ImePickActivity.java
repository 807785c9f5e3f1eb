package elsaren.menubutton;

import android.os.Bundle;
import android.os.Handler;

import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

/**
 * Shows the system input method picker, which needs a focused window: from the menu, or from the
 * service while a key waits in App.savedId for the bundled IME. It closes once the picker has been
 * shown and this window has the focus again.
 */
public class ImePickActivity extends BaseActivity {
    public App appRef;
    public Handler handler;
    /** 100 until the picker is first shown, then 500 */
    public int delayMs = 100;
    public final DispatchRunnable pickerRunnable = new DispatchRunnable(this, 11);

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRef = (App) app;
        handler = new Handler(getMainLooper());
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus brings up the picker; focus coming back after it was shown closes.
        if (hasFocus && handler != null) {
            if (delayMs == 500) {
                finish();
            } else {
                handler.postDelayed(pickerRunnable, delayMs);
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(pickerRunnable);
            handler = null;
        }
        super.onDestroy();
    }
}
