/*
 * Shows the selected airport's access map. It fetches a JSON array of map entries with Volley,
 * loads the chosen entry's photo into an image view, and renders its title and description HTML
 * with clickable links. onCreate must run its steps in order: the intent extras, the selected
 * airport and the loading overlay are all set up before updateView sends the request and shows the
 * overlay. The Book button requests the airport's booking menu and opens a parking screen for the
 * first "park" entry. The tracked-flight banner is driven by stored preferences, EventBus
 * TrackingEvents, updateUI codes and the handlerTrackedFlight callback, some of which reach this
 * screen through the static instance.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obravia.ana.EventBus.TrackingEvent;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AccessMapDetail;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccessMapActivity extends Activity {

    /**
     * Resolved in setAirportIATA from a string resource named after the airport identifier plus
     * "_cod".
     */
    private String mAirportIATA;
    private String airportName;
    /**
     * Copied from the application's selectedAirport in initUrlInfo; updateView and requestBooking
     * read its settings for their URLs, so it must be set before either runs.
     */
    private Airport airport;
    // Views
    private TextView txtPageName;
    private RelativeLayout btnBackPage, rlWrapper, rlAccessWrapper, btnBook;
    private ImageView btnChooseAirport, mapImgView;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;
    /**
     * Set in initVariables to the most recently created instance and returned by getInstance;
     * handlerTrackedFlight and the track click use it as their Activity. Nothing here clears it.
     */
    private static AccessMapActivity mainActivityRunningInstance;
    private RelativeLayout hh_info;

    private Bundle bundle;

    // Loading
    private FrameLayout loading;

    /**
     * Guards the track banner so a second tap cannot start another stored-flight lookup.
     * updateView and updateUI codes 1 and 4 reset it.
     */
    private boolean isTrackFlightPressed;

    private String ANALYTICS_ACCESS_MAP = "AccessMap";
    private TextView titleTxtView, descripTxtView;


    /**
     * Holds the last photo decoded in the map response so the bitmap stays referenced while it is
     * shown.
     */
    private Bitmap image;

    private String language;
    private RelativeLayout trackRLayout;
    // TRANSITION
    private int transition;
    private View rootView;
    private ImageLoader mImageLoader;
    private ArrayList<AppDataList> mBookList;
    private AnalyticsTracker mAnalyticsTracker;

    /**
     * Closes the screen. With the alpha transition it also swaps in fade animations; these apply
     * because they are set right after finish.
     */
    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            if (transition == Constants.TRANSICTION_ALPHA) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    };

    /**
     * Constants.AIRPORT_STATUS becomes the appmenu query value of the booking URL.
     */
    private View.OnClickListener onClickListenerBookPark = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Load json with service
            requestBooking(Constants.AIRPORT_STATUS);
        }

    };

    /**
     * The call order matters. initVariables stores the extras that initView reads for the
     * transition, and initUrlInfo sets airport before updateView uses it. loadFrame creates the
     * overlay that updateView shows. The fonts are assigned last, but Volley delivers the response
     * on the main thread after onCreate returns, so the response handler still sees them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ANAApplication app = (ANAApplication) getApplication();

        // Phones are locked to portrait; tablets follow the sensor.
        if (!ANAApplication.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        boolean istabletBigLand = (((ANAApplication) getApplication()).isTablet() && getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
        if (istabletBigLand) {
            setContentView(R.layout.activity_acess_map);
        } else {
            setContentView(R.layout.activity_acess_map);
        }

        // If no airport is selected, airportName stays null and the analytics screen name ends in
        // "-null".
        if (app.selectedAirport != null) {
            airportName = app.selectedAirport.getName(this);
        }

        Utils.generateAnalyticsScreenVisit(this,ANALYTICS_ACCESS_MAP+"-"+airportName);

        initVariables();
        initView(savedInstanceState);
        initUrlInfo();

        loadFrame();
        drawMenuHeader();
        updateView();

        // FONTS
        tfVinciSansMedium = Utils.getFontVinciSansMedium(this);
        tfVinciSans = Utils.getFontVinciSans(AccessMapActivity.this);

    }

    /**
     * Reads the saved transition, takes the shared Volley ImageLoader and finds the page views. It
     * also adds the first loading overlay and wires the Book and track-flight clicks.
     */
    public void initView(Bundle savedInstanceState) {

        LoadInitialVariables(savedInstanceState);
        mImageLoader = VolleyHelper.getInstance(this.getApplicationContext()).getImageLoader();
        hh_info = (RelativeLayout) this.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) this.findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) this.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) this.findViewById(R.id.txtpage_name);
        titleTxtView = (TextView)  this.findViewById(R.id.titleTxtView);
        descripTxtView = (TextView)  this.findViewById(R.id.descripTxtView);
        mapImgView = (ImageView)  this.findViewById(R.id.mapImgView);
        trackRLayout = (RelativeLayout)  this.findViewById(R.id.trackRLayout);
        btnBook = (RelativeLayout)  this.findViewById(R.id.btnBook);

        btnBook.setOnClickListener(onClickListenerBookPark);

        TextView txtViewBook = (TextView) this.findViewById(R.id.btnTxtBook);
        txtViewBook.setText(AccessMapActivity.this.getString(R.string.button_book).toUpperCase() + " " + AccessMapActivity.this.getString(R.string.book_parking).toUpperCase());
        txtViewBook.setTypeface(Utils.getFontVinciSansMedium(this.getApplicationContext()));

        rlAccessWrapper = (RelativeLayout) this.findViewById(R.id.rlAccessWrapper);

        // Loading
        loading = new FrameLayout(this);
        // The overlay is added before its layout params are changed, because getLayoutParams is
        // null until addView assigns them.
        rlAccessWrapper.addView(loading);
        loading.setBackgroundColor(this.getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.loading_item, loading, true);
        // The overlay is brought above its siblings so that, once shown, it covers the content.
        loading.bringToFront();
        loading.setVisibility(View.GONE);

        // TrackRLayout
        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reuses the loading overlay as the flight dialog and asks Flight for the
                // stored tracked flight. The result comes back through handlerTrackedFlight.
                if (!isTrackFlightPressed) {
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) ((Activity) AccessMapActivity
                                    .getInstance()).getApplication()).settings, handlerTrackedFlight,
                            (Activity) AccessMapActivity.getInstance(), true
                    );
                    isTrackFlightPressed = true;
                }
            }
        });
    }

    /**
     * Sets the header's state icon, title, colour and the two header buttons. It then syncs the
     * track banner with any stored flight.
     */
    private void drawMenuHeader() {

        ImageView tvDeparture = (ImageView) findViewById(R.id.hg_departure);
        if (((ANAApplication) this.getApplicationContext()).selectedAirportState != null) {
            // The icon is looked up by the drawable name that the selected airport state returns.
            // If no drawable has that name, the lookup yields 0.
            int resID = getResources().getIdentifier(((ANAApplication) this.getApplicationContext()).selectedAirportState.getImage(), "drawable", getPackageName());
            tvDeparture.setImageResource(resID);
        }

        hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) findViewById(R.id.txtpage_name);

        txtPageName.setText(this.getResources().getString(R.string.home_access));
        txtPageName.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
        hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

        // Choosing another airport resets Utils.page to 1. It then starts
        // SelectAirportStateActivity in a fresh task, which clears every activity in the current
        // task, this one included.
        android.view.View.OnClickListener changeAirportListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.page = 1;
                Intent myIntent = new Intent(getApplicationContext(), SelectAirportStateActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
            }
        };
        btnChooseAirport.setOnClickListener(changeAirportListener);

        btnBackPage.setOnClickListener(onClickListenerBack);
        // Runs after trackRLayout has been found in initView, so the banner can be shown or hidden
        // here.
        updateNotificationFlight();
    }

    // Variables
    protected void LoadInitialVariables(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, so the ">= 0" test passes whenever there are
        // extras. For example, extras without "transition" set transition to 0. savedInstanceState
        // is used only when the intent has no extras.
        if (bundle != null && bundle.getInt("transition") >= 0) {
            transition = bundle.getInt("transition");
        } else if (savedInstanceState != null && savedInstanceState.getInt("transition") >= 0) {
            transition = savedInstanceState.getInt("transition");
        }
    }

    public void updateView() {

        // Resets the track guard and shows the overlay until the map request answers. Each path of
        // requestAccessMapDetail hides the overlay again.
        isTrackFlightPressed = false;
        // GET DATA
        showLoading();
        requestAccessMapDetail(this.airport.getSettings().getAirportMap());
        // Top rootView

        rootView = this.getWindow().getDecorView().getRootView();
    }

    /**
     * Stores the intent extras and the static instance before any other setup reads them.
     */
    public void initVariables() {

        bundle = this.getIntent().getExtras();
        mainActivityRunningInstance = this;
        // permitAll lifts every StrictMode thread check, so disk or network work started from
        // main-thread callbacks is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Fetches AccessMapDetail entries from the airport map URL and fills the photo, title and
     * description. Errors hide the overlay and show the timeout toast.
     */
    private void requestAccessMapDetail(String storeurl) {

        GsonRequest<AccessMapDetail[]> myReq;
        myReq =
                new GsonRequest<AccessMapDetail[]>(storeurl, AccessMapDetail[].class, null,
                        new Response.Listener<AccessMapDetail[]>() {

                            @Override
                            public void onResponse(AccessMapDetail[] response) {

                                // An empty array only removes the overlay and leaves the page
                                // blank.
                                if (response.length == 0) {
                                    hideLoading();
                                    return;
                                } else {

                                    ArrayList<AccessMapDetail> list = new ArrayList<AccessMapDetail>(Arrays.asList(response));
                                    AccessMapDetail accessMap = list.get(0);
                                    // The first entry is used unless there are more and the first
                                    // one has content type "GMap". Then the second is used. For
                                    // example, [GMap, Image] picks Image, while [GMap] alone picks
                                    // GMap.
                                    if(list.size() > 1 && accessMap.getContentType().equals("GMap")) accessMap = list.get(1);

                                    //Foto

                                    URL urlMainPhoto=null;
                                    // A null photo becomes "", which new URL rejects with
                                    // MalformedURLException. urlMainPhoto then stays null and only
                                    // the overlay is hidden.
                                    String mainPhotoStr = (accessMap.getMainPhoto() != null) ? accessMap.getMainPhoto() : "";
                                    try {
                                        urlMainPhoto = new URL(mainPhotoStr);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }

                                    // A URL that parses is still fetched from the raw getMainPhoto
                                    // value. If decoding gives null, the image view keeps its
                                    // previous content.
                                    if (urlMainPhoto != null) {
                                        image = Utils.getBitmapFromURL(accessMap.getMainPhoto());
                                        if (image != null) {
                                            mapImgView.setImageBitmap(image);
                                        }
                                        hideLoading();
                                    }else{
                                        hideLoading();
                                    }

                                    // The entry is picked again with the same rule as above, so
                                    // the text always comes from the same entry as the photo.
                                    if ((list.size() > 0 && list.get(0) != null)) {
                                        accessMap = list.get(0);
                                        if(list.size() > 1 && accessMap.getContentType().equals("GMap")) accessMap = list.get(1);

                                        // Texto Titulo
                                        String textStr = (accessMap.getMainHtml() != null) ? accessMap
                                                .getMainHtml() : "";
                                        titleTxtView.setText(Html.fromHtml(textStr));
                                        // LinkMovementMethod makes the links in the rendered HTML
                                        // clickable.
                                        titleTxtView.setMovementMethod(LinkMovementMethod.getInstance());

                                        // Texto descripcion
                                        textStr = (accessMap.getDetailTextHtml() != null) ? accessMap
                                                .getDetailTextHtml() : "";
                                        descripTxtView.setText(Html.fromHtml(textStr));
                                        descripTxtView.setMovementMethod(LinkMovementMethod.getInstance());

                                        titleTxtView.setTypeface(tfVinciSans);
                                        descripTxtView.setTypeface(tfVinciSans);

                                    }


                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideLoading();
                        Utils.ToastTimeOut(getApplicationContext());
                    }
                });

        // Caching is turned off so each visit fetches the current map content.
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(this).addToRequestQueue(myReq);

    }

    /**
     * Fetches the airport's booking menu and opens the parking screen for the first entry whose
     * child content type is "park", ignoring case. If no entry matches, only the overlay is
     * hidden.
     */
    private void requestBooking(String mAirportStatus) {
        showLoading();
        GsonRequest jsObjRequest;
        // The status is appended with "&", so the menu URL from the settings must already contain
        // a query string.
        String bookUrl = airport.getSettings().getMenuBook() + "&appmenu=" + mAirportStatus;

        jsObjRequest = new GsonRequest<AppDataList[]>(bookUrl, AppDataList[].class, null,
                new Response.Listener<AppDataList[]>() {
                    @Override
                    public void onResponse(AppDataList[] response) {

                        if (response.length == 0) {
                            hideLoading();
                        } else {

                            ArrayList<AppDataList> list = new ArrayList<AppDataList>(Arrays.asList(response));
                            Iterator i = list.iterator();
                            while (i.hasNext()) {
                                AppDataList bookItem = (AppDataList) i.next();

                                if (!bookItem.getContentTypeChild().toLowerCase().equals("park")) {
                                    continue;
                                }

                                // The break stops at the first match, so a second "park" entry is
                                // never opened.
                                goToParking(bookItem);
                                break;
                            }

                            hideLoading();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.e("BOOKING", "Volley Error:" + error.toString() + "Message:" + error.getMessage() + " getNetworkTimeMs:" + error.getNetworkTimeMs());
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        jsObjRequest.setShouldCache(false);
        // Uses the app-wide request timeout with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(jsObjRequest);

    }

    /**
     * An item with an ecommerceMigration value goes to BookRezcommActivity; any other item goes to
     * ParkingActivity. Both receive the item as the "bookItem" extra. CLEAR_TOP removes the
     * activities above an existing instance of the target.
     */
    protected void goToParking(AppDataList bookItem){
        if (bookItem.ecommerceMigration != null) {
            // go to ecommerce parking
            Intent i = new Intent(getBaseContext(), BookRezcommActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("bookItem", bookItem);
            startActivity(i);
        } else {
            // go to non-ecommerce parking
            Intent i = new Intent(getBaseContext(), ParkingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("bookItem", bookItem);
            startActivity(i);
        }

    }

    /**
     * Has no null check, so loadFrame or initView must have created the overlay first.
     */
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a second overlay in the same wrapper. From here on the loading field points at this
     * one, and the overlay from initView stays hidden in the layout.
     */
    public void loadFrame() {
        rlWrapper = (RelativeLayout) this.findViewById(R.id.rlAccessWrapper);
        loading = new FrameLayout(this);
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.loading_item, loading, true);
        loading.bringToFront();
        loading.setVisibility(View.GONE);
    }

    /**
     * Takes the selected airport and its IATA code, and maps the "pt" device language to "pt-pt".
     */
    public void initUrlInfo() {

        airport = ((ANAApplication) this.getApplicationContext()).selectedAirport;
        setAirportIATA();

        language = Locale.getDefault().getLanguage();

        if (language.equals("pt")) {
            language = (language + "-pt");
        }
    }

    private void setAirportIATA() {
        Resources res = this.getResources();
        // Resources.getIdentifier returns 0 when no "<identifier>_cod" string exists, and
        // getString(0) then throws Resources.NotFoundException. The airport must not be null.
        mAirportIATA = res.getString(res.getIdentifier(airport.getIdentifier() + "_cod", "string", this.getPackageName()));
    }

    /**
     * Receives TrackingEvents only between onStart and onStop, and shows a debug toast on each. It
     * shows the banner when tracking and hides it otherwise.
     */
    @Subscribe
    public void onEvent(TrackingEvent event) {
        if (event.istracking()) {
            Toast.makeText(getApplicationContext(), "VISIBLE", Toast.LENGTH_SHORT).show();
            trackRLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "GONE", Toast.LENGTH_SHORT).show();
            trackRLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the UI thread, so it can be called from any thread. Code 0 shows the banner, 1
     * closes the dialog and hides the banner, 2 shows the banner with the red balloon, 3 hides the
     * balloon, and 4 closes the dialog and hides the balloon. Other codes change nothing.
     */
    public void updateUI(final int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImageView redBallon = (ImageView) findViewById(R.id.redBallonImgView);
                // Nothing is done if the layout has no red balloon view.
                if (redBallon != null) {
                    switch (what) {
                        case 0:
                            trackRLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            showFlightDialog(false);
                            isTrackFlightPressed = false;
                            trackRLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            trackRLayout.setVisibility(View.VISIBLE);
                            redBallon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            redBallon.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            redBallon.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }

    public static AccessMapActivity getInstance() {
        return mainActivityRunningInstance;
    }

    /*
     * Show dialog while loading flight information
     */

    private void showFlightDialog(boolean loadFlight) {
        // Uses the loading overlay as the flight dialog; true shows it and false hides it.
        loading.setVisibility(loadFlight ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the banner only when a tracked flight is stored. The red balloon appears when the
     * statusBuble value in the notification preferences equals 1; a missing value counts as 0.
     */
    private void updateNotificationFlight() {
        if (Flight.hasStoredTrackedFlight(getApplication().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences sharedPrefNotification = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView redBallon = (ImageView) this.findViewById(R.id.redBallonImgView);
            if (sharedPrefNotification.getInt(getString(R.string.statusBuble), 0) == 1) {
                redBallon.setVisibility(View.VISIBLE);
            } else {
                redBallon.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Created on the main thread with the activity, so messages are handled on the main looper.
     * Message 0 carries a Flight in obj, which is stored in Utils.flight before the detail screen
     * opens; any other code shows the timeout toast.
     */
    public Handler handlerTrackedFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Flight flight = (Flight) msg.obj;
                Utils.flight = flight;
                Utils.showFlightDetail(AccessMapActivity.getInstance());
            } else {
                Utils.ToastTimeOut(AccessMapActivity.getInstance());
            }
        }
    };

}
