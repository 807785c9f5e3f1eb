/*
 * Returns a NotificationCompat.Builder. On API 26 and up it first registers a channel with badge,
 * lights, vibration and sound all switched off. On older versions the channel id, name and
 * importance are ignored.
 */
package app.menu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class NotificationHelper {
    public static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager, String channelId, String channelName, int importance) {
        NotificationCompat.Builder builder;

        // Notification channels exist only from API 26, so older systems get a builder with no
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            // Registering an id that already exists does not add a second channel, so calling this
            // repeatedly is fine.
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }
}
