/*
 * Receives Firebase Cloud Messaging messages and turns each into a Notificacion shown through
 * NotificationUtil, with a tap Intent aimed at MainActivity. onMessageReceived picks one path: a
 * non-empty data map goes to handleData, otherwise the notification payload goes to
 * handleNotification. Both paths build a fresh NotificationUtil with the application context and
 * call displayNotification once.
 */
package com.fenrolor.topschool.tutortopschool.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenrolor.topschool.tutortopschool.MainActivity;
import com.fenrolor.topschool.tutortopschool.model.Notificacion;
import com.fenrolor.topschool.tutortopschool.util.NotificationUtil;

import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("handle", String.valueOf(remoteMessage.getData()));
        // A message with any data entries is handled only as data, even if it also carries a
        // notification payload, whose title and body are then not used.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            handleData(data);
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            handleNotification(notification);
        }
    }

    /**
     * Reads five fixed keys; a key that is absent yields null from Map.get, and that null is
     * passed on to the Notificacion setters.
     */
    private void handleData(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("message");
        String imagen = data.get("imagen");
        String action = data.get("action");
        String actionDestination = data.get("action_destination");
        Notificacion notificacion = new Notificacion();
        notificacion.setTitle(title);
        notificacion.setMessage(body);
        notificacion.setIconUrl(imagen);
        notificacion.setAction(action);
        notificacion.setActionDestination(actionDestination);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        NotificationUtil notificationUtil = new NotificationUtil(getApplicationContext());
        notificationUtil.displayNotification(notificacion, intent);
    }

    /**
     * Only title and body are copied, so icon URL, action and action destination stay unset on
     * this path.
     */
    private void handleNotification(RemoteMessage.Notification notification) {
        Log.e("Notificacion", String.valueOf(notification));

        String title = notification.getTitle();
        String body = notification.getBody();

        Notificacion notificacion = new Notificacion();
        notificacion.setTitle(title);
        notificacion.setMessage(body);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        NotificationUtil notificationUtil = new NotificationUtil(getApplicationContext());
        notificationUtil.displayNotification(notificacion, intent);

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
