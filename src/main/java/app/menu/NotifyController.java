/*
 * Holds the shared state for checking whether the accessibility service answers. startMonitoring
 * resets that state and starts a one-second poll, and its two NotifyTask runnables read and update
 * the fields through the main-looper handler. The existence of binFile is taken as the service's
 * answer. stateObserver receives every status, so it must be set before startMonitoring is called.
 */
package app.menu;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import elsaren.menubutton.service.MenuButtonService;

public abstract class NotifyController {
    public final File binFile, notifFile;
    public final Context context;
    public final Handler handler;

    //callback listeners
    public EventHandler stateObserver;
    public final NotifyTask updateTask, pollTask;

    //polling
    public boolean active, timedOut;
    public int pendingMode;
    public long startTime;

    public final NotificationManager notifManager;


    public NotifyController(Context context) {
        this.updateTask=new NotifyTask(this,0);
        this.pollTask=new NotifyTask(this,1);
        this.context = context;
        this.notifManager = (NotificationManager) context.getSystemService("notification");
        handler = new Handler(context.getMainLooper());

        this.binFile = new File(context.getFilesDir(), "svc_state/bin");
        this.notifFile = new File(context.getFilesDir(), "svc_state/nof");
    }

    public final void startMonitoring(int mode) {
        // A call without a mode is ignored while another mode is pending.
        if ((mode==0) && this.pendingMode != 0) {
            return;
        }
        handler.removeCallbacks(pollTask);

        //delete old file
        try {
            // The old marker is removed first so that only a file written after this call counts
            // as an answer.
            binFile.delete();
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }

        if (AppUtils.isServiceEnabled(context)) {
            active = true;
            timedOut = false;
            startTime = System.currentTimeMillis();
            pendingMode=mode;
            stateObserver.handleStatus(StateCodes.NOTIFY_ACCESSIBLE_CHECKING, mode);
            context.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_SCREEN_ON));
            // CHECKING is reported at once, then the screen-on action is broadcast and pollTask
            // rechecks after 1000 ms.
            handler.postDelayed(pollTask, 1000L);
        } else {
            stateObserver.handleStatus(StateCodes.NOTIFY_DENIED, mode);
        }
    }
}
