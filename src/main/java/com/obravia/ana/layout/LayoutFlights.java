/*
 * Runs a flights screen with two pull-to-refresh lists, departures as tab 1 and arrivals as tab 2,
 * for the airport selected in the application object. The views ask Flight.getList or
 * Flight.searchFlights for pages of PAGE_SIZE rows and pass one of the Handler fields. Each
 * handler's handleMessage reads msg.what as a status and msg.obj as a flight list, then rebuilds
 * adapters and footers. The scroll, refresh and footer listeners share the paging offsets and busy
 * flags, and cleanLists resets them. Construction comes first, then draw, usually through redraw,
 * which picks a tab; the ScrollTo methods start the fetching.
 */
package com.obravia.ana.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.CheckInActivity;
import com.obravia.ana.R;
import com.obravia.ana.SelectAirportStateActivity;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.FlightsListAdapter;
import com.obravia.ana.widgets.PagedAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public class LayoutFlights implements Layout {

    /**
     * Rows asked for per page. Each paging step moves an offset by this amount, so offsets run 0,
     * 20, 40. A failed page request moves the offset back by 20.
     */
    protected final int PAGE_SIZE = 20;
    /* attributes */
    protected String ANALYTICS_MENU_FLIGHTS = "Flights&CheckIn";
    protected View view;
    /**
     * Loaded rows for each tab. They are null after cleanLists, which is how ScrollToArrivals and
     * ScrollToDepartures know to fetch a first page. Paging handlers append to these lists, while
     * refresh handlers replace them.
     */
    protected ArrayList<Flight> arrivals;
    protected ArrayList<Flight> departures;
    protected Display display;
    /**
     * 1 means the departures tab is showing and 2 means arrivals. ScrollToDepartures and
     * ScrollToArrivals set it, and the search button and keyboard action read it to decide which
     * tab to reload.
     */
    protected int selectedTab = 1;
    /**
     * When true, the next redraw call runs the full draw first. redraw clears it and setRedraw
     * sets it again.
     */
    protected boolean redraw = true;
    protected ANAActivity activity;
    protected Airport airport;
    protected View searchViewArrivals;
    protected View searchViewDepartures;
    protected PullToRefreshListView lstArrivals;
    protected PullToRefreshListView lstDepartures;
    protected FrameLayout headerArrivals;
    protected FrameLayout headerDepartures;
    protected TextView txtArrivals;
    protected TextView txtDepartures;
    protected Typeface tfFoundrySterling;
    protected Typeface tfFoundrySterlingBook;
    protected Typeface tfFoundrySterlingDemi;
    protected Resources resources;
    /**
     * Airport code sent with every list and search request. Only the constructor assigns it, from
     * a string resource named after the airport selected at that moment.
     */
    protected String aiportId;
    protected FrameLayout headerDividerDepartures;
    protected FrameLayout headerDividerArrivals;
    protected RelativeLayout btnBackPage;
    protected TextView txtPageName;
    protected RelativeLayout hh_info;
    protected ImageView btnChooseAirport;
    /**
     * Blocks repeat taps on the tracked-flight bar while its request is pending. draw and updateUI
     * actions 1 and 4 clear it.
     */
    private boolean isTrackFlightPressed;
    protected boolean isDrawn;
    protected PagedAdapter PagedViewAdapter;
    /**
     * Receives arrival search results. Unlike the list handlers, it treats msg.what 0 as success
     * and any other value as failure. On success it empties or creates the arrivals list, copies
     * the results in, and installs a fresh adapter so the rows show the new data. The loader is
     * hidden first in both cases.
     */
    public Handler handlerArrivalSearch = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loader.setVisibility(View.INVISIBLE);
            if (msg.what == 0) {
                if (arrivals != null) {
                    arrivals.clear();
                } else {
                    arrivals = new ArrayList<Flight>();
                }
                arrivals.addAll((ArrayList<Flight>) msg.obj);
                lstArrivalsInternalList.setAdapter(new FlightsListAdapter(activity, arrivals, isArriving));
                lstArrivals.onRefreshComplete();
                // An empty result still installs the now empty adapter, so earlier rows disappear
                // before the no-results toast appears.
                if (arrivals.size() == 0) {
                    Toast.makeText(activity.getActivity(), resources.getString(R.string.noresults), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Utils.ToastTimeOut(activity.getActivity());
            }
        }
    };
    /**
     * Departure counterpart of handlerArrivalSearch, with the same status rule. Here a null
     * msg.obj is skipped, which leaves departures empty and leads to the no-results toast.
     */
    public Handler handlerDepartureSearch = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loader.setVisibility(View.INVISIBLE);
            if (msg.what == 0) {
                if (departures != null) {
                    departures.clear();
                } else {
                    departures = new ArrayList<Flight>();
                }
                if (departures != null && msg.obj != null)
                    departures.addAll((ArrayList<Flight>) msg.obj);
                lstDeparturesInternalList.setAdapter(new FlightsListAdapter(activity, departures, isArriving));
                lstDepartures.onRefreshComplete();
                if (departures.size() == 0) {
                    Toast.makeText(activity.getActivity(), resources.getString(R.string.noresults), Toast.LENGTH_LONG)
                            .show();
                }

            } else {
                Utils.ToastTimeOut(activity.getActivity());
            }
        }
    };
    protected LinearLayout helperView;
    protected SharedPreferences sharedPreferences;
    /**
     * Editor shared by the helper-overlay listeners. Each init method replaces it, and they all
     * write to the same "user" preference file.
     */
    protected SharedPreferences.Editor editor;
    protected boolean showAgainHelper;
    /**
     * Shared progress overlay for first loads, searches and the tracked-flight request. The
     * first-page and search handlers hide it when their reply arrives.
     */
    protected View loader;
    /**
     * Loading footers at the end of each list, holding the end-of-list text and a spinner. They
     * stay null until a list is drawn or a search creates one, which is why several paths check
     * them.
     */
    protected View footerDepartures;
    protected View footerArrivals;
    protected LayoutFlights thisClass;
    private static LayoutFlights runningInstance = null;
    /**
     * Track-flight helper flags loaded from the "user" preferences. The temporary one decides
     * whether draw asks for the overlay, and the other is the user's opt-out from the checkbox.
     */
    protected boolean showTemporaryAgainTrackFlightHelper;
    protected boolean showAgainTrackFlightHelper;
    private ImageView imgClearSearch;
    private ImageView imgSearch;
    private EditText searchEditTxt;
    /**
     * Passed to every FlightsListAdapter built here. The tab click listeners and redraw set it,
     * with true meaning the arrivals tab.
     */
    private boolean isArriving = true;
    private RelativeLayout trackRLayout;
    private FrameLayout flCheckInBottom;
    /*
     * Internal ListViews of the pull-to-refresh lists lstArrivals and lstDepartures.
     */
    protected ListView lstArrivalsInternalList;
    protected ListView lstDeparturesInternalList;
    /**
     * Result of a pull-to-refresh on arrivals. A msg.what above 0 is success, and 2 marks the last
     * page. The list is replaced wholesale by msg.obj rather than appended, and the footer is
     * hidden for 2 and shown otherwise. On failure only a timeout toast shows, but
     * onRefreshComplete is still called so the pull header leaves its refreshing state.
     */
    public Handler handlerRefreshArrivalFlights = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                arrivals = (ArrayList<Flight>) msg.obj;
                lstArrivalsInternalList
                        .setAdapter(new FlightsListAdapter(activity, arrivals, isArriving));
                lstArrivals.onRefreshComplete();
                if (msg.what == 2) { // has no more flights to show
                    if (footerArrivals != null) {
                        footerArrivals.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (footerArrivals != null) {
                        footerArrivals.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Utils.ToastTimeOut(activity.getActivity());
                lstArrivals.onRefreshComplete();
            }
        }
    };
    /**
     * Same contract as handlerRefreshArrivalFlights, for the departures list. footerDepartures is
     * null until a departure list or search has created it, hence the checks.
     */
    public Handler handlerRefreshDepartureFlights = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                departures = (ArrayList<Flight>) msg.obj;
                lstDeparturesInternalList.setAdapter(new FlightsListAdapter(activity, departures, isArriving));
                lstDepartures.onRefreshComplete();
                if (msg.what == 2) { // has no more flights to show
                    if (footerDepartures != null) {
                        footerDepartures.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (footerDepartures != null) {
                        footerDepartures.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Utils.ToastTimeOut(activity.getActivity());
                lstDepartures.onRefreshComplete();
            }
        }
    };
    /**
     * Row offsets sent with the next page request for each tab. They start at 0 and are set back
     * to 0 by cleanLists and by every refresh or search. Each one grows by PAGE_SIZE before a
     * paging request and shrinks by PAGE_SIZE when that request fails.
     */
    protected int arrivalsCurrentIndex = 0;
    protected int departuresCurrentIndex = 0;
    /**
     * First page for the arrivals tab, requested by ScrollToArrivals. On success the rows go into
     * arrivals, reusing the existing list object when there is one. drawArrivalList then builds
     * the list on first use, or only swaps the adapter later. footerArrivals is used without a
     * null check because drawArrivalList creates it whenever arrivals is non-null, which the step
     * above guarantees.
     */
    public Handler handlerGetInitialArrivals = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                if (arrivals == null) {
                    arrivals = (ArrayList<Flight>) msg.obj;
                } else {
                    arrivals.clear();
                    arrivals.addAll((ArrayList<Flight>) msg.obj);
                }
                drawArrivalList();
                loader.setVisibility(View.GONE);
                if (msg.what == 2) { // has no more flights to show
                    footerArrivals.setVisibility(View.INVISIBLE);

                } else {
                    footerArrivals.setVisibility(View.VISIBLE);

                    TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);
                    ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                    // A page that is not the last one but has fewer than 11 rows still gets the
                    // end-of-list text instead of the spinner. For example, what 1 with 8 rows
                    // shows the text, hides the progress bar and keeps the footer visible, so the
                    // text can be tapped to fetch more.
                    if (arrivals.size() < 11) {
                        txtGetMoreFLights.setVisibility(View.VISIBLE);
                        txtGetMoreFLights.setText(activity.getActivity().getResources().getString(R.string.get_directions_without_results));
                        pbFooter.setVisibility(View.GONE);
                    }
                }
            } else {
                Utils.ToastTimeOut(activity.getActivity());
            }
        }
    };
    /**
     * Departure counterpart of handlerGetInitialArrivals. It also reveals the pull-to-refresh
     * helper overlay after the first page is drawn, when the stored showAgainHelper preference
     * still allows it.
     */
    public Handler handlerGetInitialDepartures = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                if (departures == null) {
                    departures = (ArrayList<Flight>) msg.obj;
                } else {
                    departures.clear();
                    departures.addAll((ArrayList<Flight>) msg.obj);
                }
                drawDepartureList();
                // The first page replaces the full-screen loader with the list.
                loader.setVisibility(View.GONE);
                if (showAgainHelper) {
                    helperView.setVisibility(View.VISIBLE);
                }

                if (msg.what == 2) { // has no more flights to show
                    footerDepartures.setVisibility(View.INVISIBLE);

                } else {
                    footerDepartures.setVisibility(View.VISIBLE);

                    TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);
                    ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                    if (departures.size() < 11) {
                        txtGetMoreFLights.setText(activity.getActivity().getResources().getString(R.string.get_directions_without_results));
                        txtGetMoreFLights.setVisibility(View.VISIBLE);
                        pbFooter.setVisibility(View.GONE);
                    }
                }
            } else {
                Utils.ToastTimeOut(activity.getActivity());
                lstDepartures.onRefreshComplete();
            }
        }
    };
    protected boolean isDeparturesListDrawn;
    protected boolean isArrivalsListDrawn;
    /**
     * Appends a further page of departures. members counts the rows in msg.obj; it stays 0 when
     * msg.obj is null or not a list, because the cast or size call throws and the catch swallows
     * the exception. Rows are appended and the adapter rebuilt only when members is above 0, so an
     * empty page leaves the list untouched.
     */
    public Handler handlerGetMoreDepartures = new Handler() {
        public void handleMessage(android.os.Message msg) {

            TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

            if (msg.what > 0) {
                int members = 0;

                try {
                    members = ((ArrayList<Flight>) msg.obj).size();
                } catch (Exception e) {
                }

                if (members > 0) {
                    if (departures == null) {
                        departures = (ArrayList<Flight>) msg.obj;
                    } else {
                        departures.addAll((ArrayList<Flight>) msg.obj);
                    }
                    // setAdapter sends the list back to its top. The first visible row is saved
                    // before the rebuild and restored with setSelection, so the user stays where
                    // they were.
                    int firstVisibleDeparture = lstDeparturesInternalList.getFirstVisiblePosition();
                    redrawDepartureList();
                    lstDeparturesInternalList.setSelection(firstVisibleDeparture);

                    loader.setVisibility(View.GONE);
                    lstDeparturesInternalList.clearFocus();
                    lstArrivalsInternalList.clearFocus();
                    lstDeparturesInternalList.requestLayout();
                    if (msg.what == 2) { // has no more flights to show
                        footerDepartures.setVisibility(View.INVISIBLE);

                    } else {
                        footerDepartures.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // A failed page takes its offset back, so the next trigger asks for the same rows
                // again. For example, offset 40 fails and returns to 20, the offset of the last
                // page that loaded.
                Utils.ToastTimeOut(activity.getActivity());
                departuresCurrentIndex = departuresCurrentIndex - PAGE_SIZE;
            }

            // Counted again outside the success branch so that failures and empty pages end in the
            // same footer state: spinner hidden and end-of-list text shown. The text can then be
            // tapped for another attempt.
            int members = 0;
            try {
                members = ((ArrayList<Flight>) msg.obj).size();
            } catch (Exception e) {
            }
            if (members == 0) {
                ((ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress)).setVisibility(View.GONE);
                txtGetMoreFLights.setVisibility(View.VISIBLE);
                txtGetMoreFLights.setText(activity.getActivity().getResources().getString(R.string.get_directions_without_results));
            }
            // Cleared last, in every outcome, so the scroll listener and footer tap can start the
            // next request; while it is true they send nothing.
            isGettingMoreDepartures = false;

        }
    };
    /**
     * True from the moment a departures page request is sent until handlerGetMoreDepartures has
     * processed the reply. Every paging path checks it before sending.
     */
    protected boolean isGettingMoreDepartures = false;
    /**
     * Arrival counterpart of handlerGetMoreDepartures. On failure it also shows the end-of-list
     * text and hides the spinner at once, besides moving arrivalsCurrentIndex back by PAGE_SIZE.
     */
    public Handler handlerGetMoreArrivals = new Handler() {
        public void handleMessage(android.os.Message msg) {

            TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);
            ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

            if (msg.what > 0) {

                int members = 0;

                try {
                    members = ((ArrayList<Flight>) msg.obj).size();
                } catch (Exception e) {
                }

                if (members > 0) {
                    if (arrivals == null) {
                        arrivals = (ArrayList<Flight>) msg.obj;
                    } else {
                        arrivals.addAll((ArrayList<Flight>) msg.obj);
                    }
                    int firstVisibleArrival = lstArrivalsInternalList.getFirstVisiblePosition();
                    redrawArrivalList();
                    lstArrivalsInternalList.setSelection(firstVisibleArrival);

                    loader.setVisibility(View.GONE);
                    lstDeparturesInternalList.clearFocus();
                    lstArrivalsInternalList.clearFocus();
                    lstArrivalsInternalList.requestLayout();

                    if (msg.what == 2) { // has no more flights to show
                        footerArrivals.setVisibility(View.INVISIBLE);

                    } else {
                        footerArrivals.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                Utils.ToastTimeOut(activity.getActivity());
                arrivalsCurrentIndex = arrivalsCurrentIndex - PAGE_SIZE;
                txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);
                txtGetMoreFLights.setVisibility(View.VISIBLE);
                pbFooter.setVisibility(View.GONE);
            }
            // The spinner is hidden whatever the outcome; the text is rewritten only when no rows
            // came back.
            pbFooter.setVisibility(View.GONE);
            int members = 0;
            try {
                members = ((ArrayList<Flight>) msg.obj).size();
            } catch (Exception e) {
            }
            if (members == 0) {
                txtGetMoreFLights.setVisibility(View.VISIBLE);
                txtGetMoreFLights.setText(activity.getActivity().getResources().getString(R.string.get_directions_without_results));
            }
            isGettingMoreArrivals = false;
        }
    };
    protected boolean isGettingMoreArrivals = false;

    /**
     * Runs a mode 0 departure search when the keyboard's search action fires, then redraws the
     * visible rows and drops focus from both lists. Returning false reports the event as not
     * handled.
     */
    TextView.OnEditorActionListener departureSearchActionLisntener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchDepartureFlight(v.getText().toString(), 0);
                lstDeparturesInternalList.invalidateViews();
                lstDeparturesInternalList.clearFocus();
                lstArrivalsInternalList.clearFocus();
            }
            return false;
        }
    };
    /**
     * Arrival twin of departureSearchActionLisntener, running a mode 0 arrival search and
     * redrawing the arrival rows.
     */
    TextView.OnEditorActionListener arrivalSearchActionLisntener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchArrivalFlight(v.getText().toString(), 0);
                lstArrivalsInternalList.invalidateViews();
                lstDeparturesInternalList.clearFocus();
                lstArrivalsInternalList.clearFocus();
            }
            return false;
        }
    };
    // Handler to get the tracked flight information.
    public Handler handlerTrackedFlight = new Handler() {
        // A msg.what of 0 means the stored tracked flight was fetched. It is stored in the static
        // Utils.flight before Utils.showFlightDetail is called with the activity; any other value
        // shows the timeout toast.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Utils.flight = (Flight) msg.obj;
                Utils.showFlightDetail(activity.getActivity());
            } else {
                Utils.ToastTimeOut(activity.getActivity());
            }

        }
    };
    /**
     * Display name of the selected airport, read once in the constructor. It stays null if no
     * airport was selected then.
     */
    private String airportName;

    /* constructor */
    public LayoutFlights(View v, ANAActivity act, PagedAdapter pg) {
        // Binds to the inflated view, the activity wrapper and the paged adapter. It registers
        // this object as the static running instance and in the application object, so the newest
        // constructed screen wins. The airport code comes from a string resource named after the
        // selected airport's identifier plus a suffix. getIdentifier returns 0 when no such
        // resource exists and getString(0) then throws, so a selected airport with a matching
        // resource is a precondition.
        view = v;
        activity = act;
        PagedViewAdapter = pg;
        runningInstance = this;
        display = activity.getActivity().getWindowManager().getDefaultDisplay();
        tfFoundrySterling = Typeface.createFromAsset(activity.getActivity().getAssets(), "fonts/foundrysterling.ttf");
        tfFoundrySterlingBook = Typeface.createFromAsset(activity.getActivity().getAssets(), "fonts/foundrysterlingbook.ttf");
        tfFoundrySterlingDemi = Typeface.createFromAsset(activity.getActivity().getAssets(), "fonts/foundrysterlingdemi.ttf");
        android.content.res.Resources ap = activity.getActivity().getResources();
        resources = ap;
        aiportId = resources.getString(ap.getIdentifier(
                ((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getIdentifier()
                        + "_cod", "string", "com.obravia.ana"));
        // On phones the screen is locked to portrait and the check-in button gets the height
        // Utils.getDips returns for 60. Tablets keep their orientation and layout.
        if (!((ANAApplication) activity.getActivity().getApplication()).isTablet()) {
            activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force portrait
            ImageButton btb = ((ImageButton) view.findViewById(R.id.imageButtonCheckIn));
            if (!((ANAApplication) activity.getActivity().getApplication()).isTablet()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btb.getLayoutParams();
                params.height = Utils.getDips(60, activity.getActivity());
            }
        }
        // Wires the title bar and tracked-flight indicator before draw runs.
        drawMenuHeader(airport);
        ANAApplication application = (ANAApplication) activity.getActivity().getApplication();
        // The application object and getInstance each hold this instance until a newer one is
        // constructed.
        ANAApplication.layoutFlights = this;
        if (((ANAApplication) activity.getActivity().getApplication()).selectedAirport != null)
            airportName = ((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getName(activity.getActivity());


    }

    /* methods */
    public void drawHeader(int tab) {

        // Looks up the tab header views and stores them in the fields that changeHeader and draw
        // use, so this must run before either touches the headers. It ends by styling the headers
        // for the given tab.
        txtArrivals = (TextView) view.findViewById(R.id.txtHeader_arrivals);

        txtDepartures = (TextView) view.findViewById(R.id.txtHeader_departures);

        headerDividerDepartures = (FrameLayout) view.findViewById(R.id.headerDividerDepartures);
        headerDividerArrivals = (FrameLayout) view.findViewById(R.id.headerDividerArrivals);

        headerArrivals = (FrameLayout) view.findViewById(R.id.headerArrivals);
        headerDepartures = (FrameLayout) view.findViewById(R.id.headerDepartures);

        trackRLayout = (RelativeLayout) view.findViewById(R.id.trackRLayout);

        // Tapping the tracked-flight bar shows the loader and asks Flight for the stored tracked
        // flight, with handlerTrackedFlight as the reply handler. The pressed flag ignores further
        // taps until updateUI or a new draw clears it.
        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTrackFlightPressed) {
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) activity.getActivity().getApplication()).settings, handlerTrackedFlight, activity.getActivity(), true);
                    isTrackFlightPressed = true;
                }

            }
        });

        changeHeader(tab);
    }

    /**
     * Highlights the active tab. Tab 1 gives departures white text and a white underline, and any
     * other value does the same for arrivals. The inactive title keeps its colour at alpha 153 of
     * 255, about 60 percent opacity, and its underline takes the disabled tab colour. Both
     * underlines get the height Utils.getDips returns for 3.
     */
    public void changeHeader(int tab) {
        if (tab == 1) {
            txtDepartures.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity()));
            txtArrivals.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity()));
            txtDepartures.setTextColor(resources.getColor(android.R.color.white));
            txtArrivals.setTextColor(txtArrivals.getTextColors().withAlpha(153));
            headerDividerDepartures.setBackgroundColor(resources.getColor(android.R.color.white));
            headerDividerArrivals.setBackgroundColor(resources.getColor(R.color.flights_tab_disable));
            FrameLayout.LayoutParams headerDividerDeparturesParam = (FrameLayout.LayoutParams) headerDividerDepartures
                    .getLayoutParams();
            FrameLayout.LayoutParams headerDividerArrivalsParam = (FrameLayout.LayoutParams) headerDividerArrivals
                    .getLayoutParams();
            headerDividerDeparturesParam.height = Utils.getDips(3, activity.getActivity());
            headerDividerArrivalsParam.height = Utils.getDips(3, activity.getActivity());
        } else {
            txtDepartures.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity()));
            txtArrivals.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity()));
            txtDepartures.setTextColor(txtDepartures.getTextColors().withAlpha(153));
            txtArrivals.setTextColor(resources.getColor(android.R.color.white));
            headerDividerDepartures.setBackgroundColor(resources.getColor(R.color.flights_tab_disable));
            headerDividerArrivals.setBackgroundColor(resources.getColor(android.R.color.white));
            FrameLayout.LayoutParams headerDividerDeparturesParam = (FrameLayout.LayoutParams) headerDividerDepartures
                    .getLayoutParams();
            FrameLayout.LayoutParams headerDividerArrivalsParam = (FrameLayout.LayoutParams) headerDividerArrivals
                    .getLayoutParams();
            headerDividerArrivalsParam.height = Utils.getDips(3, activity.getActivity());
            headerDividerDeparturesParam.height = Utils.getDips(3, activity.getActivity());
        }
        // Also refreshes the title bar, which re-checks the tracked-flight indicator.
        drawMenuHeader(airport);
    }

    /**
     * Builds the whole screen. The search box comes first, because ScrollToArrivals and
     * ScrollToDepartures read its text; then the title bar, tab headers, helper overlays, list
     * references and tab click listeners follow. It shows the loader but fetches nothing itself.
     * It ends in cleanLists, and data arrives once a ScrollTo method runs, as redraw does right
     * after.
     */
    @Override
    public void draw() {

        // A fresh draw forgets any pending tracked-flight tap so the bar responds again.
        isTrackFlightPressed = false;

        initSearchView();

        flCheckInBottom = (FrameLayout) view.findViewById(R.id.layoutCheckinBottom);

        // The cast requires the activity wrapper to also be a Context. The "user" preference file
        // holds all the helper-overlay flags.
        sharedPreferences = ((Context) activity).getSharedPreferences("user", Context.MODE_PRIVATE);
        showTemporaryAgainTrackFlightHelper = sharedPreferences.getBoolean("showTemporaryAgainTrackFlightHelper", false);
        airport = ((ANAApplication) (activity.getActivity().getApplication())).selectedAirport;
        drawMenuHeader(airport);
        drawHeader(1);

        initHelperView();
        initTrackFlightHelper(showTemporaryAgainTrackFlightHelper);

        lstArrivals = (PullToRefreshListView) view.findViewById(R.id.lstFlights_arrivals);
        lstDepartures = (PullToRefreshListView) view.findViewById(R.id.lstFlights_departures);
        // The pull-to-refresh widgets wrap plain ListViews. Adapters, footers and scroll listeners
        // go on these inner lists, while refresh listeners and labels stay on the wrappers.
        lstDeparturesInternalList = lstDepartures.getRefreshableView();
        lstArrivalsInternalList = lstArrivals.getRefreshableView();

        loader = view.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);

        // Every tab switch discards both loaded lists and offsets, so the chosen tab is fetched
        // again from offset 0. isArriving is set first so adapters built afterwards use the right
        // mode, and the check-in strip shows only on departures.
        View.OnClickListener arrivalsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isArriving = true;
                flCheckInBottom.setVisibility(View.GONE);
                cleanLists();
                ScrollToArrivals();
            }
        };
        View.OnClickListener departuresClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isArriving = false;
                flCheckInBottom.setVisibility(View.VISIBLE);
                cleanLists();
                ScrollToDepartures();
            }
        };

        headerArrivals.setOnClickListener(arrivalsClick);
        headerDepartures.setOnClickListener(departuresClick);

        // Leaves both tabs unloaded; no data request is sent until a ScrollTo method runs.
        cleanLists();
    }

    /**
     * Finds the title bar views, sets the title and background, and attaches the airport-chooser
     * and back actions. trackRLayout is looked up here, before updateNotificationFlight, because
     * that method changes its visibility.
     */
    private void drawMenuHeader(Airport airport) {
        hh_info = (RelativeLayout) view.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) view.findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) view.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) view.findViewById(R.id.txtpage_name);
        txtPageName.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
        txtPageName.setText(R.string.flights_header);

        hh_info.setBackgroundColor(activity.getActivity().getResources().getColor(R.color.splash_blue));

        View.OnClickListener airportListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.page = 1;
                // The intent is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK removes the activities already in that task,
                // so the airport chooser becomes its root.
                Intent myIntent = new Intent(
                        activity.getActivity().getApplication().getBaseContext(),
                        SelectAirportStateActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.getActivity().getApplication().startActivity(myIntent);
            }
        };
        btnChooseAirport.setOnClickListener(airportListener);
        View.OnClickListener backListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back hides the keyboard and the pull helper overlay, then asks the application's
                // scroller controller to scroll smoothly to its middle page.
                Utils.hideKeyboard(activity.getActivity());
                helperView.setVisibility(View.GONE);
                ((ANAApplication) activity.getActivity().getApplication()).scrollerController.smoothScrollToMiddle();
            }
        };

        btnBackPage.setOnClickListener(backListener);
        trackRLayout = (RelativeLayout) view.findViewById(R.id.trackRLayout);

        updateNotificationFlight();
    }

    /**
     * Sets up the tracked-flight helper overlay from the "user" preferences. It appears only when
     * the caller asks for a temporary showing and the stored showAgainTrackFlightHelper flag,
     * default true, still allows it. Showing it stores showTemporaryAgainTrackFlightHelper as
     * true, and draw reads that flag back, so the overlay returns on each draw until Got it clears
     * the flag.
     */
    private void initTrackFlightHelper(boolean showTemporary) {
        sharedPreferences = ((Context) activity).getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        showAgainTrackFlightHelper = sharedPreferences.getBoolean("showAgainTrackFlightHelper", true);
        final LinearLayout helperViewTrackFlight = (LinearLayout) view.findViewById(R.id.helperViewTrackFlight);

        if (showTemporary && showAgainTrackFlightHelper) {
            helperViewTrackFlight.setVisibility(View.VISIBLE);
            editor.putBoolean("showTemporaryAgainTrackFlightHelper", true);
            editor.commit();
        } else {
            helperViewTrackFlight.setVisibility(View.GONE);
        }

        TextView helperViewTrackFlightTitle = (TextView) view.findViewById(R.id.textViewTrackFlightHelperTitle);
        helperViewTrackFlightTitle.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));

        TextView dontShowText = (TextView) view.findViewById(R.id.dontShowTxtViewTrack);
        dontShowText.setTypeface(Utils.getFontVinciSans(activity.getActivity().getBaseContext()));

        LinearLayout gotItLayout = (LinearLayout) view.findViewById(R.id.gotItTrackFlightLayout);
        TextView gotItText = (TextView) view.findViewById(R.id.gotItTxtViewTrack);
        gotItText.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));

        gotItLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helperViewTrackFlight.setVisibility(View.GONE);
                editor.putBoolean("showTemporaryAgainTrackFlightHelper", false);
                editor.commit();
            }
        });

        RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.checkLayoutTrackFlight);
        CheckBox checkBoxDontShowAgain = (CheckBox) view.findViewById(R.id.checkBoxDontShowAgainHelperTrackFlight);
        checkBoxDontShowAgain.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
        // Each tap flips showAgainTrackFlightHelper and stores it. The checked background means
        // the box is ticked and the overlay will not be shown again; the unchecked one means it
        // may be.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showAgainTrackFlightHelper) {
                    showAgainTrackFlightHelper = false;
                    view.setBackgroundResource(R.drawable.flights_checkin_checked);
                    editor.putBoolean("showAgainTrackFlightHelper", showAgainTrackFlightHelper);
                    editor.commit();
                } else {
                    showAgainTrackFlightHelper = true;
                    view.setBackgroundResource(R.drawable.flights_checkin_uncheck);
                }
                editor.putBoolean("showAgainTrackFlightHelper", showAgainTrackFlightHelper);
                editor.commit();
            }
        });
    }

    /**
     * Refreshes the tracked-flight controls from outside draw. It rebuilds the helper overlay,
     * shows the bar only when Flight reports a stored tracked flight, and updates the notification
     * balloon.
     */
    public void setupTrackFlightViews(boolean showTemporary) {
        initTrackFlightHelper(showTemporary);
        updateNotificationFlight();
        if (Flight.hasStoredTrackedFlight(activity.getActivity().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
        updateNotificationFlight();
    }

    /**
     * Prepares the pull-to-refresh helper overlay, hidden at first. handlerGetInitialDepartures
     * reveals it after the first departures page when showAgainHelper, read here with default
     * true, allows it. Got it only hides it for now, while the checkbox row flips and stores
     * showAgainHelper so the choice survives restarts.
     */
    private void initHelperView() {
        sharedPreferences = ((Context) activity).getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        showAgainHelper = sharedPreferences.getBoolean("showAgainHelper", true);
        helperView = (LinearLayout) view.findViewById(R.id.helperView);
        helperView.setVisibility(View.GONE);

        TextView helperViewTitle = (TextView) view.findViewById(R.id.textViewPullRefreshHelperTitle);
        helperViewTitle.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));

        TextView dontShowText = (TextView) view.findViewById(R.id.dontShowTxtView);
        dontShowText.setTypeface(Utils.getFontVinciSans(activity.getActivity().getBaseContext()));

        LinearLayout gotItLayout = (LinearLayout) view.findViewById(R.id.gotItRLayout);
        TextView gotItText = (TextView) view.findViewById(R.id.gotItTxtView);
        gotItText.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));

        gotItLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helperView.setVisibility(View.GONE);
            }
        });

        RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.checkRLayout);
        CheckBox checkBoxDontShowAgain = (CheckBox) view.findViewById(R.id.checkBoxDontShowAgain);
        checkBoxDontShowAgain.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showAgainHelper) {
                    showAgainHelper = false;
                    view.setBackgroundResource(R.drawable.flights_checkin_checked);
                } else {
                    showAgainHelper = true;
                    view.setBackgroundResource(R.drawable.flights_checkin_uncheck);
                }
                editor.putBoolean("showAgainHelper", showAgainHelper);
                editor.commit();
            }
        });
    }

    /**
     * Wires the check-in button in the bottom strip; drawDepartureList calls it every time,
     * replacing the previous click listener. The button opens CheckInActivity with an originView
     * extra and FLAG_ACTIVITY_CLEAR_TOP. If a check-in activity already runs in the task, the
     * activities above it are closed.
     */
    private void initCheckInBottomView() {
        TextView textViewCheckInTitle = (TextView) view.findViewById(R.id.textViewCheckInTitle);
        textViewCheckInTitle.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
        ImageButton checkInButton = (ImageButton) view.findViewById(R.id.imageButtonCheckIn);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(activity.getActivity().getBaseContext(),
                        CheckInActivity.class);
                Bundle bundl = new Bundle();
                bundl.putString("originView", "CompaniesDetail");
                myIntent.putExtras(bundl);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.getActivity().startActivity(myIntent);
            }
        });
    }

    /**
     * Called when the screen is shown again. The first time after setRedraw it runs the full draw;
     * later calls only reset the lists. Either way the tab is restored from the "flightstab"
     * preference written by the ScrollTo methods. A stored "0" means departures, any other stored
     * string means arrivals, and no value means departures.
     */
    @Override
    public void redraw() {
        if (redraw) {
            draw();
            cleanLists();
            SharedPreferences prefs = ((Context) activity).getSharedPreferences("flightstab", Context.MODE_PRIVATE);
            String idTab;
            // Any exception here is swallowed, including a ClassCastException from getString when
            // "id" was stored with another type. Then no tab is opened or loaded.
            try {
                idTab = prefs.getString("id", null);
                if (idTab != null) {
                    if (!idTab.equals("0")) {
                        ScrollToArrivals();
                        isArriving = true;
                    } else {
                        ScrollToDepartures();
                        isArriving = false;
                    }
                } else {
                    ScrollToDepartures();
                    isArriving = false;
                }
            } catch (Exception e) {
            }
            // Cleared only after a full draw, so later calls take the lighter branch until
            // setRedraw.
            redraw = false;
        } else {
            // Same tab restore, without rebuilding the views.
            cleanLists();
            SharedPreferences prefs = ((Context) activity).getSharedPreferences("flightstab", Context.MODE_PRIVATE);
            String idTab;
            try {
                idTab = prefs.getString("id", null);
                if (idTab != null) {
                    if (!idTab.equals("0")) {
                        ScrollToArrivals();
                        isArriving = true;
                    } else {
                        ScrollToDepartures();
                        isArriving = false;
                    }
                } else {
                    ScrollToDepartures();
                    isArriving = false;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forces the next redraw to rebuild the views with draw.
     */
    @Override
    public void setRedraw() {
        redraw = true;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Called from handlerGetInitialDepartures once departures holds data. The first call with data
     * sets up the inner list: footer, adapter, styling, the refresh listener and a paging scroll
     * listener. It then sets isDeparturesListDrawn, so later calls only swap the adapter through
     * redrawDepartureList. The check-in strip is shown and rewired on every call.
     */
    public void drawDepartureList() {
        flCheckInBottom.setVisibility(View.VISIBLE);

        initCheckInBottomView();
        if (departures != null && !isDeparturesListDrawn) {
            searchViewDepartures = getDepartureSearchView();
            this.footerDepartures = this.getDepartureFooterView(new LinearLayout(activity.getActivity()));
            // The footer goes in before the first setAdapter, which older ListView versions
            // require. The false argument makes the footer row unselectable.
            lstDeparturesInternalList.addFooterView(this.footerDepartures, null, false);
            lstDeparturesInternalList.setAdapter(new FlightsListAdapter(activity, departures, isArriving));

            lstDeparturesInternalList.setDividerHeight(Utils.getDips(1, activity.getActivity()));
            lstDeparturesInternalList.setFooterDividersEnabled(false);
            // A transparent cache colour hint lets the list background show through while
            // scrolling.
            lstDeparturesInternalList.setCacheColorHint(Color.parseColor("#00000000"));
            lstDeparturesInternalList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            lstDeparturesInternalList.setVerticalFadingEdgeEnabled(false);
            lstDeparturesInternalList.setHorizontalFadingEdgeEnabled(true);
            lstDeparturesInternalList.setItemsCanFocus(true);

            lstDeparturesInternalList.setScrollingCacheEnabled(false);
            // The pull header gets a white tint and pull and release labels from string resources.
            // The arrow image and both labels are then found inside the widget by their ids.
            lstDepartures.setColor(activity.getActivity(), activity.getActivity().getResources().getColor(R.color.white));
            lstDepartures.setPullLabel(activity.getActivity().getString(R.string.pull_down_refresh));
            lstDepartures.setReleaseLabel(activity.getActivity().getString(R.string.release_refresh));
            lstDepartures.destroyDrawingCache();
            final TextView labelLastUpdated = (TextView) lstDepartures
                    .findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_updated_at);
            final TextView labelRefresh = (TextView) lstDepartures.findViewById(R.id.pull_to_refresh_text);
            ImageView imageArrow = (ImageView) lstDepartures.findViewById(R.id.pull_to_refresh_image);

            imageArrow.setImageDrawable(ContextCompat.getDrawable(activity.getActivity(), R.drawable.flights_checkin_seta));
            android.view.ViewGroup.LayoutParams ap = imageArrow.getLayoutParams();
            // The arrow image gets a height of 70 dp converted to pixels.
            int px = (int) Utils.convertDPtoPX(activity.getActivity(), 70);
            ap.height = px;
            labelLastUpdated.setTypeface(Utils.getFontVinciSans(activity.getActivity()));
            labelRefresh.setTypeface(Utils.getFontVinciSans(activity.getActivity()));
            // Pull-to-refresh fetches the first departures page again from offset 0 into
            // handlerRefreshDepartureFlights, which replaces the list. It stamps the header as
            // day.month.year hours:minutes. It then installs a fresh paging scroll listener, which
            // replaces the one set below because a list keeps only one.
            lstDepartures.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    SimpleDateFormat simple = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    lstDepartures.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + simple.format(new Date(System.currentTimeMillis())));
                    departuresCurrentIndex = 0;
                    // The last numeric argument is parsed from the flightsPassedMinutes string
                    // resource; a value that is not an integer makes parseInt throw here.
                    Flight.getList(aiportId, "D", departuresCurrentIndex + "",
                            PAGE_SIZE+"", Integer.parseInt(resources
                                    .getString(R.string.flightsPassedMinutes)),
                            handlerRefreshDepartureFlights, activity.getActivity(),
                            false);
                    lstDeparturesInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                // Paging trigger: the list is idle and the last visible position
                                // is at or beyond the number of loaded rows. For example, with 20
                                // loaded rows the request goes out once the last visible position
                                // is 20 or more, asking for offset 20 after the increment.
                                if (departures.size() <= view.getLastVisiblePosition()) {
                                    if (!isGettingMoreDepartures) {
                                        TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

                                        ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                                        txtGetMoreFLights.setVisibility(View.GONE);
                                        pbFooter.setVisibility(View.VISIBLE);

                                        // The offset advances before the request and the busy flag
                                        // goes up, so further idle events send nothing until the
                                        // handler clears it.
                                        departuresCurrentIndex += PAGE_SIZE;
                                        isGettingMoreDepartures = true;
                                        Flight.getList(
                                                aiportId,
                                                "D",
                                                departuresCurrentIndex + "",
                                                PAGE_SIZE+"",
                                                Integer.parseInt(resources
                                                        .getString(R.string.flightsPassedMinutes)),
                                                handlerGetMoreDepartures,
                                                activity.getActivity(),
                                                false);

                                    }
                                }

                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                        }
                    });
                }
            });

            // Default paging listener for the departures list, with the same rule as the one
            // inside onRefresh.
            lstDeparturesInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (departures.size() <= view.getLastVisiblePosition()) {
                            if (!isGettingMoreDepartures) {
                                departuresCurrentIndex += PAGE_SIZE;
                                TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

                                ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                                txtGetMoreFLights.setVisibility(View.GONE);
                                pbFooter.setVisibility(View.VISIBLE);
                                isGettingMoreDepartures = true;
                                Flight.getList(
                                        aiportId,
                                        "D",
                                        departuresCurrentIndex + "",
                                        PAGE_SIZE+"",
                                        Integer.parseInt(resources
                                                .getString(R.string.flightsPassedMinutes)),
                                        handlerGetMoreDepartures, activity.getActivity(),
                                        false);
                            }
                        }

                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
            isDeparturesListDrawn = true;

        } else {
            // Later calls, or calls while departures is still null, only swap the adapter.
            redrawDepartureList();
        }
    }

    /**
     * Wires the shared search box above both tabs. The keyboard's search action and the search
     * icon both go through searchEvent, which reloads the current tab so ScrollToArrivals or
     * ScrollToDepartures see the typed text. The clear icon shows only while the box holds text.
     */
    public void initSearchView() {
        RelativeLayout rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        imgClearSearch = (ImageView) view.findViewById(R.id.imgClearSearch);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        searchEditTxt = (EditText) view.findViewById(R.id.txtSearch);
        searchEditTxt.setTypeface(Utils.getFontVinciSans(activity.getActivity()));

        searchEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEvent();
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEvent();
            }
        });

        searchEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String word = s.toString();
                if (!word.isEmpty()) {
                    imgClearSearch.setVisibility(View.VISIBLE);
                } else {
                    imgClearSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the box. The tab keeps its search results until the user
                // searches again or switches tabs.
                cleanSearchEvent(true);
            }
        });
        Utils.hideKeyboard(activity.getActivity());

    }

    /**
     * Hides the keyboard, then drops both lists and reopens the current tab. With text in the box
     * the reopen runs a mode 0 search; with an empty box it loads the normal first page. Values
     * other than 1 and 2 do nothing.
     */
    private void searchEvent() {
        Utils.hideKeyboard(activity.getActivity());
        switch (selectedTab) {
            case 1:
                cleanLists();
                ScrollToDepartures();
                break;

            case 2:
                cleanLists();
                ScrollToArrivals();
                break;
        }
    }

    /**
     * With isCleaning true it only empties the search box and returns. With false it also reloads
     * the current tab the same way searchEvent does.
     */
    private void cleanSearchEvent(boolean isCleaning) {
        if (isCleaning) {
            searchEditTxt.setText("");
            return;
        }
        Utils.hideKeyboard(activity.getActivity());
        switch (selectedTab) {
            case 1:
                cleanLists();
                ScrollToDepartures();
                break;

            case 2:
                cleanLists();
                ScrollToArrivals();
                break;
        }
    }

    /**
     * Arrival counterpart of drawDepartureList. It hides the check-in strip, and on the first call
     * with data it builds the footer, adapter, refresh and paging listeners before setting
     * isArrivalsListDrawn.
     */
    public void drawArrivalList() {
        flCheckInBottom.setVisibility(View.GONE);

        if (arrivals != null && !isArrivalsListDrawn) {
            searchViewArrivals = getArrivalSearchView();
            this.footerArrivals = this.getArrivalFooterView(new LinearLayout(activity.getActivity()));
            // Added with the one-argument overload, so unlike the departures footer this row is
            // selectable.
            lstArrivalsInternalList.addFooterView(this.footerArrivals);
            lstArrivalsInternalList.setAdapter(new FlightsListAdapter(activity, arrivals, isArriving));

            lstArrivalsInternalList.setDividerHeight(Utils.getDips(1, activity.getActivity()));
            lstArrivalsInternalList.setFooterDividersEnabled(false);
            lstArrivalsInternalList.setCacheColorHint(Color.parseColor("#00000000"));
            lstArrivalsInternalList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            lstArrivalsInternalList.setVerticalFadingEdgeEnabled(true);
            lstArrivalsInternalList.setHorizontalFadingEdgeEnabled(true);

            lstArrivalsInternalList.setScrollingCacheEnabled(false);
            lstArrivals.setColor(activity.getActivity(), activity.getActivity().getResources().getColor(R.color.white));
            lstArrivals.setPullLabel(activity.getActivity().getString(R.string.pull_down_refresh));
            lstArrivals.setReleaseLabel(activity.getActivity().getString(R.string.release_refresh));
            final TextView labelLastUpdated = (TextView) lstArrivals
                    .findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_updated_at);
            final TextView labelRefresh = (TextView) lstArrivals.findViewById(R.id.pull_to_refresh_text);
            ImageView imageArrow = (ImageView) lstArrivals.findViewById(R.id.pull_to_refresh_image);
            imageArrow.setImageDrawable(ContextCompat.getDrawable(activity.getActivity(), R.drawable.flights_checkin_seta));
            android.view.ViewGroup.LayoutParams ap = imageArrow.getLayoutParams();
            int px = (int) Utils.convertDPtoPX(activity.getActivity(), 70);
            ap.height = px;
            labelLastUpdated.setTypeface(Utils.getFontVinciSans(activity.getActivity()));
            labelRefresh.setTypeface(Utils.getFontVinciSans(activity.getActivity()));
            // Refresh resets arrivalsCurrentIndex to 0, reloads the first page through
            // handlerRefreshArrivalFlights and re-installs the paging listener.
            lstArrivals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    SimpleDateFormat simple = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    lstArrivals.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + simple.format(new Date(System.currentTimeMillis())));
                    arrivalsCurrentIndex = 0;
                    Flight.getList(aiportId, "A", arrivalsCurrentIndex + "",
                            PAGE_SIZE+"", Integer.parseInt(resources
                                    .getString(R.string.flightsPassedMinutes)),
                            handlerRefreshArrivalFlights, activity.getActivity(),
                            false);

                    lstArrivalsInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                if (arrivals.size() <= view.getLastVisiblePosition()) {
                                    if (!isGettingMoreArrivals) {
                                        TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);

                                        ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                                        txtGetMoreFLights.setVisibility(View.GONE);
                                        pbFooter.setVisibility(View.VISIBLE);

                                        arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                                        isGettingMoreArrivals = true;
                                        Flight.getList(aiportId, "A",
                                                arrivalsCurrentIndex + "",
                                                PAGE_SIZE+"",
                                                Integer.parseInt(resources
                                                        .getString(R.string.flightsPassedMinutes)),
                                                handlerGetMoreArrivals, activity.getActivity(),
                                                false);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                        }
                    });
                }
            });

            // Default arrivals paging listener. It combines the size check and the busy flag in
            // one condition, with the same effect as the nested form used for departures.
            lstArrivalsInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (arrivals.size() <= view.getLastVisiblePosition()
                                && !isGettingMoreArrivals) {
                            arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                            TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);

                            ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                            txtGetMoreFLights.setVisibility(View.GONE);
                            pbFooter.setVisibility(View.VISIBLE);
                            isGettingMoreArrivals = true;
                            Flight.getList(
                                    aiportId,
                                    "A",
                                    arrivalsCurrentIndex + "",
                                    PAGE_SIZE+"",
                                    Integer.parseInt(resources
                                            .getString(R.string.flightsPassedMinutes)),
                                    handlerGetMoreArrivals, activity.getActivity(),
                                    false);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
            isArrivalsListDrawn = true;
        } else {
            // Later calls, or calls while arrivals is still null, hide the loader before swapping
            // the adapter.
            loader.setVisibility(View.GONE);
            redrawArrivalList();
        }

    }

    /**
     * Rebuilds the adapter around the current departures list so rows reflect appended or replaced
     * data; it does nothing while the list is null. A new adapter also resets the scroll position,
     * which the paging handlers restore themselves.
     */
    public void redrawDepartureList() {
        if (departures != null)
            lstDeparturesInternalList.setAdapter(new FlightsListAdapter(activity, departures, isArriving));
    }

    /**
     * Arrival counterpart of redrawDepartureList.
     */
    public void redrawArrivalList() {
        if (arrivals != null)
            lstArrivalsInternalList.setAdapter(new FlightsListAdapter(activity, arrivals, isArriving));
    }

    /**
     * Only asks the activity wrapper to show its loading indicator.
     */
    public void update() {
        activity.showLoading();
    }

    /**
     * Sends the URL-encoded text as the first search argument for arrivals, at the current
     * arrivals offset, replying to handlerArrivalSearch. The one-argument URLEncoder.encode uses
     * the platform default charset.
     */
    protected void searchFlight(String flight) {
        Flight.searchFlights(URLEncoder.encode(flight), "", "", aiportId, "A",
                arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                activity.getActivity(), false);
    }

    /**
     * Runs an arrivals search. A null or empty string resets the offset and lets ScrollToArrivals
     * load the normal list. Otherwise the loader shows, the offset goes to 0, and the mode decides
     * which search argument gets the encoded text: mode 0 the first, mode 2 the second, mode 1 the
     * third. Each mode also replaces the refresh listener, so pulling repeats the same search.
     */
    @SuppressLint("SimpleDateFormat")
    protected void searchArrivalFlight(final String searchString, final int mode) {
        if (searchString == null || searchString.equals("")) {
            arrivalsCurrentIndex = 0;
            ScrollToArrivals();
            return;
        }

        loader.setVisibility(View.VISIBLE);
        arrivalsCurrentIndex = 0;

        if (mode == 0) {
            resources.getString(R.string.searchflight);
            lstArrivals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstArrivals.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    arrivalsCurrentIndex = 0;
                    Flight.searchFlights(URLEncoder.encode(searchString), "", "", aiportId, "A",
                            arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                            activity.getActivity(), false);
                    // Paging stays off while search results show, even after a refresh.
                    lstArrivalsInternalList.setOnScrollListener(null);
                }
            });
            // Mode 0 sends its first request through searchFlight after installing the refresh
            // listener. arrivalsCurrentIndex is already 0, so results start at the top.
            searchFlight(searchString);
        } else if (mode == 1) {
            resources.getString(R.string.searchorigin);
            Flight.searchFlights("", "", URLEncoder.encode(searchString), aiportId, "A",
                    arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                    activity.getActivity(), false);
            lstArrivals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstArrivals.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    arrivalsCurrentIndex = 0;
                    Flight.searchFlights("", "", URLEncoder.encode(searchString), aiportId, "A",
                            arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                            activity.getActivity(), false);
                    lstArrivalsInternalList.setOnScrollListener(null);
                }
            });

        } else if (mode == 2) {
            resources.getString(R.string.searchairline);
            Flight.searchFlights("", URLEncoder.encode(searchString), "", aiportId, "A",
                    arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                    activity.getActivity(), false);
            lstArrivals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstArrivals.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    arrivalsCurrentIndex = 0;
                    Flight.searchFlights("", URLEncoder.encode(searchString), "", aiportId,
                            "A", arrivalsCurrentIndex + "", PAGE_SIZE+"", handlerArrivalSearch,
                            activity.getActivity(), false);
                    lstArrivalsInternalList.setOnScrollListener(null);
                }
            });
        }
        // Search results are not paged: the scroll listener is removed and the footer hidden. The
        // footer is created first if no arrival list has been drawn yet, so this step never meets
        // a null footer.
        lstArrivalsInternalList.setOnScrollListener(null);
        if (footerArrivals == null) {
            footerArrivals = this.getArrivalFooterView(new LinearLayout(activity.getActivity()));
        }
        footerArrivals.setVisibility(View.INVISIBLE);
    }

    /**
     * Departure counterpart of searchArrivalFlight, with the same argument placement per mode.
     * Here every mode sends its request before installing the refresh listener.
     */
    @SuppressLint("SimpleDateFormat")
    protected void searchDepartureFlight(final String searchString, final int mode) {

        if (searchString == null || searchString.equals("")) {
            departuresCurrentIndex = 0;
            ScrollToDepartures();
            return;
        }

        loader.setVisibility(View.VISIBLE);
        departuresCurrentIndex = 0;

        if (mode == 0) {
            Flight.searchFlights(URLEncoder.encode(searchString), "", "", aiportId, "D",
                    departuresCurrentIndex + "", PAGE_SIZE+"", handlerDepartureSearch,
                    activity.getActivity(), false);
            lstDepartures.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstDepartures.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    departuresCurrentIndex = 0;
                    Flight.searchFlights(URLEncoder.encode(searchString), "", "", aiportId, "D",
                            "" + departuresCurrentIndex, PAGE_SIZE+"", handlerDepartureSearch,
                            activity.getActivity(), false);
                    lstDeparturesInternalList.setOnScrollListener(null);
                }
            });

        } else if (mode == 1) {
            Flight.searchFlights("", "", URLEncoder.encode(searchString), aiportId, "D",
                    departuresCurrentIndex + "", PAGE_SIZE+"", handlerDepartureSearch,
                    activity.getActivity(), false);
            lstDepartures.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstDepartures.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    departuresCurrentIndex = 0;
                    Flight.searchFlights("", "", URLEncoder.encode(searchString), aiportId, "D",
                            "" + departuresCurrentIndex, PAGE_SIZE+"", handlerDepartureSearch,
                            activity.getActivity(), false);
                    lstDeparturesInternalList.setOnScrollListener(null);
                }
            });

        } else if (mode == 2) {
            Flight.searchFlights("", URLEncoder.encode(searchString), "", aiportId, "D",
                    departuresCurrentIndex + "", PAGE_SIZE+"", handlerDepartureSearch,
                    activity.getActivity(), false);
            lstDepartures.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DateTime d_t = new DateTime(System.currentTimeMillis());
                    String date = d_t.toString("dd.MM.yyyy HH:mm");
                    lstDepartures.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                            + " " + date);
                    departuresCurrentIndex = 0;
                    Flight.searchFlights("", URLEncoder.encode(searchString), "", aiportId, "D",
                            "" + departuresCurrentIndex, PAGE_SIZE+"", handlerDepartureSearch,
                            activity.getActivity(), false);
                    lstDeparturesInternalList.setOnScrollListener(null);
                }
            });
        }
        lstDeparturesInternalList.setOnScrollListener(null);
        if (footerDepartures == null) {
            footerDepartures = this.getDepartureFooterView(new LinearLayout(activity.getActivity()));
        }
        footerDepartures.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates a separate search view whose tap opens a dialog with a text field. The dialog's
     * Search button runs a mode 0 departure search with whatever was typed. The layout is inflated
     * into a new LinearLayout, so the view returned is that root.
     */
    protected View getDepartureSearchView() {
        LinearLayout rootView = new LinearLayout(activity.getActivity());
        LayoutInflater li = activity.getActivity().getLayoutInflater();
        View v = li.inflate(R.layout.search_editview, rootView);
        RelativeLayout rlSearch = (RelativeLayout) v.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity.getActivity());
                alert.setTitle(resources.getString(R.string.searchflight));
                final EditText input = new EditText(activity.getActivity());
                alert.setView(input);

                alert.setPositiveButton(resources.getString(R.string.search),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String result = input.getText().toString();
                                searchDepartureFlight(result, 0);
                            }
                        });
                alert.show();
            }
        });
        return v;
    }

    /**
     * Arrival version of getDepartureSearchView. It also copies the dialog text into the shared
     * search box before searching, so a later reopen of the tab repeats the search.
     */
    protected View getArrivalSearchView() {
        LinearLayout rootView = new LinearLayout(activity.getActivity());
        LayoutInflater li = activity.getActivity().getLayoutInflater();
        View v = li.inflate(R.layout.search_editview, rootView);
        RelativeLayout rlSearch = (RelativeLayout) v.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity.getActivity());
                alert.setTitle(resources.getString(R.string.searchflight));
                final EditText input = new EditText(activity.getActivity());
                alert.setView(input);

                alert.setPositiveButton(resources.getString(R.string.search),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String result = input.getText().toString();
                                searchEditTxt.setText(result);
                                searchArrivalFlight(result, 0);
                            }
                        });
                alert.show();
            }
        });
        return v;
    }

    /**
     * Inflates the loading footer into rootView, stores it in footerDepartures and returns it,
     * starting in the loading state with the spinner shown and the text hidden. The handlers
     * reveal the text when a page is short, empty or failed. Tapping it requests the next page as
     * the scroll listener does, guarded by the same busy flag.
     */
    protected View getDepartureFooterView(LinearLayout rootView) {

        LayoutInflater li = activity.getActivity().getLayoutInflater();
        this.footerDepartures = li.inflate(R.layout.loading_footer, rootView);

        final TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);
        final ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

        txtGetMoreFLights.setVisibility(View.GONE);
        pbFooter.setVisibility(View.VISIBLE);
        txtGetMoreFLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGettingMoreDepartures) {
                    txtGetMoreFLights.setVisibility(View.GONE);
                    pbFooter.setVisibility(View.VISIBLE);

                    departuresCurrentIndex += PAGE_SIZE;
                    isGettingMoreDepartures = true;
                    Flight.getList(
                            aiportId,
                            "D",
                            departuresCurrentIndex + "",
                            PAGE_SIZE+"",
                            Integer.parseInt(resources
                                    .getString(R.string.flightsPassedMinutes)),
                            handlerGetMoreDepartures, activity.getActivity(),
                            false);
                }

            }
        });
        return this.footerDepartures;
    }

    /**
     * Arrival counterpart of getDepartureFooterView.
     */
    protected View getArrivalFooterView(LinearLayout rootView) {
        LayoutInflater li = activity.getActivity().getLayoutInflater();
        this.footerArrivals = li.inflate(R.layout.loading_footer, rootView);
        final TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);
        final ProgressBar pbFooter = (ProgressBar) footerArrivals
                .findViewById(R.id.pull_to_refresh_progress);

        txtGetMoreFLights.setVisibility(View.GONE);
        pbFooter.setVisibility(View.VISIBLE);

        txtGetMoreFLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGettingMoreArrivals) {
                    txtGetMoreFLights.setVisibility(View.GONE);
                    pbFooter.setVisibility(View.VISIBLE);

                    arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                    isGettingMoreArrivals = true;
                    Flight.getList(
                            aiportId,
                            "A",
                            arrivalsCurrentIndex + "",
                            PAGE_SIZE+"",
                            Integer.parseInt(resources
                                    .getString(R.string.flightsPassedMinutes)),
                            handlerGetMoreArrivals, activity.getActivity(),
                            false);
                }
            }
        });

        return this.footerArrivals;
    }

    /**
     * Opens the departures tab: marks it selected, restyles the headers and swaps list visibility.
     * It stores "0" under "flightstab" for redraw and installs a paging listener.
     */
    protected void ScrollToDepartures() {
        selectedTab = 1;
        airport = ((ANAApplication) (activity.getActivity().getApplication())).selectedAirport;
        changeHeader(1);
        lstDepartures.setVisibility(View.VISIBLE);
        lstArrivals.setVisibility(View.GONE);
        // An empty box means browse mode; any text makes the tab show search results instead.
        if (searchEditTxt.getText().toString().equals("")) {
            // departures is null after cleanLists, so tab switches and search presses reload here.
            // A list that is still filled, as after an empty-string search, is shown as is, with
            // no request.
            if (departures == null || departures.size() == 0) {
                loader.setVisibility(View.VISIBLE);
                Flight.getList(aiportId, "D", departuresCurrentIndex + "",
                        PAGE_SIZE + "", Integer.parseInt(resources
                                .getString(R.string.flightsPassedMinutes)),
                        handlerGetInitialDepartures, activity.getActivity(),
                        false);
            }
        } else { // isSearching
            loader.setVisibility(View.VISIBLE);

            searchDepartureFlight(searchEditTxt.getText().toString(), 0); // leave mode = 0 for default
        }
        SharedPreferences.Editor editor = ((Context) activity).getSharedPreferences("flightstab", Context.MODE_PRIVATE).edit();
        editor.putString("id", "0");
        editor.commit();


        // This listener sends page requests only while the search box is empty, so scrolling does
        // not extend search results. The departures null check keeps it quiet before the first
        // page arrives.
        lstDeparturesInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && departures != null) {
                    if (departures.size() <= view.getLastVisiblePosition()
                            && !isGettingMoreDepartures) {
                        departuresCurrentIndex += PAGE_SIZE;

                        TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

                        ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                        txtGetMoreFLights.setVisibility(View.GONE);
                        pbFooter.setVisibility(View.VISIBLE);
                        if (searchEditTxt.getText().toString().equals("")) {
                            isGettingMoreDepartures = true;
                            Flight.getList(
                                    aiportId,
                                    "D",
                                    departuresCurrentIndex + "",
                                    PAGE_SIZE+"",
                                    Integer.parseInt(resources
                                            .getString(R.string.flightsPassedMinutes)),
                                    handlerGetMoreDepartures, activity.getActivity(),
                                    false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * Arrival counterpart of ScrollToDepartures. It marks tab 2 and stores "1" as the tab id.
     */
    protected void ScrollToArrivals() {
        selectedTab = 2;
        airport = ((ANAApplication) (activity.getActivity().getApplication())).selectedAirport;
        changeHeader(2);
        lstArrivals.setVisibility(View.VISIBLE);
        lstDepartures.setVisibility(View.GONE);
        if (searchEditTxt.getText().toString().equals("")) {
            if (arrivals == null || arrivals.size() == 0) {
                loader.setVisibility(View.VISIBLE);
                Flight.getList(
                        aiportId,
                        "A",
                        arrivalsCurrentIndex + "",
                        PAGE_SIZE + "",
                        Integer.parseInt(resources
                                .getString(R.string.flightsPassedMinutes)),
                        handlerGetInitialArrivals, activity.getActivity(),
                        false);
            }
        } else {
            loader.setVisibility(View.VISIBLE);

            searchArrivalFlight(searchEditTxt.getText().toString(), 0);
        }

        SharedPreferences.Editor editor = ((Context) activity).getSharedPreferences("flightstab", Context.MODE_PRIVATE).edit();
        editor.putString("id", "1");
        editor.commit();

        // Arrivals paging listener for this tab; like the departures one, it sends requests only
        // while the search box is empty.
        lstArrivalsInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && arrivals != null) {
                    if (arrivals.size() <= view.getLastVisiblePosition()
                            && !isGettingMoreArrivals) {
                        TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);

                        ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                        txtGetMoreFLights.setVisibility(View.VISIBLE);
                        pbFooter.setVisibility(View.GONE);

                        arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                        if (searchEditTxt.getText().toString().equals("")) {
                            isGettingMoreArrivals = true;
                            Flight.getList(
                                    aiportId,
                                    "A",
                                    arrivalsCurrentIndex + "",
                                    PAGE_SIZE+"",
                                    Integer.parseInt(resources
                                            .getString(R.string.flightsPassedMinutes)),
                                    handlerGetMoreArrivals, activity.getActivity(),
                                    false);
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * Resets both tabs to an unloaded state: rows set to null, offsets to 0, footers hidden and
     * adapters detached. The ScrollTo methods treat this as a reason to fetch again. It then
     * re-installs the default refresh and paging listeners on both lists, replacing any
     * search-specific ones, and rewires the separate search views if they exist. The busy flags
     * are left as they are.
     */
    public void cleanLists() {
        airport = ((ANAApplication) (activity.getActivity().getApplication())).selectedAirport;
        arrivals = null;
        departures = null;
        arrivalsCurrentIndex = 0;
        departuresCurrentIndex = 0;
        if (footerDepartures != null) {
            footerDepartures.setVisibility(View.INVISIBLE);
        }
        if (footerArrivals != null) {
            footerArrivals.setVisibility(View.INVISIBLE);
        }

        if (lstDeparturesInternalList.getAdapter() != null) {
            lstDeparturesInternalList.setAdapter(null);
        }
        if (lstArrivalsInternalList.getAdapter() != null) {
            lstArrivalsInternalList.setAdapter(null);
        }
        // These search views come from drawArrivalList and drawDepartureList and stay null until a
        // list has been drawn. Their icon is reset and their tap reopens the search dialog.
        if (searchViewArrivals != null) {
            ((ImageView) searchViewArrivals.findViewById(R.id.imgSearch)).setImageResource(R.drawable.flights_search);
            ((ImageView) searchViewArrivals.findViewById(R.id.imgSearch)).setOnClickListener(null);
            ((RelativeLayout) searchViewArrivals.findViewById(R.id.rlSearch)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity.getActivity());
                    alert.setTitle(resources.getString(R.string.searchflight));
                    final EditText input = new EditText(activity.getActivity());
                    alert.setView(input);

                    alert.setPositiveButton(resources.getString(R.string.search),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String result = input.getText().toString();
                                    searchEditTxt.setText(result);
                                    searchArrivalFlight(result, 0);
                                }
                            });
                    alert.show();
                }
            });
        }
        if (searchViewDepartures != null) {
            ((ImageView) searchViewDepartures.findViewById(R.id.imgSearch)).setImageResource(R.drawable.flights_search);
            ((ImageView) searchViewDepartures.findViewById(R.id.imgSearch)).setOnClickListener(null);
            ((RelativeLayout) searchViewDepartures.findViewById(R.id.rlSearch)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity.getActivity());
                    alert.setTitle(resources.getString(R.string.searchflight));
                    final EditText input = new EditText(activity.getActivity());
                    alert.setView(input);

                    alert.setPositiveButton(resources.getString(R.string.search),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String result = input.getText().toString();
                                    searchDepartureFlight(result, 0);
                                }
                            });
                    alert.show();
                }
            });
        }
        // Default arrivals refresh: stamps the time, resets the offset, reloads the first page
        // into handlerRefreshArrivalFlights and then installs a paging listener.
        lstArrivals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                SimpleDateFormat simple = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                lstArrivals.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                        + " " + simple.format(new Date(System.currentTimeMillis())));
                if (searchEditTxt != null && resources != null) {
                    arrivalsCurrentIndex = 0;
                }

                Flight.getList(aiportId, "A", arrivalsCurrentIndex + "",
                        PAGE_SIZE+"", Integer.parseInt(resources
                                .getString(R.string.flightsPassedMinutes)),
                        handlerRefreshArrivalFlights, activity.getActivity(),
                        false);

                lstArrivalsInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (arrivals.size() <= view.getLastVisiblePosition()
                                    && !isGettingMoreArrivals) {

                                TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);

                                ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                                txtGetMoreFLights.setVisibility(View.VISIBLE);
                                pbFooter.setVisibility(View.GONE);

                                arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                                isGettingMoreArrivals = true;

                                Flight.getList(
                                        aiportId,
                                        "A",
                                        arrivalsCurrentIndex + "",
                                        PAGE_SIZE+"",
                                        Integer.parseInt(resources
                                                .getString(R.string.flightsPassedMinutes)),
                                        handlerGetMoreArrivals, activity.getActivity(),
                                        false);

                            }

                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
            }
        });

        // Default arrivals paging listener; the null checks keep it quiet until arrivals has been
        // loaded.
        lstArrivalsInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && arrivals != null && view != null) {
                    if (arrivals.size() <= view.getLastVisiblePosition()
                            && !isGettingMoreArrivals) {

                        TextView txtGetMoreFLights = (TextView) footerArrivals.findViewById(R.id.txt_getmoreflights);

                        ProgressBar pbFooter = (ProgressBar) footerArrivals.findViewById(R.id.pull_to_refresh_progress);

                        txtGetMoreFLights.setVisibility(View.VISIBLE);
                        pbFooter.setVisibility(View.GONE);

                        arrivalsCurrentIndex = arrivalsCurrentIndex + PAGE_SIZE;
                        isGettingMoreArrivals = true;

                        Flight.getList(
                                aiportId,
                                "A",
                                arrivalsCurrentIndex + "",
                                PAGE_SIZE+"",
                                Integer.parseInt(resources
                                        .getString(R.string.flightsPassedMinutes)),
                                handlerGetMoreArrivals, activity.getActivity(),
                                false);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Default departures refresh: stamps the time, resets the offset, reloads the first page
        // into handlerRefreshDepartureFlights and installs a paging listener.
        lstDepartures.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {

                SimpleDateFormat simple = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                lstDepartures.setLastUpdatedLabel(resources.getString(R.string.lastupdate)
                        + " " + simple.format(new Date(System.currentTimeMillis())));
                if (resources == null) {
                    return;
                }
                if (searchEditTxt != null) {
                    departuresCurrentIndex = 0;
                }
                Flight.getList(aiportId, "D", departuresCurrentIndex + "",
                        PAGE_SIZE+"", Integer.parseInt(resources
                                .getString(R.string.flightsPassedMinutes)),
                        handlerRefreshDepartureFlights, activity.getActivity(),
                        false);

                lstDeparturesInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && departures != null) {
                            if (departures.size() <= view.getLastVisiblePosition()) {
                                if (!isGettingMoreDepartures) {
                                    departuresCurrentIndex += PAGE_SIZE;

                                    TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

                                    ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                                    txtGetMoreFLights.setVisibility(View.GONE);
                                    pbFooter.setVisibility(View.VISIBLE);
                                    isGettingMoreDepartures = true;

                                    Flight.getList(
                                            aiportId,
                                            "D",
                                            departuresCurrentIndex + "",
                                            PAGE_SIZE+"",
                                            Integer.parseInt(resources
                                                    .getString(R.string.flightsPassedMinutes)),
                                            handlerGetMoreDepartures, activity.getActivity(),
                                            false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
            }
        });

        // Default departures paging listener; the null checks keep it quiet until departures has
        // been loaded.
        lstDeparturesInternalList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && departures != null && view != null) {
                    if (departures.size() <= view.getLastVisiblePosition()) {
                        if (!isGettingMoreDepartures) {
                            departuresCurrentIndex += PAGE_SIZE;

                            TextView txtGetMoreFLights = (TextView) footerDepartures.findViewById(R.id.txt_getmoreflights);

                            ProgressBar pbFooter = (ProgressBar) footerDepartures.findViewById(R.id.pull_to_refresh_progress);

                            txtGetMoreFLights.setVisibility(View.GONE);
                            pbFooter.setVisibility(View.VISIBLE);
                            isGettingMoreDepartures = true;

                            Flight.getList(
                                    aiportId,
                                    "D",
                                    departuresCurrentIndex + "",
                                    PAGE_SIZE+"",
                                    Integer.parseInt(resources
                                            .getString(R.string.flightsPassedMinutes)),
                                    handlerGetMoreDepartures, activity.getActivity(),
                                    false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * Returns the paged adapter given to the constructor.
     */
    public PagedAdapter getParentAdapter() {
        return PagedViewAdapter;
    }

    /**
     * Sets the image to a white silhouette of the drawable resource id. A same-sized ARGB_8888
     * bitmap is filled white, then the icon is drawn over it with DST_IN, which keeps the white
     * only where the icon has alpha. A pixel with icon alpha 128 ends up white at alpha 128, and
     * fully transparent pixels stay transparent.
     */
    public void setIcon(ImageView item, int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        @SuppressWarnings("deprecation")
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id, opt);
        Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(transparentBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(activity.getActivity().getResources().getColor(R.color.white));
        tempCanvas.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        tempCanvas.drawBitmap(bitmap, 0f, 0f, paint);
        paint.setXfermode(null);
        item.setImageBitmap(transparentBitmap);
    }

    /**
     * Changes the tracked-flight controls from any thread by posting to the UI thread. Action 0
     * shows the bar; 1 hides the loader, re-enables taps and hides the bar; 2 shows the bar and
     * the red balloon; 3 hides the balloon; 4 hides the loader and balloon and re-enables taps.
     * Nothing happens when the balloon view is missing or the action is another value.
     */
    public void updateUI(final int action) {
        activity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ImageView balloonImageView = (ImageView) view.findViewById(R.id.redBallonImgView);
                if (balloonImageView != null) {
                    switch (action) {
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
                            balloonImageView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            balloonImageView.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            balloonImageView.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the most recently constructed instance, or null before any has been built.
     */
    public static LayoutFlights getInstance() {
        return runningInstance;
    }

    /**
     * Shows or hides the shared loader, which the tracked-flight tap uses as its waiting
     * indicator.
     */
    private void showFlightDialog(boolean show) {
        if (show) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tracked-flight bar only when Flight reports a stored tracked flight. The red
     * balloon then shows when the notification-status preference holds 1 under the status key, and
     * stays hidden for any other value or when the key is absent, since the default is 0.
     */
    private void updateNotificationFlight() {
        if (Flight.hasStoredTrackedFlight(activity.getActivity().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            // Update Flight-Notification Ball.
            SharedPreferences prefs = activity.getActivity().getSharedPreferences(
                    activity.getActivity().getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView balloonImageView = (ImageView) view.findViewById(R.id.redBallonImgView);
            if (prefs.getInt(activity.getActivity().getString(R.string.statusBuble), 0) == 1) {
                balloonImageView.setVisibility(View.VISIBLE);
            } else {
                balloonImageView.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }
}
