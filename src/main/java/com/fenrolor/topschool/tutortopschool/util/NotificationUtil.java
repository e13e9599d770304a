/*
 * Posts a notification built from a Notificacion's title and message. Tapping it opens the given
 * Intent and dismisses the notification.
 */
package com.fenrolor.topschool.tutortopschool.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Notificacion;

public class NotificationUtil {
    private static final String CHANNEL_ID = "notificaciones_tutor";
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    public void displayNotification(Notificacion notificacion, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Creating a channel that already exists does
        // not duplicate it, so this call can repeat on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notificacion)
                .setContentTitle(notificacion.getTitle())
                .setContentText(notificacion.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is the current time cut to an int, so calls a millisecond apart post separate
        // notifications instead of replacing one another.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
