/*
 * Holds one lazily created instance that opens another installed app by package name and adds or
 * replaces fragments in a container, recording back-stack entries named by the fragment tag.
 * initialize must store a Context before navigateToApp reads it.
 */
package com.obravia.ana.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.R;

public class NavigationHelper {

	private static final String TAG = "NavigationHelper";
	private static NavigationHelper instance;
	private Context context = null;

	private NavigationHelper() {
	}

	public static NavigationHelper getInstance() {
		if (instance == null) {
			instance = new NavigationHelper();
		}
		return instance;
	}

	public void initialize(Context context) {
		setContext(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void navigateToApp(String packageName) {

		// Reads the stored context, so calling this before initialize throws NullPointerException.
		PackageManager manager = context.getPackageManager();
		try {
			Intent i = manager.getLaunchIntentForPackage(packageName);
			// The package has no launchable activity: the thrown exception is caught below, and
			// nothing starts.
			if (i == null) {
				throw new PackageManager.NameNotFoundException();
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchFragment(FragmentActivity activity, int idLayout,
			Fragment fragment, String fragmentTAG) {
		try {

			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left,
					R.anim.slide_out_right);

			// add keeps any fragment already in the container underneath it, and the back-stack
			// entry lets Back remove the new one using the pop animations.
			ft.add(idLayout, fragment, fragmentTAG);
			ft.addToBackStack(fragmentTAG);
			try {
				// Exceptions from commit, such as IllegalStateException after the activity has
				// saved its state, are swallowed, and the change is not applied.
				ft.commit();
			} catch (Exception e) {
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void replaceFragment(FragmentActivity activity, int idLayout,
			Fragment fragment, String fragmentTAG) {
		try {
			final FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			final FragmentManager fm = activity.getSupportFragmentManager();
			ft.replace(idLayout, fragment, fragmentTAG);
			// Pushes only when the stack is non-empty and its top entry has another name. With A
			// on top, tag B is pushed but tag A is not; on an empty stack nothing is pushed.
			if (fm.getBackStackEntryCount() > 0
					&& !(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
							.getName().equals(fragmentTAG))) {
				ft.addToBackStack(fragmentTAG);
			}
			try {
				ft.commit();
			} catch (Exception e) {
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void navigateToMainActivity() {
	}

	public void navigateToLoginActivity() {
	}

}
