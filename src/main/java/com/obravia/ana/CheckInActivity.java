/*
 * Runs the check-in flow for the selected airport as three fragment screens: an airline list, a
 * form for the chosen airline's flight, and a web page for the airline's check-in URL. A company
 * pick arrives as a listener call or an EventBus event. It stores the URL and a flight carrying
 * the airline IATA code, then moves to the form. A completed form records or starts flight
 * tracking and moves to the web page. mState picks the next fragment, while mStateInt holds a
 * 0/1/2 code that is saved and restored across recreation; init must run before anything that
 * reads activity or airport.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.obravia.ana.EventBus.Company;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.frag.CheckinCompaniesFragment;
import com.obravia.ana.frag.CheckinCompaniesFragment_Tablet;
import com.obravia.ana.frag.CheckinFormFragment;
import com.obravia.ana.frag.WebviewFragment;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.modeljson.PersonalizationCheckIn;
import com.obravia.ana.modeljson.PersonalizationIn;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.sql.SQLFlightTrackDataSource;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.DeviceUtils;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CheckInActivity extends FragmentActivity implements CheckinFormFragment.OnCheckinFormListener,
        CheckinCompaniesFragment.OnCheckinCompaniesListener, Flight.OnTrackFlightListener, ANAActivity {
    /**
     * Screens of the flow; toString returns the name that matches the corresponding fragment tag
     * constant below.
     */
    public static enum CheckInState {
        COMPANIES_VIEW("CheckinCompaniesFragment", 0),
        FORM_VIEW("CheckinFormFragment", 1),
        WEB_VIEW("CheckinWebFragment", 2);

        private String mFrag;
        private int mId;

        CheckInState(String frag, int id) {
            mFrag = frag;
            mId = id;
        }

        @Override
        public String toString() {
            return mFrag;
        }
    }

    protected Flight flight;
    protected ImageView btnBack;
    protected String mUrl;
    protected String mFlightAirport;
    protected NavigationHelper navInstance = NavigationHelper.getInstance();
    protected Thread thread;
    protected Airport airport;
    /**
     * Screen to build next; defaults to the airline list and can be replaced by the restored state
     * or by the launching intent in onCreate.
     */
    protected CheckInState mState = CheckInState.COMPANIES_VIEW;
    /**
     * Set to this in init; the calls made through it throw a NullPointerException if reached
     * before init.
     */
    protected CheckInActivity activity;
    /**
     * Saved-state code of the current screen: 0 airline list, 1 web page, 2 form, which differs
     * from the numbers given to the enum constants.
     */
    private int mStateInt;
    protected int checkInProgress = 0;
    protected String ANALYTICS_CHECKIN = "CheckIn";
    protected AnalyticsTracker mAnalyticsTracker;
    private RelativeLayout checkin_back_layout;
    private Bundle savedInstanceState;

    // FragmentTags
    protected static String CHECKIN_FORM_FRAGMENT_TAG = "CheckinFormFragment";
    protected static String CHECKIN_WEB_FRAGMENT_TAG = "CheckinWebFragment";
    protected static String CHECKIN_COMPANIES_FRAGMENT_TAG = "CheckinCompaniesFragment";
    protected Context mContext;
    protected SQLFlightTrackDataSource mFlightTrackDataSource;
    /**
     * Passed to Flight.getStoredTrackedFlight in onFormComplete; both result codes, 0 and -1, lead
     * to no action on this screen.
     */
    public Handler handlerTrackedFlight = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case -1:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        setContentView(R.layout.activity_check_in);
        this.savedInstanceState = savedInstanceState;

        if (savedInstanceState != null) {
            // Maps the saved code back to a screen using the same 0/1/2 codes that
            // getFragmentInstance writes; any other value keeps COMPANIES_VIEW.
            mStateInt = savedInstanceState.getInt("mState");
            if (mStateInt == 0) {
                mState = CheckInState.COMPANIES_VIEW;
            } else if (mStateInt == 1) {
                mState = CheckInState.WEB_VIEW;
            } else if (mStateInt == 2) {
                mState = CheckInState.FORM_VIEW;
            }
        }

        // selectedAirport must already be set on the application, otherwise this dereference
        // throws.
        mFlightAirport = ((ANAApplication) getApplication()).selectedAirport.getIdentifier();

        String origin = getIntent().getStringExtra("originView");
        // Coming from a flight detail screen skips the airline list: the form opens for the flight
        // in the flightObject extra, overriding any restored screen.
        if (origin != null && origin.equalsIgnoreCase("FlightDetailActivity")) {
            mState = CheckInState.FORM_VIEW;
            flight = (Flight) getIntent().getExtras().getParcelable("flightObject");
        }

        mContext = this;

        // init sets activity and airport, and the analytics call below reads both, so it has to
        // come first.
        init();

        Utils.generateAnalyticsScreenVisit(activity.getActivity(), ANALYTICS_CHECKIN + " - " + airport.getName(activity.getActivity()));

        promotionsRules();
    }


    /**
     * Counts down the numSessions value in the user preferences by one per visit, stopping at
     * zero: a stored 3 becomes 2, while a stored 0 or no value gives -1 and nothing is written;
     * commit writes synchronously.
     */
    protected void promotionsRules() {
        SharedPreferences prefs = activity.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int numSessions = prefs.getInt("numSessions", 0);

        numSessions--;

        if (numSessions < 0) {
            return;
        } else {
            editor.putInt("numSessions", numSessions);
            editor.commit();
        }

    }

    @Override
    public void onBackPressed() {
        CheckinFormFragment fragment = null;
        // Back first closes the form's open calendar when the displayed fragment is the form;
        // otherwise it goes through the back stack handling.
        if (getDisplayedFragment().getTag() != null && getDisplayedFragment().getTag().equalsIgnoreCase(CHECKIN_FORM_FRAGMENT_TAG))
            fragment = (CheckinFormFragment) getDisplayedFragment();

        if (fragment != null && fragment.isCalendarOpen()) {
            fragment.closeCalendar();
        } else {
            onBackPressDefaultBehavior();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flight-track data source is created lazily and reopened on each resume if closed;
        // onFormComplete relies on it being open.
        if (mFlightTrackDataSource == null) {
            mFlightTrackDataSource = new SQLFlightTrackDataSource(mContext);
        }
        if (!mFlightTrackDataSource.isOpen()) {
            mFlightTrackDataSource.open();
        }
    }

    protected Fragment getDisplayedFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Takes the fragment at the index of the top back stack entry, relying on the fragment
        // list being in back stack order: with 2 entries it returns index 1, with none it returns
        // index 0.
        int indexFrag = count > 0 ? count - 1 : count;
        return fm.getFragments().get(indexFrag);
    }

    protected void onBackPressDefaultBehavior() {
        // With more than one entry, pops the top and inspects the entry now showing. Returning to
        // the form ends the activity instead of showing it, while the web page and airline list
        // update mStateInt so a later save records the screen. With one entry or none, back
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            String tag = activity.getSupportFragmentManager().getBackStackEntryAt(
                    activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

            switch (tag) {
                case "CheckinFormFragment":
                    finish();
                    break;
                case "CheckinWebFragment":
                    mStateInt = 1;
                    break;
                case "CheckinCompaniesFragment":
                    mStateInt = 0;
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the integer screen code is stored; onCreate turns it back into mState.
        savedInstanceState.putInt("mState", mStateInt);

    }

    @Override
    protected void onDestroy() {
        // Undoes the registration in the application's activity list made by init.
        super.onDestroy();
        ((ANAApplication) activity.getApplication()).activities.remove(this);
    }

    /**
     * Inicia el Activity
     */
    protected void init() {
        // activity must be set first because getFragmentInstance and later callers reach the
        // fragment manager and application through it; initLayout must precede createListeners,
        // which attaches to the view it finds.
        activity = this;
        initLayout();
        createListeners();
        setAirportColor();
        getFragmentInstance();
        ((ANAApplication) activity.getApplication()).activities.add(this);
    }

    /**
     * Inicia las referencias a los layouts
     */

    protected void initLayout() {
        checkin_back_layout = (RelativeLayout) findViewById(R.id.checkin_back_layout);
        TextView checkinTitle = (TextView) findViewById(R.id.textViewCheckinTitle);
        checkinTitle.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
    }

    /**
     * Crea los listener
     */

    protected void createListeners() {
        checkin_back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void getFragmentInstance() {

        String tag = "";
        Fragment fragment = null;

        switch (mState) {
            case COMPANIES_VIEW:
                // The airline list has a separate tablet fragment, chosen by the application's
                // isTablet flag.
                fragment = ((ANAApplication) getApplication()).isTablet() ? CheckinCompaniesFragment_Tablet.newInstance() : CheckinCompaniesFragment.newInstance();
                tag = CHECKIN_COMPANIES_FRAGMENT_TAG;
                mStateInt = 0;
                break;
            case WEB_VIEW:
                // Reads mUrl, so callers set the URL before switching to WEB_VIEW.
                fragment = WebviewFragment.newInstance(this.mUrl, null);
                tag = CHECKIN_WEB_FRAGMENT_TAG;
                mStateInt = 1;
                break;
            case FORM_VIEW:
                // The form receives the current flight, URL and airport identifier, so flight and
                // mUrl must be set before switching to FORM_VIEW.
                fragment = CheckinFormFragment.newInstance(this.flight, this.mUrl, mFlightAirport);
                tag = CHECKIN_FORM_FRAGMENT_TAG;
                mStateInt = 2;
                break;

        }

        // Only switch when the back stack is empty or its top is not already this fragment
        if (fragment != null && (activity.getSupportFragmentManager().getBackStackEntryCount() <= 0
                || !activity.getSupportFragmentManager().
                getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).
                getName().
                equals(tag))) {
            navInstance.switchFragment(this,
                    R.id.frag_container, fragment, tag);
        }

    }

    protected void setAirportColor() {
        // Keeps the previous airport when the application has none selected.
        if (((ANAApplication) getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) getApplication()).selectedAirport;
        }
    }

    /**
     * EventBus delivers this only while registered, between onStart and onStop; it takes the same
     * path as the fragment's listener call.
     */
    @Subscribe
    public void onEvent(com.obravia.ana.EventBus.Company company) {
        onCompanySelection(company.getuRL(), company.getuRiATACodeL());
    }

    @Override
    public void onCompanySelection(String url, String iataCode) {
        this.mUrl = url;
        // The form gets a new flight whose only value set here is the airline IATA code;
        // onFormComplete later decides from its id whether to create a new track.
        Flight f = new Flight();
        f.setAirlineIATA(iataCode);
        this.flight = f;
        mState = CheckInState.FORM_VIEW;
        mStateInt = 2;
        getFragmentInstance();
        generateAnalyticsEvent(ANALYTICS_CHECKIN + " - " + iataCode);
    }

    @Override
    public void onFormComplete(String url, String code, String date, String email) {
        // When the form's date differs from the flight's scheduled local day written as
        // yyyy-MM-dd, the id is cleared so the next step treats the flight as unknown and creates
        // a track from the form data.
        if (flight != null && flight.getScheduleDatetimeLocal() != null && !date.equals(flight.getScheduleDatetimeLocal().toString("yyyy-MM-dd"))) {
            flight.setId(null);
        }

        if (flight == null || flight.getId() == null) {
            // For a flight without an id, the airport code comes from the string resource named
            // after the airport identifier plus _cod; getIdentifier returns 0 when no such
            // resource exists, and getString then throws.
            Resources resources = activity.getActivity().getResources();
            String airportNameName = resources.getString(resources.getIdentifier(((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getIdentifier() + "_cod", "string", getPackageName()));
            // updateActiveFlightTrack runs before the new track row is created from the date, code
            // and airport code, and FlightTrackControl then checks the stored track.
            mFlightTrackDataSource.updateActiveFlightTrack();
            mFlightTrackDataSource.createFlightTrack(null, null, date, code, null, null, null, airportNameName);
            new FlightTrackControl(mContext).checkFlightTrack();
        } else {
            if (flight != null) {
                // A known flight is tracked directly and the personalization data is posted with
                // the entered email.
                flight.startTracking(((ANAApplication) getApplication()).settings, this, this);
                sendPersonalization(mContext, email);
            }
        }

        // Reloads any stored tracked flight, with the result going to handlerTrackedFlight.
        if (Flight.hasStoredTrackedFlight(activity.getBaseContext())) {
            Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings,
                    handlerTrackedFlight, activity.getBaseContext(), true);
        }
        mState = CheckInState.WEB_VIEW;
        // mUrl must hold the form's URL before getFragmentInstance builds the web fragment from
        // it.
        this.mUrl = url;
        getFragmentInstance();

        // The label reads CheckIn - ICAO- code, with an empty ICAO part when there is no flight.
        generateAnalyticsEvent(ANALYTICS_CHECKIN + " - " + (flight != null ? flight.getAirlineICAO() : "") + "- " + code);
    }

    protected String getAirportName() {
        return this.airport.getIdentifier();
    }

    /**
     * Returns an empty string, never null, when there is no flight or no code.
     */
    protected String getFlightIATA() {
        if (flight != null && flight.getAirlineIATA() != null)
            return flight.getAirlineIATA();

        return "";
    }

    protected void generateAnalyticsEvent(String category) {
        // The tracker is fetched from the application on every call; the category carries the
        // whole label, with empty action and label and a value of -1.
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        mAnalyticsTracker.createEventTrack(category, "", "", -1);
    }

    @Override
    public void onTrackFlight(boolean success) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The interface's paging and loading hooks play no part on this screen: no paged view is
     * returned, and the loading, notifier and redraw calls do nothing.
     */
    @Override
    public PagedView getPagedView() {
        return null;
    }

    @Override
    public void showLoading() {
        //do nothing
    }

    @Override
    public void hideLoading() {
        //do nothing
    }

    @Override
    public void updateNotifierFlight(Flight flight, Boolean open) {
        //do nothing
    }

    @Override
    public void redraw(Airport airport) {
        //do nothing
    }

    private void sendPersonalization(Context context, String email) {

        SharedPreferences preferences = context.getSharedPreferences("wsPersonalization", Context.MODE_PRIVATE);
        // A device UID stored by an earlier response is sent back; before any is stored, an empty
        // string is sent.
        String uID = preferences.getString("deviceUID", null);

        PersonalizationCheckIn per = new PersonalizationCheckIn();
        per.uID = uID == null ? "" : uID;
        per.oS = "Android";
        per.oSVersion = DeviceUtils.getAndroidVersion();
        per.deviceModel = DeviceUtils.getDeviceModel();
        per.deviceBrand = DeviceUtils.getDeviceBrand();
        per.email = email;
        // Needs a flight with a scheduled local datetime: the first 10 characters of its string
        // form are sent as the flight date.
        per.dateFlight = flight.getScheduleDatetimeLocal().toString().substring(0, 10);
        per.flightNumber = flight.getCodeShare();
        // airportFrom falls back to the text N.A. when the flight has no airline company.
        per.airportFrom = flight.getAirlineCompany() != null ? flight.getAirlineCompany().getAirport() : "N.A.";
        per.airportTo = flight.getOriginDestination();

        per.companyICAO = flight.getAirlineICAO();
        per.companyIATA = flight.getAirlineIATA();

        Gson gson = new Gson();
        String json = gson.toJson(per);

        // The JSON body goes to the personalization endpoint from the application settings; the
        // request runs asynchronously and the screen does not wait for it.
        ANAWebClient.postPersonalizationCheckInAsync(((ANAApplication) context.getApplicationContext()).settings.getWSPersonalization(),
                json, new ANACallback<PersonalizationIn>(context) {
                    public void onResponse(PersonalizationIn personalization) {
                        if (personalization != null && personalization.d != null) {
                            personalization.d.getErrorCode();
                            personalization.d.getErrorMessage();
                            String id = personalization.d.getDeviceUID();
                            personalization.d.getUserID();

                            SharedPreferences settings = context.getSharedPreferences("wsPersonalization", Context.MODE_PRIVATE);
                            String uidPrevious = settings.getString("deviceUID", null);
                            // The server-issued device UID is stored only when none exists yet, so
                            // the first one received is kept for later requests.
                            if (uidPrevious == null) {
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("deviceUID", id);
                                editor.commit();
                            }
                        }
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows the visible lifecycle, so company events arrive only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
