/*
 * Light-mode settings screen. onCreate reads "lightMode" through a SettingsProviderClient, parses
 * it as an int, and checks the switch only when the value is 1. Clicks on the switch go to
 * ActionClickListener with the same client and code 2. Below the switch it adds one row, with
 * label and icon, for each enabledServices entry whose package is installed.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.menu.AppEntry;
import app.menu.AppRegistry;
import app.menu.AppUtils;

import elsaren.global.view.ClickSwitch;
import elsaren.menubutton.R;

import app.dialog2.ActionClickListener;

import app.ui.listeners.BaseActivity;

import app.settings.SettingsProviderClient;

/**
 * Light-mode switch plus a list of the installed apps from AppRegistry.enabledServices.
 */
public class LightModeActivity extends BaseActivity {
    public int mode;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_light_mode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.light_mode);

        SettingsProviderClient spc = new SettingsProviderClient(this, 1);
        String value = spc.queryValue("lightMode", spc.uris);
        int parsed = 0;
        try {
            // A null or non-numeric value throws here and leaves mode at 0, so the switch starts
            // unchecked.
            parsed = Integer.parseInt(value);
        } catch (Exception e) {
            // not a number: stays 0
        }
        this.mode = parsed;

        final ClickSwitch sw = findViewById(R.id.sw);
        sw.setChecked(this.mode == 1);
        sw.setOnClickListener(new ActionClickListener(this, sw, spc, 2, false));

        ViewGroup ll = findViewById(R.id.gl_apps);
        for (AppEntry item : AppRegistry.enabledServices) {
            String packageName = item.packageName;
            try {
                // getPackageInfo throws when the package is not installed, and that entry is
                // skipped.
                getPackageManager().getPackageInfo(packageName, 1);
            } catch (Exception e) {
                continue;
            }

            View view = getLayoutInflater().inflate(R.layout.gl_activity_light_mode_row, ll, false);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);

            tv.setText(item.label);
            iv.setImageResource(item.icon);

            ll.addView(view);
        }

        // The heading appears only with two or more rows; with zero or one row it stays hidden.
        AppUtils.setVisible(findViewById(R.id.other_apps), ll.getChildCount() >= 2);
    }
}
