/*
 * Hosts the hotel booking flow. It reads the selected book item from the launching intent, styles
 * a fixed header from it and shows a phone or tablet date/time fragment in the frame container.
 * That fragment calls back through the parking date/time listener methods, which either finish the
 * activity or store the dates and swap in a fresh date/time fragment. Airport data is copied from
 * the application's selected airport. The activity adds itself to the application's activity list
 * on create and removes itself on destroy. sendPersonalization posts user and booking details as
 * JSON and keeps the first device id the server returns.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.frag.BookHotelDatetimeFragment;
import com.obravia.ana.frag.BookHotelDatetimeFragment_Tablet;
import com.obravia.ana.frag.ParkingDatetimeFragment;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.PersonalizationIn;
import com.obravia.ana.modeljson.PersonalizationInsertParking;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.utils.AirportUtils;
import com.obravia.ana.utils.DeviceUtils;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

/**
 * Implements the date/time listener so the fragment can report back. Of the interface overrides
 * shown, getActivity returns this, getPagedView returns null and the rest have empty bodies.
 */
public class BookHotelActivity extends FragmentActivity implements
        ParkingDatetimeFragment.OnParkingDateTimeListener, ANAActivity
{
    // Attributes
    protected BookHotelActivity activity;
    protected Context mContext;
    protected Thread thread;

    /**
     * mStartDate and mEndDate are set only by setParkingDatesAdvance; the matching times are not
     * kept anywhere.
     */
    protected Flight flight;

    /**
     * Copied from the application's selectedAirport in setAirportColor, and stays null on a fresh
     * create when no airport is selected.
     */
    protected Airport airport;

    /**
     * Resolved in setAirportIATA from a string resource named after the selected airport's
     * identifier.
     */
    protected String mAirportIATA;

    protected String mStartDate, mEndDate;

    protected Notifier notifier;

    // Fontes
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    // Nav Instance
    protected NavigationHelper navInstance = NavigationHelper.getInstance();

    /**
     * Comes from the serializable "bookItem" intent extra. It is passed to both fragment variants
     * and supplies the header title, so it must be read before refreshBookHotelProgress and
     * drawMenuHeader run.
     */
    private AppDataList mBookItem;

    /**
     * Tag given to every date/time fragment placed in the container by refreshBookHotelProgress.
     */
    static final String FRAG_TAG_DATETIME = "tag_datetime";

    static final String DEFAULT_COLOR = "#ffffff";

    private RelativeLayout btnBackPage,hh_info;
    private TextView txtPageName;

    private FrameLayout fragmentContainer;

    private ImageView btnChooseAirport,hgDeparture;


    // Handler
    public Handler handlerTrackedFlight = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Status bar colour
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing translucency and drawing system bar backgrounds are both needed for
        // setStatusBarColor to take effect.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        ANAApplication ab = (ANAApplication) getActivity().getApplication();

        // Only phones are locked to portrait; tablets keep free rotation and get the tablet
        // fragment later.
        if (!ANAApplication.isTablet())
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // Read before any view work because both the first fragment and the header depend on it.
        mBookItem = (AppDataList) this.getIntent().getSerializableExtra("bookItem");

        this.setContentView(R.layout.activity_book_hotel);

        this.fragmentContainer = (FrameLayout) this.findViewById(R.id.frag_container);
        this.mContext = BookHotelActivity.this;

        activity = this;
        tfVinciSans = Utils.getFontVinciSans(activity);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity);

        hh_info = (RelativeLayout) this.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) this.findViewById(R.id.btn_Back_Page);
        this.btnChooseAirport = (ImageView) this.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) this.findViewById(R.id.txtpage_name);
        hgDeparture = (ImageView) findViewById(R.id.hg_departure);

        // Listeners and the airport fields are set up before the fragment and header code below
        // reads them.
        this.createListeners();

        this.setAirportColor();
        this.setAirportIATA();

        // After a recreation the fragment manager restores the existing date/time fragment itself,
        // so a new one is only placed on a first start.
        if (savedInstanceState == null)
        {
            this.refreshBookHotelProgress();
        }

        // Register this activity with the application
        ((ANAApplication) activity.getApplication()).activities.add(this);

        // Runs on every create, including recreations after rotation on tablets, so each of them
        // counts the session value down once.
        promotionsRules();
        drawMenuHeader(airport);
    }

    /**
     * INVISIBLE hides the airport chooser and departure icon but keeps their space in the header.
     * The title comes from the book item, not from the airport parameter.
     */
    private void drawMenuHeader(Airport airport){

        this.btnChooseAirport.setVisibility(View.INVISIBLE);
        hgDeparture.setVisibility(View.INVISIBLE);
        txtPageName.setText(mBookItem.getTitle());
        txtPageName.setTypeface(tfVinciSansMedium);

        hh_info.setBackgroundColor(activity.getResources().getColor(R.color.splash_blue));
        // The height is set before the first layout pass, so the header is measured with it
        // straight away; 80 is passed through Utils.getDips.
        hh_info.getLayoutParams().height = Utils.getDips(80,activity);

    }

    /**
     * Counts the "numSessions" value in the "user" preferences down by one per call and stops at
     * zero. A stored 3 becomes 2. A stored 0, or a missing key read as 0, gives -1 and returns
     * before writing, so the value stays 0.
     */
    protected void promotionsRules(){
        // Consolidates the promotions numSessions
        SharedPreferences sharedPrefs = activity.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        int numSessions = sharedPrefs.getInt("numSessions", 0);
        numSessions--;
        if(numSessions < 0){
            return;
        }
        editor.putInt("numSessions", numSessions);
        // commit writes synchronously on the calling thread, here the main thread.
        editor.commit();
    }

    @Override
    protected void onDestroy()
    {
        // The removal must stay paired with the add in onCreate, or the application's list would
        // keep a reference to a destroyed activity.
        super.onDestroy();
        // When the Activity ends we remove it from the list
        ((ANAApplication) activity.getApplication()).activities.remove(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without popping the fragment back stack first, so back always leaves
        // the booking screen.
        this.finish();
    }

    /**
     * Replaces the header title that drawMenuHeader set from the book item.
     */
    public void setPageNameTitle(String title){

        this.txtPageName.setText(title);
    }

    private void popLastFragment()
    {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
    }

    /**
     * The header back button takes the same path as the system back key, which finishes the
     * activity.
     */
    protected void createListeners()
    {

        this.btnBackPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    // Shows the date/time fragment matching the device type
    protected void refreshBookHotelProgress()
    {
        // Chooses the variant through isTablet(). Each call builds a new instance from mBookItem,
        // which replaces whatever the container holds under FRAG_TAG_DATETIME.
        ANAApplication ab = (ANAApplication)getApplication();
        Fragment dateTimeFragment = null;

        if (ab.isTablet() == false)
            dateTimeFragment = BookHotelDatetimeFragment.newInstance(mBookItem);
        else
            dateTimeFragment = BookHotelDatetimeFragment_Tablet.newInstance(mBookItem);

        // One branch above always assigns the fragment, so this check only matters if a
        // newInstance call returns null.
        if (dateTimeFragment != null)
            this.navInstance.replaceFragment(this, R.id.frag_container, dateTimeFragment, FRAG_TAG_DATETIME);
    }

    // Goes back, or shows the date time fragment again on advance
    @Override
    public void onProgressAdvanceClick(boolean advancePressed)
    {
        // false means the user stepped back, which finishes the activity; true rebuilds the
        // date/time fragment from scratch.
        if (!advancePressed)
        {
            this.onBackPressed();
        }
        else
        {
            this.refreshBookHotelProgress();
        }
    }

    // Stores the chosen dates and reloads the date time fragment
    @Override
    public void setParkingDatesAdvance(String startDate, String startTime, String endDate, String endTime)
    {
        // Only the two dates are stored, and startTime and endTime are dropped. The reload then
        // shows a new date/time fragment rather than a further step.
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.refreshBookHotelProgress();
    }

    /**
     * Overwrites airport only when the application has a selected airport; otherwise the field
     * keeps its previous value.
     */
    private void setAirportColor(){
        if(((ANAApplication)getApplication()).selectedAirport != null)
            airport = ((ANAApplication)getApplication()).selectedAirport;

        AirportUtils airportUtils = new AirportUtils();
    }

    protected void setAirportIATA(){
        // Looks up a string resource named identifier + "_cod", so an identifier "xyz" gives
        // xyz_cod. It expects selectedAirport to be set. getIdentifier returns 0 when no such
        // resource exists, and getString(0) then throws Resources.NotFoundException.
        Resources res = activity.getActivity().getResources();

        int airportCodeID = res.getIdentifier(((ANAApplication)activity.getActivity().getApplication()).selectedAirport.getIdentifier()+"_cod", "string", getPackageName());
        this.mAirportIATA = res.getString(airportCodeID);
    }

    /**
     * Uses the copy taken in setAirportColor, so it needs an airport to have been selected when
     * the activity was created.
     */
    protected String getAirportName(){
        return this.airport.getIdentifier();
    }

    /** Sends the parking personalization data to the personalization web service. */
    protected void sendPersonalization(final Context context,
                                       String userName,
                                       String email,
                                       String address,
                                       String phone,
                                       String country,
                                       String postalCode,
                                       String city,
                                       String nif,
                                       String carModel,
                                       String carBrand,
                                       String carLicensePlate,
                                       String dateStart,
                                       String dateEnd,
                                       String product,
                                       String upgrade)
    {
        // The deviceUID key is written only by the response callback below. It stays null until a
        // reply arrives, and an empty uID is sent in that case.
        SharedPreferences sharedPrefs = context.getSharedPreferences("wsPersonalization", MODE_PRIVATE);
        // if first time
        String deviceUID = sharedPrefs.getString("deviceUID",null);

        PersonalizationInsertParking personalization = new PersonalizationInsertParking();

        // if there already is a deviceUID coming from the server
        if(deviceUID!=null)
            personalization.uID = deviceUID;
        else
            personalization.uID = "";

        // The OS name is fixed, and version, model and brand come from DeviceUtils at call time.
        personalization.oS = "Android";
        personalization.oSVersion = DeviceUtils.getAndroidVersion();
        personalization.deviceModel = DeviceUtils.getDeviceModel();
        personalization.deviceBrand = DeviceUtils.getDeviceBrand();


        personalization.userName = userName;
        personalization.email = email;
        personalization.address = address;
        personalization.phone = phone;
        personalization.country = country;
        personalization.postalCode = postalCode;
        personalization.city = city;
        personalization.nif = nif;

        personalization.carModel = carModel;
        personalization.carBrand = carBrand;
        personalization.carLicensePlate = carLicensePlate;
        personalization.dateStart = dateStart;
        personalization.dateEnd = dateEnd;

        personalization.product = product;
        personalization.upgrade = upgrade;

        // Gson serialises the filled-in object, and this JSON string is the whole request body.
        Gson g = new Gson();
        String personalizationJson = g.toJson(personalization);

        // The endpoint comes from the application's loaded settings. It is reached through
        // getApplicationContext, so any context of this app works here.
        Settings settings = ((ANAApplication) (context.getApplicationContext())).settings;

        ANACallback<PersonalizationIn> anaCallback = new ANACallback<PersonalizationIn>(context)
        {
            @Override
            public void onResponse(PersonalizationIn personalization)
            {
                // A null reply ends the callback, so neither a toast nor a stored device id
                // follows.
                if(personalization == null)
                    return;

                // The reply's d object carries the fields read here. errorMessage and errorCode
                // must be non-null for the check below.
                String errorCode = personalization.d.getErrorCode();
                String errorMessage = personalization.d.getErrorMessage();
                String deviceUID = personalization.d.getDeviceUID();
                String userID = personalization.d.getUserID();

                // Show Confirmation Error Message
                if(errorMessage.isEmpty() == false && errorCode.equals("0") == false)
                {
                    // Show confirmation message
                    Toast toast = Toast.makeText(context, "Error: " + errorMessage, Toast.LENGTH_LONG);
                    // The toast shows only when the message is non-empty and the code is anything
                    // other than "0". For example, code "3" with message "x" shows "Error: x",
                    // while code "0" never shows one.
                    toast.show();
                }

                SharedPreferences sharedPrefs = context.getSharedPreferences("wsPersonalization", MODE_PRIVATE);
                // Re-read when the reply arrives, so an id stored by an earlier reply is never
                // overwritten. The id from this reply is stored even when the reply also carried
                // an error.
                String auxDeviceUID = sharedPrefs.getString("deviceUID",null);

                // Prevents saving twice but gets the result first time
                if(auxDeviceUID == null)
                {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("deviceUID", deviceUID);
                    editor.commit();
                }
            }
        };

        // The post is asynchronous, so this method returns before the callback runs.
        ANAWebClient.postPersonalizationParkingAsync(settings.getWSPersonalization(),
                personalizationJson,
                anaCallback);
    }

    @Override
    public Activity getActivity()
    {
        // Lets code that works through the activity interface reach this activity.
        return this;
    }

    /**
     * showLoading, hideLoading, updateNotifierFlight and redraw do nothing on this screen.
     * getPagedView returns null, so callers must handle a missing paged view.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public PagedView getPagedView() {
        return null;
    }

    @Override
    public void updateNotifierFlight(Flight flight, Boolean isTracking) {
    }

    @Override
    public void redraw(Airport airport)
    {
    }
}
