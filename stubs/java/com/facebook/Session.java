/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * A sign-in session held in memory. Opening it (openForRead, or the LoginButton) makes it OPENED at once,
 * with no publish permission; asking for new publish permissions grants them at once (OPENED_TOKEN_UPDATED);
 * closing it clears them (CLOSED). Every change of state is told to the session's callbacks and, for the
 * active session, to the callbacks of the UiLifecycleHelpers.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * How to open a session: the activity that asks, and the callback to tell.
	 */
	public static final class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * Permissions asked for by a fragment of an open session.
	 */
	public static final class NewPermissionsRequest {
		private final Fragment fragment;
		private final List<String> permissions;
		private int requestCode;

		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
			this.fragment = fragment;
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	private static Session activeSession;
	private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	static void addActiveSessionCallback(StatusCallback callback) {
		activeSessionCallbacks.add(callback);
	}

	static void removeActiveSessionCallback(StatusCallback callback) {
		activeSessionCallbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * The permissions granted (none until the session is open).
	 */
	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public void openForRead(OpenRequest openRequest) {
		if (openRequest != null && openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
			callbacks.add(openRequest.callback);
		}
		if (state.isOpened()) {
			return;
		}
		// opened for reading: no publish permission yet
		permissions.clear();
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!state.isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Nothing is pending on an activity result here (opening and new permissions are granted at once).
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
		if (this == activeSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
				if (!callbacks.contains(callback)) {
					callback.call(this, newState, null);
				}
			}
		}
	}
}
