/*
 * Runs one of several click actions, chosen by the kind code fixed at construction. The three
 * Object fields hold different things for each kind and are cast back inside onClick. Kind 0
 * copies text to the clipboard and shows a toast. Kind 1 stores a switch state, saves and
 * optionally refreshes. Kind 2 writes the light-mode setting and broadcasts a refresh. Any other
 * kind records a tap, starts an Intent with a fallback to the system settings screen, or shows a
 * dialog fragment. The objects a caller passes must match the casts of the kind it chooses, or the
 * click throws ClassCastException.
 */
package app.dialog2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;
import app.settings.SettingsProviderClient;
import common.Refreshable;
import elsaren.global.screen.LightModeActivity;
import elsaren.global.screen.OptimizeActivity;
import elsaren.global.view.ClickSwitch;
import elsaren.menubutton.App;
import elsaren.menubutton.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value falls
     * into the default branch.
     */
    public final int kind;
    public final Object target, value, extra;

    /**
     * Puts activity in target, url in value and defMsgId in extra; this layout fits kinds 0 and 1.
     * For kind 0, defMsgId must be the BaseApp that shows the toast, and url must be the String to
     * copy.
     */
    public ActionClickListener(final BaseActivity activity, final Object url, final Object defMsgId, final int kind) {
        this.kind = kind;
        this.target = activity;
        value = url;
        extra = defMsgId;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // Kind 0 needs target to be the BaseActivity, because the clipboard service is
                // fetched from it.
                final ClipboardManager clipboard = (ClipboardManager) (((BaseActivity) target).getSystemService(Context.CLIPBOARD_SERVICE));
                final BaseApp app = (BaseApp) extra;
                final String text = (String) value;
                try {
                    // A null text is copied as an empty string, and the clip label is empty.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", text == null ? "" : text));
                } catch (final Exception e) {
                    // When copying fails, the method returns before the toast, so the success
                    // message is shown only after a successful copy.
                    AppUtils.logError(e);
                    return;
                }
                app.showToast(R.string.gl_copy_text, Toast.LENGTH_SHORT);
                return;
            }
            case 2: {
                // Kind 2 casts extra to LightModeActivity and target to ClickSwitch, which matches
                // the second constructor's layout rather than the first's.
                final LightModeActivity activity = (LightModeActivity) extra;
                // Switch on gives mode 1 and off gives 0. The value is written under
                // "lightMode", then a refresh broadcast is sent.
                activity.mode = ((ClickSwitch) target).isChecked() ? 1 : 0;

                ((SettingsProviderClient) value).writeEntry(activity.mode, "lightMode");

                // The broadcast is sent only after writeEntry, so any receiver that reloads on it
                // can find the new mode.
                final Intent intent = new Intent("elsaren.global.REFRESH");
                activity.sendBroadcast(intent);

                return;
            }
            case 1: {
                // Kind 1: target is the activity, value is the CompoundButton whose checked state
                // is stored under that button, and extra is an optional Refreshable.
                final BaseActivity activity = (BaseActivity) target;
                activity.app.storeNavigator.setBooleanField((CompoundButton) value, ((CompoundButton) value).isChecked());
                activity.saveState();
                final Refreshable resp = (Refreshable) extra;
                // A null extra just skips the refresh; the value has already been stored and saved
                // by this point.
                if(resp != null)
                    resp.onRefresh();
                return;
            }
            default: {
                // The default branch expects extra to be an OptimizeActivity and target an Integer
                // or null, which is the second constructor's layout.
                final OptimizeActivity activity = (OptimizeActivity) extra;
                final Integer tap = (Integer) target;
                // A non-null tap is added to glOptTap and the clicked view's animation is cleared;
                // a null tap skips both.
                if (tap != null) {
                    ((App) activity.app).configCommon.glOptTap.add(tap);
                    v.clearAnimation();
                }
                if (value instanceof Intent) {
                    final Intent intent = (Intent) value;
                    // If the Intent cannot be started, the error is logged and a long toast is
                    // shown, then the general Settings screen is opened; a failure there is only
                    // logged.
                    try {
                        activity.startActivity(intent);
                    } catch (final Exception e) {
                        AppUtils.logError(e);
                        activity.app.showToast(R.string.gl_opt_not_open, Toast.LENGTH_LONG);
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (final Exception ignored) { AppUtils.logError(ignored); }
                    }
                }
                // value may be an Intent or a BaseDialogFragment, and each case is handled on its
                // own; if it is neither, only the tap step above runs.
                if ((value instanceof BaseDialogFragment)) {
                    ((BaseDialogFragment) value).show((OptimizeActivity) extra);
                }
                return;
            }
        }
    }

    /**
     * Puts activity in extra and adsDlgOwner in target, which is the layout that kind 2 and the
     * default branch cast from.
     */
    public ActionClickListener(final BaseActivity activity, final Object adsDlgOwner, final Object adsDlg, final int kind, final boolean howDlg) {
        this.kind = kind;
        this.extra = activity;
        this.target = adsDlgOwner;
        value = adsDlg;
    }
}
