/*
 * Screen whose onCreate sets its tv view to the contents of a new, empty StringBuffer, and whose
 * onBeforeAdCheck hook calls saveState.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class InCancelActivity extends BaseActivity {
    @Override
    public final void onBeforeAdCheck() {
        saveState();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final StringBuffer builder = new StringBuffer();
        final TextView tvUsage = (TextView) findViewById(R.id.tv);
        tvUsage.setText(builder);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_incancel;
    }
}
