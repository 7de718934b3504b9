/*
 * Screen for push-notification setup. register asks the C2DM service for a registration, and
 * showRegistrationId shows the ID stored in default shared preferences under AUTH. RegisterFlight
 * posts that ID, together with the device's ANDROID_ID, to a subscription web service. Both
 * readers fall back to "n/a" when nothing is stored, so RegisterFlight can send "n/a" as the
 * registration ID.
 */
package com.obravia.ana.pushnotifications;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obravia.ana.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class C2DMClientActivity extends Activity {

	public static final String AUTH = "authentication";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	public void register(View view) {
		Log.w("C2DM", "start registration process");
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The PendingIntent lets the registration service identify the calling application.
		intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(),
				0));
		intent.putExtra("sender", "push-sender@mail.example");
		startService(intent);
	}

	public void showRegistrationId(View view) {
		String id = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(AUTH, "n/a");
		Toast.makeText(this, id, Toast.LENGTH_LONG).show();
		Log.d("C2DM RegId", id);
	}

	/**
	 * Runs the HTTP request on the calling thread and blocks until the whole response is read. The
	 * form carries a fixed subId, the device's ANDROID_ID and the stored registration ID. Each
	 * response line is logged at error level, and an IOException is only printed.
	 */
	public void RegisterFlight(View view) {
		Log.d("C2DM", "Sending registration for flight");
		// Create a new HttpClient and Post Header
		String id = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(AUTH, "n/a");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://push.airport.example/pushnotifications_ws/push.asmx/AddDeviceSubscription");

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("subId", "2477082"));
			nameValuePairs.add(new BasicNameValuePair("deviceId",
					Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
			nameValuePairs.add(new BasicNameValuePair("registrationId", id));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = "";
			while ((line = in.readLine()) != null) {
				Log.e("HttpResponse", line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
