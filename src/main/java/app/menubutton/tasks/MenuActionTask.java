/*
 * Performs one floating-button action on the menu button service, chosen by a ButtonAction and an
 * integer argument whose meaning depends on that action. Media and volume actions go to
 * AudioManager, while global actions and key sends go to the service. UPGRADE and OTHER first
 * parse the argument into a sub-action and stop when canUse() refuses it. Exceptions from the
 * status-bar expansion and from the text and caret steps are caught and logged instead of
 * propagated.
 */
package app.menubutton.tasks;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import app.menu.AppRegistry;
import app.menu.AppUtils;
import app.menu.pages.ScreenCapture;

import common.SafeRunnable;

import elsaren.global.screen.InterAdActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.ExPowGetActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.ScreenShotActivity;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.constant.UpgradeAction;
import elsaren.menubutton.service.MenuButtonService;

public final class MenuActionTask extends SafeRunnable {
    public final ButtonAction action;
    public final int arg;
    /**
     * Used only by the screenshot branches, where it adds a 500 ms sleep before trimming.
     */
    public final boolean delayFirst;
    public final MenuButtonService service;

    /**
     * The argument is stored unchecked, and the action decides its meaning. For example, it is a
     * key code for MEDIA and a packed stream and step for VOLUME.
     */
    public MenuActionTask(MenuButtonService service, ButtonAction act, int arg, boolean sleepFirst) {
        this.service=service;
        this.action = act;
        this.arg = arg;
        this.delayFirst = sleepFirst;
    }
    @Override
    public final void execute() {
        boolean s;
        // Local aliases of the fields. menuType is the raw argument for every branch.
        MenuButtonService menu=service;
        int menuType=arg;
        switch (action) {
            case MEDIA:
                // A down event (action 0) followed by an up event (action 1) with the same key
                // code, so the system sees one full press.
                KeyEvent k = new KeyEvent(0, menuType);
                AudioManager am = (AudioManager) menu.getSystemService("audio");
                am.dispatchMediaKeyEvent(k);
                k = new KeyEvent(1, menuType);
                am.dispatchMediaKeyEvent(k);
                break;
            case VOLUME:
                // The argument packs stream, step and sign as stream*10000 + step*10 + sign digit.
                // For example, 30051 gives stream 3 and +5, and 30052 gives stream 3 and -5,
                // because any last digit other than 1 means negative.
                int stream_type = menuType / 10000;
                int volume = menuType / 10 % 1000 * (menuType % 10 == 1 ? 1 : -1);
                AudioManager audio = (AudioManager) menu.getSystemService("audio");
                // For example, 31001 decodes to step 100, which toggles mute instead of adjusting
                // the volume.
                if (Math.abs(volume) == 100) { //ミュート
                    int v = audio.getStreamVolume(stream_type);
                    // A stream at volume 0 gets 100 (AudioManager.ADJUST_UNMUTE), and any other
                    // volume gets -100 (ADJUST_MUTE). The system volume panel is shown either way.
                    audio.adjustStreamVolume(stream_type, v == 0 ? 100 : -100, AudioManager.FLAG_SHOW_UI);
                } else { //音量を変える
                    // Any other decoded value is passed as the adjustment argument, signed by the
                    // last digit.
                    audio.adjustStreamVolume(stream_type, volume, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case GLOBAL_ACTION:
                // The argument is passed unchanged as the global action id.
                menu.performGlobalAction(menuType);
                break;
            case SEND_KEY:
                // The argument goes unchanged to the service's window action handler.
                menu.handleWindowAction(menuType);
                break;

            case UPGRADE:
                // The same argument is reparsed as an UpgradeAction. When canUse() is false, the
                // task returns without doing anything.
                final UpgradeAction uAction = UpgradeAction.parse(menuType);
                if (!uAction.canUse())
                    return;

                switch (uAction) {
                    case SCREEN_SHOT_TRIM:
                    case SCREEN_SHOT:
                        // Without a trim window there is nothing to start, and the delay is
                        // skipped too.
                        if (menu.trimWindow != null) {
                            if (delayFirst) {
                                try {
                                    // Blocks the thread running this task for 500 ms before
                                    // trimming. An interrupt only cuts the wait short.
                                    Thread.sleep(500L);
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                            // Passes the raw argument, which differs between SCREEN_SHOT and
                            // SCREEN_SHOT_TRIM since both were parsed from it.
                            menu.trimWindow.startTrim(menuType);
                        }
                        break;

                    case SCREEN_SHOT_SETTING:
                        ScreenCapture sc = menu.screenCapture;
                        if (sc != null) {
                            Context context = sc.app;
                            Intent intent = new Intent(context, ScreenShotActivity.class);
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when
                            // starting an activity from a non-activity context.
                            intent.addFlags(268435456);
                            // Passes the service's package override to the screenshot screen under
                            // the "pkg" extra.
                            intent.putExtra("pkg", sc.service.overridePackage);
                            context.startActivity(intent);
                            // Called after the settings screen has been started.
                            menu.screenCapture.showTrialPrompt();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case OTHER:
                // Follows the same pattern as UPGRADE: parse the argument, then return early when
                // canUse() refuses it.
                OtherAction oAction = OtherAction.parse(menuType);
                if (!oAction.canUse())
                    return;

                Intent intent;
                switch (oAction) {
                    case STATUS_BAR_OPEN:
                        try {
                            // Expands the notification panel by reflection on
                            // android.app.StatusBarManager. Any failure, such as a missing method,
                            // is logged and the action does nothing.
                            Object statusBar = menu.getSystemService("statusbar");
                            Class.forName("android.app.StatusBarManager")
                                    .getDeclaredMethod("expandNotificationsPanel")
                                    .invoke(statusBar);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case STATUS_BAR_CLOSE:
                        AppUtils.collapseStatusBar(menu);
                        break;

                    case ADS:
                        intent = new Intent(menu, InterAdActivity.class);
                        // Uses the same new-task flag, because the service is not an activity.
                        intent.addFlags(268435456);
                        menu.startActivity(intent);
                        break;

                    case CONFIGURATION:
                        MainActivity.startDefault(menu.getApplicationContext());
                        break;

                    case FORCING_ROTATE:
                        // Shows the rotate panel, whose buttons set the orientation.
                        menu.rotateWindow.show();
                        break;
                    case REVERT_KEYBOARD:
                        // Skipped when the app holds no IME service reference.
                        if (((App) menu.app).imeService != null) {
                            ((App) menu.app).imeService.revertKeyboard();
                        }
                        break;
                    case QUIT_APP:
                        // Calls stopFloating, whereas HIDE_BUTTON below calls hideFloating.
                        menu.stopFloating();
                        break;

                    case TEXT_COPY:
                        try {
                            // Each text action shows the not_found_input toast when its service
                            // call returns false. An exception is logged and shows no toast.
                            s = menu.tryBackAction();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case TEXT_PASTE:
                        try {
                            s = menu.tryExpandAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case TEXT_CUT:
                        try {
                            s = menu.tryCollapseAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case TEXT_SELECT_ALL:
                        try {
                            s = menu.trySelectAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case CARET_PREV:
                        try {
                            // The four caret actions differ only in the last two flags. The middle
                            // flag is true for the _SELECT variants, the last is true for the NEXT
                            // variants, and the first is false in all four.
                            menu.moveSelection(false, false, false);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case CARET_NEXT:
                        try {
                            menu.moveSelection(false, false, true);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case CARET_PREV_SELECT:
                        try {
                            menu.moveSelection(false, true, false);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case CARET_NEXT_SELECT:
                        try {
                            menu.moveSelection(false, true, true);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case LOCK_NOW:
                        // checks whether the companion app is installed
                        s = true;
                        try {
                            // Flag 1 is PackageManager.GET_ACTIVITIES. Only whether the call
                            // throws matters here.
                            menu.getPackageManager().getPackageInfo(AppRegistry.expowerService.packageName, 1);
                        } catch (Exception e) {
                            s = false;
                        }
                        if (s) {
                            intent = new Intent();
                            intent.addFlags(268435456);
                            // Starts the lock activity in the other package by its fixed package
                            // and class name.
                            intent.setClassName("elsaren.expower", "elsaren.expower.LockNowActivity");
                            menu.startActivity(intent);
                        } else {
                            // When the package is missing, ExPowGetActivity opens instead.
                            intent = new Intent(menu, ExPowGetActivity.class);
                            intent.addFlags(268435456);
                            menu.startActivity(intent);
                        }
                        break;

                    case COMPACT:
                        // Posted to the overlay's thread as kind 2, which toggles the compact
                        // selection.
                        menu.buttonsWindow.post(new MenuVisibilityTask(menu, 2));
                        break;

                    case HIDE_BUTTON:
                        menu.hideFloating();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

}
