package elsaren.global.screen;

import android.app.Activity;
import android.os.Bundle;

import app.menu.BaseApp;

/**
 * Opened by a sibling app that could not take this app's share URI: grants it again, then closes.
 */
public class GrantActivity extends Activity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApp) getApplication()).grantSharePermissions();
        finish();
    }
}
