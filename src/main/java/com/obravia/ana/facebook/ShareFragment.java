/*
 * Base share screen for the flight and shop variants. It keeps the post details given to the
 * constructor, inflates the facebook_selection layout and wires the publish, logout and back
 * buttons. It then calls draw and init for the subclass. When a session is open, it requests the
 * user's profile asynchronously to fill the picture and name. Subclasses supply the publishing
 * steps through the abstract methods, and handleAnnounce is started by the publish button.
 */
package com.obravia.ana.facebook;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.Arrays;
import java.util.List;

abstract public class ShareFragment extends Fragment {

	/**
	 * Request code that marks the permission activity's result, so onActivityResult can route it
	 * to the session.
	 */
	protected static final int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * The permission handleAnnounce requires before posting.
	 */
	protected static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	protected static final String PENDING_ANNOUNCE_KEY = "pendingAnnounce";


	protected static final String TAG = "SelectionFragment";
	// UI elements
	protected ProfilePictureView profilePictureView;
	protected TextView userNameView;
	protected TextView txtDescription;
	protected TextView btnLogout_label;
	protected TextView btnPublish_label;
	protected TextView btnBack_label;
	protected View llSep;
	protected View  btnLogout;
	protected View  btnPublish;
	protected View  btnBack;
	protected View  progressBar;
	// State
	protected boolean pendingAnnounce;
	protected ProgressDialog progressDialog;
	protected	String description;
	protected	String title;
	protected	String image;
	protected	String url;
	protected	String appNamespace;
	protected	String postUrl;

	/**
	 * The values are only stored here; subclasses use them in init to build their element.
	 */
	public ShareFragment(String title, String description, String url, String image, String appNamespace, String tmpPostUrl){
		this.title = title;
		this.description = description;
		this.image = image;
		this.url = url;
		this.appNamespace = appNamespace;
		this.postUrl = tmpPostUrl;
	}

	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View  view = inflater.inflate(R.layout.facebook_selection, container, false);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// If the display is wider in pixels than Utils.getDips returns for 500, the window view's
		// width is capped to that value.
		if( width > Utils.getDips(500, getActivity())) {
			view.findViewById(R.id.facebook_window).getLayoutParams().width = Utils.getDips(500, getActivity());
		}

		profilePictureView = (ProfilePictureView) view.findViewById(R.id.selection_profile_pic);
		profilePictureView.setCropped(true);
		userNameView = (TextView) view.findViewById(R.id.selection_user_name);
		txtDescription = (TextView) view.findViewById(R.id.description);
		btnPublish_label = (TextView) view.findViewById(R.id.btnPublish_label);
		btnLogout_label = (TextView) view.findViewById(R.id.btnLogout_label);
		btnBack_label = (TextView) view.findViewById(R.id.btnBack_label);
		progressBar = view.findViewById(R.id.gd_progress_bar);
		llSep = view.findViewById(R.id.llSep);
		txtDescription.setText(this.description);

		btnPublish = view.findViewById(R.id.btnPublish);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAnnounce();
			}
		});
		btnLogout = view.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logout tap is passed on by clicking the btnFacebookLogout view found under
				// the tapped view.
				View h = v.findViewById(R.id.btnFacebookLogout);
				h.performClick();
			}
		});
		btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();

			}
		});

		// draw and init run after every view field is assigned, because the subclass sets labels
		// and visibility on them.
		draw();
		init(savedInstanceState);

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// Get the user's data

			Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// Only show the user if the session is still the active one
					if (session == Session.getActiveSession()) {
						if (user != null) {
							profilePictureView.setProfileId(user.getId());
							userNameView.setText(user.getName().toUpperCase());
						}
					}
				}
			}));
		}
		return view;
	}

	abstract protected void draw();

	/**
	 * Called by the activity when the session reports a refreshed token.
	 */
	abstract public void tokenUpdated();

	/**
	 * Receives the saved state, or null, to build the element and restore pendingAnnounce.
	 */
	abstract protected void init(Bundle bundle);

	// Handles announcing if we have permission, or reauthorizes if we do not have permission.
	abstract protected void handleAnnounce();

	abstract protected void onPostActionResponse(Response response);

	/**
	 * Returns the new post id, or null after showing an error.
	 */
	abstract protected String getIdFromResponseOrShowError(Response response);


}
