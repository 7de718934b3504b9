/*
 * Stand-in for GreenDroid's greendroid.app.GDApplication (GreenDroid is not served by any registry;
 * the app used a fork of it). An Application that tells which activity is the home of the app and
 * which Intent opens the main application. Only what ANAApplication overrides.
 */
package greendroid.app;

import android.app.Application;
import android.content.Intent;

public class GDApplication extends Application {

	/**
	 * The activity the app goes back to as its home; none by default.
	 */
	public Class<?> getHomeActivityClass() {
		return null;
	}

	/**
	 * The Intent that opens the main application; none by default.
	 */
	public Intent getMainApplicationIntent() {
		return null;
	}
}
