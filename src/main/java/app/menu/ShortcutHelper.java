/*
 * Adds a home-screen shortcut that opens ShortcutReceiveActivity with extra "cd" set to 3. From
 * API 26 it asks ShortcutManager for a pinned shortcut. Any failure there, including a launcher
 * that cannot pin, is logged and shown as a retry message. Older versions send the legacy
 * INSTALL_SHORTCUT broadcast with the same label and icon.
 */
package app.menu;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import elsaren.global.screen.ShortcutReceiveActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public abstract class ShortcutHelper {
    public static void addShortcut(MainChildActivity activity, String label)
    {
        BaseApp app = (BaseApp)activity.getApplication();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createPinnedShortcut(app, label);
            }
            catch(Exception e) {
                AppUtils.logError(e);
                app.showToast(R.string.gl_shortcut_try_again, 1);
            }
            return;
        }

        Intent intent = new Intent(app, ShortcutReceiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cd", 3);

        Intent installIntent = new Intent();
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);

        Intent.ShortcutIconResource siconRes = Intent.ShortcutIconResource.fromContext(app, R.drawable.shortcut7);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, siconRes);

        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        app.sendBroadcast(installIntent);
    }

    public static void createPinnedShortcut(BaseApp app, String label) throws Exception
    {
        final String idPrefix = "ex";

        ShortcutManager sm = (ShortcutManager) app.getSystemService(ShortcutManager.class);
        ShortcutInfo.Builder siBuilder;
        // The id is "ex" plus the app code name plus "3", for example "exmb3" for mb, so repeated
        // requests for the same app code use one id.
        String shortcutId = idPrefix + AppRegistry.menuService.apCode.name() + "3";

        Intent intent = new Intent(app, ShortcutReceiveActivity.class);
        // ShortcutInfo requires its intent to carry an action, so one is set even though the
        // target activity is named explicitly.
        intent.setAction("examplesoft.shortcut.DUMMY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cd", 3);

        siBuilder = new ShortcutInfo.Builder(app, shortcutId)
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(Icon.createWithResource(app, R.drawable.shortcut7))
            .setIntent(intent);

        if(sm.isRequestPinShortcutSupported()){
            ShortcutInfo pinShortcutInfo = siBuilder.build();
            // API 31 and later require a mutability flag on every PendingIntent, so the callback
            // is made immutable there.
            PendingIntent pinnedShortcutCallbackIntent =
                PendingIntent.getBroadcast(app, 0,
                    sm.createShortcutResultIntent(pinShortcutInfo),
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0);
            sm.requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
        } else{
            // Thrown so that addShortcut shows its retry message.
            throw new Exception("invalid home");
        }
    }
}
