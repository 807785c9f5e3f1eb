package app.menubutton.tasks;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import app.menu.AppCatalog;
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
    public final boolean delayFirst;
    public final MenuButtonService service;

    public MenuActionTask(MenuButtonService service, ButtonAction act, int arg, boolean sleepFirst) {
        this.service=service;
        this.action = act;
        this.arg = arg;
        this.delayFirst = sleepFirst;
    }
    @Override
    public final void execute() {
        boolean s;
        MenuButtonService menu=service;
        int menuType=arg;
        // arg is decoded differently for each action: key code, packed volume, global action id,
        // window action, or an upgrade or other action code.
        switch (action) {
            case KEY:
                // Sends a matching down (0) and up (1) pair, so the key press is complete.
                KeyEvent k = new KeyEvent(0, menuType);
                AudioManager am = (AudioManager) menu.getSystemService("audio");
                am.dispatchMediaKeyEvent(k);
                k = new KeyEvent(1, menuType);
                am.dispatchMediaKeyEvent(k);
                break;
            case VOLUME:
                // Packed as stream*10000 + amount*10 + sign digit, where a sign digit of 1 raises
                // and anything else lowers. For example, 30051 gives stream 3 and +5, and 31002
                // gives stream 3 and an amount of -100.
                int stream_type = menuType / 10000;
                int volume = menuType / 10 % 1000 * (menuType % 10 == 1 ? 1 : -1);
                AudioManager audio = (AudioManager) menu.getSystemService("audio");
                // An amount of ±100 toggles mute. A stream at volume 0 gets 100 (unmute); any
                // other gets -100 (mute).
                if (Math.abs(volume) == 100) { //ミュート
                    int v = audio.getStreamVolume(stream_type);
                    audio.adjustStreamVolume(stream_type, v == 0 ? 100 : -100, AudioManager.FLAG_SHOW_UI);
                } else { //音量を変える
                    audio.adjustStreamVolume(stream_type, volume, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case ACCESSIBILITY:
                menu.performGlobalAction(menuType);
                break;
            case TOUCH:
                menu.handleWindowAction(menuType);
                break;

            case UPGRADE:
                final UpgradeAction uAction = UpgradeAction.parse(menuType);
                // Actions that cannot be used are dropped silently.
                if (!uAction.canUse())
                    return;

                switch (uAction) {
                    case SCREEN_SHOT_TRIM:
                    case SCREEN_SHOT:
                        if (menu.trimWindow != null) {
                            // Blocks the calling thread for 500 ms. An interrupt only ends the
                            // wait early.
                            if (delayFirst) {
                                try {
                                    Thread.sleep(500L);
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                            // Both screenshot kinds pass the raw arg, and nothing happens while
                            // trimWindow is null.
                            menu.trimWindow.startTrim(menuType);
                        }
                        break;

                    case SCREEN_SHOT_SETTING:
                        ScreenCapture sc = menu.screenCapture;
                        if (sc != null) {
                            Context context = sc.app;
                            Intent intent = new Intent(context, ScreenShotActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a non-activity context.
                            intent.addFlags(268435456);
                            intent.putExtra("pkg", sc.h.packageName);
                            context.startActivity(intent);
                            menu.screenCapture.showTrialPrompt();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case OTHER:
                OtherAction oAction = OtherAction.parse(menuType);
                if (!oAction.canUse())
                    return;

                Intent intent;
                switch (oAction) {
                    case EXPAND_NOTIFICATIONS:
                        try {
                            // Uses reflection on StatusBarManager. Any failure is only logged, and
                            // the panel stays closed.
                            Object statusBar = menu.getSystemService("statusbar");
                            Class.forName("android.app.StatusBarManager")
                                    .getDeclaredMethod("expandNotificationsPanel")
                                    .invoke(statusBar);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case EXPAND_QUICK_SETTINGS:
                        // Quick settings go through the shared static handler rather than this
                        // service instance.
                        MenuButtonService.eventHandler.performAction(menu);
                        break;

                    case INTER_AD:
                        intent = new Intent(menu, InterAdActivity.class);
                        intent.addFlags(268435456);
                        menu.startActivity(intent);
                        break;

                    case SHOW_ABOUT:
                        MainActivity.launch(menu.getApplicationContext(), 0);
                        break;

                    case SHOW_OVERLAY:
                        menu.showOverlay();
                        break;
                    case APP_ACTION:
                        ((App) menu.app).appAction.perform();
                        break;
                    case HIDE_OVERAY:
                        menu.hideOverlay();
                        break;

                    case BACK:
                        try {
                            // A false result means no matching input was found, and the user sees
                            // a toast. Exceptions are logged so they do not escape the task.
                            s = menu.tryBackAction();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case EXPAND_ITEM:
                        try {
                            s = menu.tryExpandAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                    case COLLAPSE_ITEM:
                        try {
                            s = menu.tryCollapseAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case SELECT_ALL:
                        try {
                            s = menu.trySelectAll();
                            if (!s) {
                                ((App) menu.app).showToast(R.string.not_found_input, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    // The four selection actions differ only in the boolean flags passed. Failures
                    // are only logged.
                    case CANCEL_ALL:
                        try {
                            menu.moveSelection(false, false, false);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case TO_END:
                        try {
                            menu.moveSelection(false, false, true);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case TO_TOP:
                        try {
                            menu.moveSelection(false, true, false);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case CANCEL_BACK:
                        try {
                            menu.moveSelection(false, true, true);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;

                    case LAUNCH_EXPOWER_SERVICE:
                        // checks whether the companion app is installed
                        s = true;
                        try {
                            menu.getPackageManager().getPackageInfo(AppCatalog.expowerService.packageName, 1);
                        } catch (Exception e) {
                            s = false;
                        }
                        if (s) {
                            intent = new Intent();
                            intent.addFlags(268435456);
                            intent.setClassName("elsaren.expower", "elsaren.expower.LockNowActivity");
                            menu.startActivity(intent);
                        } else {
                            intent = new Intent(menu, ExPowGetActivity.class);
                            intent.addFlags(268435456);
                            menu.startActivity(intent);
                        }
                        break;

                    case HIDE_MENU:
                        // Posted to the overlay's thread as kind 2, which only refreshes the
                        // overlay.
                        menu.overlay.post(new MenuVisibilityTask(menu, 2));
                        break;

                    case SHOW_MENU:
                        menu.tipsManager.show();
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
