/*
 * Interstitial screen that shows a progress view while a banner is attached and reveals the
 * upgrade panel when attaching returns null or reports an error through the callback. Each of its
 * three buttons finishes the activity, and onDestroy performs the follow-up. The upgrade choice
 * stores Fragment3's class name under OPEN_FRAGMENT. The setting choice starts the activity that
 * ActionRegistry maps to the bootExtra intent extra, which onResume reads and also uses to label
 * the SKU text.
 */
package elsaren.menubutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import elsaren.global.callback.Callback;
import elsaren.menubutton.action.ActionRegistry;

public class UpgradeTransActivity extends Activity{
    /**
     * Set only by the upgrade button. It takes priority over targetActivity in onDestroy.
     */
    private boolean openUpgradePage = false;

    private String bootExtra;
    private Class<? extends Activity> targetActivity;

    private void showUpgradePanel() {
        findViewById(R.id.pb).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.ll_upgrade_pop)).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is swallowed. Activity's default Back handling acts on key-up,
        // so the screen can be left only through its buttons.
        if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_open_upgrade_page);

        // The panel starts hidden, and showUpgradePanel reveals it by hiding the progress view pb.
        findViewById(R.id.ll_upgrade_pop).setVisibility(View.GONE);

        final Callback onError = new Callback(){
            @Override
            public void call(Object... tag) {
                showUpgradePanel();
            }
        };

        // A null return means no banner could be attached, so the panel is shown at once instead
        // of waiting for onError.
        if(AdBanner.attach(findViewById(android.R.id.content)
                , getApplicationContext(), null, onError) == null){
            showUpgradePanel();
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        findViewById(R.id.btn_open_upgrade_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                openUpgradePage = true;
                finish();
            }
        });

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetActivity is resolved from the registry only when bootExtra is non-empty;
                // otherwise the button just closes the screen.
                if (bootExtra != null && !bootExtra.isEmpty()) {
                    targetActivity = ActionRegistry.actions.get(bootExtra).activityClass;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is started from onDestroy, so it runs however the screen was finished, as
        // long as the setting button chose a target.
        if (openUpgradePage) {
            // 購入ページを開くことを優先
            final SettingsManager settings = new SettingsManager();
            settings.init(getApplicationContext());
            settings.saveString("OPEN_FRAGMENT", Fragment3.class.getName());
        } else if(targetActivity != null){
            final Intent intent = new Intent(getApplicationContext(), targetActivity);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = getIntent();
        if (intent != null) {
            // bootExtra is re-read from the launching intent on every resume, so it is set before
            // any button can be pressed.
            bootExtra = intent.getStringExtra("bootExtra");
            if (bootExtra != null && !bootExtra.isEmpty()) {
                ((TextView) findViewById(R.id.tv_sku))
                        .setText("*** " + getString(
                                ActionRegistry.actions.get(bootExtra).nameRes) + " ***");
            }
        }
    }
}
