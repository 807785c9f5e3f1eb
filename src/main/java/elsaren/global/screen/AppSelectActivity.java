/*
 * Screen for picking apps in add or remove mode. onCreate reads the "rem" extra to choose the mode
 * and the OK label, hides the list behind a progress bar, and starts a background load driven by
 * the AdHelper field built in mode 1 for this activity.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.dialog.ActionClickListener;

import app.loader.BackgroundLoadTask;

import app.menu.AppUtils;

import app.ui.listeners.BaseActivity;

import java.util.ArrayList;

import elsaren.global.ads.AdHelper;

import elsaren.menubutton.R;

public class AppSelectActivity extends BaseActivity {
    public final ArrayList items = new ArrayList<>(100);
    public boolean removeMode;
    public ListView listView;
    public ProgressBar progressBar;
    public Button okButton;

    public final AdHelper loader = new AdHelper(this, 1);

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_app_select;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            final Intent intent = getIntent();
            // A missing intent or a missing extra both mean add mode.
            removeMode = intent != null && intent.getBooleanExtra("rem", false);
        }

        listView = (ListView) findViewById(R.id.lv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        okButton = (Button) findViewById(R.id.ok);

        listView.setVisibility(View.GONE);
        AppUtils.setVisible(progressBar, true);
        findViewById(R.id.cancel).setOnClickListener(new ActionClickListener(this, 11));
        okButton.setText(removeMode ? R.string.remove : R.string.add);
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting on the default serial queue.
        new BackgroundLoadTask(loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
