package elsaren.global.screen;

import android.os.Bundle;

import app.ui.listeners.FinishOnBackActivity;

/**
 * Finishes right after FinishOnBackActivity.onCreate; it shows nothing itself.
 */
public class ProcessKeepActivity extends FinishOnBackActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
