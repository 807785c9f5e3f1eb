/*
 * Device-optimization help screen. It shows the manufacturer and model, two warning sections
 * driven by cached flags, and a table of tappable rows. The rows are a battery-optimization row
 * when the app is not exempt, a fixed system-settings row, and one row per setting intent that
 * some activity can handle. bindRow makes each row pulse unless its code is already in
 * configCommon.glOptTap, and passes code and data to ActionClickListener. The flags live in the
 * CacheStore's second slot: they are loaded lazily in onCreate and reloaded in onPause.
 * onWindowFocusChanged removes the battery row once the exemption has been granted.
 */
package elsaren.global.screen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.menu.CacheStore;
import app.menu.BaseApp;
import app.menu.ActionTask;
import app.menu.AppUtils;
import app.menu.BitmapLoader;
import app.menu.AppRegistry;

import app.touch.LinkClickListener;

import elsaren.menubutton.App;
import elsaren.menubutton.R;

import app.dialog2.ActionClickListener;
import app.dialog2.IgnoreBatteryDialog;
import app.dialog2.SystemSettingDialog;

import app.ui.listeners.BaseActivity;

@SuppressLint("BatteryLife")
public class OptimizeActivity extends BaseActivity {
    public static final int requestCode = 0;

    public View batteryRow;

    public final IgnoreBatteryDialog batteryTask = new IgnoreBatteryDialog(0);
    public final SystemSettingDialog fixTask = new SystemSettingDialog(0);
    public boolean warnShown = false;
    public boolean keepAliveOn = false;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_optimize;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockOrientation();
        setTitle(R.string.gl_opt_about);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            int icon;
            // Picks the toolbar icon by package name; any unknown package gets gl_info.
            switch (AppRegistry.menuService.packageName) {
                case "elsaren.copyhistory":
                    icon = R.drawable.gl_toolbar_cp;
                    break;
                case "elsaren.menubutton":
                    icon = R.drawable.gl_toolbar_mb;
                    break;
                case "elsaren.easyscroll":
                    icon = R.drawable.gl_toolbar_es;
                    break;
                default:
                    icon = R.drawable.gl_info;
                    break;
            }
            ab.setIcon(icon);
            ab.setTitle(R.string.gl_opt_about);
        }

        CacheStore cache = app.getCacheHolder();
        // On first use the slot is null, so the flags are loaded and cached for later calls.
        Integer flags = (Integer) cache.second;
        if (null == flags) {
            flags = BitmapLoader.loadFlags((BaseApp) cache.first);
            cache.second = flags;
        }
        // Only bit value 1 matters here: flags 3 gives true, flags 2 gives false.
        warnShown = 0 != (flags & 1);
        keepAliveOn = BitmapLoader.isKeepAliveOn(this.app);

        TextView tv = findViewById(R.id.brand);
        String manufacturer;
        try {
            manufacturer = Build.MANUFACTURER;
            // A null value becomes "" so the label never reads "null". For example, a null
            // manufacturer with model M1 gives " M1".
            if (manufacturer == null) {
                manufacturer = "";
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            manufacturer = "";
        }
        String model;
        try {
            model = Build.MODEL;
            if (model == null) {
                model = "";
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            model = "";
        }
        tv.setText(manufacturer + " " + model);

        regBooleanPref(findViewById(R.id.glOptWC));

        AppUtils.setVisible(findViewById(R.id.ll_found1), warnShown);
        AppUtils.setVisible(findViewById(R.id.opt_warns), warnShown);

        final TableLayout parent = findViewById(R.id.tl);
        parent.removeAllViews();

        // When keep-alive is on and the app is not exempt, the battery dialog opens immediately,
        // in addition to the row added below.
        boolean ignored = isBatteryOptimizationIgnored(this.app);
        if (keepAliveOn) {
            if (!ignored) this.batteryTask.show(this);
        }
        // バッテリー制限
        if (!ignored) {
            this.batteryRow = this.inflater.inflate(R.layout.gl_activity_optimize_row, parent, false);
            TextView tv1 = this.batteryRow.findViewById(R.id.itv);
            tv1.setText(R.string.gl_opt_bat);
            parent.addView(this.batteryRow);
            // A null code means this row always pulses, because no_blink requires a non-null code.
            bindRow(this.batteryRow, this.batteryTask, null);
        }

        View vx = this.inflater.inflate(R.layout.gl_activity_optimize_row, parent, false);
        ((TextView) vx.findViewById(R.id.itv)).setText(R.string.gl_opt2_fix);
        parent.addView(vx);
        // This row uses a constant code, which is what glOptTap is checked against.
        bindRow(vx, this.fixTask, 1491946873);

        PackageManager pm = getPackageManager();
        Intent[] intents = BitmapLoader.settingIntents();
        for (Intent intent : intents) {
            // Without a PackageManager, no intent rows are added.
            if (pm == null) continue;
            try {
                // An intent that no activity resolves, or that throws while resolving, gets no
                // row.
                if (null == pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) continue;
            } catch (Exception ignored2) {
                continue;
            }
            final View view222 = this.inflater.inflate(R.layout.gl_activity_optimize_row, parent, false);
            TextView tv1 = view222.findViewById(R.id.itv);
            final ComponentName name = intent.getComponent();
            // The label is the target class name, or "setting" when the intent has no explicit
            // component.
            tv1.setText(null == name ? "setting" : name.getClassName());
            parent.addView(view222);
            final ComponentName name2 = intent.getComponent();
            // The code is the hash of the class name, so every intent without a component shares
            // the hash of "".
            bindRow(view222, intent, (null == name2 ? "" : name2.getClassName()).hashCode());
        }

        // This is the app.dialog ActionClickListener with code 14, not the app.dialog2 one used by
        // bindRow.
        findViewById(R.id.close).setOnClickListener(new app.dialog.ActionClickListener(this, 14));
        AppUtils.clickAll(findViewById(R.id.root), new LinkClickListener(2));
    }

    public final void bindRow(final View view, final Object data, final Integer code) {
        // The row pulses unless a non-null code is already recorded in glOptTap.
        boolean no_blink = null != code && ((App) this.app).configCommon.glOptTap.contains(code);
        if (!no_blink) {
            // Fades from 0 to 1 over 1000 ms, then reverses, and repeats forever, until
            // clearAnimation is called.
            Animation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(1000);
            alpha.setStartOffset(0);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setRepeatCount(Animation.INFINITE);
            view.startAnimation(alpha);
        }
        view.setOnClickListener(new ActionClickListener(this, code, data, 3, false));
    }

    @Override
    public final void onBackPressed() {
        // While warnings are shown, Back posts an ActionTask with the scroll view and close button
        // instead of finishing.
        if (this.warnShown) {
            final View sv = (ScrollView) findViewById(R.id.sv);
            final View close = findViewById(R.id.close);
            sv.post(new ActionTask(sv, close, 0));
        } else {
            finish();
        }
    }

    @Override
    public final void onBeforeAdCheck() {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && null != this.batteryRow) {
            boolean ignored = isBatteryOptimizationIgnored(this.app);
            // The infinite animation must be cleared before hiding the row. Nulling the field
            // stops later focus changes from checking again.
            if (this.batteryRow.getVisibility() == View.VISIBLE && ignored) {
                this.batteryRow.clearAnimation();
                this.batteryRow.setVisibility(View.GONE);
                this.batteryRow = null;
            }
        }
    }

    @Override
    public final void onPause() {
        CacheStore cache = this.app.getCacheHolder();
        // Reloads the flags so the next onCreate reads current values instead of the cached ones.
        cache.second = BitmapLoader.loadFlags((BaseApp) cache.first);
        super.onPause();
    }

    public static boolean isBatteryOptimizationIgnored(final BaseApp u) {
        try {
            return u.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(u.getPackageName());
        } catch (Exception ex) {
            AppUtils.logError(ex);
            // On failure the app is treated as exempt, so no battery row or dialog appears.
            return true;
        }
    }
}
