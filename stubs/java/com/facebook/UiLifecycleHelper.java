/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * Ties an activity to the active Session: from onCreate to onDestroy its callback is told of every change of
 * state of the active session, and activity results go to the session. The session lives in memory, so
 * there is nothing to do on resume, pause or save.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (callback != null) {
			Session.addActiveSessionCallback(callback);
		}
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
		if (callback != null) {
			Session.removeActiveSessionCallback(callback);
		}
	}
}
