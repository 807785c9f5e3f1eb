/*
 * App choice screen that starts from a preselected set of strings passed in the "datas" extra and
 * works in add or remove mode, picked by "rem". onCreate fills selectedApps, hides the list while
 * showing the progress bar, and starts a background load with a new AdHelper in mode 2 that gets
 * this activity.
 */
package elsaren.global.screen;

import android.content.Intent;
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
import java.util.Arrays;
import java.util.HashSet;

import elsaren.global.ads.AdHelper;

import elsaren.menubutton.R;

public class GLAppChoiceActivity extends BaseActivity {
    public final ArrayList items = new ArrayList<>(100);
    public ListView listView;
    public ProgressBar progressBar;
    public Button okButton;

    public final HashSet<String> selectedApps = new HashSet<>();
    public boolean removeMode;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_app_choicer;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            final Intent intent = getIntent();
            removeMode = intent != null && intent.getBooleanExtra("rem", false);
            // The set is emptied first, so only strings from the current intent stay selected.
            selectedApps.clear();
            if (intent != null) {
                final String[] datas = intent.getStringArrayExtra("datas");
                if (datas != null) {
                    // Sizes the item list for at least as many entries as there are preselected
                    // strings.
                    items.ensureCapacity(datas.length);
                    selectedApps.addAll(Arrays.asList(datas));
                }
            }
        }

        listView = (ListView) findViewById(R.id.lv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        okButton = (Button) findViewById(R.id.ok);

        listView.setVisibility(View.GONE);
        AppUtils.setVisible(progressBar, true);
        findViewById(R.id.cancel).setOnClickListener(new ActionClickListener(this, 12));
        okButton.setText(removeMode ? R.string.remove : R.string.add);
        // INVISIBLE is the last visibility set, so the hidden list still keeps its layout space.
        listView.setVisibility(View.INVISIBLE);
        AppUtils.setVisible(progressBar, true);
        listView.setAdapter(null);
        // execute() runs on AsyncTask's default serial executor, unlike the thread pool used in
        // AppSelectActivity.
        new BackgroundLoadTask(new AdHelper(this, 2)).execute();
    }
}
