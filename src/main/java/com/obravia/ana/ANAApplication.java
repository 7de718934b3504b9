/*
 * Holds process-wide state for the app and sets up shared services when the process starts.
 * onCreate runs initialization, which readies Joda-Time and then the preferences and navigation
 * singletons. Public fields keep the selected airport, flight lists, terminals, menus and settings
 * where any screen holding the application can read them. Static members carry the user agent,
 * auth token and tablet flag. Analytics comes in two forms: an AnalyticsTracker built on first use
 * and a per-name cache of Google Analytics trackers.
 */
package com.obravia.ana;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.helper.PreferencesHelper;
import com.obravia.ana.layout.LayoutFlights;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.AirportState;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Terminal;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.widgets.ScrollerController;

import greendroid.app.GDApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

public class ANAApplication  extends GDApplication {
    private static String userAuth;
    public static LayoutFlights layoutFlights;

    /**
     * These shared fields have no initialiser, so each stays null until some screen assigns it;
     * readers must expect null.
     */
    public ArrayList<Airport> airports;
    public Airport selectedAirport;
    public ArrayList<ANAActivity> activities;
    public AirportState selectedAirportState;
    public ArrayList<AirportState> airportStates;
    public Settings settings;
    public ArrayList<Flight> departures;
    public ArrayList<Flight> arrivals;
    public ArrayList<Terminal> terminals;
    public ArrayList<Menu> infos;
    public String checkInListURL;
    /**
     * Static, so it survives across activities in the same process and starts false on each new
     * process.
     */
    public static boolean fromInsideApp = false;
    public ScrollerController scrollerController;
    public int device;
    private static String userAgent;
    private static boolean isTablet;

    /* Facebook */
    private List<GraphUser> selectedUsers;
    private GraphPlace selectedPlace;

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /*Google Analytics*/
    public AnalyticsTracker analyticsTracker;

    public enum TrackerName {
        APP_TRACKER,
        ECOMMERCE_TRACKER,
    }
    /**
     * One cached tracker per TrackerName, filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Never returns null: a missing token becomes an empty string, so callers can concatenate or
     * compare without a null check.
     */
    public static String getUserAuthenticationToken() {
        return userAuth == null ? "" : userAuth;
    }

    /**
     * Same null-to-empty rule as the auth token.
     */
    public static String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs before any activity is created, so the helpers set up here are
        // ready when the first screen starts.
        initialization();
    }

    /**
     * Initialization logic
     */
    private void initialization() {

        // Joda-Time is initialised before the helpers so any date handling they do already has its
        // time zone data.
        JodaTimeAndroid.init(this);
        // 1. Preferences
        PreferencesHelper.getInstance().initialize(this);

        // 2. Navigation
        NavigationHelper.getInstance().initialize(this);
    }


    @Override
    public Class<?> getHomeActivityClass() {
        // Reports ANAActivity_Phone to the GreenDroid base class as the home activity.
        return ANAActivity_Phone.class;
    }

    @Override
    public Intent getMainApplicationIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(""));
    }

    /**
     * Returns whatever setIsTablet last stored, false until then; isTabletORI instead reads the
     * R.bool.IsTablet resource on each call.
     */
    public static boolean isTablet() {
        return isTablet;
    }

    public static void setIsTablet(boolean isTablet) {
        ANAApplication.isTablet = isTablet;
    }

    public boolean isTabletORI() {
        return getResources().getBoolean(R.bool.IsTablet);
    }

    public void setAnalyticsTracker(AnalyticsTracker analyticsTracker){
        this.analyticsTracker = analyticsTracker;
    }
    /**
     * Gets the {@link AnalyticsTracker}, creating it on first use.
     * @return tracker
     */
    public AnalyticsTracker getAnalyticsTracker() {
        // Unsynchronised, and a tracker passed to setAnalyticsTracker is returned as is rather
        // than replaced.
        if(analyticsTracker == null){
            analyticsTracker = new AnalyticsTracker(Constants.ANALYTICS_CODE,this.getBaseContext());
        }
        return analyticsTracker;
    }

    public String getGoogleAnalytics() {
        // settings is dereferenced directly, so it must be assigned before this is called or a
        // NullPointerException follows.
        return settings.getGoogleanalytics();

    }

    /**
     * Synchronized so two threads asking for the same name cannot both see it missing and create
     * two trackers. For example, the first call with APP_TRACKER builds and caches a tracker, and
     * later calls get that same instance; every name is built with the same
     * Constants.ANALYTICS_CODE.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(Constants.ANALYTICS_CODE);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public List<GraphUser> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<GraphUser> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public GraphPlace getSelectedPlace() {
        return selectedPlace;
    }

    public void setSelectedPlace(GraphPlace selectedPlace) {
        this.selectedPlace = selectedPlace;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
