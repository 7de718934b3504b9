/*
 * Builds the services page of a paged view and fills it with the selected airport's services
 * fetched over Volley. The constructor picks a list or a grid by device type and orientation,
 * wires the header buttons and starts the first request. draw() re-reads the selected airport,
 * logs a screen visit and requests again only while the chosen view has no items. A tracked-flight
 * bar opens the stored flight's details through handlerTrackedFlight, and outside code changes
 * that bar and its badge through updateUI on the static running instance.
 */
package com.obravia.ana.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.SelectAirportStateActivity;
import com.obravia.ana.adapters.ServicesAdapter;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This class is used for showing the services that will be available in the explore section
 */
public class LayoutExplore implements Layout {

    /**
     * Root of the page; every child view is looked up inside it.
     */
    private View view;
    /**
     * Only one of the grid and the list is found, and the other stays null: a phone gets the list,
     * a tablet not in portrait gets the grid, and a tablet in portrait gets the list.
     */
    private GridView mServiceGridView;
    private ListView mServiceListView;
    /**
     * Parent paged adapter supplied by the caller and handed back unchanged by getParentAdapter.
     */
    private PagedAdapter PagedViewAdapter;

    private ANAActivity activity;
    private Display display;
    private String language;
    private Airport airport;
    private RelativeLayout hh_info, btnBackPage, trackRLayout;
    public Handler handlerTrackedFlight;
    private TextView txtPageName;
    private Typeface tfVinciSans, tfVinciSansMedium;
    /**
     * drawn is set once a request ends, whether it succeeds or fails; redraw starts true so the
     * first redraw() call draws the page.
     */
    private boolean drawn, redraw = true;
    private Resources resources;
    private ImageView btnChooseAirport;
    private ScrollView hsvExplore;
    private LinearLayout footerLLayout;
    private String mAirportIATA;
    private List<AppDataList> mServicesList;
    /**
     * Last constructed instance, returned by getInstance; each new construction replaces it.
     */
    private static LayoutExplore runningInstance = null;

    protected AnalyticsTracker mAnalyticsTracker;
    protected String ANALYTICS_MENU_SERVICES = "Services&Shopping";

    /**
     * Guards the tracked-flight bar so that repeated taps start only one lookup; draw() and
     * updateUI actions 1 and 4 clear it.
     */
    private boolean isTrackFlightPressed = false;

    public LayoutExplore(View view, ANAActivity activity, PagedAdapter parentAdapter) {

        this.view = view;

        this.activity = activity;
        this.PagedViewAdapter = parentAdapter;
        // Published before anything else so that getInstance can reach this page while it is still
        // being built.
        runningInstance = this;

        // what 0 carries a Flight in obj, which is stored in Utils.flight before its detail screen
        // opens; any other what shows the time-out toast.
        handlerTrackedFlight = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        Flight flight = (Flight) msg.obj;
                        Utils.flight = flight;
                        Utils.showFlightDetail(LayoutExplore.this.activity.getActivity());
                        break;
                    }
                    default:
                        Utils.ToastTimeOut(LayoutExplore.this.activity.getActivity());
                        break;
                }
            }
        };

        display = activity.getActivity().getWindowManager().getDefaultDisplay();
        tfVinciSans = Utils.getFontVinciSans(activity.getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity.getActivity());

        resources = activity.getActivity().getResources();

        ANAApplication app = (ANAApplication) activity.getActivity().getApplication();
        // Phones are locked to portrait and always get the list. On a tablet, the orientation at
        // construction time decides between grid and list.
        if (!app.isTablet()) {
            activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mServiceListView = (ListView) view.findViewById(R.id.servicesListView);
        } else {
            if (activity.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                mServiceGridView = (GridView) view.findViewById(R.id.servicesGridView);
            } else {
                mServiceListView = (ListView) view.findViewById(R.id.servicesListView);
            }
        }

        // Must run after the view is picked, because initrequest reads the adapter of that view.
        initialization();
    }

    public PagedAdapter getParentAdapter(){
        return this.PagedViewAdapter;
    }

    private void initialization() {
        ANAApplication app = (ANAApplication) activity.getActivity().getApplication();
        this.airport = app.selectedAirport;
        // A default language of "pt" becomes "pt-pt"; any other code, such as "en", is kept as is.
        this.language = Locale.getDefault().getLanguage();
        if (language.equals("pt"))
            language += "-pt";
        hh_info = (RelativeLayout) view.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) view.findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) view.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) view.findViewById(R.id.txtpage_name);
        footerLLayout = (LinearLayout) view.findViewById(R.id.footerLLayout);
        trackRLayout = (RelativeLayout) view.findViewById(R.id.trackFL);

        drawMenuHeader(this.airport);
        isTrackFlightPressed = false;
        // Starts the first services request, because no adapter is attached yet.
        initrequest();
    }

    public void draw() {
        isTrackFlightPressed = false;

        //Analytics
        ANAApplication app = (ANAApplication) activity.getActivity().getApplication();
        // The airport is read from the application on every draw, so a change of airport is picked
        // up by the next draw.
        airport = app.selectedAirport;
        // The screen name joins the menu label and the airport name, for example
        // "Services&Shopping - " followed by the airport name.
        Utils.generateAnalyticsScreenVisit(activity.getActivity(), ANALYTICS_MENU_SERVICES + " - " + airport.getName(activity.getActivity()));

        this.footerLLayout.setVisibility(View.GONE);
        ANAApplication mApp = (ANAApplication) activity.getActivity().getApplication();
        this.airport = mApp.selectedAirport;
        // Needs the airport read just above, since the string resource name comes from its
        // identifier.
        setAirportIATA();
        // Sends no request when the visible view already holds items, so redraws do not fetch
        // again.
        initrequest();

        //Draw Tracked Flight Bar
        updateNotificationFlight();

        // The listener is set again on each draw. The guard flag stays set until an outside reset,
        // so a second tap before then does nothing.
        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTrackFlightPressed) {
                    showLoading(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) activity.getActivity().getApplication()).settings, handlerTrackedFlight, activity.getActivity(), true);
                    isTrackFlightPressed = true;
                }
            }
        });
    }

    /**
     * Chooses the same view the constructor picked, but uses the current orientation. A request
     * with the loader shown is sent only when that view has no adapter or an empty one.
     */
    private void initrequest() {
        ANAApplication mApp = (ANAApplication) activity.getActivity().getApplication();
        if (!mApp.isTablet()) {
            if (mServiceListView.getAdapter() == null || mServiceListView.getAdapter().getCount() == 0) {
                showLoading(true);
                requestServices(Constants.AIRPORT_STATUS);
            }
        } else {
            if (activity.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                if (mServiceGridView.getAdapter() == null || mServiceGridView.getAdapter().getCount() == 0) {
                    showLoading(true);
                    requestServices(Constants.AIRPORT_STATUS);
                }
            } else {
                if (mServiceListView.getAdapter() == null || mServiceListView.getAdapter().getCount() == 0) {
                    showLoading(true);
                    requestServices(Constants.AIRPORT_STATUS);
                }
            }
        }
    }

    /**
     * Sets the page title, its font and the header colour, then wires the two header buttons.
     */
    private void drawMenuHeader(Airport airport) {
        txtPageName.setText(R.string.services_header);
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(activity.getActivity().getResources().getColor(R.color.splash_blue));

        btnChooseAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.page is reset to 1 before leaving this page, both here and in the back
                // button below.
                Utils.page = 1;
                ANAApplication mApp = (ANAApplication) activity.getActivity().getApplication();
                Intent selectAirport = new Intent(mApp.getBaseContext(), SelectAirportStateActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not an activity; CLEAR_TASK drops the current task so the picker becomes its
                // root.
                selectAirport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.getActivity().getApplication().startActivity(selectAirport);
            }
        });

        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.page = 1;
                ANAApplication mApp = (ANAApplication) activity.getActivity().getApplication();
                // The back button scrolls the app's paged view back to its middle page.
                mApp.scrollerController.smoothScrollToMiddle();
            }
        });

    }

    public View getView() {
        return view;
    }

    public void setRedraw() {
        redraw = true;
    }

    /**
     * Draws at most once for each setRedraw() call, because the flag is cleared after drawing.
     */
    public void redraw() {
        if (redraw) {
            draw();
            redraw = false;
        }
    }

    /**
     * The resource name is the airport identifier plus "_cod", for example "xyz" becomes the
     * string xyz_cod in this package. If no such string exists, getIdentifier returns 0 and
     * getString throws.
     */
    protected void setAirportIATA() {
        final Resources activityResources = activity.getActivity().getResources();
        mAirportIATA = activityResources.getString(activityResources.getIdentifier(airport.getIdentifier() + "_cod", "string", activity.getActivity().getPackageName()));
    }

    /**
     * Send a request with the services url of the airport
     * and show the returned services in the list or grid
     *
     * @param appmenu so it knows what is the properties that need it to return
     */
    private void requestServices(String appmenu) {

        StringBuilder sb = new StringBuilder();
        // With no services URL in the airport settings, no request is sent; the loader is hidden
        // and the time-out toast is shown instead.
        if (airport.getSettings() != null && airport.getSettings().getMenuServicesshopping() != null) {
            // The query parameter is appended, so the base URL must already contain a query
            // string, e.g. base + "&appmenu=" + appmenu.
            sb.append(airport.getSettings().getMenuServicesshopping()).append("&appmenu=").append(appmenu);
            GsonRequest<AppDataList[]> internalServicesServiceRequest = new GsonRequest<AppDataList[]>(
                    sb.toString(),
                    AppDataList[].class,
                    null,
                    new Response.Listener<AppDataList[]>() {
                        @Override
                        public void onResponse(AppDataList[] responseGson) {
                            // A null or empty answer leaves the view without items, so the next
                            // initrequest sends the request again.
                            if (responseGson != null && responseGson.length != 0) {
                                mServicesList = new ArrayList<AppDataList>(Arrays.asList(responseGson));

                                ANAApplication anaApplication = (ANAApplication) activity.getActivity().getApplication();
                                // Uses the same rule as the constructor. The null checks skip the
                                // view that was never found.
                                if (!anaApplication.isTablet() || activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    if (mServiceListView != null) {
                                        mServiceListView.setAdapter(new ServicesAdapter(activity, mServicesList));
                                    }
                                } else {
                                    if (mServiceGridView != null) {
                                        mServiceGridView.setAdapter(new ServicesAdapter(activity, mServicesList));
                                    }
                                }
                            }
                            // The loader is hidden on every response, with or without data.
                            drawn = true;
                            showLoading(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e("Services", "Volley Error:" + volleyError.toString() + "Message:" + volleyError.getMessage() + " getNetworkTimeMs:" + volleyError.getNetworkTimeMs());
                            drawn = true;
                            showLoading(false);
                            Utils.ToastTimeOut(activity.getActivity());
                        }
                    });
            // Caching is turned off, so each request goes to the network.
            internalServicesServiceRequest.setShouldCache(false);
            // Allows one retry; with a backoff multiplier of 1.0, Volley doubles the timeout for
            // that retry.
            internalServicesServiceRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST, 1, 1.0f));
            VolleyHelper.getInstance(activity.getActivity()).addToRequestQueue(internalServicesServiceRequest);
        } else {
            drawn = true;
            showLoading(false);
            Utils.ToastTimeOut(activity.getActivity());
        }
    }

    /**
     * Posts the work to the UI thread so callers on other threads can use it. Action 0 shows the
     * bar, 1 hides the bar and resets the loader and the guard, 2 shows the bar and the badge, 3
     * hides the badge, and 4 resets the loader and the guard and hides the badge. Any other value
     * does nothing.
     */
    public void updateUI(final int action) {
        activity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView bollon = (ImageView) view.findViewById(R.id.redBallonImgViewServices);
                // Action 4 is handled before the null check on the badge, so it needs the badge
                // view to exist.
                if (action == 4) {
                    isTrackFlightPressed = false;
                    showLoading(false);
                    bollon.setVisibility(View.GONE);
                } else if (bollon != null) {
                    switch (action) {
                        case 0:
                            trackRLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            showLoading(false);
                            isTrackFlightPressed = false;
                            trackRLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            trackRLayout.setVisibility(View.VISIBLE);
                            bollon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            bollon.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns null until the first instance is constructed.
     */
    public static LayoutExplore getInstance() {
        //Return the static instance of the class
        return runningInstance;
    }

    /**
     * Shows or hides the host activity's shared loader rather than a view of this page.
     */
    private void showLoading(boolean show) {
        if (show) {
            activity.showLoading();
        } else {
            activity.hideLoading();
        }
    }

    /**
     * The bar appears only while a tracked flight is stored. The badge is shown only when the
     * stored status under statusBuble equals 1, and a missing value counts as 0.
     */
    private void updateNotificationFlight() {
        if (Flight.hasStoredTrackedFlight(activity.getActivity().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences mSharedPreferences = activity.getActivity().getSharedPreferences(activity.getActivity().getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView bollonImage = (ImageView) view.findViewById(R.id.redBallonImgViewServices);
            if (mSharedPreferences.getInt(activity.getActivity().getString(R.string.statusBuble), 0) == 1) {
                bollonImage.setVisibility(View.VISIBLE);
            } else {
                bollonImage.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }
}
