/*
 * Hosts a Facebook share screen that shows a splash fragment or a share fragment in the body
 * frame, depending on the Facebook session state. onCreate reads the share values from the
 * launching intent's extras, and the "type" extra ("flight" or "shop") picks the share fragment
 * class. Each lifecycle call is forwarded to UiLifecycleHelper, which reports session changes
 * through the callback to onSessionStateChange. onResumeFragments picks the first fragment to
 * show. onSaveInstanceState and restoreFragment carry the fragment that was showing across
 * recreation.
 */
package com.obravia.ana.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.obravia.ana.R;

/**
 * The fragments array holds one fragment per slot, SPLASH, SELECTION and SETTINGS, and the body
 * frame always shows one of them.
 */
public class AnaFacebookActivity extends FragmentActivity{
	
	// constants
	private static final int SPLASH = 0;
	private static final int SELECTION = 1;
	private static final int SETTINGS = 2;
	/**
	 * This is 3, so the fragments array and the restore loop cover indices 0 to 2.
	 */
	private static final int FRAGMENT_COUNT = SETTINGS +1;
	private static final String TAG = "PTAirports";

	// fragments
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
	/**
	 * Combined with a slot index to form a saved-state key; slot 1 gives "fragment1".
	 */
	private static final String FRAGMENT_PREFIX = "fragment";
	/**
	 * Set when any slot comes back from saved state, which tells onResumeFragments to leave the
	 * body frame as the framework restored it.
	 */
	private boolean restoredFragment = false;
	// menu options
	private MenuItem settings;
	// session stuff
	private boolean isResumed = false;
	private UiLifecycleHelper uiHelper;
	/**
	 * Both UiLifecycleHelper and the openForRead request in onResumeFragments report session
	 * changes here.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Copied from the intent extras in onCreate and passed to the share fragment constructors in
	 * restoreFragment.
	 */
	private	String type;
	private	String title;
	private	String description;
	private	String image;
	private	String url;
	private	String appNamespace;
	private	String postUrl;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the helper finish a Facebook login or permission request
		// started from this screen.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// a restored share fragment is made again with this screen's values, as restoreFragment makes it
		getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
			@Override
			public Fragment instantiate(ClassLoader classLoader, String className) {
				// The fields are not set yet when the framework restores fragments, so the extras
				// are read straight from the intent.
				Bundle e = getIntent().getExtras();
				if (className.equals(FlightShareFragment.class.getName()))
					return new FlightShareFragment(e.getString("title"), e.getString("description"), e.getString("url"), e.getString("image"), e.getString("appNamespace"), e.getString("postUrl"));
				if (className.equals(ShopShareFragment.class.getName()))
					return new ShopShareFragment(e.getString("title"), e.getString("description"), e.getString("url"), e.getString("image"), e.getString("appNamespace"), e.getString("postUrl"));
				// Any other class, such as SplashFragment, is built through its no-argument
				// constructor.
				return super.instantiate(classLoader, className);
			}
		});
		// The factory must be installed first, because super.onCreate re-creates saved fragments
		// and would use it.
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue)); //status bar or the time bar at the top

		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_main);
		// The launching intent must carry these extras, and restoreFragment reads "type".
		Bundle extras = getIntent().getExtras();
		type = extras.getString("type");
		title = extras.getString("title");
		description = extras.getString("description");
		image = extras.getString("image");
		url = extras.getString("url");
		appNamespace = extras.getString("appNamespace");
		postUrl = extras.getString("postUrl");

		// Find the fragments (they might have been recreated when the
		// activity was recreated).
		for (int i = 0; i < fragments.length; i++) {
			// Each slot is either taken from the saved state or built fresh.
			restoreFragment(savedInstanceState, i);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		// While this is false, onSessionStateChange does not change the fragments.
		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		isResumed = true;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();


		Session session = Session.getActiveSession();

		// If there is no session, or the session is closed, a new one is created and made active,
		// so the checks below always have a session to work with.
		if (session == null || session.getState().isClosed()) {
			session = new Session(this);
			Session.setActiveSession(session);
		}

		FragmentManager manager = getSupportFragmentManager();
		if (restoredFragment) {
			// don't make any assumptions about the UI state when we already
			// have fragments as they handle all that automatically.
		}else if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			// A cached token exists, so open the session for reading.
			session.openForRead(new Session.OpenRequest(this).setCallback(callback));
		}else if (session.isOpened()) {
			// If a share fragment is already showing, it is kept so that it is not replaced by a
			// new copy.
			boolean f = manager.findFragmentById(R.id.body_frame) instanceof ShareFragment;
			if( !f) {
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.body_frame, fragments[SELECTION]);
				transaction.commit();
			}
		}else{
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.body_frame, fragments[SPLASH]);
			transaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		FragmentManager manager = getSupportFragmentManager();
		// The fragments are compared by identity, so only the fragment on screen is saved. A
		// showing share fragment is saved under "fragment1".
		Fragment selectedFragment = manager.findFragmentById(R.id.body_frame);
		// Save the reference of the fragment currently shown
		for( int i = 0; i < fragments.length; i++){
			if( fragments[i] == selectedFragment) {
				manager.putFragment(outState, getBundleKey(i), fragments[i]);
			}

		}
	}

	/**
	 * Fills slot i with the fragment saved under its key, or builds a new one when nothing was
	 * saved.
	 */
	private void restoreFragment(Bundle savedState, int i) {
		Fragment f = null;
		if (savedState != null) {
			f = getSupportFragmentManager().getFragment(savedState, getBundleKey(i));
		}
		if (f != null) {
			fragments[i] = f;
			restoredFragment = true;
		}else {
			// create the fragment from scratch
			switch (i) {
				case SPLASH:
					fragments[i] = new SplashFragment();
					break;
				case SELECTION:
					// Any type other than "flight" or "shop" leaves the selection slot unset.
					if (type.equals("flight")) {
						fragments[i] = new FlightShareFragment(title, description, url, image, appNamespace, postUrl);
					}else if (type.equals("shop")){
						fragments[i] = new ShopShareFragment(title, description, url, image, appNamespace, postUrl);
					}
					break;
				case SETTINGS:
					break;
				default:
					// This is reached only for an index outside 0 to 2, which the onCreate loop
					// never passes.
					Log.w(TAG,"invalid fragment index");
			}
		}
	}

	private String getBundleKey(int i) {
		return FRAGMENT_PREFIX + Integer.toString(i);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		FragmentManager manager = getSupportFragmentManager();
		// keep the menu only while the selection fragment is shown
		if( manager.findFragmentById(R.id.body_frame) == fragments[SELECTION]) {
			return true;
		}
		// remove all menus
		menu.clear();
		// make menu variable null
		settings = null;

		// Returning false after clearing the menu keeps the menu from being shown.
		return false;


	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The settings fragment is added on top of the current fragment and goes on the back
		// stack, so Back returns to the screen below it.
		if (item.equals(settings)) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.body_frame, fragments[SETTINGS]);
			transaction.addToBackStack(null);
			transaction.commit();

			return true;
		}
		return false;
	}
	/**
	 * Rebuilds the body frame whenever the session opens or closes, after clearing any screens
	 * stacked with the back stack.
	 */
	protected void onSessionStateChange(Session session, SessionState state, Exception exception) {

		// Outside the resumed state, no transactions are committed, and onResumeFragments picks
		// the fragment on the next resume.
		if (isResumed) {
			FragmentManager manager = getSupportFragmentManager();

			// Get the number of entries in the back stack
			int backStackSize = manager.getBackStackEntryCount();
			// Clear the back stack
			for (int i = 0; i < backStackSize; i++) {
				// Each call pops one entry, so the count read first clears the whole stack. For
				// example, a count of 2 gives 2 pops.
				manager.popBackStack();
			}
			if (state.isOpened()) {
				// If the session state is open:
				// Show the authenticated fragment
				// If session has just be reauthorized than announce pending object
				if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					// The token was refreshed; let the share fragment finish a pending announce.
					ShareFragment selectionFragment = ((ShareFragment) fragments[SELECTION]);
					// The selection slot holds a FlightShareFragment or a ShopShareFragment, and
					// here both are treated as ShareFragment.
					selectionFragment.tokenUpdated();

				}else {
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.body_frame, fragments[SELECTION]);
					transaction.commit();
				}
			} else if (state.isClosed()) {
				// Show the splash fragment
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.body_frame, fragments[SPLASH]);
				transaction.commit();

			}
		}
	}
	/**
	 * Does the same as choosing the settings menu item: it adds the settings slot on top, with a
	 * back stack entry.
	 */
	public void Logout(){

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.body_frame, fragments[SETTINGS]);
		transaction.addToBackStack(null);
		transaction.commit();

	}
}
