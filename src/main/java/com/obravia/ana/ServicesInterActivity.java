/*
 * Lists the service categories of the selected airport under a header with a page title, back
 * button, airport chooser and tracked-flight button. onCreate reads the settings, airport, menu
 * and page name from the application or the intent, builds the views and a hidden loading overlay,
 * then loads the categories. The category list always starts with an "all" entry and the server's
 * categories are appended when the Volley request succeeds. A static reference to the latest
 * instance lets other code reach updateUI, which changes the tracked-flight button, its red
 * balloon and the overlay from any thread. Tapping the track button shows the overlay, fetches the
 * stored tracked flight and opens its detail through handlerTrackedFlight.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.adapters.ServicesInterListAdapter;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.ServiceCategory;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.utils.AsynchronousImageSet;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ServicesInterActivity extends Activity {
    /**
     * hh_info is the header bar; trackRLayout is the tracked-flight button that updateUI and
     * updateNotificationFlight show or hide.
     */
    private RelativeLayout rlWrapper, btnBackPage, trackRLayout, hh_info;
    private Menu mMenu, mMenuTwo;
    private Bundle bundle;
    /**
     * Overlay built in code, added over rlWrapper in updateViews, and used both as loading spinner
     * and as the wait indicator for the tracked-flight fetch.
     */
    private FrameLayout loading;
    private String namePage;
    private ImageView  btnChooseAirport;
    private TextView txtPageName;
    private int transition;
    private Airport airport;
    private Settings settings;
    private ListView serviceInterListView;
    private ArrayList<ServiceCategory> categories;
    private ServicesInterListAdapter servicesInterListAdapter;
    /**
     * Static reference set in initVariables to the most recently created instance and read through
     * getInstance.
     */
    private static ServicesInterActivity mainActivityRunningInstance;
    private Typeface tfVinciSansMedium;
    /**
     * Guard set when the tracked-flight fetch starts and cleared only by updateUI cases 1 and 4,
     * so further taps do nothing until one of those arrives.
     */
    private boolean isTrackFlightPressed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ANAApplication thisSettings = (ANAApplication) getActivity().getApplication();

        // Phones are locked to portrait; tablets keep free rotation.
        if (!ANAApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //Initialize resources

        setContentView(R.layout.activity_services_inter);
        // initVariables must come first: it creates the loading frame and reads namePage and
        // airport, which updateViews and getCategoriesFromWS use.
        initVariables();
        initViews();
        initListenners();
        updateViews();

        getCategoriesFromWS();

    }

    private void initViews() {
        hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) findViewById(R.id.txtpage_name);
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        serviceInterListView = (ListView) findViewById(R.id.serviceInterListView);

        trackRLayout = (RelativeLayout)findViewById(R.id.trackRLayout);
        // Shows the overlay and asks Flight for the stored tracked flight, whose answer arrives in
        // handlerTrackedFlight.
        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTrackFlightPressed) {
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) getActivity().getApplication()).settings,
                            handlerTrackedFlight,
                            getActivity(),
                            true);
                    isTrackFlightPressed = true;
                }
            }
        });
    }

    private void updateViews() {
        drawMenuHeader(namePage);
        // The frame is added before its layout params are changed because a view has no layout
        // params until a parent assigns them.
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        LayoutInflater infLoading = LayoutInflater.from(this);
        infLoading.inflate(R.layout.loading_item, loading, true);
        // Brought to front so the overlay covers the list; it starts hidden until showLoading or
        // showFlightDialog shows it.
        loading.bringToFront();
        loading.setVisibility(View.GONE);
    }


    private void initListenners() {

    }

    private void initVariables(){
        // Set activity instance
        mainActivityRunningInstance = this;
        // Get the default typeface
        tfVinciSansMedium =  Utils.getFontVinciSansMedium(getApplicationContext());
        loading = new FrameLayout(this);
        // Extras may be null; each read below checks bundle first.
        bundle = getIntent().getExtras();

        // Get the Transition
        if (bundle != null && bundle.getInt("transition") >= 0) {
            transition = bundle.getInt("transition");
        } else if (bundle != null && bundle.getInt("transition") >= 0) {
            transition = bundle.getInt("transition");
        }

        if (bundle != null && bundle.getString("namePage")!= null) {
            // The page name is also copied into Utils.namePageTemp for use elsewhere.
            namePage = Utils.namePageTemp = bundle.getString("namePage");
        } else if (bundle != null && bundle.getString("namePage")!= null) {
            namePage = bundle.getString("namePage");
        }
        // Application-wide settings and airport take priority; the intent's parcelable copies are
        // used only when the application value is null, and the field stays null when both are
        // missing.
        if (((ANAApplication) getApplication()).settings != null) {
            settings = ((ANAApplication) getApplication()).settings;
        } else if (bundle != null && bundle.getParcelable("settings") != null) {
            settings = bundle.getParcelable("settings");
        }

        if (((ANAApplication) getApplication()).selectedAirport != null){
            airport = ((ANAApplication) getApplication()).selectedAirport;
        } else if (bundle != null && bundle.getParcelable("airport") != null) {
            airport = bundle.getParcelable("airport");
        }

        // Get the Menu first
        if (bundle != null && bundle.getParcelable("menu") != null) {
            mMenu = bundle.getParcelable("menu");
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Store Settings
        outState.putParcelable("settings", settings);
        // Store Airport
        outState.putParcelable("airport", airport);
        // Store Menu
        outState.putParcelable("menu", mMenu);
        // Store second Menu
        outState.putParcelable("menuTwo", mMenuTwo);
        // Store Page Name
        outState.putString("namePage", namePage);
        // Store integer transition
        outState.putInt("transition", transition);

        super.onSaveInstanceState(outState);
    }

    private void drawMenuHeader(String namePage){
        txtPageName.setText(namePage);
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

        View.OnClickListener onCLickListenerChooseAirport = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.page = 1;
                Intent manager = new Intent(getActivity().getApplication().getBaseContext(), SelectAirportStateActivity.class);
                manager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().getApplication().startActivity(manager);
            }
        };
        btnChooseAirport.setOnClickListener(onCLickListenerChooseAirport);
        btnBackPage.setOnClickListener(onClickListenerBack);
        // Called last, after the header listeners are set, so the track button matches the stored
        // tracked-flight state at creation.
        updateNotificationFlight();
    }

    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close the Activity
            getActivity().finish();
            // The fade animation is used only when the caller asked for TRANSICTION_ALPHA; any
            // other value keeps the default transition.
            if (transition == Constants.TRANSICTION_ALPHA) {
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            ((ANAApplication) getActivity().getApplication()).activities.remove(getActivity());
            AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
        }
    };


    /**
     * The airport must be known by now, since its settings supply the request URL. categories is
     * rebuilt with only the "all" entry before each request, so the list is never empty.
     */
    private void getCategoriesFromWS() {
        showLoading();
        categories = new ArrayList<ServiceCategory>();
        categories.add(new ServiceCategory(getString(R.string.all_category)));
        GsonRequest<ServiceCategory[]> myReq = new GsonRequest<ServiceCategory[]>(airport.getSettings().getServiceCategories(),
                ServiceCategory[].class,
                null,
                new Response.Listener<ServiceCategory[]>() {
                    @Override
                    public void onResponse(ServiceCategory[] categorys) {
                        // An empty server array leaves only the "all" entry; otherwise the server
                        // order follows it.
                        if (categorys.length != 0) {
                            categories.addAll(Arrays.asList(categorys));
                        }

                        // The extras bundle is handed to the adapter along with the categories.
                        servicesInterListAdapter = new ServicesInterListAdapter(getApplicationContext(), categories,bundle);
                        serviceInterListView.setAdapter(servicesInterListAdapter);

                        hideLoading();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the list still shows the "all" entry, and a timeout
                        // toast is shown.
                        servicesInterListAdapter = new ServicesInterListAdapter(getApplicationContext(), categories,bundle);
                        serviceInterListView.setAdapter(servicesInterListAdapter);
                        Utils.ToastTimeOut(getApplicationContext());
                        hideLoading();
                    }
                });

        // Caching is off so each opening of the screen fetches fresh categories; the timeout is
        // Constants.TIME_OUT_REQUEST with Volley's default retry count and backoff.
        myReq.setShouldCache(false);
        myReq
                .setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(myReq);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Null-checked, although initVariables always creates the frame before any request can
        // finish.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    private void updateNotificationFlight() {
        // The track button is shown only while a tracked flight is stored; the red balloon then
        // follows the statusBuble preference, where 1 shows it and a missing value reads as 0 and
        // hides it.
        if (Flight.hasStoredTrackedFlight(getActivity().getApplication().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences preferences = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView redBallonImgView = (ImageView) findViewById(R.id.redBallonImgView);
            if (preferences.getInt(getString(R.string.statusBuble),0) == 1) {
                redBallonImgView.setVisibility(View.VISIBLE);
            } else {
                redBallonImgView.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Result of getStoredTrackedFlight: what 0 carries the Flight, which is stored in Utils.flight
     * before the detail screen opens; any other code shows the timeout toast.
     */
    public Handler handlerTrackedFlight = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                Flight flight = (Flight) msg.obj;
                Utils.flight = flight;
                Utils.showFlightDetail(getActivity());
            }else{
                Utils.ToastTimeOut(getActivity());
            }
        }
    };

    private Activity getActivity() {
        return this;
    }

    /**
     * Wrapped in runOnUiThread so callers on other threads can use it. Nothing changes when the
     * balloon view is missing. Case 0 shows the button, 1 hides overlay and button and allows a
     * new tap, 2 shows button and balloon, 3 hides the balloon, 4 hides overlay and balloon and
     * allows a new tap; other values do nothing.
     */
    public void updateUI(final int section) {
        // Update the tracked flight indicator and loading state
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ImageView redBallonImgView = (ImageView) findViewById(R.id.redBallonImgView);

                if (redBallonImgView != null) {
                    switch (section) {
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
                            redBallonImgView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            redBallonImgView.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            redBallonImgView.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only toggles the shared loading overlay; no dialog object is created.
     */
    private void showFlightDialog(boolean isShowing) {
        if (isShowing) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until an instance has been created.
     */
    public static ServicesInterActivity getInstance(){
        return mainActivityRunningInstance;
    }

}
