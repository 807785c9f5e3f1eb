/*
 * Base activity that hosts on/off buttons, forwards their actions through a SettingsManager, and
 * shows a numbered setup checklist of the permissions the service needs. onCreate builds the
 * settings, applies the stored language, sets the subclass layout, attaches a banner and an
 * interstitial listener, and wires btn_on and btn_off, so every subclass layout must contain both.
 * Tapping on sends JT_MB_ON only when all permissions are held; otherwise it opens the checklist.
 * Each checklist row opens a system screen or a runtime request and sets awaitingPermission, and
 * onResume then reloads the settings and reopens the checklist while anything is still missing.
 */
package elsaren.menubutton;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.PinkiePie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import elsaren.global.ActivityMyF;
import elsaren.global.CommonUtil;
import elsaren.menubutton.constant.EnumAction;
import elsaren.menubutton.service.MenuButtonIMEService;
import elsaren.menubutton.service.MenuButtonService;

public abstract class MBActivity extends ActivityMyF {
    InterstitialAd interstitialAd;
    public SettingsManager settings;
    public ContextHelper helper;
    private AdView adView;
    /**
     * Time of the previous on-tap in epoch milliseconds; it starts at 0, so the first tap never
     * falls inside the one-second window.
     */
    private long lastTapTime;
    /**
     * Count of on-taps that came within one second of the tap before. It is cleared only when it
     * reaches 2, never by a slow tap.
     */
    private int tapCount;
    /**
     * Set when a checklist row sends the user to a system screen or permission request, cleared
     * each time the checklist is rebuilt; onResume reads it to decide whether to close and reopen
     * the checklist.
     */
    private boolean awaitingPermission = false;
    /**
     * Most recent checklist dialog, kept so onResume can dismiss it after the user returns.
     */
    private AlertDialog permissionDialog;

    /**
     * JT_MB_ON is sent on every tap once all permissions are held. The toast appears when tapCount
     * reaches 2. Example: taps at 0 ms, 400 ms and 900 ms leave the count at 0, then 1, then 2, so
     * the third tap shows the toast and resets the count. Because slow taps do not reset the
     * count, taps at 0 s, 0.5 s, 5 s and 5.5 s also show it on the fourth tap.
     */
    protected final void onToggleTap() {
        if (settings == null || isFinishing()) {
            return;
        }
        if (settings.hasAllPermissions()) {
            if (System.currentTimeMillis() - lastTapTime <= 1000L) {
                tapCount++;
                if (tapCount >= 2) {
                    tapCount = 0;
                    settings.showToast(R.string.tap_tap_show);
                }
            }
            lastTapTime = System.currentTimeMillis();
            settings.sendAction(EnumAction.JT_MB_ON);
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Rebuilds the checklist from the current permission state every time it is called. Each row
     * of ll_perm_check gets a number, a green or error icon and a click action. Only the first
     * unmet row stays clickable, and btnSetting forwards to that row, so the user works through
     * the steps in order.
     */
    protected final void showPermissionDialog() {
        if (isDialogShown()) {
            return;
        }
        // Cleared here so that a reopen from onResume happens once per row click and not on every
        // later resume.
        awaitingPermission = false;
        final View v = inflater.inflate(R.layout.dialog_permission, null);

        final AlertDialog dialog = CommonUtil.createDialogBuilder(this).create();
        permissionDialog = dialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.init_setting);
        dialog.setView(v);

        final ViewGroup ll_perm = (ViewGroup) v.findViewById(R.id.ll_perm_check);

        // The help dialog nests a further "why keyboard" dialog; each level is opened with its own
        // number through openDialog.
        v.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = inflater.inflate(R.layout.dlg_kengen_help, null);
                view.findViewById(R.id.why_keyborad).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final View view = inflater.inflate(R.layout.dlg_why_keyborad, null);
                        final AlertDialog.Builder b = CommonUtil.createDialogBuilder(MBActivity.this);
                        b.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog dialog = b.create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.setTitle(R.string.why_keyborad);
                        dialog.setView(view);
                        openDialog(dialog, 2);
                    }
                });

                final AlertDialog.Builder b = CommonUtil.createDialogBuilder(MBActivity.this);
                b.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = b.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setTitle(R.string.kengen_help);
                dialog.setView(view);
                openDialog(dialog, 1);
            }
        });

        // cnt is written to a row before it is incremented, and only visible rows advance it.
        // Example: service is visible and gets 1, overlay is hidden and gets 2 without advancing,
        // and the IME row also gets 2, so the visible numbers stay consecutive.
        int cnt = 1;
        View firstView = null;
        for (int n = 0; n < ll_perm.getChildCount(); n++) {
            // Every child of ll_perm_check is cast to ViewGroup and must contain textview, tv_num
            // and imageview. A child with any other id falls to default, keeps isValid false and
            // so counts as an unmet step.
            final ViewGroup vg = (ViewGroup) ll_perm.getChildAt(n);
            vg.setBackgroundResource(R.drawable.selector);
            final TextView textView = (TextView) vg.findViewById(R.id.textview);
            final TextView tv_num = (TextView) vg.findViewById(R.id.tv_num);
            final ImageView imageView = (ImageView) vg.findViewById(R.id.imageview);
            View.OnClickListener listener;
            boolean isValid = false;
            switch (vg.getId()) {
                case R.id.ll_perm_row_service:
                    // The row counts as met when checkServiceDisabled returns null. Clicking it
                    // first asks for consent, and only the positive button opens the accessibility
                    // settings.
                    isValid = settings.checkServiceDisabled(MenuButtonService.class) == null;
                    textView.setText(R.string.permission_user_support);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = CommonUtil.createDialogBuilder(MBActivity.this);
                            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    awaitingPermission = true;
                                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                                    // Shows the app name and the do_enabled text on two lines over
                                    // the settings screen just started, so the user knows which
                                    // entry to turn on.
                                    settings.showMessage(String.format(
                                            "%s\r\n%s"
                                            , getResources().getString(R.string.app_name)
                                            , getResources().getString(R.string.do_enabled)
                                    ), false);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle(R.string.permission_user_support);
                            alert.setMessage(getString(R.string.summary_service));
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(true);
                            openDialog(alert, 1);
                        }
                    };
                    vg.setOnClickListener(listener);
                    break;

                case R.id.ll_perm_row_layer:
                    isValid = settings.checkOverlayDisabled() == null;
                    textView.setText(getResources().getString(R.string.permission_layer));
                    // The overlay row is shown only when SettingsManager.needsOverlayPermission
                    // says the grant is needed. Its validity is still computed while it is hidden.
                    vg.setVisibility(SettingsManager.needsOverlayPermission() ? View.VISIBLE : View.GONE);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            awaitingPermission = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + settings.context.getPackageName()));
                            // The start goes through settings.context and not this activity;
                            // FLAG_ACTIVITY_NEW_TASK lets it work even if that context is not an
                            // activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            settings.context.startActivity(intent);
                        }
                    };
                    vg.setOnClickListener(listener);
                    break;

                case R.id.ll_perm_row_ime:
                    isValid = settings.checkImeDisabled(MenuButtonIMEService.class) == null;
                    textView.setText(getResources().getString(R.string.permission_ime));
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            awaitingPermission = true;
                            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                            settings.showMessage(
                                    getResources().getString(R.string.app_name)
                                            + "\r\n"
                                            + getResources().getString(R.string.do_enabled)
                                    , false);
                        }
                    };
                    vg.setOnClickListener(listener);
                    break;

                case R.id.ll_perm_row_write_file:
                    isValid = settings.hasStoragePermission();
                    textView.setText(getResources().getString(R.string.permission_write_file));
                    // Runtime storage permissions exist only from API 23, so the row is hidden
                    // below it, and the click repeats the same version check before calling
                    // requestPermissions.
                    vg.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? View.VISIBLE : View.GONE);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            awaitingPermission = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !settings.hasStoragePermission()) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                                        , 2564 // 許可を求める
                                );
                            }
                        }
                    };
                    vg.setOnClickListener(listener);
                    break;

                case R.id.ll_perm_row_power:
                    // A null power-save intent means nothing is left to do, so the row counts as
                    // met; a non-null intent is both the unmet signal and what the click opens.
                    isValid = settings.getPowerSaveIntent() == null;
                    textView.setText(getResources().getString(R.string.permission_power_save));
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            awaitingPermission = true;
                            Intent intent = settings.getPowerSaveIntent();
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    };
                    vg.setOnClickListener(listener);
                    break;

                default:
                    break;
            }
            tv_num.setText(String.valueOf(cnt));
            if (vg.getVisibility() == View.VISIBLE) {
                cnt++;
            }

            // Unmet rows after the first are disabled together with all their children, while rows
            // already met stay enabled.
            if (firstView != null && !isValid) {
                vg.setEnabled(false);
                CommonUtil.setEnabledDeep(vg, false);
            }
            if (firstView == null && !isValid) {
                firstView = vg;
            }

            imageView.setImageResource(isValid
                    ? R.drawable.presence_online
                    : R.drawable.indicator_input_error);
        }

        // btnSetting carries the first unmet row as its tag and performs that row's click. With no
        // unmet row the tag is null, the label reads close, and a click dismisses the checklist.
        final Button buttonSetting = (Button) v.findViewById(R.id.btnSetting);
        if (firstView == null) {
            buttonSetting.setText(getResources().getString(R.string.close));
        }
        buttonSetting.setTag(firstView);
        buttonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    ((View) v.getTag()).performClick();
                } else {
                    dialog.dismiss();
                }
            }
        });
        openDialog(dialog, 0);
    }

    /**
     * Nothing is refreshed here; the storage row is rechecked through onResume, because
     * awaitingPermission was set before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode
            , @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isFinishing()) {
            return;
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Re-initialises the settings from the application context and copies its prefs, config and
     * inflater into the inherited fields. onResume calls it, so changes made in system screens are
     * seen before permissions are rechecked.
     */
    protected void reloadSettings() {
        if (isFinishing()) {
            return;
        }

        if (settings == null) {
            return;
        }
        settings.init(getApplicationContext());
        prefs = settings.prefs;
        config = settings.config;
        inflater = settings.inflater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings must be initialised before the Language preference is read; the device's
        // language is the default when none is stored.
        settings = new SettingsManager();
        settings.init(getApplicationContext());

        final String l = settings.prefs.getString("Language"
                , Locale.getDefault().getLanguage());
        // The locale is applied before setContentView, so it is already in place when the layout's
        // strings are inflated.
        CommonUtil.applyLocale(getBaseContext(), new Locale(l));
        helper = new ContextHelper(getApplicationContext());

        setContentView(getLayoutResId());

        final View contentView = findViewById(android.R.id.content);

        final AdRequest adRequest = AdRequestFactory.create();
        // The banner's AdView is kept so the lifecycle methods below can pause, resume and destroy
        // it.
        adView = AdBanner.attach(contentView, getApplicationContext(), adRequest, null);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("Deleted By AllInOne");
        interstitialAd.setAdListener(new AdListener() {
            // Limits the reaction to load failures to three in a row; each close restores the full
            // budget of three.
            private int retryCount = 3;

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Callbacks can arrive after the activity has begun finishing, so they return
                // early then.
                if (settings == null || isFinishing()) {
                    return;
                }
                retryCount = 3;
                if (interstitialAd != null) {
                    PinkiePie.DianePie();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (settings == null || isFinishing()) {
                    return;
                }
                if (retryCount > 0) {
                    retryCount--;
                    if (interstitialAd != null) {
                        PinkiePie.DianePie();
                    }
                }
            }
        });
        PinkiePie.DianePie();

        findViewById(R.id.btn_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleTap();
            }
        });

        // Off needs no permission check and is sent straight away.
        findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.sendAction(EnumAction.JT_MB_OFF);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and paused before super.onPause, so it
        // is not used after the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // Settings are reloaded before the permission check below, so the check sees grants the
        // user has just made in system screens.
        reloadSettings();
        // A checklist still open from before the row click shows stale marks, so it is closed.
        if (awaitingPermission && permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // The checklist is reopened only after a row click and only while something is still
        // missing; showPermissionDialog then clears the flag again.
        if (awaitingPermission && !settings.hasAllPermissions()) {
            showPermissionDialog();
        }
    }
}
