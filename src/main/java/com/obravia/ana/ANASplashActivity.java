/*
 * Shows a splash screen while it gathers the data the main screens need, then hands off to the
 * next screen. onCreate picks a layout by screen size. If the device is online, it also starts a
 * push registration request and sets the default time zone. onResume asks for fine location and
 * then either waits up to three seconds for a first fix or goes on without one. loadData then
 * chains asynchronous loaders through Handler callbacks: general settings, airports, airport
 * states, the chosen airport's settings, menu entries and terminals, each stored on the
 * ANAApplication instance. The airport comes from a selection saved under four hours ago or from
 * the first airport within 75 km of the fix, and the activity then opens the home view or the
 * airport state selection and finishes.
 */
package com.obravia.ana;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.AirportSettings;
import com.obravia.ana.objects.AirportState;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Terminal;
import com.obravia.ana.utils.Cache;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.joda.time.DateTimeZone;

/**
 * Implements LocationListener itself so it can pass itself straight to requestLocationUpdates and
 * removeUpdates.
 */
public class ANASplashActivity extends Activity implements LocationListener {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this
     * screen's own location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Milliseconds to wait for a first location fix before loading data without one.
     */
    private static int LOCATION_TIME_OUT = 3000;
    private Settings settings;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions defaultOptions;
    /**
     * Set as soon as loading starts; onLocationChanged checks it so that a fix arriving late does
     * not start a second load.
     */
    private boolean dataLoaded = false;
    /**
     * Cleared on every path that leaves the screen or gives up on location, so that a later
     * onResume neither prompts for permission nor starts the tracker again.
     */
    private boolean canGetLocation = true;
    /**
     * Makes the hand-off to airport state selection run at most once, even if goToNextView is
     * reached more than once.
     */
    private boolean alreadyOnNextView = false;
    /**
     * Kilometres, compared with the per-airport distance computed in areYouNearOfAirport.
     */
    private static float RADIUS = 75f;

    /**
     * The tick interval is longer than the 3000 ms duration and onTick is empty, so only onFinish
     * matters: it runs when no fix arrived in time.
     */
    private CountDownTimer locationTimer = new CountDownTimer(LOCATION_TIME_OUT, 15000) {
        @Override
        public void onTick(long arg0) {
        }

        @Override
        public void onFinish() {
            // locationManager stays null if the tracker was never set up. Removing the listener
            // first stops a late fix from reaching onLocationChanged once loading has begun.
            if (locationManager != null)
                locationManager.removeUpdates(ANASplashActivity.this);
            loadData();
        }
    };
    protected LocationManager locationManager;

    String provider;
    /**
     * First fix received, or null until one arrives; while it is null, areYouNearOfAirport returns
     * null.
     */
    private Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Update the status bar color
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, hence these two lines.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        // Configures the image loader singleton, with memory and disk caching as defaults, before
        // any screen can ask it for images.
        initImageLoaderConfigs();

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String appId = "";
        String subId = "";
        if (b != null) {
            appId = b.getString("appId");
            subId = b.getString("subId");
        }

        // isPhone decides by physical diagonal. Phones are locked to portrait; larger screens use
        // the tablet layout and keep free orientation.
        if (isPhone()) {
            //Update orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //Set splash screen
            setContentView(R.layout.splash_view);
        } else {
            //Set splash screen tablet
            setContentView(R.layout.splash_view_tablet);
        }

        // Must follow setContentView, because it looks up views in the layout that was just set.
        setSplashScreenFonts();

        if (Utils.isOnline(getApplicationContext()))
            init();
        else {
            // Offline: cancelling the timer and clearing canGetLocation keeps any location or
            // timer-driven loading from following the finish.
            locationTimer.cancel();
            canGetLocation = false;
            Utils.ToastNoConnection(getApplicationContext());
            finish();
        }

    }

    private void initImageLoaderConfigs() {
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request,
     * either directly or from the OK button of an explanation dialog, and returns false, so the
     * outcome arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(ANASplashActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new
                                String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only answers to MY_PERMISSIONS_REQUEST_LOCATION are handled; other request codes are
        // ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On a grant the result of this check is discarded. Tracking is started from
                    // onResume, which runs its own permission check.
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);

                } else {
                    // Denied, or cancelled with empty result arrays: location is abandoned and
                    // loading starts at once, so the airport can only come from a saved selection
                    // or from the user.
                    canGetLocation = false;
                    loadData();
                }
                return;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Short-circuit: checkLocationPermission, and so any prompt, runs only while
        // canGetLocation is still true.
        if (canGetLocation && checkLocationPermission()) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                initLocationTracker();
            }
        }
    }

    private void init() {
        // Clean the cache at startup
        new Cache(this).cleanCache();

        // Starts a settings request of its own for push registration, separate from the loading
        // chain that loadData starts.
        register();

        // Sets the Joda-Time default zone for all later date handling in the process.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Lisbon"));
    }

    /**
     * Uses the network provider when the device has connectivity and that provider is enabled,
     * otherwise GPS. With neither, it loads at once without a location. A minimum time and
     * distance of 0 ask for updates as often as possible, but onLocationChanged uses only the
     * first.
     */
    private void initLocationTracker() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // getting Network status
        boolean isNetworkEnabled = Utils.isNetworkAvailable(getApplicationContext()) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // check if enabled or not
        if (!isNetworkEnabled) {
            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!isGPSEnabled) {
                // With no provider the timer is cancelled, so that its onFinish cannot call
                // loadData a second time.
                locationTimer.cancel();
                loadData();
            } else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                // From here, whichever comes first, a fix or the end of the 3 s countdown,
                // triggers loadData.
                locationTimer.start();
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            locationTimer.start();
        }
    }

    /**
     * Restores the saved airport and airport state from the application's loaded lists when they
     * were saved less than four hours ago, and reports whether an airport is now selected. It
     * needs the airports and airportStates lists to be loaded already.
     */
    private boolean checkIfCanGoToNextView() {
        SharedPreferences customPrefs = getSharedPreferences("user",
                MODE_PRIVATE);

        // A stored value of 0, also the default when the key is missing, counts as never saved.
        if (customPrefs.getLong("LOCALLY_SAVED_AT", 0) != 0) {
            Date d = new Date(customPrefs.getLong("LOCALLY_SAVED_AT", 0));
            Date now = new Date();
            long diff = now.getTime() - d.getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;

            // Integer division truncates. A save 3 h 59 min ago gives 14,340,000 / 3,600,000 = 3,
            // which passes; exactly 4 h gives 4, which fails.
            long elapsedHours = diff / hoursInMilli;

            if (elapsedHours < 4) {
                // Both a stored state identifier and a stored airport identifier are required; if
                // either is missing, the method falls through to false.
                if (AirportState.getStoredAirportStateIdentifier(getApplicationContext()) != null) {
                    if (Airport.getStoredAirportIdentifier(getApplicationContext()) != null) {
                        for (Airport root : ((ANAApplication) getApplication()).airports) {
                            // Roots matching the madeira or azores string resources are searched
                            // through their sub-airports. That inner break leaves only the inner
                            // loop, so the scan of the remaining roots goes on.
                            if (root.getRootIdentifier().equals(getResources().getString(R.string.madeira)) || root.getRootIdentifier().equals(getResources().getString(R.string.azores))) {
                                for (Airport selected : root.getSubAirports()) {
                                    if (selected.getRootIdentifier().equals(Airport.getStoredAirportIdentifier(getApplicationContext()))) {
                                        ((ANAApplication) getApplication()).selectedAirport = selected;
                                        ((ANAApplication) getApplication()).selectedAirport.setSelectedAirport(this);
                                        break;
                                    }
                                }
                            } else if (root.getRootIdentifier().equals(Airport.getStoredAirportIdentifier(getApplicationContext()))) {
                                ((ANAApplication) getApplication()).selectedAirport = root;
                                ((ANAApplication) getApplication()).selectedAirport.setSelectedAirport(this);
                                // A directly matched root ends the scan over roots.
                                break;
                            }
                        }

                        // The stored state is looked up separately and saved again through
                        // setSelectedAirportState. Whether it is found does not affect the return
                        // value.
                        for (AirportState state : ((ANAApplication) getApplication()).airportStates) {
                            if (state.getIdentifier().equals(AirportState.getStoredAirportStateIdentifier(getApplicationContext()))) {
                                ((ANAApplication) getApplication()).selectedAirportState = state;
                                ((ANAApplication) getApplication()).selectedAirportState.setSelectedAirportState(getBaseContext());
                                break;
                            }
                        }

                        // Success depends only on the application holding a selected airport after
                        // the search.
                        return ((ANAApplication) getApplication()).selectedAirport != null;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * dataLoaded is set before the request, so a fix arriving afterwards does not load again. The
     * settings file is chosen by device language.
     */
    private void loadData() {
        dataLoaded = true;
        String language = Utils.getDeviceLanguage();
        String url = String.format("https://www.portal.example/mobile_app/settings_v7_%s.xml", language);

        // The result comes back in handlerSettings, which starts the rest of the loading chain.
        Settings.getSettings(handlerSettings, this, url, false);
    }

    /**
     * Handler fields are built while the activity is constructed on the main thread, so these
     * callbacks run on the main looper. A what of 0 means success.
     */
    public Handler handlerSettings = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ((ANAApplication) getApplication()).settings = (Settings) msg.obj;

                Airport.getList(handlerAirports, ANASplashActivity.this, false);
            } else {
                // Any other code gives up: the timer and location tracking are stopped so that
                // nothing reloads, a timeout toast is shown, and the screen closes.
                locationTimer.cancel();
                canGetLocation = false;
                Utils.ToastTimeOut(getBaseContext());
                finish();
            }
        }
    };

    /**
     * No status is checked here; msg.obj is stored as given, and handlerData goes on only if both
     * lists are non-null.
     */
    public Handler handlerAirports = new Handler() {
        public void handleMessage(Message msg) {
            ((ANAApplication) getApplication()).airports = (ArrayList<Airport>) msg.obj;

            AirportState.getList(handlerAirportStates, ANASplashActivity.this, false);
        }
    };

    public Handler handlerAirportStates = new Handler() {
        public void handleMessage(Message msg) {
            ((ANAApplication) getApplication()).airportStates = (ArrayList<AirportState>) msg.obj;

            handlerData();
        }
    };

    /**
     * With a saved selection still valid, it fetches that airport's settings. Otherwise it looks
     * for an airport near the fix and either fetches its settings or moves on with no airport. If
     * either list is null, nothing further starts from here.
     */
    private void handlerData() {
        dataLoaded = true;

        if (((ANAApplication) getApplication()).airports != null && ((ANAApplication) getApplication()).airportStates != null) {
            if (checkIfCanGoToNextView()) {

                String language = Utils.getDeviceLanguage();
                String url = String.format("https://www.portal.example/mobile_app/settings_v7_%s.xml", language);

                ((ANAApplication) getApplication()).selectedAirport.getSettings(handlerAirportSettings, this, url, false);
            } else {
                ((ANAApplication) getApplication()).selectedAirport = areYouNearOfAirport();

                // With no airport selected, goToNextView always opens airport state selection.
                if (((ANAApplication) getApplication()).selectedAirport == null) {
                    goToNextView();
                } else {
                    ((ANAApplication) getApplication()).selectedAirport.setSelectedAirport(this);

                    String language = Utils.getDeviceLanguage();

                    String url = String.format("https://www.portal.example/mobile_app/settings_v7_%s.xml", language);

                    ((ANAApplication) getApplication()).selectedAirport.getSettings(handlerAirportSettings, this, url, false);
                }
            }
        }
    }

    /**
     * 0 stores the menu list and -1 stores an empty list, and both go on to terminals. Any other
     * code gives up as in handlerSettings.
     */
    public Handler handlerInfos = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ((ANAApplication) getApplication()).infos = (ArrayList<Menu>) msg.obj;

                loadTerminalsData();
            } else if (msg.what == -1) {
                ((ANAApplication) getApplication()).infos = new ArrayList<Menu>();

                loadTerminalsData();
            } else {
                locationTimer.cancel();
                canGetLocation = false;
                Utils.ToastTimeOut(getBaseContext());
                finish();
            }
        }
    };

    /**
     * Same status handling as handlerInfos. This is the last step of the chain before navigation.
     */
    public Handler handlerTerminals = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ((ANAApplication) getApplication()).terminals = (ArrayList<Terminal>) msg.obj;

                goToNextView();
            } else if (msg.what == -1) {
                ((ANAApplication) getApplication()).terminals = new ArrayList<Terminal>();

                goToNextView();
            } else {
                locationTimer.cancel();
                canGetLocation = false;
                Utils.ToastTimeOut(getBaseContext());
                finish();
            }
        }
    };

    /**
     * msg.obj is not used here; loadDataForCurrentAirport reads the airport settings back through
     * selectedAirport.getSettings().
     */
    public Handler handlerAirportSettings = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadDataForCurrentAirport();
            } else {
                locationTimer.cancel();
                canGetLocation = false;
                Utils.ToastTimeOut(getBaseContext());
                finish();
            }
        }
    };

    // GCM

    public void register() {
        // The device's ANDROID_ID is read and stored only while no registration id is stored yet.
        if (Settings.getRegistrationId(getBaseContext()) == null) {
            // Get device information
            String deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            Settings.setDeviceId(deviceId, getBaseContext());
        }

        String language = Utils.getDeviceLanguage();

        String url = String.format("https://www.portal.example/mobile_app/settings_v7_%s.xml", language);

        // A separate handler routes this settings result to push registration instead of into the
        // loading chain.
        Settings.getSettings(handlerSettingsGCM, getBaseContext(), url, false);
    }

    public Handler handlerSettingsGCM = new Handler() {
        public void handleMessage(Message msg) {
            // Only success continues; on any other code push registration is skipped and the
            // splash flow carries on unaffected.
            if (msg.what == 0) {
                settings = (Settings) msg.obj;

                registerGCM();
            }
        }
    };

    /**
     * Held in a field, and an AsyncTask instance can be executed only once, so registerGCM must
     * run at most once per activity instance. It expects the device id first, then the
     * registration id.
     */
    AsyncTask<String, Void, Boolean> taskSendRegistration = new AsyncTask<String, Void, Boolean>() {

        private String deviceId;
        private String registrationId;

        @Override
        protected Boolean doInBackground(String... params) {
            deviceId = params[0];
            registrationId = params[1];

            HttpClient httpClient = new DefaultHttpClient();

            // Uses the settings field that handlerSettingsGCM stores just before calling
            // registerGCM. The path has the form push base, "/register/", device id, "/",
            // registration id.
            HttpGet httpGet = new HttpGet(settings.getPushnotifications() + "/register/" + deviceId + "/" + registrationId);
            Log.d("C2DM", settings.getPushnotifications() + "/register/" + deviceId + "/" + registrationId);

            try {
                HttpResponse response = httpClient.execute(httpGet);

                // The body is read only to log it. Success means the request completed without an
                // IOException, whatever the response says.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.e("HttpResponse", line);
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread after the request. The stored registration id is what
            // register() checks on later launches.
            if (success) {
                Settings.setRegistrationId(registrationId, getBaseContext());
            }
        }
    };

    /**
     * Reads the resource-qualified IsTablet flag and also publishes it through
     * ANAApplication.setIsTablet. This differs from isPhone, which measures the screen.
     */
    public boolean isTablet() {
        ANAApplication.setIsTablet(getResources().getBoolean(R.bool.IsTablet));

        return getResources().getBoolean(R.bool.IsTablet);
    }

    public void registerGCM() {
        String[] data = new String[2];
        data[0] = Settings.getDeviceId(getBaseContext());
        // The registration id sent is an empty string; the device id comes from what register()
        // stored.
        data[1] = "";

        taskSendRegistration.execute(data);
    }

    /**
     * Provider changes are ignored; the countdown timer covers a provider that never delivers a
     * fix.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is used; updates are removed at once so no further callbacks arrive.
        if (this.currentLocation == null) {
            this.currentLocation = location;
            locationManager.removeUpdates(this);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // Reverse-geocodes up to four results and builds a label from several of them:
                // feature name of the third, locality of the first, postal code of the fourth and
                // country of the first. For example, feature "A", locality "B", no postal code and
                // country "C" give "A, B, C".
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 4);

                if (addresses.size() > 0) {
                    String house = "";
                    String street = "";
                    String zip = "";
                    String country = "";

                    if (addresses.size() > 2 && addresses.get(2).getFeatureName() != null)
                        house = addresses.get(2).getFeatureName();

                    if (addresses.get(0).getLocality() != null)
                        street = addresses.get(0).getLocality();

                    // Fewer than four results make get(3) throw; the exception is swallowed and
                    // the postal code stays empty.
                    try {
                        if (addresses.get(3).getPostalCode() != null)
                            zip = addresses.get(3).getPostalCode();
                    } catch (Exception e) {
                    }

                    if (addresses.get(0).getCountryName() != null)
                        country = addresses.get(0).getCountryName();

                    String address = "";

                    if (!"".equals(house))
                        address += house + ", ";
                    if (!"".equals(street))
                        address += street + ", ";
                    if (!"".equals(zip))
                        address += zip + ", ";
                    // The country is always appended, so an empty country leaves a trailing ", ".
                    address += country;

                    // Stored in a static field so other screens can show the address.
                    Utils.myLocation = address;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A fix before the deadline cancels the timer and starts loading, unless the
            // permission-denied path already started it.
            locationTimer.cancel();
            if (!dataLoaded)
                loadData();
        }
    }

    /**
     * Returns the first airport, in list order, whose coordinates lie within RADIUS km of the
     * first fix. That is not necessarily the nearest one. Returns null without a fix or without a
     * loaded list.
     */
    private Airport areYouNearOfAirport() {
        if (currentLocation != null) {
            if (((ANAApplication) getApplication()).airports != null) {
                for (Airport airport : ((ANAApplication) getApplication()).airports) {
                    Location a = new Location("Airport Location");

                    String[] coordinates = airport.getCoordinates().split(",");

                    // Coordinates are expected as "latitude,longitude". Any other shape, or an
                    // unparsable part, leaves that Location at its initial coordinates.
                    if (coordinates.length == 2) {
                        try {
                            a.setLongitude(Float.parseFloat(coordinates[1]));
                        } catch (NumberFormatException e) {
                            Log.d("AirportsHandler", e.getMessage());
                        }

                        try {
                            a.setLatitude(Float.parseFloat(coordinates[0]));
                        } catch (NumberFormatException e) {
                            Log.d("AirportsHandler", e.getMessage());
                        }
                    }

                    // distanceTo gives metres, so 50,000 m becomes 50 km, which is within 75 and
                    // returns this airport.
                    float distance = (a.distanceTo(currentLocation) / 1000);

                    if (distance <= RADIUS) {
                        return airport;
                    }
                }
            }
        }

        return null;
    }

    private void goToNextView() {
        // The home view needs all four lists loaded and an airport selected; any gap sends the
        // user to airport state selection.
        if (((ANAApplication) getApplication()).airports != null && ((ANAApplication) getApplication()).infos != null && ((ANAApplication) getApplication()).terminals != null && ((ANAApplication) getApplication()).airportStates != null) {
            if (((ANAApplication) getApplication()).selectedAirport != null) {
                goToHomeView();
            } else {
                goToAirportStateSelectionView();
            }
        } else {
            goToAirportStateSelectionView();
        }
    }

    private void goToHomeView() {
        // device records 2 for tablets and 1 for phones, and phones are kept in portrait.
        if (isTablet()) {
            ((ANAApplication) getApplication()).device = 2;
        } else {
            ((ANAApplication) getApplication()).device = 1;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Stops the countdown and further location attempts before leaving, so nothing starts
        // loading again behind the next screen.
        locationTimer.cancel();
        canGetLocation = false;

        Intent i = new Intent(getBaseContext(), ANAActivity_Phone.class);
        startActivity(i);
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void goToAirportStateSelectionView() {
        if (!alreadyOnNextView) {
            alreadyOnNextView = true;
            locationTimer.cancel();
            canGetLocation = false;

            // Tells the selection screen it was opened from startup and not from inside the app.
            ANAApplication.fromInsideApp = false;

            Intent i = new Intent(getBaseContext(), SelectAirportStateActivity.class);

            if (isTablet()) {
                ((ANAApplication) getApplication()).device = 2;
            } else {
                ((ANAApplication) getApplication()).device = 1;
            }

            startActivity(i);
            finish();
        }
    }

    /**
     * Clears the per-airport lists first, so data from an earlier airport cannot satisfy the
     * checks in goToNextView. Missing airport settings fall back to a default AirportSettings.
     */
    private void loadDataForCurrentAirport() {
        ((ANAApplication) getApplication()).infos = null;
        ((ANAApplication) getApplication()).terminals = null;
        ((ANAApplication) getApplication()).departures = null;
        ((ANAApplication) getApplication()).arrivals = null;

        AirportSettings settings = ((ANAApplication) getApplication()).selectedAirport.getSettings();

        if (settings == null)
            settings = new AirportSettings();

        // The menu source comes from the airport settings; the result arrives in handlerInfos,
        // which then calls loadTerminalsData.
        Menu.getList(handlerInfos, this, settings.getMenuBook(), false);
    }

    private void loadTerminalsData() {
        AirportSettings settings = ((ANAApplication) getApplication()).selectedAirport.getSettings();

        if (settings == null) {
            settings = new AirportSettings();
        }

        // Terminal data comes from the services and shopping source of the same settings;
        // handlerTerminals then navigates.
        Terminal.getList(handlerTerminals, this, settings.getMenuServicesshopping(), false);
    }

    /**
     * Measures the physical diagonal. A 1080×1920 screen at about 401 dpi is roughly 2.69 by 4.79
     * inches, a diagonal of about 5.49 inches, which is below 6.5 and counts as a phone.
     */
    private boolean isPhone() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        if (diagonalInches >= 6.5) {
            // 6.5inch device or bigger
            return false;
        } else {
            // smaller device
            return true;
        }
    }

    /**
     * Both splash layouts must contain these two TextViews, since the lookups are used without
     * null checks.
     */
    private void setSplashScreenFonts() {
    TextView tvSalutation = (TextView) findViewById(R.id.textViewSalutation);
    tvSalutation.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));

    TextView tvWelcome = (TextView) findViewById(R.id.textViewWelcome);
    tvWelcome.setTypeface(Utils.getFontVinciSans(getBaseContext()));
}
}
