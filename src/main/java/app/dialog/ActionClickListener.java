/*
 * Runs one click action, chosen by the kind fixed at construction, against the target object given
 * with it. The actions include closing dialogs and screens, opening the app store or another
 * screen, saving a picked folder, and editing app selection lists. FolderDialogShowListener, for
 * example, passes itself with kind 1 for the OK button. The target must be of the type its kind
 * casts to, or onClick throws ClassCastException. Kinds 10 and 13 take an AdHelper whose payload
 * holds the activity, and any unlisted kind falls to the default branch, which expects an
 * ImeEnableActivity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.dialog2.DialogShowListener;
import app.dialog2.NoResponseDialog;
import app.dialog2.ShortcutPutDialog;
import app.dialog2.UpdateCheckDialog;
import app.menu.ActionTask;
import app.menu.AppInfo;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.ui.listeners.TrialAdListener;

import elsaren.global.ads.AdHelper;
import elsaren.global.ads.AdCallback;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.GLAppChoiceActivity;
import elsaren.global.screen.OptimizeActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.global.screen.TrialActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.ImeEnableActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonIMEService;

/**
 * View.OnClickListener carrying a single object payload; {@code kind} selects the action.
 */
public final class ActionClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Cases are matched by value, not by their order here, so a new kind only needs a unique
        // number and a matching target type.
        switch (kind) {
            case 0: { // ButtonSettingDialog
                final ButtonSettingDialog dialog = (ButtonSettingDialog) target;
                dialog.imageDialog.showSafely(dialog.activity, "lv2");
                break;
            }
            case 1: { // FolderDialogShowListener: positive button
                final FolderDialogShowListener listener = (FolderDialogShowListener) target;
                // save dir
                if (!listener.owner.currentDir.canWrite()) {
                    listener.owner.app.showToast(R.string.can_not_write, Toast.LENGTH_SHORT);
                } else {
                    if (!listener.owner.currentDir.exists() || !listener.owner.currentDir.isDirectory()) {
                        listener.owner.app.showToast(R.string.can_not_write, Toast.LENGTH_SHORT);
                    } else {
                        // The callback receives the folder before the dialog is dismissed, so the
                        // owner's currentDir is still the chosen one.
                        listener.owner.storage.onFileChosen(listener.owner.currentDir);
                        listener.owner.dismiss();
                    }
                }
                break;
            }
            case 9:
                ((BaseApp) target).navigator.openAppStore();
                break;

            case 7: {  // ShortcutPutDialog
                // holder may be null, and then only the dismiss runs; the dialog closes whether or
                // not the task ran.
                final ShortcutPutDialog listener = (ShortcutPutDialog) target;
                ActionTask holder = listener.holder;
                if (holder != null) {
                    holder.run();
                }

                listener.dismiss();
                break;
            }

            case 8: {    // UpdateCheckDialog
                // The dialog is dismissed first, then the store is opened through the app held by
                // the dialog.
                final UpdateCheckDialog d = (UpdateCheckDialog) target;
                d.dismiss();
                d.app.navigator.openAppStore();
                break;
            }

            case 11: { // AppSelectActivity
                final AppSelectActivity activity = (AppSelectActivity) target;
                activity.finish();
                break;
            }
            case 10: {    // AppSelectActivity
                final AdHelper helper = (AdHelper) target;
                // The AdHelper carries the activity in its payload, so the list edit runs through
                // the helper rather than straight from the activity.
                final AppSelectActivity activity = (AppSelectActivity) helper.payload;
                ArrayList<AppInfo> ii = activity.items;
                // In remove mode the checked packages are taken out of the stored app list;
                // otherwise they are added. Unchecked items are skipped either way, and the
                // activity closes after both.
                if (activity.removeMode) {
                    for (AppInfo info : ii) {
                        if (info.checked) {
                            ((App) activity.app).configCommon.apps.remove(info.packageName);
                        }
                    }
                } else {
                    for (AppInfo info : ii) {
                        if (info.checked) ((App) activity.app).configCommon.apps.add(info.packageName);
                    }
                }

                activity.finish();
                break;
            }
            case 6: { // NoResponseDialog
                final NoResponseDialog dialog = (NoResponseDialog) target;
                // With no settings object the click does nothing; otherwise the checkbox decides
                // whether the notif file exists.
                if (dialog.settings != null) {
                    // Checked: parent folders and the file are created, each failure only logged,
                    // and notification 3 is cancelled even if creation failed.
                    if (dialog.checkBox.isChecked()) {
                        final File file = dialog.settings.notifFile;
                        final File dir = file.getParentFile();
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            dir.mkdirs();
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            file.createNewFile();
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        dialog.settings.notifManager.cancel(3);
                    } else {
                        // Unchecked: the file is deleted; a failure is logged and the click still
                        // completes.
                        final File file = dialog.settings.notifFile;
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                }
                break;
            }

            case 4: { // AdCallback
                ((AdCallback) target).getClass();
                break;
            }
            case 3: { // MainActivity: open the optimize screen
                final MainActivity a = (MainActivity) target;
                a.startActivity(new Intent(a, OptimizeActivity.class));
                break;
            }
            case 2:
                ((MenuButtonIMEService) target).revertKeyboard();
                break;
            case 13: { // GLAppChoiceActivity
                // Like kind 10, but the package names go into the activity's own selectedApps,
                // which are then returned to the caller.
                final AdHelper h = (AdHelper) target;
                final GLAppChoiceActivity a = (GLAppChoiceActivity) h.payload;
                if (a.removeMode) {
                    ArrayList<AppInfo> ii = a.items;
                    for (AppInfo info : ii) {
                        if (info.checked) {
                            ((GLAppChoiceActivity) h.payload).selectedApps.remove(info.packageName);
                        }
                    }
                } else {
                    ArrayList<AppInfo> ii = a.items;
                    for (AppInfo info : ii) {
                        if (info.checked) {
                            ((GLAppChoiceActivity) h.payload).selectedApps.add(info.packageName);
                        }
                    }
                }
                // The result Intent holds every selected package under "ret" as a String array.
                final Intent intent = new Intent().putExtra("ret",
                        (String[]) ((GLAppChoiceActivity) h.payload).selectedApps.toArray(new String[0]));
                // Only in add mode is the marshalled size of the Intent measured; in remove mode
                // the result is always returned.
                if (!((GLAppChoiceActivity) h.payload).removeMode) {
                    final Parcel parcel = Parcel.obtain();
                    intent.writeToParcel(parcel, 0);
                    final byte[] bytes = parcel.marshall();
                    parcel.recycle();
                    // Over 500000 bytes, a long toast is shown and the break skips setResult and
                    // finish, so the screen stays open for the user to deselect apps.
                    if (bytes.length > 500000) {
                        ((GLAppChoiceActivity) h.payload).app
                                .showToast(R.string.gl_data_limit_over, Toast.LENGTH_LONG);
                        break;
                    }
                }
                ((GLAppChoiceActivity) h.payload).setResult(Activity.RESULT_OK, intent);
                ((GLAppChoiceActivity) h.payload).finish();
                break;
            }
            case 12: { // GLAppChoiceActivity
                final GLAppChoiceActivity a = (GLAppChoiceActivity) target;
                a.finish();
                break;
            }
            case 14: { // OptimizeActivity
                // Clears the glOpt flag in the shared config before closing, so the choice
                // outlives this screen.
                final OptimizeActivity a = (OptimizeActivity) target;
                ((App)a.app).configCommon.glOpt = false;
                a.finish();
                break;
            }
            case 15: { // TrialActivity: open the reward screen
                // The new TrialAdListener is stored as the current slot before RewardActivity
                // starts, so the reward screen can find it.
                final BaseApp app = ((TrialActivity) target).app;
                final TrialAdListener listener = new TrialAdListener(this);
                app.adsManager.currentSlot = listener;
                final Intent intent = new Intent(app, RewardActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                app.startActivity(intent);
                break;
            }
            case 5: { // DialogShowListener
                final DialogShowListener listener = (DialogShowListener) target;
                listener.app.navigator.openAppStore();
                break;
            }
            default: { // ImeEnableActivity: open the input method settings
                final ImeEnableActivity activity = (ImeEnableActivity) target;
                // Opens the system input method settings with request code 6, then shows a message
                // telling the user to enable the keyboard.
                activity.startActivityForResult(new Intent("android.settings.INPUT_METHOD_SETTINGS"), 6);
                ((App) activity.app).showMessage(activity.getString(R.string.menu_button_ime) + "\n"
                        + activity.getString(R.string.do_enabled), 1);
                break;
            }
        }
    }
}
