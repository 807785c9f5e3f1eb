package elsaren.global.screen;

import android.os.Bundle;
import android.widget.Button;

import app.dialog.ActionClickListener;

import elsaren.menubutton.R;

import app.ui.listeners.BaseActivity;

/**
 * Trial screen whose only button passes code 15 to ActionClickListener to watch a reward.
 */
public class TrialActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_trial;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button btn = findViewById(R.id.watch_reward);
        btn.setOnClickListener(new ActionClickListener(this, 15));
    }
}
