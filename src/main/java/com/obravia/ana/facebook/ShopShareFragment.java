/*
 * Posts an Open Graph "visit" action about a shop to the Facebook Graph API, using the title,
 * description, URL, image, namespace and post URL kept by ShareFragment. init builds a ShopElement
 * and restores the pendingAnnounce flag. handleAnnounce switches the UI to a progress state,
 * requests publish permissions when the open session lacks them, and otherwise posts the action
 * from a background task. onPostActionResponse extracts the post id or shows an error dialog, then
 * updates the buttons. pendingAnnounce is set while permissions are requested and saved across
 * recreation, and tokenUpdated resumes the post while it is set.
 */
package com.obravia.ana.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.obravia.ana.R;

import java.util.List;

public class ShopShareFragment extends ShareFragment {
	
	// The OG object we are posting an action about
    private ShopElement shopElement;
    private String POST_ACTION_PATH;
    
    public ShopShareFragment(String title, String description, String url, String image,String appNamespace, String postUrl) {
		super(title, description, url, image, appNamespace, postUrl);
		// The Graph path joins the namespace with the action, so a namespace of "ana" gives
		// "me/ana:visit".
		POST_ACTION_PATH = "me/" + appNamespace +":visit";
	}	

	@Override
	protected void draw() {
		btnPublish_label.setText(getActivity().getResources().getString(R.string.sharethisstore));
	}
	
    @Override
    public void tokenUpdated() {
        // Resumes only a post that handleAnnounce deferred while waiting for new publish
        // permissions.
        if (pendingAnnounce) {
            handleAnnounce();
        }
    }
    
    @Override
	protected void init(Bundle savedInstanceState) {
    	 
        shopElement = new ShopElement(
        		getActivity(), 
        		title,
        		description,
        		url,
        		image,
        		appNamespace,
        		postUrl);

        // The "pendingAnnounce" key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
        	shopElement.restoreState(savedInstanceState);
        	pendingAnnounce = savedInstanceState.getBoolean("pendingAnnounce", false);
        }
	}
    
	@Override
	protected void handleAnnounce() {
		progressBar.setVisibility(View.VISIBLE);
		btnLogout.setVisibility(View.GONE);
		btnPublish.setVisibility(View.GONE);
		llSep.setVisibility(View.GONE);
		
		// Cleared first, so the flag is true afterwards only when the permission request below
		// defers the post.
		pendingAnnounce = false;
		
		// Get the active session
        Session session = Session.getActiveSession();
        
        if (session != null && session.isOpened()) { 
	        // Check for publish permissions    
	        List<String> permissions = session.getPermissions();
	        // Request code 100 is the value onActivityResult checks before handing the result to
	        // the session.
	        if (!permissions.containsAll(PERMISSIONS)) {
	            pendingAnnounce = true;
	            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS).setRequestCode(100));
	            return;
	        }
	        
	        // perform a background operation to post the action
	        new AsyncTask<Void, Void, Response>() {
	        	
	            @Override
	            protected Response doInBackground(Void... params) {
	                // Create an action
	            	VisitAction action = GraphObject.Factory.create(VisitAction.class);
	                // Link the object to the action
	                shopElement.populateOGAction(action);
	    
	                // executeAndWait blocks, which is why the request runs inside doInBackground
	                // instead of on the main thread.
	                Request request = new Request(Session.getActiveSession(), POST_ACTION_PATH, null, HttpMethod.POST);
	                request.setGraphObject(action);
	    
	                return request.executeAndWait();
	            }
	    
	            @Override
	            protected void onPostExecute(Response response) {
	                // onPostExecute runs on the main thread, so the response handler can update
	                // views.
	                onPostActionResponse(response);
	            }
	        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
	}
	
	@Override
    protected void onPostActionResponse(Response response) {
		 if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A null id means getIdFromResponseOrShowError has already shown its error dialog.
        String postId = getIdFromResponseOrShowError(response);

        if (postId != null) {
            // Activity completed without error
        	try {
        		// Exceptions here are swallowed, for example a NullPointerException when
        		// getActivity() returns null because the fragment was detached before the response
        		// arrived.
        		progressBar.setVisibility(View.GONE);
            	btnBack.setVisibility(View.VISIBLE);
            	userNameView.setText(getActivity().getResources().getString(R.string.facebook_success));
        	}
        	catch (Exception e) {
        	}
           
        } else {
            progressBar.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnPublish.setVisibility(View.VISIBLE);
            llSep.setVisibility(View.VISIBLE);
        }
        
        // Rebuilds the ShopElement with no saved state for the next share; pendingAnnounce is left
        // as it is.
        init(null);
	}

    /**
     * Typed view over the response JSON: a successful post carries an id, a failed one a
     * body.error.message.
     */
    private interface PostResponse extends GraphObject {
    	
    	String getId();
    	Body getBody();
    	
    	interface Body extends GraphObject {
    		Error getError();
    	}
    	
    	interface Error extends GraphObject {
    		String getMessage();
    	}
	}
	
    @Override
    protected String getIdFromResponseOrShowError(Response response) {
    	PostResponse postResponse = response.getGraphObjectAs(PostResponse.class);
        String id = null;
        String errorMessage = null;
        PostResponse.Body body = null;
        if (postResponse != null) {
        	id = postResponse.getId();
            body = postResponse.getBody();
        }
        // An error in the response body wins, then the response's own error, and the id is
        // returned only when neither is present; with no error and no id the dialog is still shown
        // and null returned.
        if (body != null && body.getError() != null) {
        	errorMessage = body.getError().getMessage();
        } else if (response.getError() != null) {
            errorMessage = response.getError().getErrorMessage();
        } else if (id != null) {
            return id;
        }

        try {
        	// The dialog text comes from fixed string resources, and any exception while building
        	// or showing it is ignored.
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	builder.setPositiveButton(R.string.facebook_error_dialog_button_text, null).setTitle(R.string.facebook_error_dialog_title).setMessage(R.string.facebook_error_dialog_body);
        	builder.show();
        } catch (Exception e) {
        	
        }
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 100 marks the publish-permission request from handleAnnounce; any other result reaches
        // the ShopElement only when it is RESULT_OK.
        if (requestCode == 100) {
            Session session = Session.getActiveSession();
            session.onActivityResult(getActivity(), requestCode, resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                shopElement.onActivityResult(data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        shopElement.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("pendingAnnounce", pendingAnnounce);
    }
}
