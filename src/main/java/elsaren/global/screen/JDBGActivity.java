/*
 * Screen that shows its layout and, when destroyed, removes itself as a client of the app helper
 * before the base teardown runs.
 */
package elsaren.global.screen;

import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class JDBGActivity extends BaseActivity {
    @Override
    public final void onDestroy() {
        app.getHelper().removeClient(this);
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_jdbg;
    }
}
