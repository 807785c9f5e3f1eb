package app.menu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;

import app.menubutton.tasks.InfoBarNotification;

public abstract class NotificationBase {
    public final NotificationManager notificationManager;
    public boolean running;
    public boolean paused = false;
    public final ActionTask2 updateTask = new ActionTask2(this, 0);

    public abstract Notification buildNotification();

    public NotificationBase(Service service)
    {
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only InfoBarNotification may call this, because `this` is cast to it. The update is posted
     * to the Handler in service.mainHandler.second, so it runs off the calling thread.
     */
    public final void updateInternal()
    {
        // サブクラスが持つワーカースレッドのHandlerで更新する
        ((Handler) ((InfoBarNotification) this).service.mainHandler.second).post(updateTask);
    }

}
