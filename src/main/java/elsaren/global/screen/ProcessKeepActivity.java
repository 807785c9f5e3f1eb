package elsaren.global.screen;

import android.os.Bundle;

import app.ui.listeners.HostActivity;

/**
 * Finishes right after HostActivity.onCreate; it shows nothing itself.
 */
public class ProcessKeepActivity extends HostActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
