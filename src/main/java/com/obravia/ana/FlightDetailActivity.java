/*
 * Shows the live details of one flight and lets the user track it, check in, book parking or open
 * access, call or visit the airline, see the weather and share on Facebook. The flight comes from
 * the intent extras or saved state. init refetches it into handlerFlight, which requests airline
 * info for handlerCompany, and that reply calls draw to fill every section. While the activity is
 * resumed, UpdateDetail refetches the flight each minute and redraws, and the timeOut timer closes
 * the screen if hideLoading has not run in time. Tracking state is shared with other screens
 * through Utils.flight, updateFlightStatus broadcasts, EventBus TrackingEvent posts and the
 * updateUI calls on screen singletons.
 */
package com.obravia.ana;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.EventBus.TrackingEvent;
import com.obravia.ana.facebook.AnaFacebookActivity;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.helper.WeatherContollerResponse;
import com.obravia.ana.helper.WeatherController;
import com.obravia.ana.helper.WeatherObject;
import com.obravia.ana.layout.LayoutAccess;
import com.obravia.ana.layout.LayoutExplore;
import com.obravia.ana.layout.LayoutFlights;
import com.obravia.ana.layout.LayoutHome;
import com.obravia.ana.layout.LayoutInfo;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.AirlineCompany;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.CheckInCompany;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Weather;
import com.obravia.ana.sql.SQLFlightOptionsDataSource;
import com.obravia.ana.sql.SQLFlightShortcutDataSource;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.FlightShortcutAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Fields are filled in three stages: LoadInitialVariables sets the model objects, draw and its
 * setup methods bind the views, and the handlers and UpdateDetail update flight as data arrives.
 * Most view fields stay null until the first draw, so any code that touches them must run after
 * it.
 */
public class FlightDetailActivity extends Activity {

    //Objects
    protected Flight flight;
    /**
     * Set only by handlerWeather; setupWeatherInfo fetches its own data and does not read this
     * field.
     */
    protected Weather weather;
    /**
     * Selected airport. It decides whether departures get the access or the parking button, and it
     * supplies the booking URL, the weather city and the analytics names.
     */
    protected Airport airport;
    /**
     * Application settings, restored from saved state when the application no longer holds them;
     * shareOnFacebook reads its share templates from here.
     */
    protected Settings settings;


    //Misc
    protected Display display;
    protected Resources resources;
    protected Context mContext;
    /**
     * Same object as this, kept so anonymous listeners, handlers and UpdateDetail can reach the
     * activity and its fields.
     */
    protected FlightDetailActivity thisActivity;
    protected final int DEFAULT_GATE_MINUTES = 60;
    //Views
    protected RelativeLayout rlFlightDetails;
    protected Button btnFlightDetail_codeshare, btnFlightDetail_parking;
    private TextView btnParkingText;
    private Button checkInBtn;
    private RelativeLayout frameClosebtn;
    private TextView checkInBtnText;
    private FrameLayout checkinDivider;


    //Transitions
    protected int transition;

    /**
     * Holds the last code-share dialog built by the code-share button listener.
     */
    private AlertDialog dialog;

    //Threads
    protected Thread thread;
    protected ANAActivity_Phone.NotifierThread notifierThread;
    /**
     * Polling task created in onResume and cancelled in onPause; a new one is made on every
     * resume.
     */
    protected UpdateDetail task;
    /**
     * Target of handlerTrackedFlight, which passes each polled tracked flight to it.
     */
    private Notifier notifier;
    /**
     * False between showLoading and hideLoading; timeOut's onFinish closes the activity only while
     * it is still false.
     */
    private boolean loaded;

    //Track Flight
    protected ToggleButton toggleTrackFlight;
    private ImageButton imgDetailAlvo;

    //Database
    protected SQLFlightOptionsDataSource mFlightOptionsDataSource;
    protected SQLFlightShortcutDataSource mFlightShortcutsDataSource;
    /**
     * True for any flight type other than 1. It chooses the from/to order and whether the parking
     * button becomes the access button.
     */
    private boolean isArriving;

    protected FlightShortcutAdapter mFlightShortcutAdapter;

    //Analytics
    protected AnalyticsTracker mAnalyticsTracker;

    /**
     * Base names that are joined with " - " to the airport identifier or flight code to form
     * analytics screen and event names.
     */
    protected String ANALYTICS_FLIGHT_DETAIL = "FlightDetails";
    protected String ANALYTICS_TRACK_FLIGHT = "TrackFlight";
    protected String ANALYTICS_BOOK_PARK = "BookPark";
    protected String ANALYTICS_CHECKIN = "CheckIn";

    private LinearLayout llToggleTrackFlight;
    private RelativeLayout rlFlightBar;
    /**
     * Local tracking flag, updated by the toggle listeners and passed to
     * layoutFlights.setupTrackFlightViews when the close button is pressed. LoadInitialVariables
     * always starts it false, whatever tracking is stored.
     */
    private boolean isTrackFlightOn;
    protected boolean firstDraw;
    private boolean drawn;
    private FrameLayout loading;
    private RelativeLayout checkinLayout;
    private LinearLayout llFlightDetail;
    private View bottomViewPadding;
    /**
     * Set by handlerCheckInCompanies when the airline has no usable check-in URL or is not listed.
     * While it is false, which is its default, the check-in row can be shown from the flight's own
     * check-in value.
     */
    private boolean isCheckInUrlEmpty;
    private RelativeLayout rlWrapper;
    private FrameLayout fragmentContainer;
    /**
     * Preferences file named by R.string.notificationStatus; editorStatus resets the status bubble
     * counter kept in it.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editorStatus;

    /**
     * Airline logo URL taken from the flight received in the extras before handlerFlight replaces
     * that flight. It is shown in setupFlightInfo and copied back onto the flight when tracking
     * starts.
     */
    private String mLogoTeaserFromAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and
        // translucent status is cleared so the solid colour is drawn.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.dark_blue));

        // init must run first: it loads flight and airport, which the analytics name below reads,
        // and it sets the content view.
        init(savedInstanceState);

        // permitAll lifts every StrictMode thread check on the UI thread, so blocking work done
        // later while drawing, such as the logo fetch in setupFlightInfo, raises no StrictMode
        // penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The screen name is the base name, the airport name and the flight code, e.g.
        // "FlightDetails - <airport> - XY123". getFlightCode gives an empty code when flight is
        // null, but airport.getName has no null check, so LoadInitialVariables must have found an
        // airport.
        String ANALITYC_FLIGHT_DETAIL_CURRENT_SCREEN =
                ANALYTICS_FLIGHT_DETAIL
                        + " - "
                        +airport.getName(this)
                        + " - " +getFlightCode();
        Utils.generateAnalyticsScreenVisit(this,ANALITYC_FLIGHT_DETAIL_CURRENT_SCREEN);

        // Customize event promotion
        promotionsRules();
    }

    /**
     * Counts down the "numSessions" value in the "user" preferences once for each opening of this
     * screen, stopping at zero. A stored 3 becomes 2, while a stored or missing 0 gives -1 and
     * returns without writing anything.
     */
    protected void promotionsRules(){
        SharedPreferences sharedPref =
                mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        int numFlightDetailsSession = sharedPref.getInt("numSessions", 0)-1;
        if (numFlightDetailsSession<0){
            return;
        }
        editor.putInt("numSessions",numFlightDetailsSession);
        // commit writes to disk synchronously before returning, unlike apply.
        editor.commit();
    }

    /**
     * Loads state, fixes orientation and layout, then starts the first flight fetch whose reply
     * leads to the first draw. LoadInitialVariables must run before the transition check and the
     * fetch, because both read fields it sets.
     */
    protected void init(Bundle savedInstanceState) {
        LoadInitialVariables(savedInstanceState);
        this.thisActivity = this;
        this.mContext = this;

        //Misc
        display = getWindowManager().getDefaultDisplay();
        resources = getResources();

        // The fade is applied on entry here and again on every exit path, so the enter and exit
        // animations match.
        if (transition == Constants.TRANSICTION_ALPHA) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }


        ANAApplication application = (ANAApplication) getApplication();
        // Phones are locked to portrait. Tablets keep rotating and pick the portrait or landscape
        // layout each time the activity is created.
        if (!application.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ANAApplication application2 = (ANAApplication) getApplication();
        if (application2.isTablet()) {
            final int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.fligthdetail_tablet_port);
            } else {
                setContentView(R.layout.fligthdetail_tablet);
            }

        } else {
            setContentView(R.layout.fligthdetail);

        }

        // The fresh flight goes to handlerFlight. Without a flight nothing is fetched and draw is
        // never reached, so loaded stays false and the timeOut timer started in onResume ends the
        // screen.
        if(flight != null) {
            Flight.getFlight(
                    ((ANAApplication) getApplicationContext()).settings.getGetflightondemand(),
                    handlerFlight, flight.getId(), this, true);
        }

    }
    /**
     * Precedence rules: intent extras beat saved state for flight and transition, and the
     * application's selectedAirport and settings beat saved state for airport and settings.
     * isArriving read from the extras is overwritten whenever a flight is found, because
     * flight.getType() != 1 then decides it.
     */
    protected void LoadInitialVariables(Bundle savedInstanceState) {
        Bundle data = getIntent().getExtras();
        sharedPref = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
        editorStatus = sharedPref.edit();
        if (data != null)
            isArriving = data.getBoolean("isArriving");

        //Flight
        if (data != null && data.getParcelable("flight") != null) {
            flight = data.getParcelable("flight");
            isArriving = flight.getType() != 1;
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("flight") != null) {
            flight = savedInstanceState.getParcelable("flight");
            isArriving = flight.getType() != 1;
        }

        //Transition
        if (data != null && data.getInt("transition") >= 0) {
            transition = data.getInt("transition");
        } else if (savedInstanceState != null && savedInstanceState.getInt("transition") >= 0) {
            transition = savedInstanceState.getInt("transition");
        }

        //Airport
        if (((ANAApplication) getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) getApplication()).selectedAirport;
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("airport") != null) {
            airport = savedInstanceState.getParcelable("airport");
        }

        //Settings
        if (((ANAApplication) getApplication()).settings != null) {
            settings = ((ANAApplication) getApplication()).settings;
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("settings") != null) {
            settings = savedInstanceState.getParcelable("settings");
        }

        // Tracking always starts off here; setupFlightTracking sets the toggle itself from
        // flight.isBeingTracked.
        isTrackFlightOn = false;
    }

    /**
     * Each resume restarts the timeout countdown, starts a fresh polling task for the current
     * flight id, and creates or reopens both SQLite data sources.
     */
    @Override
    protected void onResume() {

        timeOut.start();
        //Start AsyncTask
        if (flight != null) {
            // THREAD_POOL_EXECUTOR lets this endless polling loop run alongside other AsyncTasks,
            // instead of holding the default serial executor.
            task = new UpdateDetail();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    flight.getId());
        }

        //Database
        if (mFlightOptionsDataSource == null) {
            // Data sources are created lazily once and reopened on later resumes if they were
            // closed.
            mFlightOptionsDataSource = new SQLFlightOptionsDataSource(thisActivity);
        }
        if (!mFlightOptionsDataSource.isOpen()) {
            mFlightOptionsDataSource.open();
        }

        if (mFlightShortcutsDataSource == null) {
            mFlightShortcutsDataSource = new SQLFlightShortcutDataSource(thisActivity);
        }
        if (!mFlightShortcutsDataSource.isOpen()) {
            mFlightShortcutsDataSource.open();
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that LoadInitialVariables reads back after the activity is
        // recreated.
        outState.putParcelable("settings", settings);
        outState.putParcelable("airport", airport);
        outState.putParcelable("flight", flight);
        outState.putInt("transition", transition);
        outState.putBoolean("isArriving", isArriving);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {

        // cancel(true) interrupts UpdateDetail's one-minute sleep, which ends its loop through the
        // InterruptedException catch.
        if (task != null) {
            task.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the broadcast, the counter reset and the
        // transition below still run afterwards.
        super.onBackPressed();

        // Status 4 is sent on back; the close button sends 3, and the track toggle sends 0 and 1.
        updateFlightStatus(4);

        //Delete status counter
        editorStatus.putInt(this.getString(R.string.statusBuble), 0);
        editorStatus.commit();
        if (transition == Constants.TRANSICTION_ALPHA) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Rebuilds every section from the current flight; handlerCompany and each UpdateDetail poll
     * call it. It hides the details first, and only handlerCheckInCompanies, on a reply with a
     * positive what, shows them again. setupFlightTracking must come before setupGeneralInfo
     * because it assigns llToggleTrackFlight, which setupGeneralInfo reads.
     */
    protected void draw() {
        rlFlightDetails = (RelativeLayout) findViewById(R.id.rlFlightDetails);

        showLoading();
        // Requests the airline check-in list. Its handler sets isCheckInUrlEmpty and may hide
        // checkinLayout, which setupGeneralInfo looks up a few calls later.
        isCompanyOnCheckInList();
        setupFlightTracking();
        setupGeneralInfo();
        setupFlightInfo();
        setupCompanyInfo();
        setupWeatherInfo();
        setupListeners();
        drawFacebook();


    }

    //Draw

    protected void setupGeneralInfo() {
        // Fills title, date, route, time and status, decides which of the tracking and check-in
        // rows are visible, and sets up the parking or access button.
        btnFlightDetail_codeshare = (Button) findViewById(R.id.btnFlightDetail_codeshare);
        btnFlightDetail_parking = (Button) findViewById(R.id.getBtnFlightDetail_parking);
        btnParkingText = (TextView) findViewById(R.id.btn_parking_text);
        TextView txtFlightTitle = (TextView) findViewById(R.id.txtFlightDetail_title);
        TextView txtDate = (TextView) findViewById(R.id.txtInfo_date);
        TextView txtFrom = (TextView) findViewById(R.id.txtInfo_from);
        TextView txtTo = (TextView) findViewById(R.id.txtInfo_to);
        TextView txtHour = (TextView) findViewById(R.id.txtInfo_hour);
        TextView txtStatus = (TextView) findViewById(R.id.txtInfo_status);
        TextView txtStatusHours = (TextView) findViewById(R.id.txtInfo_status_hours);
        txtStatus.setPaintFlags(txtStatus.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        ImageView imgDetailParking = (ImageView) findViewById(R.id.flight_detail_icon_parking);
        checkInBtn = (Button) findViewById(R.id.checkInBtn);
        checkInBtnText = (TextView) findViewById(R.id.btn_checkin_text);
        frameClosebtn = (RelativeLayout) findViewById(R.id.frameClosebtn);


        txtFlightTitle.setText(flight.getCode());
        // The date uses pattern "MMM dd yyyy", then dots are removed and the text is upper-cased,
        // so a locale whose short month carries a dot loses it.
        txtDate.setText(flight.getScheduleDatetimeLocal().toString("MMM dd yyyy").replace(".", "").toUpperCase());
        if(isArriving) {
            // For arrivals the origin text is parsed as HTML and each U+FFFD replacement character
            // becomes a double quote; departures just strip that character.
            txtFrom.setText(Html.fromHtml(flight.getOriginDestination().replaceAll("\ufffd", "\"")));
            txtTo.setText(WordUtils.capitalize(flight.getAirportCompleteName(this)));
        }else {
            txtFrom.setText(WordUtils.capitalize(flight.getAirportCompleteName(this)));
            txtTo.setText(flight.getOriginDestination().replaceAll("\ufffd", ""));
        }
        txtHour.setText(flight.getScheduleDatetimeLocal().toString("HH:mm"));

        checkinLayout = (RelativeLayout)findViewById(R.id.rlCheckInButton);
        checkinDivider = (FrameLayout) findViewById(R.id.checkin_divider);
        // Remarks are split on ':' so a clock time stays apart from the label: "Delayed:14:30"
        // gives ["Delayed","14","30"], shown as "Delayed: " plus "14:30". A remark with no colon
        // fills only txtStatus.
        String status[] = null;
        if (flight.getRemarksByLang(Locale.getDefault().getLanguage(), getApplicationContext()) != null) {
            status = flight.getRemarksByLang(Locale.getDefault().getLanguage(), getApplicationContext()).split(":");
            txtStatus.setText(status[0]);
        }
        if (status != null && status.length > 1) {
            txtStatusHours.setVisibility(View.VISIBLE);
            txtStatus.append(": ");
            txtStatusHours.setText(status[1]);
            if (status.length > 2) {
                txtStatusHours.append(":");
                txtStatusHours.append(status[2]);
            }
        }

        // When a tracked flight is stored, visibility is decided in handlerTrackButton once that
        // flight is loaded; otherwise it is decided here from this flight's remarks.
        if (Flight.hasStoredTrackedFlight(thisActivity.getBaseContext())) {
            Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings, handlerTrackButton, thisActivity.getBaseContext(), true);
        }else{
            String remarks = flight.getRemarks().toLowerCase();
            // Type 2: the track row is hidden only when the remarks say cancelled, and check-in is
            // never shown.
            if(flight.getType() == 2) {
                if(remarks.contains("cancelled") || remarks.contains("canceled")) {
                    llToggleTrackFlight.setVisibility(View.GONE);
                }else {
                    llToggleTrackFlight.setVisibility(View.VISIBLE);
                }
                checkinLayout.setVisibility(View.GONE);
                checkinDivider.setVisibility(View.GONE);
            }else {
                // Other types: cancelled or departed hide tracking (INVISIBLE keeps its space) and
                // check-in. A remark equal to exactly "closed" keeps tracking but hides check-in.
                if(remarks.contains("cancelled") || remarks.contains("canceled")) {
                    llToggleTrackFlight.setVisibility(View.INVISIBLE);
                    checkinLayout.setVisibility(View.GONE);
                    checkinDivider.setVisibility(View.GONE);
                }else if(remarks.contains("departed")) {
                    llToggleTrackFlight.setVisibility(View.INVISIBLE);
                    checkinLayout.setVisibility(View.GONE);
                    checkinDivider.setVisibility(View.GONE);
                }else if(remarks.equals("closed")) {
                    llToggleTrackFlight.setVisibility(View.VISIBLE);
                    checkinLayout.setVisibility(View.GONE);
                    checkinDivider.setVisibility(View.GONE);
                } else {
                    // Check-in is shown only if the airline has a usable check-in URL and the
                    // flight's check-in value is non-empty and not "0" or "false"; otherwise the
                    // row keeps its current visibility.
                    llToggleTrackFlight.setVisibility(View.VISIBLE);

                    if(!isCheckInUrlEmpty){
                        if(flight.getCheckin() != null && !flight.getCheckin().isEmpty() && !flight.getCheckin().equals("0") && !flight.getCheckin().equals("false")){
                            checkinLayout.setVisibility(View.VISIBLE);
                            checkinDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

        }



        // Remark codes "3" and "4" pick flight_color_g, "5" picks flight_color_y and "6" picks
        // flight_color_r; any other code leaves the text colour as it was.
        if (flight.getRemarksCode().equals("3") || flight.getRemarksCode().equals("4")) {
            txtStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.flight_color_g));
        } else if (flight.getRemarksCode().equals("5")) {
            txtStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.flight_color_y));
        } else if (flight.getRemarksCode().equals("6")) {
            txtStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.flight_color_r));
        }

        checkInBtnText.setText(getString(R.string.check_in).toUpperCase());
        checkInBtn.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        checkInBtnText.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));

        // Left padding of 20dp in pixels, e.g. 40 px at density 2.0, makes room for the icon; the
        // other three sides keep the button's current padding.
        final float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (20*scale);
        int dpAsBottomPixels = btnFlightDetail_parking.getPaddingBottom();
        int dpAsTopPixels = btnFlightDetail_parking.getPaddingTop();
        int dpAsEndPixels = btnFlightDetail_parking.getPaddingRight();



        // Arrivals, and departures at the six listed airport identifiers, get an access button
        // with the in/out icon. Other departures get the parking button, whose listener fetches a
        // booking item.
        if(isArriving){

            imgDetailParking.setBackgroundDrawable(getResources().getDrawable(R.drawable.in_out_icon));
            imgDetailParking.setVisibility(View.VISIBLE);
            btnFlightDetail_parking.setPadding(dpAsPixels, dpAsTopPixels, dpAsEndPixels, dpAsBottomPixels);
            btnParkingText.setText(getString(R.string.home_access).toUpperCase());
            btnParkingText.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
            btnFlightDetail_parking.setOnClickListener(onClickListenerAccess);
        } else if (airport.getIdentifier().toLowerCase().equals("portosanto") || airport.getIdentifier().toLowerCase().equals("funchal") || airport.getIdentifier().toLowerCase().equals("pontadelgada") || airport.getIdentifier().toLowerCase().equals("horta") || airport.getIdentifier().toLowerCase().equals("santamaria") || airport.getIdentifier().toLowerCase().equals("flores")) {
            imgDetailParking.setBackgroundDrawable(getResources().getDrawable(R.drawable.in_out_icon));
            imgDetailParking.setVisibility(View.VISIBLE);
            btnFlightDetail_parking.setPadding(dpAsPixels, dpAsTopPixels, dpAsEndPixels, dpAsBottomPixels);
            btnParkingText.setText(getString(R.string.home_access).toUpperCase());
            btnParkingText.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
            btnFlightDetail_parking.setOnClickListener(onClickListenerAccess);
        }else{
            imgDetailParking.setVisibility(View.VISIBLE);
            btnParkingText.setText(getString(R.string.fligh_details_departures_btn_title).toUpperCase());
            btnFlightDetail_parking.setOnClickListener(onClickListenerParking);
        }

        //Typefaces
        btnFlightDetail_codeshare.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        btnFlightDetail_parking.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        btnParkingText.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        txtFlightTitle.setTypeface(Utils.getFontVinciSansBold(getBaseContext()));
        txtDate.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtFrom.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        txtTo.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        txtHour.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        txtStatus.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        txtStatusHours.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));

    }

    /**
     * Fills the terminal, check-in or belt, and gate cells. Departures show terminal, check-in
     * desks and gate; arrivals show terminal and belt, with the gate cells blanked.
     */
    protected void setupFlightInfo() {
        TextView txtTerminal = (TextView) findViewById(R.id.txtDynamicFlight_terminal);
        TextView txtTerminalValue = (TextView) findViewById(R.id.txtDynamicFlight_terminal_number);
        TextView txtCheckin = (TextView) findViewById(R.id.txtDynamicFlight_checkin);
        TextView txtCheckinValue = (TextView) findViewById(R.id.txtDynamicFlight_checkin_number);
        TextView txtGate = (TextView) findViewById(R.id.txtDynamicFlight_gate);
        TextView txtGateValue = (TextView) findViewById(R.id.txtDynamicFlight_gate_number);
        CircleImageView imgCompanyLorg = (CircleImageView) findViewById(R.id.imgCompany_logo);

        // The logo is fetched from mLogoTeaserFromAdapter and rounded with a 45dp radius converted
        // to pixels. Any exception is ignored, and the view keeps its existing image.
        if(mLogoTeaserFromAdapter != null && !mLogoTeaserFromAdapter.isEmpty()){
            try {
                Bitmap bitmap = Utils.getBitmapFromURL(mLogoTeaserFromAdapter);
                imgCompanyLorg.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, (int) Utils.convertDPtoPX(getBaseContext(),45f)));
            }catch (Exception e) {
            }
        }
        if (flight.getType() == Flight.TYPE_DEPARTURE) {

            txtTerminal.setText(resources.getString(R.string.terminal));
            txtCheckin.setText(R.string.check_in_btn_title);
            txtGate.setText(resources.getString(R.string.gate));

            if (flight.getTerminal() != null && flight.getTerminal().length() > 0) {
                // The terminal is shown as its first and last characters upper-cased, e.g.
                // "terminal 2" gives "T2".
                txtTerminalValue.setText(flight.getTerminal().substring(0, 1).toUpperCase() + flight.getTerminal().substring(flight.getTerminal().length() - 1, flight.getTerminal().length()).toUpperCase());
            } else {
                txtTerminalValue.setText("-");
            }
            checkInText(txtCheckinValue);

            // Underscores in the gate become dashes, so "A_3" gives "A-3"; an empty gate leaves
            // the view's previous text.
            if (flight.getGate() != null && flight.getGate().length() > 0) {
                txtGateValue.setText(flight.getGate().replace("_", "-"));
            }
        } else {
            txtTerminal.setText(resources.getString(R.string.terminal));
            txtCheckin.setText(resources.getString(R.string.belt));
            txtGate.setText("");
            txtGateValue.setText("");
            if (flight.getTerminal() != null && flight.getTerminal().length() > 0) {
                txtTerminalValue.setText(flight.getTerminal().substring(0, 1).toUpperCase() + flight.getTerminal().substring(flight.getTerminal().length() - 1, flight.getTerminal().length()).toUpperCase());
            } else {
                // Arrivals default to "T1" when no terminal is given, where departures show "-".
                txtTerminalValue.setText("T1");
            }
            if (flight.getBelt() != null && flight.getBelt().length() > 0) {
                txtCheckinValue.setText(flight.getBelt());
            } else {
                txtCheckinValue.setText("-");
            }
        }


        //Typefaces
        txtTerminal.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtTerminalValue.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtCheckin.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtCheckinValue.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtGate.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtGateValue.setTypeface(Utils.getFontVinciSans(getBaseContext()));
    }

    /**
     * Runs only when handlerCompany has stored an airline; without one, the company views keep
     * their layout defaults.
     */
    protected void setupCompanyInfo() {
        if (flight.getAirlineCompany() != null) {
            TextView txtTitle = (TextView) findViewById(R.id.txtCompany_title);
            TextView txtPhone = (TextView) findViewById(R.id.txtCompany_tel);
            TextView txtWebsite = (TextView) findViewById(R.id.txtCompany_website);

            //Typefaces
            txtTitle.setTypeface(Utils.getFontVinciSans(getBaseContext()));
            txtPhone.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
            txtWebsite.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));

            //Content
            txtPhone.setText(flight.getAirlineCompany().getTelephone());
            if (!flight.getAirlineCompany().getWebsite().isEmpty()) {
                int idx = 0;
                idx = flight.getAirlineCompany().getWebsite().indexOf(":");
                Utils.stripUnderlines(txtWebsite, "<a style=\"text-decoration:none;\" href=" + flight.getAirlineCompany().getWebsite().substring(idx + 3) + ">" + flight.getAirlineCompany().getWebsite().substring(idx + 3) + "</a>");
            }

            //OnClickListener
            txtWebsite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A tap opens the full URL, scheme included. If no activity can handle it, the
                    // exception is swallowed.
                    if (flight.getAirlineCompany().getWebsite() != null) {
                        Uri uri = Uri.parse(flight.getAirlineCompany().getWebsite());
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            thisActivity.startActivity(browserIntent);
                        } catch (Exception e) {
                            //Cant open it :(
                        }
                    }
                }
            });

            //OnClickListener
            txtPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (flight.getAirlineCompany().getTelephone() != null) {
                        ANAApplication application = (ANAApplication) getApplication();
                        // Only phones get the call dialog; on tablets a tap on the number does
                        // nothing.
                        if(!application.isTablet()) {
                            // Click handlers already run on the UI thread, so runOnUiThread runs
                            // this dialog builder at once.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    new AlertDialog.Builder(FlightDetailActivity.this)
                                            .setMessage(flight.getAirlineCompany().getTelephone()).setCancelable(false).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:" + flight.getAirlineCompany().getTelephone()));

                                            // ACTION_CALL starts only when CALL_PHONE is already
                                            // granted; otherwise pressing call does nothing and no
                                            // permission is requested.
                                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                thisActivity.startActivity(intent);
                                            }

                                        }
                                    }).create().show();
                                }
                            });


                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up the weather for one city and fills the weather panel when a result arrives.
     */
    protected void setupWeatherInfo() {

        final String location;
        // Type 1 uses the flight's origin/destination text; other types use the airport's
        // configured weather city.
        if (flight.getType() == 1) {
            String origin = flight.getOriginDestination();
            location = origin;
        } else {
            location = airport.getCityWeather();
        }

        // Only the part before the first "%20" is sent, e.g. "City%20Name" is looked up as "City";
        // a string without "%20" is used whole.
        String[] withCity = location.split("%20");
        final String city = withCity[0];

        WeatherController.Companion.getInstance().getWeatherInformationFor(city, new WeatherContollerResponse() {
            @Override
            public void didRespondWith(final WeatherObject weatherObject) {
                // A null result is only logged, so the weather panel keeps its layout visibility.
                if(weatherObject == null) {
                    Log.d("Weather Inf","no weather info");
                }else {
                    try {
                        // The reply may arrive on another thread, so views are only touched inside
                        // runOnUiThread.
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView txtCity = (TextView) findViewById(R.id.txtWeather_city);
                                TextView txtTemp = (TextView) findViewById(R.id.txtWeather_temperature);
                                TextView txtTempHight = (TextView) findViewById(R.id.txtWeather_high);
                                TextView txtTempHighDesc = (TextView) findViewById(R.id.txtWeather_highDesc);
                                TextView txtTempLow = (TextView) findViewById(R.id.txtWeather_low);
                                TextView txtTempLowDesc = (TextView) findViewById(R.id.txtWeather_lowDesc);
                                ImageView imgWeather = (ImageView) findViewById(R.id.imgWeather_icon);

                                //Typefaces
                                txtCity.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
                                txtTempHighDesc.setTypeface(Utils.getFontVinciSans(getBaseContext()));
                                txtTempLowDesc.setTypeface(Utils.getFontVinciSans(getBaseContext()));
                                txtTemp.setTypeface(Utils.getFontVinciSans(getBaseContext()));
                                txtTempHight.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
                                txtTempLow.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
                                View v = findViewById(R.id.weatherLayout);
                                v.setVisibility(View.VISIBLE);
                                txtCity.setText(weatherObject.getMainText());
                                // "%.1f" rounds to one decimal in the default locale, e.g. 21.46
                                // shows as "21.5º", or "21,5º" where a comma is the decimal mark.
                                txtTemp.setText(String.format("%.1f", weatherObject.getTemp()) + "º");
                                txtTempHight.setText(String.format("%.1f", weatherObject.getTempHigh()) + "º");
                                txtTempLow.setText(String.format("%.1f", weatherObject.getTempLow()) + "º");
                                //Load the openweathermap icon for the current condition
                                String iconURL = String.format("https://openweathermap.org/img/w/%s.png", weatherObject.getIconString());
                                // Picasso downloads the icon asynchronously, resizes it to 150x150
                                // px and center-crops it into the view.
                                Picasso.get().load(iconURL).resize(150,150).centerCrop().into(imgWeather);
                            }

                        });
                    } catch (Exception e) {
                    }

                    Log.d("Weather Inf","weather info" + weatherObject);
                }
            }
        },false);
    }

    //Set Views
    /*Buttons*/
    protected void setupListeners() {

        // Check-in opens CheckInActivity with the current flight.
        checkInBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goToCheckIn();
            }
        });

        // Close button: tells other screens to leave their loading state and syncs the flights
        // list's track views with isTrackFlightOn. Only when this flight is the globally tracked
        // Utils.flight does it send status 3 and reset the bubble counter; then it finishes.
        findViewById(R.id.frameClosebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLoadingAllViews();

                ANAApplication application = (ANAApplication) getApplication();
                application.layoutFlights.setupTrackFlightViews(isTrackFlightOn);

                if (flight != null && Utils.flight != null && Utils.flight.getId().equals(flight.getId())) {
                    updateFlightStatus(3);
                    //Delete status counter
                    editorStatus.putInt(getString(R.string.statusBuble), 0);
                    editorStatus.commit();
                }
                thisActivity.finish();

                if (transition == Constants.TRANSICTION_ALPHA) {
                    thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }}
        });
        // The code-share button is hidden when the flight has no code-share text; otherwise it
        // opens a dialog that closes on a touch outside it.
        if (flight.getCodeShare() != null && flight.getCodeShare().length() > 0) {

            btnFlightDetail_codeshare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                    builder.setTitle("Code Share");
                    builder.setMessage(flight.getCodeShare());

                    // create alert dialog
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        } else {
            btnFlightDetail_codeshare.setVisibility(View.GONE);

        }


        //OnClickListener
        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View view) {

                showLoading();
                Flight.getFlight(((ANAApplication) getApplicationContext()).settings.getGetflightondemand(), handlerFlight, flight.getId(), thisActivity, false);
                if (toggleTrackFlight.isChecked()) {
                    for (final ANAActivity activity : ((ANAApplication) thisActivity.getApplication()).activities) {
                        activity.updateNotifierFlight(flight, true);
                    }
                }
            }
        };
    }

    /**
     * Parking button: logs a screen visit built from the flight-detail and book-park names and the
     * airport identifier, then requests the booking menu tagged with Constants.AIRPORT_STATUS.
     */
    protected View.OnClickListener onClickListenerParking = new View.OnClickListener() {
        public void onClick(View view) {

            String ANALYTICS_BOOK_PARK_CURRENT_BUTTON =
                    ANALYTICS_FLIGHT_DETAIL
                            + " - "
                            + ANALYTICS_BOOK_PARK
                            + " - "
                            + getAirportName();

            Utils.generateAnalyticsScreenVisit(thisActivity,ANALYTICS_BOOK_PARK_CURRENT_BUTTON);
            requestBooking(Constants.AIRPORT_STATUS);
        }
    };

    /**
     * Access button, used for arrivals and for departures at the listed airports.
     */
    protected View.OnClickListener onClickListenerAccess = new View.OnClickListener() {
        public void onClick(View view) {
            goToAccess();
        }
    };

    /**
     * Opens the services menu screen through goToServicesShopping.
     */
    protected View.OnClickListener onClickListenerServices = new View.OnClickListener() {
        public void onClick(View view) {
            goToServicesShopping();

        }
    };



    /**
     * Fills the compact bar with the code, the estimated time and either the check-in desks or the
     * belt. Departures reuse checkInText, then prefix the label, e.g. "<check-in label> 101-120";
     * arrivals show the belt number or "-".
     */
    protected void setupBottomInfo() {
        TextView txtFlight = (TextView) findViewById(R.id.textViewFlightCode);
        TextView txtBelt = (TextView) findViewById(R.id.textViewBeltNr);
        TextView txtExtimated = (TextView) findViewById(R.id.textViewEstimatedLabel);
        TextView txtExtimatedValue = (TextView) findViewById(R.id.textViewEstimatedHour);

        txtFlight.setText(flight.getCode());
        txtExtimated.setText(getString(R.string.estimated) + " ");
        txtExtimatedValue.setText(flight.getEstimatedDatetimeLocal().toString("HH:mm"));

        if (flight.getType() == Flight.TYPE_DEPARTURE) {
            checkInText(txtBelt);
            txtBelt.setText(getString(R.string.check_in_btn_title) + " " + txtBelt.getText().toString());
        } else {
            if (flight.getBelt() != null && flight.getBelt().length() > 0) {
                txtBelt.setText(getString(R.string.belt) + " " + flight.getBelt());
            } else {
                txtBelt.setText(getString(R.string.belt) + " " + "-");
            }
        }

        txtFlight.setTypeface(Utils.getFontVinciSansBold(getBaseContext()));
        txtBelt.setTypeface(Utils.getFontVinciSansBold(getBaseContext()));
        txtExtimated.setTypeface(Utils.getFontVinciSans(getBaseContext()));
        txtExtimatedValue.setTypeface(Utils.getFontVinciSans(getBaseContext()));
    }

    /**
     * Binds the track row and toggle. Taps on the row or the toggle only flip the checked state;
     * the OnCheckedChangeListener does the actual start or stop of tracking and notifies other
     * screens.
     */
    protected void setupFlightTracking() {
        ((TextView) findViewById(R.id.textViewTrackFlight)).setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
        llToggleTrackFlight = (LinearLayout)findViewById(R.id.llToggleTrackFlight);

        toggleTrackFlight = (ToggleButton) findViewById(R.id.toggleTrackFlight);
        rlFlightBar = (RelativeLayout) findViewById(R.id.rlFlightBar);
        imgDetailAlvo = (ImageButton) findViewById(R.id.imgDetailAlvo);

        // A row tap flips the toggle. Turning it off also broadcasts status 1 before the
        // checked-change listener runs its stop logic; turning it on logs an analytics event.
        llToggleTrackFlight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(toggleTrackFlight.isChecked()){
                    toggleTrackFlight.setChecked(false);
                    isTrackFlightOn = false;
                    updateFlightStatus(1);
                }else{
                    toggleTrackFlight.setChecked(true);
                    generateAnalyticsEvent(ANALYTICS_TRACK_FLIGHT + " - " + getFlightCode());
                    isTrackFlightOn = true;
                }

            }
        });

        // Touches are consumed (true is returned), so the ToggleButton's own click handling never
        // flips it a second time; the flip happens on ACTION_DOWN. This path sends no status 1
        // broadcast when turning off.
        toggleTrackFlight.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(toggleTrackFlight.isChecked()){
                        toggleTrackFlight.setChecked(false);
                    }else{
                        toggleTrackFlight.setChecked(true);
                        generateAnalyticsEvent(ANALYTICS_TRACK_FLIGHT + " - " + getFlightCode());
                    }
                }
                return true;
            }
        });

        // The initial state is set before this call's checked-change listener is attached, so
        // opening an already tracked flight does not run the start logic again.
        toggleTrackFlight.setChecked(flight.isBeingTracked(this));

        toggleTrackFlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Start: broadcast 0, copy the saved logo onto the flight, publish it as
                    // Utils.flight and start tracking. Then push it to every open ANAActivity,
                    // post TrackingEvent(true) and confirm with a dialog.
                    updateFlightStatus(0);
                    isTrackFlightOn = true;
                    flight.setLogoTeaser(mLogoTeaserFromAdapter);

                    Utils.flight = flight;
                    flight.startTracking(((ANAApplication) thisActivity.getApplication()).settings, thisActivity, null);

                    // update Activity's Flight objects
                    for (ANAActivity activity : ((ANAApplication) thisActivity.getApplication()).activities) {
                        activity.updateNotifierFlight(flight, true);
                    }

                    EventBus.getDefault().post(new TrackingEvent(true));

                    // Show success alert
                    AlertDialog dialog;
                    dialog = new AlertDialog.Builder(FlightDetailActivity.this)
                            .setTitle(R.string.trackflight)
                            .setMessage(String.format("%s %s", getString(R.string.now_tracking_flight), flight.getCode()))
                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();

                    dialog.getWindow().getAttributes();

                } else {
                    // Stop: each screen whose static instance exists refreshes with updateUI(1).
                    // Then TrackingEvent(false) is posted, the global tracked flight is cleared,
                    // tracking stops and every ANAActivity is told.
                    if(LayoutExplore.getInstance() != null) {
                        LayoutExplore.getInstance().updateUI(1);
                    }
                    if(LayoutInfo.getInstance() != null) {
                        LayoutInfo.getInstance().updateUI(1);
                    }
                    if(LayoutAccess.getInstance() != null) {
                        LayoutAccess.getInstance().updateUI(1);
                    }
                    if(LayoutHome.getInstance() != null) {
                        LayoutHome.getInstance().updateUI(1);
                    }
                    if(LayoutFlights.getInstance() != null) {
                        LayoutFlights.getInstance().updateUI(1);
                    }
                    if(StoresActivity.getInstance() != null) {
                        StoresActivity.getInstance().updateUI(1);
                    }
                    if(AccessActivity.getInstance() != null) {
                        AccessActivity.getInstance().updateUI(1);
                    }
                    if(AccessLocationActivity.getInstance() != null) {
                        AccessLocationActivity.getInstance().updateUI(1);
                    }
                    if(AccessMapActivity.getInstance() != null) {
                        AccessMapActivity.getInstance().updateUI(1);
                    }
                    if(ServicesInterActivity.getInstance() != null) {
                        ServicesInterActivity.getInstance().updateUI(1);
                    }

                    EventBus.getDefault().post(new TrackingEvent(false));

                    Utils.flight = null;
                    isTrackFlightOn = false;
                    flight.stopTracking(((ANAApplication) thisActivity.getApplication()).settings, thisActivity, null);

                    // update Activity's Flight objects
                    for (ANAActivity activity : ((ANAApplication) thisActivity.getApplication()).activities) {
                        activity.updateNotifierFlight(flight, false);
                    }

                }
            }
        });

    }

    /**
     * When what is 0, stores msg.obj as the weather and redraws the weather panel.
     */
    public Handler handlerWeather = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                weather = (Weather) msg.obj;
                setupWeatherInfo();

            }
        }
    };

    /**
     * Stores the airline only when what is 0, but draw runs for any reply, so the screen still
     * appears without airline data.
     */
    public Handler handlerCompany = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                flight.setAirlineCompany((AirlineCompany) msg.obj);
            }
                draw();
        }
    };
            /**
             * Receives the refreshed flight requested by init. The logo is saved from the current
             * flight before it is replaced. An id of "0" shows the not-available notice and closes
             * the activity. Otherwise the new flight replaces the old one, and airline info for
             * the selected airport and the flight's ICAO code is requested, continuing in
             * handlerCompany.
             */
            public Handler handlerFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mLogoTeaserFromAdapter = flight.getLogoTeaser();
                if (((Flight) msg.obj).getId().equals("0")) {

                    Utils.NotAvailable(thisActivity.getBaseContext());
                    thisActivity.finish();
                    if (transition == Constants.TRANSICTION_ALPHA) {
                        thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                } else {

                    flight = (Flight) msg.obj;

                    Flight.getCompanyInfo(((ANAApplication) thisActivity.getApplication()).settings.getGetairlines(), ((ANAApplication) thisActivity.getApplication()).selectedAirport.getIdentifier(), flight.getAirlineICAO(), handlerCompany, thisActivity.getApplicationContext(), true);
                }
            }
        }
    };

    /**
     * Requests the selected airport's check-in airline list; the reply goes to
     * handlerCheckInCompanies.
     */
    protected void isCompanyOnCheckInList() {
        CheckInCompany.getList(((ANAApplication) getApplication()).selectedAirport.getIdentifier(), handlerCheckInCompanies, mContext, false);
    }


    /**
     * Writes the check-in desks, or "-", into the given view. Underscores become dashes, and
     * values of 7 or more characters are narrowed to 85% width, e.g. "101_120" shows as a narrowed
     * "101-120".
     */
    private void checkInText(TextView txtCheckin) {
        String checkin = "-";

        if (flight.getCheckin() != null && flight.getCheckin().length() > 0) {
            if (flight.getCheckin().length() >= 7){
                txtCheckin.setTextScaleX(0.85f);
            }
            checkin = flight.getCheckin().replace("_", "-");
        }
        txtCheckin.setText(checkin);
    }


    /**
     * Shows the share row and wires it to shareOnFacebook.
     */
    protected void drawFacebook() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlFacebook);
        relativeLayout.setVisibility(View.VISIBLE);
        //OnClickListener
        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View view) {
                shareOnFacebook();
            }
        };
        relativeLayout.setOnClickListener(ocl);
    }

    /**
     * Fills the title and description templates from settings by replacing bracketed placeholders,
     * then opens AnaFacebookActivity with them, the encoded share URL and image, and the namespace
     * and post URL.
     */
    protected void shareOnFacebook() {
        String title = settings.getFlightFacebookShareObject().getTitle();
        String description = settings.getFlightFacebookShareObject().getDescription();

        // Departures put this airport first and the other airport second, and arrivals the
        // reverse. Departures quote the scheduled time, arrivals the estimated time.
        if(flight.getType() == Flight.TYPE_DEPARTURE) {

            title = title.replace("[airportorigin]", flight.getAirportCompleteName(thisActivity).toUpperCase());
            title = title.replace("[airportdestination]", flight.getOriginDestination());

            // English gives "MMMM dd", e.g. "March 05"; any other device language gets the day, "
            // de ", then the month name.
            if(Utils.getDeviceLanguage().equals("en")) {
                description = description.replace("[day]", flight.getScheduleDatetimeLocal().toString("MMMM dd"));
            }else {
                description = description.replace("[day]", flight.getScheduleDatetimeLocal().toString("dd") + " de " + flight.getScheduleDatetimeLocal().toString("MMMM"));
            }
            description = description.replace("[flightnr]", flight.getCode());
            description = description.replace("[arrivingordeparting]", thisActivity.getResources().getString(R.string.facebook_flight_departing));
            description = description.replace("[anaairport]", flight.getAirportCompleteName(thisActivity));
            description = description.replace("[time]", flight.getScheduleDatetimeLocal().toString("HH:mm"));
            description = description.replace("[tofrom]", thisActivity.getResources().getString(R.string.facebook_flight_to));
            description = description.replace("[localairport]", flight.getOriginDestination());

        }else {

            title = title.replace("[airportorigin]", flight.getOriginDestination());
            title = title.replace("[airportdestination]", flight.getAirportCompleteName(thisActivity).toUpperCase());

            if(Utils.getDeviceLanguage().equals("en")) {
                description = description.replace("[day]", flight.getScheduleDatetimeLocal().toString("MMMM dd"));
            }else {
                description = description.replace("[day]", flight.getScheduleDatetimeLocal().toString("dd") + " de " + flight.getScheduleDatetimeLocal().toString("MMMM"));
            }

            description = description.replace("[flightnr]", flight.getCode());
            description = description.replace("[arrivingordeparting]", thisActivity.getResources().getString(R.string.facebook_flight_arriving));
            description = description.replace("[anaairport]", flight.getAirportCompleteName(thisActivity));
            description = description.replace("[time]", flight.getEstimatedDatetimeLocal().toString("HH:mm"));
            description = description.replace("[tofrom]", thisActivity.getResources().getString(R.string.facebook_flight_from));
            description = description.replace("[localairport]", flight.getOriginDestination());
        }
        Intent facebook = new Intent(thisActivity, AnaFacebookActivity.class);
        facebook.putExtra("type", "flight");
        facebook.putExtra("title", title);
        facebook.putExtra("description", description);
        // The URL and image are URL-encoded before being passed as extras, so ':' becomes "%3A"
        // and '/' becomes "%2F".
        facebook.putExtra("url", URLEncoder.encode(settings.getFlightFacebookShareObject().getUrl()));
        facebook.putExtra("image", URLEncoder.encode(settings.getFlightFacebookShareObject().getImage()));
        facebook.putExtra("appNamespace", settings.getFacebookAppNamespace());
        facebook.putExtra("postUrl", settings.getFacebookPostUrl());
        thisActivity.startActivityForResult(facebook, 0);
    }

    //Thread
    public class NotifierThread implements Runnable {
        /**
         * Loop condition; setFlag(false) ends run after the current pass.
         */
        protected boolean flag = true;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            // Gives the worker thread a Looper before any polling runs.
            Looper.prepare();
            while (this.flag) {
                // Each pass asks for the stored tracked flight, which is delivered to
                // handlerTrackedFlight.
                if (Flight.hasStoredTrackedFlight(thisActivity.getBaseContext())) {
                    Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings, handlerTrackedFlight, thisActivity.getBaseContext(), true);
                }
                // Sleeps one minute between passes while a notifier is set; an interruption is
                // ignored.
                if (notifier != null) {
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (Exception e) {
                    }
                }
            }
        } // End of run
    }

    //Handlers
    public Handler handlerCheckInCompanies = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A positive what carries the list. The airline is matched by ICAO code; a match with
            // an empty URL, or an onAndroid value of "no" or "false", hides check-in, and any
            // other match allows it. Every entry is visited, so the last match wins, and no match
            // also hides check-in.
            if (msg.what > 0) {
                ArrayList<CheckInCompany> checkInCompaniesArrayList = (ArrayList<CheckInCompany>) msg.obj;
                boolean companyFound = false;
                for (CheckInCompany checkInCompany : checkInCompaniesArrayList) {
                    if (checkInCompany.getIcao().equals(flight.getAirlineICAO())) {
                        if(checkInCompany.getUrl().isEmpty() || checkInCompany.getOnAndroid().toLowerCase().equals("no") || checkInCompany.getOnAndroid().toLowerCase().equals("false")){
                            checkinLayout.setVisibility(View.GONE);
                            isCheckInUrlEmpty = true;
                        }else{
                            isCheckInUrlEmpty = false;
                        }
                        companyFound = true;
                    }
                }

                if (!companyFound) {
                    checkinLayout.setVisibility(View.GONE);
                    isCheckInUrlEmpty = true;
                }

                // The only place that reveals the details and marks loading as done, which keeps
                // timeOut from closing the screen; a reply whose what is 0 or less leaves the
                // screen hidden.
                hideLoading();
            }
        }
    };

    /**
     * Passes a polled tracked flight to the notifier when what is 0.
     */
    public Handler handlerTrackedFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                notifier.updateFlight((Flight) msg.obj);
            }
        }
    };

    /**
     * Decides the track and check-in visibility once the stored tracked flight has been loaded.
     */
    public Handler handlerTrackButton = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Flight trackedFlight = (Flight) msg.obj;
                String remark = trackedFlight.getRemarks().toLowerCase();
                // When this is the tracked flight, the track row always shows. For type 1,
                // check-in is hidden when the remark contains cancelled, departed or closed, and
                // is shown otherwise without consulting isCheckInUrlEmpty; other types hide
                // check-in.
                if(trackedFlight.getId().equals(flight.getId())) {
                    llToggleTrackFlight.setVisibility(View.VISIBLE);
                    if(flight.getType() == 1){
                        if(remark.contains("cancelled") || remark.contains("canceled") || remark.contains("departed") || remark.contains("closed")) {
                            checkinLayout.setVisibility(View.GONE);
                            checkinDivider.setVisibility(View.GONE);
                        }else {
                            checkinLayout.setVisibility(View.VISIBLE);
                            checkinDivider.setVisibility(View.VISIBLE);
                        }
                    }else{
                        checkinLayout.setVisibility(View.GONE);
                        checkinDivider.setVisibility(View.GONE);
                    }
                }else {
                    // Another flight is tracked, so the rules of setupGeneralInfo apply, except
                    // that a cancelled type 2 flight makes the track row INVISIBLE rather than
                    // GONE.
                    String flightRemark = flight.getRemarks().toLowerCase();
                    if(flight.getType() == 2) {
                        if(flightRemark.contains("cancelled") || flightRemark.contains("canceled")) {
                            llToggleTrackFlight.setVisibility(View.INVISIBLE);
                        }else {
                            llToggleTrackFlight.setVisibility(View.VISIBLE);
                        }
                        checkinLayout.setVisibility(View.GONE);
                        checkinDivider.setVisibility(View.GONE);
                    }else {
                        if(flightRemark.contains("cancelled") || flightRemark.contains("canceled")) {
                            llToggleTrackFlight.setVisibility(View.INVISIBLE);
                            checkinLayout.setVisibility(View.GONE);
                            checkinDivider.setVisibility(View.GONE);
                        }else if(flightRemark.contains("departed")) {
                            llToggleTrackFlight.setVisibility(View.INVISIBLE);
                            checkinLayout.setVisibility(View.GONE);
                            checkinDivider.setVisibility(View.GONE);
                        }else if(flightRemark.equals("closed")) {
                            llToggleTrackFlight.setVisibility(View.VISIBLE);
                            checkinLayout.setVisibility(View.GONE);
                            checkinDivider.setVisibility(View.GONE);
                        } else {

                            llToggleTrackFlight.setVisibility(View.VISIBLE);

                            if(!isCheckInUrlEmpty){
                                if(flight.getCheckin() != null && !flight.getCheckin().isEmpty() && !flight.getCheckin().equals("0") && !flight.getCheckin().equals("false")){
                                    checkinLayout.setVisibility(View.VISIBLE);
                                    checkinDivider.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                }
            }
        }
    };



    //UpdateDetail
    private class UpdateDetail extends AsyncTask<String, Flight, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Polls once a minute until cancelled: it sleeps first, then fetches the flight by id and
         * publishes it. cancel(true) from onPause interrupts the sleep, which exits through the
         * catch and returns 0.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                while (!isCancelled()) {
                    Thread.sleep(1 * 60 * 1000);
                    // This getFlight overload takes no handler and returns the flight directly, so
                    // it runs on the background thread; a null result is published and then
                    // skipped in onProgressUpdate.
                    publishProgress(Flight.getFlight(((ANAApplication) getApplicationContext()).settings.getGetflightondemand(), params[0], thisActivity, true));
                }
            } catch (InterruptedException e) {
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Flight... values) {
            super.onProgressUpdate(values[0]);

            // Copies the fresh live fields into the existing flight instead of replacing it, so
            // fields the poll does not copy, such as the airline company, type and logo, survive.
            if (values != null && values[0] != null && values.length > 0) {
                if (thisActivity.flight == null) {
                    thisActivity.flight = values[0];
                } else {
                    thisActivity.flight.setBelt(values[0].getBelt());
                    thisActivity.flight.setAirlineICAO(values[0].getAirlineICAO());
                    thisActivity.flight.setAirlineIATA(values[0].getAirlineIATA());
                    thisActivity.flight.setCheckin(values[0].getCheckin());
                    thisActivity.flight.setGate(values[0].getGate());
                    thisActivity.flight.setCode(values[0].getCode());
                    thisActivity.flight.setCodeShare(values[0].getCodeShare());

                    thisActivity.flight.setRemarks(values[0].getRemarks());
                    thisActivity.flight.setRemarksCode(values[0].getRemarksCode());
                    thisActivity.flight.setRemarkColorCode(values[0].getRemarkColorCode());
                    thisActivity.flight.setTerminal(values[0].getTerminal());
                    thisActivity.flight.setStatus(values[0].getStatus());
                    thisActivity.flight.setScheduleDatetimeLocal(values[0].getScheduleDatetimeLocal());

                    thisActivity.flight.setEstimatedDatetimeLocal(values[0].getEstimatedDatetimeLocal());
                    thisActivity.flight.setActualDatetimeLocal(values[0].getActualDatetimeLocal());
                }
                // draw hides the details again until the next check-in reply reveals them.
                draw();

            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Hides the details and clears loaded; hideLoading reverses both.
     */
    public void showLoading() {
        loaded = false;
        rlFlightDetails.setVisibility(View.INVISIBLE);
    }

    public void hideLoading() {
        loaded = true;
        rlFlightDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the flight as "flightObject" and this screen's name as "originView". CLEAR_TOP brings
     * an existing CheckInActivity forward and drops the activities above it. It then logs an event
     * with the flight code and a screen visit with the airport identifier.
     */
    protected void goToCheckIn() {
            Intent intent = new Intent(getBaseContext(), CheckInActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("flightObject", flight);
            bundle.putString("originView", "FlightDetailActivity");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            generateAnalyticsEvent(ANALYTICS_FLIGHT_DETAIL
                    + " - "
                    + ANALYTICS_CHECKIN
                    + " - " + getFlightCode());

            String ANALYTICS_CHECKIN_CURRENT_SCREEN =
                    ANALYTICS_FLIGHT_DETAIL
                            + " - "
                            + ANALYTICS_CHECKIN
                            + "-" + getAirportName();

            Utils.generateAnalyticsScreenVisit(thisActivity,ANALYTICS_CHECKIN_CURRENT_SCREEN);

    }

    /**
     * A non-null ecommerceMigration sends the item to BookFastTrackActivity, otherwise to
     * ParkingActivity; both receive it as "bookItem".
     */
    protected void goToParking(AppDataList appDataList) {
        if (appDataList.ecommerceMigration != null) {
            Intent intent = new Intent(getBaseContext(), BookFastTrackActivity.class);
            intent.putExtra("bookItem", appDataList);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getBaseContext(), ParkingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bookItem", appDataList);
            startActivity(intent);
        }
    }

    /**
     * Fetches the booking menu list and opens the first item whose child content type is "park",
     * ignoring case; an empty array or no such item does nothing.
     */
    private void requestBooking(String tagbook){

        String url = airport.getSettings().getMenuBook();
        GsonRequest<AppDataList[]> gsonRequest;
        // The tag is appended with '&', so the menuBook URL must already carry a query string.
        gsonRequest = new GsonRequest<AppDataList[]>(url+"&appmenu="+tagbook, AppDataList[].class, null, new Response.Listener<AppDataList[]>() {
            @Override
            public void onResponse(AppDataList[] res) {
                if(res.length == 0 ){
                    return;
                }
                List<AppDataList> listBookData = new ArrayList<>(Arrays.asList(res));
                for (AppDataList appDataList: listBookData){
                    if (appDataList.getContentTypeChild().toLowerCase().equals("park")){
                        goToParking(appDataList);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged with their message and network time, and shown to the user as
                // a timeout toast.
                Log.e("BOOKING", "Volley Error:" + error.toString() + "Message:" + error.getMessage() + " getNetworkTimeMs:" + error.getNetworkTimeMs());
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        // Caching is off, so each tap gets fresh data; the timeout is Constants.TIME_OUT_REQUEST,
        // with Volley's default retry count and backoff.
        gsonRequest.setShouldCache(false);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIME_OUT_REQUEST,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(thisActivity).addToRequestQueue(gsonRequest);
    }


    /**
     * Opens the main phone activity with menu "services", clearing the activities above it.
     */
    protected void goToServicesShopping(){
        Intent intent = new Intent(getBaseContext(), ANAActivity_Phone.class);
        intent.putExtra("menu", "services");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the main phone activity with menu "accessFromFlight", clearing the activities above
     * it.
     */
    protected void goToAccess(){
        Intent intent = new Intent(getBaseContext(), ANAActivity_Phone.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("menu", "accessFromFlight");
        startActivity(intent);
    }

    /**
     * Fetches the tracker on each call and sends only the action text; the other three arguments
     * are two empty strings and -1.
     */
    protected void generateAnalyticsEvent(String eventAction) {
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        mAnalyticsTracker.createEventTrack(eventAction,
                "",
                "",
                -1);
    }

    /**
     * Returns the airport identifier, not its display name, for use in analytics names.
     */
    protected String getAirportName(){
        return airport.getIdentifier();
    }

    protected String getFlightCode(){
        return flight != null && flight.getCode()!= null ? flight.getCode() : "";
    }

    /**
     * Countdown whose interval equals its length, Constants.TIME_OUT_REQUEST ms, started in
     * onResume. If hideLoading has not run by then, it shows a timeout toast, clears other
     * screens' loading state and closes this one.
     */
    private CountDownTimer timeOut = new CountDownTimer(Constants.TIME_OUT_REQUEST, Constants.TIME_OUT_REQUEST) {
        @Override
        public void onTick(long l) {
            //Not need
        }

        @Override
        public void onFinish() {
            if (!loaded) {
                Utils.ToastTimeOut(thisActivity);
                hideLoadingAllViews();
                finish();
            }
        }
    };

    /**
     * Builds a dialog from custom_dialog_track_flight with a transparent window background, so
     * only the layout's own shape is drawn; OK dismisses it.
     */
    private static void showAlert(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog_track_flight);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Dialog title
        dialog.setTitle(title);
        //Buttons
        Button buttonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        TextView message_text = (TextView) dialog.findViewById(R.id.dialogText);
        message_text.setText(message);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    //TrackFlight
    public void updateFlightStatus(int status) {
        // Broadcasts the status code under the action CHANGE_FLIGHT_STATUS; setAction replaces the
        // "Change_Status" action given to the constructor. The codes sent here are 0 (start
        // tracking), 1 (stop from the row), 3 (close on the tracked flight) and 4 (back).
        Intent intent = new Intent("Change_Status");
        intent.putExtra("message", "new flight status");
        intent.setAction("CHANGE_FLIGHT_STATUS");
        intent.putExtra("action", status);
        sendBroadcast(intent);
    }

    /**
     * Sends updateUI(4) to each screen whose static instance exists, skipping those that are not
     * alive.
     */
    private void hideLoadingAllViews() {
        if(LayoutExplore.getInstance() != null) {
            LayoutExplore.getInstance().updateUI(4);
        }
        if(LayoutInfo.getInstance() != null) {
            LayoutInfo.getInstance().updateUI(4);
        }
        if(LayoutAccess.getInstance() != null) {
            LayoutAccess.getInstance().updateUI(4);
        }
        if(LayoutHome.getInstance() != null) {
            LayoutHome.getInstance().updateUI(4);
        }
        if(LayoutFlights.getInstance() != null) {
            LayoutFlights.getInstance().updateUI(4);
        }
        if(StoresActivity.getInstance() != null) {
            StoresActivity.getInstance().updateUI(4);
        }
        if(AccessActivity.getInstance() != null) {
            AccessActivity.getInstance().updateUI(4);
        }
        if(AccessMapActivity.getInstance() != null) {
            AccessMapActivity.getInstance().updateUI(4);
        }
        if(AccessLocationActivity.getInstance() != null) {
            AccessLocationActivity.getInstance().updateUI(4);
        }
        if(ServicesInterActivity.getInstance() != null) {
            ServicesInterActivity.getInstance().updateUI(4);
        }

    }

}
