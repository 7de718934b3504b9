/*
 * These tests drive the app's push handling under Robolectric. They start the app or its home
 * screen, then deliver messages in three ways: a raw FCM intent to
 * FirebaseMessagingService.handleIntent, a RemoteMessage to onMessageReceived, or a C2DM broadcast
 * to the app. Each test checks what follows against the server's push registrations, Settings, the
 * shadow NotificationManager, alert dialogs or local broadcasts. The tests that expect a
 * notification call inBackground before the message arrives. AppHost runs the main looper so that
 * background work finishes before the assertions.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.pushnotifications.RegistrationResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;

/** Registration with the push server, FCM messages and the C2DM receivers. */
public class PushTest extends AppTest {

	/**
	 * AppHost.boot stores this same string as the device's ANDROID_ID, and the server's
	 * registrations are looked up by it.
	 */
	private static final String DEVICE = "a1b2c3d4e5f60718";

	@Test
	public void theDeviceRegistersOnStartAndKeepsItsId() {
		startApp();
		// Registration runs off the main thread, so this waits up to 60 s for the id to appear in
		// Settings before comparing it with the server's record.
		AppHost.idleUntil(() -> Settings.getRegistrationId(app()) != null, 60000);

		assertTrue(server.getPushRegistrations().containsKey(DEVICE));
		assertEquals(server.getPushRegistrations().get(DEVICE), Settings.getRegistrationId(app()));
	}

	@Test
	public void aFailedRegistrationIsNotKept() {
		server.setPushDown(true);
		// The finally turns push back on even if startApp throws, so the server is not left down.
		try {
			startApp();
			// A failed registration leaves nothing to wait for, so a fixed 3 s idle gives the
			// attempt time to end.
			AppHost.idle(3000);
		} finally {
			server.setPushDown(false);
		}

		assertNull(Settings.getRegistrationId(app()));
		assertTrue(server.getPushRegistrations().isEmpty());
	}

	@Test
	public void aNotificationWhileInTheBackgroundShowsAndOpensHome() throws Exception {
		openHome("lisbon");
		inBackground();

		// The intent uses FCM's wire keys: gcm.n.e marks a notification message whose title, body
		// and click action come from the gcm.n.* extras.
		Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
		fcm.putExtra("google.message_id", "m1");
		fcm.putExtra("gcm.n.e", "1");
		fcm.putExtra("gcm.n.title", "TP1351");
		fcm.putExtra("gcm.n.body", "Your flight TP1351 is boarding at gate 12");
		fcm.putExtra("gcm.n.click_action", "firebaseactivity");
		fcm.putExtra("context", "bita");
		Robolectric.setupService(FirebaseMessagingService.class).handleIntent(fcm);

		Notification shown = onlyNotification();
		assertEquals("Your flight TP1351 is boarding at gate 12", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent starts the click_action activity, which follow resolves by
		// its action.
		shown.contentIntent.send();
		Activity opened = AppHost.follow(15000);
		assertTrue(opened instanceof firebaseactivity);
		// firebaseactivity starts home in turn, so the second follow picks that up.
		assertTrue(AppHost.follow(15000) instanceof ANAActivity_Phone);
		// it only hands on: back from home doesn't show it again
		assertTrue(opened.isFinishing());
	}

	@Test
	public void aDataMessageWhileHomeIsOpenShowsAnAlertThere() {
		openHome("lisbon");

		service().onMessageReceived(new RemoteMessage.Builder("263000000000@fcm.googleapis.com")
				.addData("title", "TP1351").addData("message", "Check-in for TP1351 is open").build());
		AppHost.idle(200);

		assertEquals("Check-in for TP1351 is open", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// While home is in front, the message becomes an alert, not a notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aBitaNotificationWhileHomeIsOpenGoesToHomeUnshown() {
		openHome("lisbon");
		List<Intent> received = new ArrayList<>();
		// The receiver on "myFunction" captures what the service hands to the open home instead of
		// notifying.
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("myFunction"));

		service().onMessageReceived(new RemoteMessage.Builder("263000000000@fcm.googleapis.com")
				.addData("gcm.n.e", "1").addData("gcm.n.title", "Bita").addData("gcm.n.body", "Your table is ready")
				.addData("context", "bita").build());
		AppHost.idle(200);

		assertEquals(1, received.size());
		assertEquals("Your table is ready", received.get(0).getStringExtra("message"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aDataMessageWhileTheAppIsPausedIsNotifiedAndOpensTheApp() throws Exception {
		openHome("lisbon");
		inBackground();

		// This is the same kind of data message as in the alert test, but after inBackground it is
		// posted as a notification.
		service().onMessageReceived(new RemoteMessage.Builder("263000000000@fcm.googleapis.com")
				.addData("message", "Gate changed to 14").build());

		Notification shown = onlyNotification();
		assertEquals("Gate changed to 14", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent reads the intent inside the PendingIntent without sending it.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ANASplashActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("Gate changed to 14", opens.getStringExtra("message"));
	}

	@Test
	public void aC2dmMessageIsNotified() {
		// A plain broadcast with the C2DM action reaches the app's receiver directly, bypassing
		// FirebaseMessagingService.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "TP1351 landed").putExtra("subId", "7"));
		AppHost.idle(200);

		assertEquals("TP1351 landed", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aC2dmRegistrationIsSentKeptAndShown() throws Exception {
		// Only boot runs here, not the whole app, and the device id is set directly so the
		// registration is sent for DEVICE.
		AppHost.boot();
		Settings.setDeviceId(DEVICE, app());

		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		AppHost.idleUntil(() -> "reg-42".equals(server.getPushRegistrations().get(DEVICE)), 60000);

		assertEquals("reg-42", Settings.getRegistrationId(app()));
		// The registration also posts a notification that opens RegistrationResultActivity, which
		// shows the id.
		onlyNotification().contentIntent.send();
		Activity result = AppHost.follow(15000);
		assertTrue(result instanceof RegistrationResultActivity);
		assertEquals("reg-42", ((TextView) result.findViewById(R.id.registration_result)).getText().toString());
	}

	/**
	 * Each call builds and creates a new service instance.
	 */
	private FirebaseMessagingService service() {
		return Robolectric.setupService(FirebaseMessagingService.class);
	}

	/** The user leaves the app: home pauses and the system sees the process in the background. */
	private void inBackground() {
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
		// Cached importance makes ActivityManager report the process as not in the foreground.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		// Home is not actually paused; only this field records the pause.
		Singleton.getInstance().lastActivity = "pause";
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification onlyNotification() {
		AppHost.idleUntil(() -> !notifications().isEmpty(), 15000);
		// The test requires exactly one notification, so a duplicate post fails it.
		assertEquals(1, notifications().size());
		return notifications().get(0);
	}
}
