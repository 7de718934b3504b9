/*
 * Builds the access page for the airport selected in ANAApplication. It fills a list on phones and
 * portrait tablets, or a grid on landscape tablets, with AccessAdapter rows fetched through Volley
 * from the airport's menu-access URL. A translucent overlay covers the page until a response, an
 * error or an adapter message arrives. draw, reached through redraw after setRedraw, refreshes the
 * airport code, analytics, the track button and any missing rows. The newest instance is kept
 * statically so TrackFlightReceiver can call updateUI, which maps action codes to the visibility
 * of the track button and red balloon.
 */
package com.obravia.ana.layout;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.AccessLocationActivity;
import com.obravia.ana.AccessMapActivity;
import com.obravia.ana.R;
import com.obravia.ana.SelectAirportStateActivity;
import com.obravia.ana.adapters.AccessAdapter;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.SetListViewHeight;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LayoutAccess implements Layout {

    /**
     * The most recently constructed instance, returned by getInstance; each construction replaces
     * it.
     */
    private static LayoutAccess runningInstance;
    private ANAActivity activity;
    private PagedAdapter PagedViewAdapter;
    private View view;
    private Resources resources;
    private RelativeLayout mapRLayout, locationRLayout, trackRLayout, hh_info;
    private TextView txtPageName;
    private Typeface tfVinciSans, tfVinciSansMedium;
    private ListView mAccessListView;
    private ArrayList<AppDataList> mAppDataList;
    private ImageView btnChooseAirport;
    protected AnalyticsTracker mAnalyticsTracker;
    /**
     * Set once a request finishes or the adapter reports it is done. hideLoading ignores calls
     * until then, and nothing in this class resets it.
     */
    private boolean drawn;
    /**
     * Guards the track button so repeated taps send one lookup, until draw or updateUI action 1 or
     * 4 clears it.
     */
    private boolean isTrackFlightPressed;

    private FrameLayout loading;
    private RelativeLayout rlWrapper, btnBackPage;
    private LinearLayout footerLLayout;

    private Display display;
    private String mAirportIATA, language;
    private List<AppDataList> mAccessList;
    private Airport airport;
    private GridView mAccessGridView;
    protected String ANALYTICS_MENU_ACCESS = "Access";
    /**
     * Starts true so the first redraw draws.
     */
    private boolean redraw = true;

    public LayoutAccess(View view, ANAActivity activity, PagedAdapter pagedViewAdapter) {
        this.view = view;
        this.activity = activity;
        this.PagedViewAdapter = pagedViewAdapter;
        runningInstance = this;
        display = activity.getActivity().getWindowManager().getDefaultDisplay();
        tfVinciSans = Utils.getFontVinciSans(activity.getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity.getActivity());
        resources = activity.getActivity().getResources();

        ANAApplication anaApp = ((ANAApplication) activity.getActivity().getApplication());

        // Phones are locked to portrait and use the list, while tablets use the list in portrait
        // and the grid in landscape. Only one of the two widget fields is set, so later code must
        // branch the same way.
        if (!anaApp.isTablet()) {
            activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mAccessListView = (ListView) view.findViewById(R.id.accessListView);
        } else {
            if (activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAccessListView = (ListView) view.findViewById(R.id.accessListView);
            } else {
                mAccessGridView = (GridView) view.findViewById(R.id.accessGridView);
            }
        }

        initialization();
    }

    public PagedAdapter getParentAdapter() {
        return PagedViewAdapter;
    }

    private void initialization() {
        hh_info = view.findViewById(R.id.header_home_icons);
        btnBackPage = view.findViewById(R.id.btn_Back_Page);
        btnChooseAirport = view.findViewById(R.id.btn_info_airport);
        txtPageName = view.findViewById(R.id.txtpage_name);
        footerLLayout = view.findViewById(R.id.footerLLayout);
        mapRLayout = view.findViewById(R.id.mapRLayout);
        locationRLayout = view.findViewById(R.id.locationRLayout);
        // One listener serves both footer buttons: the map button opens AccessMapActivity, and any
        // other view opens AccessLocationActivity.
        View.OnClickListener onClickFooter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getActivity(), v == mapRLayout ? AccessMapActivity.class : AccessLocationActivity.class);
                intent.putExtra("transition", Constants.TRANSICTION_ALPHA);
                activity.getActivity().startActivity(intent);
            }
        };
        mapRLayout.setOnClickListener(onClickFooter);
        locationRLayout.setOnClickListener(onClickFooter);

        airport = ((ANAApplication) activity.getActivity().getApplication()).selectedAirport;

        //Loading
        rlWrapper = view.findViewById(R.id.rlWrapper);
        loading = new FrameLayout(activity.getActivity());
        // Added to its parent before sizing, because getLayoutParams is null until addView
        // supplies layout parameters.
        rlWrapper.addView(loading);
        loading.setBackgroundColor(activity.getActivity().getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        LayoutInflater.from(activity.getActivity()).inflate(R.layout.loading_item, loading, true);
        // Brought to the front so it covers the list or grid, then hidden until showLoading is
        // called.
        loading.bringToFront();
        loading.setVisibility(View.GONE);

        language = Locale.getDefault().getLanguage();
        // Portuguese is widened to a region tag, so "pt" becomes "pt-pt"; other codes such as "en"
        // stay as they are.
        if (language.equals("pt")) {
            language += "-pt";
        }
        trackRLayout = (RelativeLayout) view.findViewById(R.id.trackRLayout);

        drawMenuHeader(airport);

        // Starts the first fetch during construction, before any draw.
        initRequest();

    }

    public void draw() {
        // Re-enables the track button each time the page is drawn.
        isTrackFlightPressed = false;

        setAirportIATA();

        Utils.generateAnalyticsScreenVisit(activity.getActivity(), ANALYTICS_MENU_ACCESS + " - " + airport.getName(activity.getActivity()));

        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTrackFlightPressed) {
                    // The overlay shown here is hidden only by updateUI actions 1 or 4, not by
                    // handlerTrackedFlight.
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(
                            ((ANAApplication) activity.getActivity().getApplication())
                                    .settings, handlerTrackedFlight, activity.getActivity(), true);

                    isTrackFlightPressed = true;
                }
            }
        });
        // Fetches again only if the current widget has no rows. A request still in flight has not
        // yet set an adapter, so it does not prevent another one.
        initRequest();
        updateNotificationFlight();
    }

    private void initRequest() {
        ANAApplication anaApp = ((ANAApplication) activity.getActivity().getApplication());

        // Repeats the constructor's phone, tablet and orientation choice, so it reads the widget
        // field that was set.
        if (!anaApp.isTablet()) {
            if (mAccessListView.getAdapter() == null || mAccessListView.getAdapter().getCount() == 0) {
                showLoading();
                requestAccess(Constants.AIRPORT_STATUS);
            }
        } else {
            if (activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mAccessListView.getAdapter() == null || mAccessListView.getAdapter().getCount() == 0) {
                    showLoading();
                    requestAccess(Constants.AIRPORT_STATUS);
                }
            } else {
                if (mAccessGridView.getAdapter() == null || mAccessGridView.getAdapter().getCount() == 0) {
                    showLoading();
                    requestAccess(Constants.AIRPORT_STATUS);
                }
            }
        }
    }

    private void drawMenuHeader(Airport airport) {
        txtPageName.setText(R.string.home_access);
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(activity.getActivity().getResources().getColor(R.color.splash_blue));

        btnChooseAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.page = 1;
                Intent intent = new Intent(activity.getActivity()
                        .getApplication().getBaseContext(),
                        SelectAirportStateActivity.class);
                // Started from the application context, which requires NEW_TASK. CLEAR_TASK also
                // drops the current task, so Back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getActivity().getApplication().startActivity(intent);
            }
        });

        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns the pager to its middle page through the application's scroller
                // controller.
                Utils.page = 1;
                ((ANAApplication) activity.getActivity().getApplication()).scrollerController.smoothScrollToMiddle();
            }
        });

    }

    public View getView() {
        return view;
    }

    public void setRedraw() {
        redraw = true;
    }

    @Override
    public void redraw() {
        // Draws once per setRedraw; further calls do nothing until the page is flagged again.
        if (redraw) {
            draw();
            redraw = false;
        }
    }

    protected void setAirportIATA() {
        Resources res = activity.getActivity().getResources();
        // Looks up the string resource named by the airport identifier plus "_cod", so identifier
        // x reads x_cod. If no such resource exists, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        mAirportIATA = res.getString(res.getIdentifier(airport.getIdentifier() + "_cod", "string", activity.getActivity().getPackageName()));
    }

    private void requestAccess(final String appMenu) {
        // Without settings or a menu-access URL, no request is made. As on a network error, the
        // page is marked drawn, the overlay is hidden and a timeout toast is shown.
        if (airport.getSettings() != null && airport.getSettings().getMenuAccess() != null) {
            String URL = airport.getSettings().getMenuAccess();
            GsonRequest<AppDataList[]> request;
            // The menu name is joined with "&", so it becomes a new query parameter only if the
            // stored URL already has a "?" part.
            request = new GsonRequest<AppDataList[]>(URL + "&appmenu=" + appMenu, AppDataList[].class,
                    null, new Response.Listener<AppDataList[]>() {

                @Override
                public void onResponse(AppDataList[] response) {
                    // A null or empty response keeps whatever adapter is already set, but still
                    // ends loading below.
                    if (response != null && response.length != 0) {
                        mAccessList = new ArrayList<>(Arrays.asList(response));

                        ANAApplication anaApp = ((ANAApplication) activity.getActivity().getApplication());

                        // Same branch as the constructor. The views are looked up again and
                        // null-checked, because findViewById returns null for a widget that is not
                        // in the current layout.
                        if (!anaApp.isTablet() || activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mAccessListView = (ListView) view.findViewById(R.id.accessListView);
                            if (mAccessListView != null) {
                                // The adapter receives handlerLoading so it can report when the
                                // overlay may close.
                                mAccessListView.setAdapter(new AccessAdapter(activity, mAccessList, handlerLoading));
                                SetListViewHeight.setListViewHeightBasedOnChildren(mAccessListView);
                            }
                        } else {
                            mAccessGridView = (GridView) view.findViewById(R.id.accessGridView);
                            if (mAccessGridView != null) {
                                mAccessGridView.setAdapter(new AccessAdapter(activity, mAccessList, handlerLoading));
                            }
                        }
                    }
                    drawn = true;
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Access", "Volley Error:" + error.toString() + "Message:"
                            + error.getMessage() + " getNetworkTimeMs:"
                            + error.getNetworkTimeMs());
                    drawn = true;
                    hideLoading();
                    Utils.ToastTimeOut(activity.getActivity());
                }
            });

            // Responses are not cached, so every request reaches the network. The timeout is
            // Constants.TIME_OUT_REQUEST, with Volley's default retry count and backoff.
            request.setShouldCache(false);

            request.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.TIME_OUT_REQUEST, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyHelper.getInstance(activity.getActivity()).addToRequestQueue(request);
        } else {
            drawn = true;
            hideLoading();
            Utils.ToastTimeOut(activity.getActivity());
        }
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Hides only after drawn is set, so calls made before the first request finishes leave the
        // overlay visible.
        if (loading != null) {
            if (drawn) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    public void updateUI(final int action) {
        // Runs the view changes on the UI thread, whichever thread calls this method.
        activity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView redBallon = (ImageView) view.findViewById(R.id.redBallonImgView);
                // If the layout has no red balloon view, every action is ignored.
                if (redBallon != null) {
                    // Codes: 0 shows the track button; 1 closes the overlay, re-enables tapping
                    // and hides the button; 2 shows the button and balloon; 3 hides the balloon; 4
                    // closes the overlay, hides the balloon and re-enables tapping; any other code
                    // does nothing.
                    switch (action) {
                        case 0:
                            trackRLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            showFlightDialog(false);
                            isTrackFlightPressed = false;
                            trackRLayout.setVisibility(View.GONE);
                            break;
                        case 2: // Red Baloon
                            trackRLayout.setVisibility(View.VISIBLE);
                            redBallon.setVisibility(View.VISIBLE);
                            break;
                        case 3: // Hide Red Baloon
                            redBallon.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            redBallon.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void updateFooterView(String airportCode) {
        footerLLayout.setVisibility(View.VISIBLE);

        // The footer is always shown, but the map button appears only for "FAO"; any other code
        // hides it.
        if (airportCode.equals("FAO")) {
            mapRLayout.setVisibility(View.VISIBLE);
        } else {
            mapRLayout.setVisibility(View.GONE);
        }
    }

    public static LayoutAccess getInstance() {
        return runningInstance;
    }

    private void showFlightDialog(boolean canShow) {
        // Sets the overlay's visibility directly, skipping the drawn check that hideLoading
        // applies.
        if (canShow) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this layout. Message 1 marks the page drawn and closes the overlay; 0 and
     * any other code leave the overlay as it is.
     */
    public Handler handlerLoading = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //not hideLoading
                    break;
                case 1:
                    //hideLoading
                    drawn = true;
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the tracked-flight lookup result: what 0 stores msg.obj as Utils.flight and opens
     * its detail, and any other code shows the timeout toast.
     */
    public Handler handlerTrackedFlight = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //Flight Success
                    Utils.flight = (Flight) msg.obj;
                    Utils.showFlightDetail(activity.getActivity());
                    break;
                default:
                    Utils.ToastTimeOut(activity.getActivity());
                    break;
            }
        }
    };

    private void updateNotificationFlight() {
        // Shows the track button only when a tracked flight is stored. The red balloon is shown
        // only when the statusBuble preference equals 1; a missing preference reads as 0 and hides
        // it.
        if (Flight.hasStoredTrackedFlight(activity.getActivity().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);

            SharedPreferences mPrefs = activity.getActivity().getSharedPreferences(activity.getActivity().getString(R.string.notificationStatus), 0); // 0 - for private mode
            ImageView redBallon = (ImageView) view.findViewById(R.id.redBallonImgView);
            int status = mPrefs.getInt(activity.getActivity().getString(R.string.statusBuble), 0);

            if (status == 1) {
                redBallon.setVisibility(View.VISIBLE);
            } else {
                redBallon.setVisibility(View.GONE);
            }

        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }
}
