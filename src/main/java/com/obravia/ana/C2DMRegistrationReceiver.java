/*
 * Handles the C2DM registration broadcast by loading the app settings first and then sending the
 * registration id to the push server. onReceive keeps the intent and context in fields and starts
 * an asynchronous settings load. handlerSettings receives the loaded settings as message 0 and
 * only then calls ProcessRegistration, because the send needs the push base URL from those
 * settings. ProcessRegistration starts the background GET, saves the id locally and posts a
 * notification that opens the registration result screen.
 */
package com.obravia.ana;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obravia.ana.objects.Settings;
import com.obravia.ana.pushnotifications.RegistrationResultActivity;
import com.obravia.ana.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class C2DMRegistrationReceiver extends BroadcastReceiver {
    /**
     * Set only by handlerSettings, and read by the background task for the push server base URL.
     */
    private Settings settings;
    /**
     * context and intent are kept from onReceive for use when the settings arrive later and in
     * onPostExecute.
     */
    private Context context;
    private Intent intent;

    public Handler handlerSettings = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    settings = (Settings) msg.obj;
                    ProcessRegistration();
                    break;
            }
        }
    };

    /**
     * An AsyncTask instance can be executed only once, so one receiver instance can send one
     * registration.
     */
    AsyncTask<String, Void, Boolean> taskSendRegistration = new AsyncTask<String, Void, Boolean>() {
        private String deviceId;
        private String registrationId;

        @Override
        protected  Boolean doInBackground(String... params) {
            // params must hold the device id first and the registration id second, as built in
            // sendRegistrationIdToServer.
            this.deviceId = params[0];
            this.registrationId = params[1];

            Log.d("C2DM", "Sending registration ID to my application server");
            HttpClient client = new DefaultHttpClient();
            // The request path is the push base + "/register/" + deviceId + "/" + registrationId.
            HttpGet get = new HttpGet(settings.getPushnotifications() + "/register/" + deviceId + "/" + registrationId);
            Log.d("C2DM", settings.getPushnotifications() + "/register/" + deviceId + "/" + registrationId);
            try {
                HttpResponse response = client.execute(get);

                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // The response body is only logged. Success depends solely on whether an
                // IOException occurs, so any HTTP status counts as sent.
                while ((line = rd.readLine()) != null) {
                    Log.e("HttpResponse", line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the main thread after the request. It saves the id again only on success, on
            // top of the save already made in ProcessRegistration.
            if(result == true)
                Settings.setRegistrationId(this.registrationId, context);
        }
    };


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        this.intent = intent;
        this.context = context;

        Log.w("C2DM", "Registration Receiver called");
        // Only the registration action is handled, and the rest of the work continues once the
        // settings have loaded.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
        {
            // The settings file is chosen by the device language code placed in the %s.
            String riquestUrl = String.format("https://www.airports.example/mobile_app/settings_v7_%s.xml", Utils.getDeviceLanguage());
            Settings.getSettings(handlerSettings, context, riquestUrl, true);
        }
    }

    private void ProcessRegistration()
    {
        Log.w("C2DM", "Received registration ID");

        final String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        Log.d("C2DM", "dmControl: registrationId = " + registrationId + ", error = " + error);
        // A broadcast without a registration id, such as one that carries only an error, stops
        // here after the log line.
        if (registrationId == null)
            return;

        // Send registration ID to the application server
        sendRegistrationIdToServer(Settings.getDeviceId(context), registrationId);

        // Save the registration ID
        Settings.setRegistrationId(registrationId, context);

        // Posted as soon as the id is saved, before the server request has finished.
        createNotification(context, registrationId);
    }

    public void sendRegistrationIdToServer(String deviceId, String registrationId)
    {
        String[] inputString = { deviceId, registrationId };
        taskSendRegistration.execute(inputString);
    }

    public void createNotification(Context context, String registrationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "Registration successful";
        long when = System.currentTimeMillis();

        // Built with the plain Notification constructor from the launcher icon, a ticker text and
        // the current time; no title or content text is set.
        Notification notification = new Notification(icon, tickerText, when);

        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(context, RegistrationResultActivity.class);
        intent.putExtra("registration_id", registrationId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0 /* no requestCode */, intent, 0 /* no flags */);
        notification.contentIntent = contentIntent;

        // Uses id 0, the same id as the message receiver's notification, so each replaces the
        // other. Tapping opens RegistrationResultActivity with the registration id.
        notificationManager.notify(0, notification);
    }
}
