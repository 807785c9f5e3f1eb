package elsaren.menubutton;

import android.os.Bundle;

import app.menu.pages.ActionClickListener;
import app.ui.listeners.BaseActivity;

/**
 * Shown when a button asks to lock the screen and the companion power app isn't installed: get
 * opens its store page, close just finishes.
 */
public class ExPowGetActivity extends BaseActivity {
    public final static int requestCode = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_get).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.btn_close).setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_expow_get;
    }
}
