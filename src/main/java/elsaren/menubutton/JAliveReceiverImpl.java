/*
 * On any broadcast, when the notif file is absent and the service is enabled, it creates the bin
 * file's directory. It then starts a StateFileObserver on that directory, bound to a new
 * MenuBaseDialog, and begins monitoring.
 */
package elsaren.menubutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import app.menu.AppUtils;
import app.menu.StateFileObserver;
import app.menu.EventHandler;

import java.io.File;

import app.menu.pages.MenuBaseDialog;

public class JAliveReceiverImpl extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final MenuBaseDialog monitor = new MenuBaseDialog(context);
        if (!monitor.notifFile.exists() && AppUtils.isServiceEnabled(context)) {
            final File tmpdir = monitor.binFile.getParentFile();
            try {
                // A failure to create the directory is only logged, and setup continues.
                tmpdir.mkdirs();
            } catch (final Exception e) {
                AppUtils.logError(e);
            }
            final FileObserver fo = new StateFileObserver(tmpdir.getAbsolutePath(), monitor);
            monitor.stateObserver = new EventHandler(fo, 0);
            // The observer starts watching before monitoring begins.
            fo.startWatching();
            monitor.startMonitoring(0);
        }
    }
}
