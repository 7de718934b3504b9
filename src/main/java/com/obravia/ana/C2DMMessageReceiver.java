/*
 * Turns incoming push messages into a status-bar notification. onReceive reacts only to the C2DM
 * RECEIVE action. It logs the payload, message, subId and appId extras and hands the message text
 * to createNotification. That posts the notification with a tap action that opens the splash
 * activity.
 */
package com.obravia.ana;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class C2DMMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        Log.w("C2DM", "Message Receiver called");
        // Any other action stops after the log line above.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
        {
            Log.w("C2DM", "Received message");
            String payload = intent.getStringExtra("payload");
            String message = intent.getStringExtra("message");
            String subId = intent.getStringExtra("subId");
            String appId = intent.getStringExtra("appId");
            Log.d("C2DM", "dmControl: payload = " + payload);
            Log.d("C2DM", "dmControl: message = " + message);
            Log.d("C2DM", "dmControl: subId = " + subId);
            Log.d("C2DM", "dmControl: appId = " + appId);

            // The message extra becomes the notification text, and subId is passed as the second
            // argument.
            createNotification(context, message, subId);
        }
    }

    public void createNotification(Context context, String flightCode, String keyFlight)
    {
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notif_flight)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(context, R.color.green_switch))
                .setContentText(flightCode)
                .setAutoCancel(true);



        Intent myIntent = null;

        // Tapping opens the splash screen with appId taken from a string resource and the message
        // text as extras.
        myIntent = new Intent(context, ANASplashActivity.class);
        myIntent.putExtra("appId", context.getResources().getString(R.string.app_name_bita));
        myIntent.putExtra("message", flightCode);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        myIntent,
                        0
                );

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 0, each message replaces the previous notification instead of adding
        // another.
        mNotifyMgr.notify(0, mBuilder.build());

    }
}
