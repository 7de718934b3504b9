/*
 * Share screen for a flight. It builds a FlightElement and, on publish, posts a take action to
 * me/<namespace>:take through the Graph API on a background thread. handleAnnounce first checks
 * the active session for the publish permission. If the permission is missing, it requests it and
 * sets pendingAnnounce, so tokenUpdated retries once the activity reports the refreshed token. The
 * response decides whether the success text and back button or the publish and logout buttons are
 * shown.
 */
package com.obravia.ana.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.obravia.ana.R;

import java.util.Arrays;
import java.util.List;

public class FlightShareFragment extends ShareFragment {

	private FlightElement takeElement;
	private String POST_ACTION_PATH;

	public FlightShareFragment(String title, String description, String url, String image, String appNamespace, String tmpPostUrl){
		super(title, description, url, image, appNamespace, tmpPostUrl);
		// For example, namespace myapp gives the path "me/myapp:take".
		POST_ACTION_PATH ="me/" + appNamespace +":take";
		Log.e("POST URL", tmpPostUrl + " " +POST_ACTION_PATH);
	}

	protected void draw(){
		btnPublish_label.setText(getActivity().getResources().getString(R.string.sharethisflight));

	}


	/**
	 * Called by the activity on OPENED_TOKEN_UPDATED; it retries the post only if a permission
	 * request left one pending.
	 */
	public void tokenUpdated(){
		if (pendingAnnounce) {
			handleAnnounce();
		}
	}

	// Builds the flight element and restores any saved state
	protected  void init(Bundle savedInstanceState){

		// A new element is built on each call, so init(null) after a post resets it to the
		// constructor values.
		takeElement = new FlightElement(getActivity(), title, description, url, image, appNamespace, postUrl);
		if (savedInstanceState != null) {
			takeElement.restoreState(savedInstanceState);
			pendingAnnounce = savedInstanceState.getBoolean(PENDING_ANNOUNCE_KEY, false);
		}
	}

	// Handles announcing if we have permission, or reauthorizes if we do not have permission.
	protected void handleAnnounce() {
		progressBar.setVisibility(View.VISIBLE);
		btnLogout.setVisibility(View.GONE);
		btnPublish.setVisibility(View.GONE);
		llSep.setVisibility(View.GONE);
		// Cleared first, so it stays set only when a permission request below is started.
		pendingAnnounce = false;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return;
		}
		// If the session lacks the "publish_actions" permission, request it and reauthorise
		if (!session.getPermissions().containsAll(PERMISSIONS)) {
			// Marks the post to be retried by tokenUpdated once the new permission arrives with a
			// refreshed token.
			pendingAnnounce = true;

			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS).setRequestCode(REAUTH_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
			return;
		}
		// executeAndWait blocks, so the request runs on the thread pool; onPostExecute delivers
		// the response back on the main thread.
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... voids) {
				TakeAction takeAction = GraphObject.Factory.create(TakeAction.class);
				List<String> imageUrls = Arrays.asList("https://share-assets.example/xmls/logo.jpg");
				takeAction.setImageUrls(imageUrls);
				// fill in the rest
				takeElement.populateOGAction(takeAction);
				// create action
				takeAction.setProperty("fb:explicitly_shared", true);
				// publish the action
				Request request = new Request(Session.getActiveSession(), POST_ACTION_PATH, null, HttpMethod.POST);
				// The action's properties, including the flight object and fb:explicitly_shared,
				// form the body of the POST.
				request.setGraphObject(takeAction);
				return request.executeAndWait();
			}
			@Override
			protected void onPostExecute(Response response) {
				onPostActionResponse(response);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Dismisses any progress dialog, then shows the success message and back button when a post id
	 * came back, or restores the publish and logout buttons otherwise. It then rebuilds the
	 * element with init(null).
	 */
	protected void onPostActionResponse(Response response) {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		String postId = getIdFromResponseOrShowError(response);

		if (postId != null) {
			try {
				progressBar.setVisibility(View.GONE);
				btnBack.setVisibility(View.VISIBLE);
				userNameView.setText(getActivity().getResources().getString(R.string.facebook_success));
			}catch (Exception e){}
		} else {
			progressBar.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
			btnPublish.setVisibility(View.VISIBLE);
			llSep.setVisibility(View.VISIBLE);
		}
		init(null);
	}

	/**
	 * Returns the post id only when the body holds no error object, the response holds no error
	 * and an id is present. In every other case it shows a generic error dialog and returns null.
	 */
	protected String getIdFromResponseOrShowError(Response response) {
		PostResponse result = response.getGraphObjectAs(PostResponse.class);
		PostResponse.Body body = null;
		String postId = null;
		if (result != null) {
			postId = result.getId();
			body = result.getBody();
		}

		if (body != null && body.getError() != null) {
			String error =  body.getError().getMessage();


		}else if (response.getError() != null) {
			String error = response.getError().getErrorMessage();

		} else if (postId != null) {

			return postId;

		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setPositiveButton(R.string.facebook_error_dialog_button_text, null)
					.setTitle(R.string.facebook_error_dialog_title)
					.setMessage(R.string.facebook_error_dialog_body );
			builder.show();
		}catch (Exception e){}
		return null;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A permission request result goes to the active session so it can complete and report the
		// new state through the activity's callback.
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		}else if( resultCode == Activity.RESULT_OK){
			takeElement.onActivityResult(data);
		}
	}

	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		takeElement.onSaveInstanceState(bundle);
		// Saved so a permission request still in flight is retried after the fragment is
		// recreated.
		bundle.putBoolean(PENDING_ANNOUNCE_KEY, pendingAnnounce);
	}

	/**
	 * Typed view of the post response: the id of the new action and an optional
	 * body.error.message.
	 */
	private interface PostResponse extends GraphObject {
		Body getBody();
		String getId();
		interface Body extends GraphObject {
			Error getError();
		}
		interface Error extends GraphObject {
			String getMessage();
		}
	}
}
