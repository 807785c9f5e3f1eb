/*
 * Runnable with two roles on a NotifyController. Kind 0 works out the current service state and
 * reports final states. Kind 1 is the poll step: it marks a timeout, runs kind 0 and reschedules
 * itself while the controller stays active. Kind 0 clears active once a final state is reached,
 * which ends the loop.
 */
package app.menu;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import elsaren.global.ads.AdHelper;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public final class NotifyTask implements Runnable {
    public final NotifyController controller;
    public final int kind;

    public NotifyTask(NotifyController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int svcState;
        switch (this.kind){
            case 0: {
                NotifyController controller = this.controller;
                NotificationManager notifManager = controller.notifManager;
                Context context = controller.context;
                // The states are tested in order: a disabled service gives DENIED, an existing
                // binFile gives RESPONDING, and a timeout gives UNREADABLE. A timeout means the
                // flag is set or 6000 ms have passed since a nonzero startTime; anything else
                // stays CHECKING.
                if (AppUtils.isServiceEnabled(context)) {
                    if (controller.binFile.exists()) {
                        svcState = StateCodes.SERVICE_RESPONDING;
                    } else if (controller.timedOut || (controller.startTime != 0 && System.currentTimeMillis() - controller.startTime >= 6000L)) {
                        svcState = StateCodes.NOTIFY_UNREADABLE;
                    } else {
                        svcState = StateCodes.NOTIFY_ACCESSIBLE_CHECKING;
                    }
                } else {
                    svcState = StateCodes.NOTIFY_DENIED;
                }
                int stateIdx = StateCodes.toIndex(svcState);
                boolean shouldHandle = false;
                if (stateIdx == StateCodes.toIndex(StateCodes.NOTIFY_DENIED)
                        || stateIdx == StateCodes.toIndex(StateCodes.SERVICE_RESPONDING)
                        || stateIdx == StateCodes.toIndex(StateCodes.NOTIFY_UNREADABLE)) {
                    shouldHandle = true;
                }
                // Every state but CHECKING is final. Polling stops, the observer gets the state
                // with the mode that started the check, and pendingMode returns to 0 so
                // startMonitoring accepts mode 0 again.
                if (shouldHandle) {
                    this.controller.active = false;
                    this.controller.handler.removeCallbacks(this.controller.pollTask);

                    // Notify listeners
                    this.controller.stateObserver.handleStatus(svcState, this.controller.pendingMode);
                    this.controller.pendingMode = 0;

                    if (StateCodes.isState(StateCodes.NOTIFY_UNREADABLE, svcState)) {
                        // Notification id 3 is posted for UNREADABLE unless notifFile exists. Any
                        // other final state cancels it, so the notice clears once the service
                        // responds.
                        if (!controller.notifFile.exists()) {
                            NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, notifManager, "cid", "Notification bar controller", 2);
                            builder.setAutoCancel(true);
                            builder.setOngoing(true);
                            builder.setSmallIcon(R.drawable.gl_info);
                            builder.setContentTitle(context.getString(R.string.gl_svc_nores));
                            Intent intent = new Intent(context, MainActivity.class);
                            int i = MainActivity.INTENT_TYPE;
                            intent.putExtra("ex", 4);
                            PendingIntent pendingIntent = AdHelper.makeActivityPending(context, 3, intent);
                            builder.setSmallIcon(R.drawable.notif_icon_small);
                            builder.setContentIntent(pendingIntent);
                            notifManager.notify(3, builder.build());
                        }
                    } else {
                        notifManager.cancel(3);
                    }
                }
                return;
            }
            default:
                NotifyController controller = this.controller;
                // Example: after a start at time t, polls run about a second apart. The first poll
                // at or after t+6000 sets timedOut. Without binFile the update then reports
                // UNREADABLE and clears active, so no further poll is posted.
                if (controller.startTime != 0 && System.currentTimeMillis() - controller.startTime >= 6000L) {
                    controller.timedOut = true;
                }
                controller.updateTask.run();
                if (controller.active) {
                    NotifyController controller2 = this.controller;
                    controller2.context.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_SCREEN_ON));
                    controller2.handler.postDelayed(controller2.pollTask, 1000L);
                    return;
                }
                return;
        }
    }
}
