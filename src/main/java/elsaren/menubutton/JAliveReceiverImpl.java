package elsaren.menubutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import app.menu.AppUtils;
import app.menu.StateFileObserver;
import app.menu.EventHandler;

import java.io.File;

import app.menu.pages.AliveMonitor;

/**
 * On each broadcast, starts watching the state file directory when no marker file exists and the
 * service is enabled.
 */
public class JAliveReceiverImpl extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final AliveMonitor monitor = new AliveMonitor(context);
        if (!monitor.markerFile.exists() && AppUtils.isServiceEnabled(context)) {
            final File tmpdir = monitor.stateFile.getParentFile();
            try {
                // A failure to create the directory is only logged, and watching still starts.
                tmpdir.mkdirs();
            } catch (final Exception e) {
                AppUtils.logError(e);
            }
            final FileObserver fo = new StateFileObserver(tmpdir.getAbsolutePath(), monitor);
            // The observer is stored in the monitor so it stays referenced while watching.
            monitor.observerHolder = new EventHandler(fo, 0);
            fo.startWatching();
            monitor.update(0);
        }
    }
}
