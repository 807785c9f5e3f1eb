/*
 * Reacts to settings changes, with the target chosen by kind. Kind 0 reloads the menu button
 * service's IME and configuration. Kind 1 has a startup task's service reload its settings and
 * broadcast its state. Kind 2 leaves the IME enable screen for MainActivity once the IME is
 * enabled. On Android, the base onChange(boolean, Uri) calls onChange(boolean), so kinds 0 and 1
 * are reached through either overload.
 */
package app.menubutton.tasks;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.accessibility.ServiceStartupTask;
import app.menu.pages.InputMethodUtils;

import elsaren.menubutton.App;
import elsaren.menubutton.ImeEnableActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.service.MenuButtonService;

public final class SettingsObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    public SettingsObserver(Object target, Handler handler, int kind){
        super(handler);
        this.kind=kind;
        this.target=target;
    }
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (kind){
            case 2:
                super.onChange(selfChange, uri);
                ImeEnableActivity activity = (ImeEnableActivity)target;
                // Unregisters first, so a later change cannot run this again while the activity is
                // closing.
                if (!activity.isFinishingOrDestroyed() && InputMethodUtils.isImeEnabled(activity.app)) {
                    ContentResolver resolver;
                    ContentObserver ob = activity.imeObserver;
                    if (ob != null && (resolver = activity.getContentResolver()) != null)
                        resolver.unregisterContentObserver(activity.imeObserver);
                    activity.imeObserver = null;
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("ex", 7);
                    // 65536 is FLAG_ACTIVITY_NO_ANIMATION and 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
                    // Together with the zero transitions around finishing, the switch happens
                    // without animation.
                    intent.addFlags(65536);
                    intent.addFlags(67108864);
                    activity.overridePendingTransition(0, 0);
                    try {
                        // Falls back to finish() if finishAndRemoveTask throws.
                        activity.finishAndRemoveTask();
                    } catch (Throwable th) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(0, 0);
                    activity.startActivity(intent);
                }
                break;
            default:
                super.onChange(selfChange, uri);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        switch(kind){
            case 0:
                MenuButtonService service = (MenuButtonService)target;
                // Saves the other IME before refreshing the config, and refreshes the buttons
                // last.
                super.onChange(selfChange);
                ((App) service.app).saveOtherIme();
                service.refreshConfig();
                service.refreshButtons();
                break;
            case 1:
                ServiceStartupTask task=(ServiceStartupTask)target;
                super.onChange(selfChange);
                task.service.reloadSettings();
                task.service.broadcastState();
                break;
            default:
                super.onChange(selfChange);
        }
    }
}
