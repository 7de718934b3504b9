/*
 * Routes incoming Firebase Cloud Messaging pushes either to system notifications or to in-app
 * local broadcasts, depending on which screen the app last recorded in the shared Singleton.
 * Messages with a notification payload are handed to the Firebase base class, rebroadcast as
 * "myFunction", or shown through createNotification, depending on their "context" data key.
 * Data-only messages are shown through createNotification or rebroadcast as "myAlert". Local
 * broadcasts reach only receivers inside this app, so the current screen must register for those
 * action names to react to them.
 */
package com.obravia.ana;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Log.d("onMessageReceived ", "Message data payload: " + remoteMessage.getData());
        }


        // lastActivity identifies the current screen; a null or empty value is treated as "ANA",
        // so the later equals calls on appID never see null.
        String appID = Singleton.getInstance().lastActivity;
        if (appID == null || appID.isEmpty()) appID = "ANA";
        if (remoteMessage.getNotification() != null) {
            Log.d("onMessageReceived ", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // A "context" value other than the bita app name matches none of the branches below,
            // so such a message is dropped without any notification or broadcast.
            if (remoteMessage.getData().get("context") != null) {
                if (remoteMessage.getData().get("context").equals(getResources().getString(R.string.app_name_bita))) {
                    // While the bita screen is showing or the app is marked "pause", the base
                    // class handles the message; otherwise the payload is forwarded to the running
                    // screen instead.
                    if (appID.equals(getResources().getString(R.string.app_name_bita)) || appID.equals("pause")) {
                        super.onMessageReceived(remoteMessage);
                    } else {

                        Intent intent = new Intent("myFunction");
                        // Add data to the intent, the receiving app will decide
                        // what to do with it.

                        if (remoteMessage.getData() != null) {
                            // Every data pair is copied as an extra, so a data key named "title"
                            // or "message" is then overwritten by the notification fields set just
                            // after.
                            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                intent.putExtra(key, value);
                            }
                        }

                        intent.putExtra("title", remoteMessage.getNotification().getTitle());
                        intent.putExtra("message", remoteMessage.getNotification().getBody());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            } else {
                createNotification(getApplicationContext(), remoteMessage.getNotification().getBody(), "0");
            }

        } else {
            // With no notification payload, the text to display is read from the "message" data
            // key.
            ArrayMap<String, String> map = (ArrayMap<String, String>) remoteMessage.getData();

            if (appID.equals(getResources().getString(R.string.app_name_bita)) || appID.equals("pause")) {
                createNotification(getApplicationContext(), map.get("message"), "0");
            } else {

                Intent intent = new Intent("myAlert");
                // The alert title is always the app name; the message does not supply one.
                intent.putExtra("title", getApplicationContext().getResources().getString(R.string.app_name));
                intent.putExtra("message", map.get("message"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            }
        }


    }

    /**
     * Builds and posts a single notification whose tap opens ANASplashActivity, passing the bita
     * app id and the message text as extras.
     */
    public void createNotification(Context context, String msg, String category) {

        String channelId = "default";
        // Notification channels exist only from Android O onward; creating a channel with an id
        // that already exists does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_notif_flight)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(context, R.color.green_switch))
                .setContentText(msg)
                .setAutoCancel(true);

        Intent intent = new Intent(context, ANASplashActivity.class);
        intent.putExtra("appId", context.getResources().getString(R.string.app_name_bita));
        intent.putExtra("message", msg);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always delivers the most recent message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(0, mBuilder.build());

    }

    /**
     * Shows a dialog titled with the app name and a single OK button that closes it.
     */
    public void alertNotification(Context ctx, String msg, String category) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }
                );

        Looper.prepare();

        AlertDialog alert = builder.create();
        builder.show();
        alert.getWindow().getAttributes();
    }
}
