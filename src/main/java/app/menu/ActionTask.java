/*
 * Runnable that performs one UI action chosen by kind, and casts target and arg to match that
 * kind. Kind 0 scrolls a ScrollView to a view, kind 1 reveals a view and kind 2 adds a shortcut.
 * Any other kind, built by the activity constructor, decides what the activity opens next. That
 * path stops at the first step that applies: the options dialog gate, the optimize screen, the
 * notification permission, then overlay access and input method readiness.
 */
package app.menu;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.dialog2.BaseDialogFragment;
import app.dialog2.OverlayPermissionDialog;
import app.dialog2.PostNotificationDialog;
import app.menu.pages.InputMethodUtils;
import app.ui.listeners.BaseActivity;
import common.SafeRunnable;
import elsaren.global.screen.OptimizeActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;

public final class ActionTask implements Runnable {
    public final Object arg;
    public final int kind;
    public final Object target;

    public ActionTask(KeyEvent.Callback target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ObjectAnimator.ofInt((ScrollView) this.target, "scrollY", new int[]{(int) ((View) this.arg).getY()}).setDuration(1000L).start();
                return;
            case 1:
                BaseActivity baseActivity = (BaseActivity) this.target;
                // Skipped once the activity is finishing or destroyed, so a late post does not
                // touch a dead view hierarchy.
                if (!baseActivity.isFinishingOrDestroyed()) ((View) this.arg).setVisibility(View.VISIBLE);
                return;
            case 2:
                ShortcutHelper.addShortcut((MainChildActivity) this.target, (String) this.arg);
                return;
            default:
                MainChildActivity activity = (MainChildActivity) this.arg;
                BaseDialogFragment baseDialogFragment = activity.globalOptions;
                BaseApp app = (BaseApp) activity.getApplication();
                // When vFup from loadGremoItem is above 114, only the globalOptions dialog is
                // shown, tagged "DH" plus its hash code, and every later step is skipped.
                if (114 < app.loadGremoItem().vFup) {
                    baseDialogFragment.showSafely(activity, "DH" + baseDialogFragment.hashCode());
                    return;
                }
                App app2 = (App) activity.app;
                if (app2.configCommon.glOpt) {
                    CacheStore cacheHolder = app2.getCacheHolder();
                    // The flags are loaded once and cached in the holder's second slot, and later
                    // runs reuse that Integer. If bit 1 is set, OptimizeActivity opens instead of
                    // any dialog.
                    Integer num = (Integer) cacheHolder.second;
                    if (num == null) {
                        num = BitmapLoader.loadFlags((BaseApp) cacheHolder.first);
                        cacheHolder.second = num;
                    }
                    if ((num.intValue() & 1) != 0) {
                        activity.startActivity(new Intent(activity, OptimizeActivity.class));
                        return;
                    }
                }
                PostNotificationDialog postNotificationDialog = (PostNotificationDialog) this.target;
                // On API 33 and later, a POST_NOTIFICATIONS check result other than
                // PERMISSION_GRANTED (0) shows the dialog whose launcher the activity constructor
                // registered.
                if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    postNotificationDialog.showSafely(activity, "DH" + postNotificationDialog.hashCode());
                } else if (!((App) activity.app).configCommon.over1 && AppUtils.canOverlay((BaseApp) activity.getApplication())) {
                    if (InputMethodUtils.isReady(activity)) {
                        BaseActivity pendingTasks = activity;
                        SafeRunnable actionTask2 = new ActionTask2(this, 13);
                        // Queue the task while the activity defers runnables, otherwise run it now
                        if (pendingTasks.deferRunnables) {
                            pendingTasks.pendingRunnables.add(actionTask2);
                        } else {
                            actionTask2.run();
                        }
                    } else {
                        activity.showEnableDialog();
                    }
                } else {
                    // Reached when over1 is set or the overlay probe fails. The dialog gets an
                    // EventHandler with code 12 bound to this task before it shows.
                    OverlayPermissionDialog overlayPermissionDialog = activity.dataCache;
                    overlayPermissionDialog.holder = new EventHandler(this, 12);
                    overlayPermissionDialog.show(activity);
                }
                return;
        }
    }

    public ActionTask(MainChildActivity activity) {
        this.kind = 3;
        this.arg = activity;
        PostNotificationDialog dialog = new PostNotificationDialog(0);
        // The launcher is registered at construction because AndroidX rejects
        // registerForActivityResult once the activity has reached STARTED, so this task must be
        // built early in the activity's life.
        dialog.launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new com.socdm.d.adgeneration.adresponse.CallbackDispatcher(29));
        this.target = dialog;
    }
}
