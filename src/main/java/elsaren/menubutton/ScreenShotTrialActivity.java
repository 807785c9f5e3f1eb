package elsaren.menubutton;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.menu.pages.TrialClickListener;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

/**
 * Shows a progress bar, or an upgrade panel when the banner cannot be shown. The button pressed
 * decides what happens once it finishes (TrialClickListener).
 */
public class ScreenShotTrialActivity extends BaseActivity {
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_open_upgrade_page;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed so Back cannot close this screen. Only the three buttons finish it.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // The panel starts hidden. It appears when no banner can be attached.
        findViewById(R.id.ll_upgrade_pop).setVisibility(View.GONE);
        if (adManager == null) {
            runOnUiThread(new DispatchRunnable(this, 14));
        }

        findViewById(R.id.btn_close).setOnClickListener(new TrialClickListener(this, 0));
        findViewById(R.id.btn_open_upgrade_page).setOnClickListener(new TrialClickListener(this, 1));
        findViewById(R.id.btn_setting).setOnClickListener(new TrialClickListener(this, 2));
    }
}
