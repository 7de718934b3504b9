/*
 * Builds the home page for the selected airport. draw() logs a screen visit, sends the airport
 * code to the access page footer, fills in the city, temperature and weather icon, and wires four
 * tiles that scroll the app's paged views horizontally or vertically. A tracked-flight bar with a
 * badge fetches the stored flight into handlerTrackedFlight, and outside code changes the bar
 * through updateUI on the static running instance. This page shows its own loading frames, and
 * redraw() calls draw() only after setRedraw().
 */
package com.obravia.ana.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.SelectAirportStateActivity;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.Utils;

/**
 * This class represent the Home, so when the activity is started
 * the user can select or see information
 */
public class LayoutHome implements Layout {

    private View view;
    private Activity activity;
    private Display display;
    private Flight flight;
    private Airport airport;
    private Typeface tfVinciSans, tfVinciSansMedium;
    /**
     * The guard stops repeated taps on the tracked-flight bar from starting more lookups; redraw
     * starts true so the first redraw() call draws the page.
     */
    private boolean isTrackFlightPressed, redraw = true;
    public Handler handlerTrackedFlight;
    private RelativeLayout trackRLayout;
    /**
     * Last constructed instance, returned by getInstance; each construction replaces it.
     */
    private static LayoutHome runningInstance = null;
    private android.content.SharedPreferences sharedPref;
    protected String ANALYTICS_MENU_MAIN = "MainView";

    /**
     * The two frames act as this page's loader and are always shown or hidden together by
     * showFlightDialog.
     */
    private FrameLayout loading;
    private FrameLayout loadingFrame;

    public LayoutHome(View view, Activity activity) {
        this.view = view;

        this.activity = activity;
        runningInstance = this;
        isTrackFlightPressed = false;

        // what 0 carries a Flight in obj, which is stored in Utils.flight before its detail screen
        // opens; any other what shows the time-out toast.
        handlerTrackedFlight = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        Flight flight = (Flight) msg.obj;
                        Utils.flight = flight;
                        Utils.showFlightDetail(LayoutHome.this.activity);
                        break;
                    }
                    default:
                        Utils.ToastTimeOut(LayoutHome.this.activity);
                        break;
                }
            }
        };

        display = activity.getWindowManager().getDefaultDisplay();
        tfVinciSans = Utils.getFontVinciSans(activity);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity);

        loading = (FrameLayout) view.findViewById(R.id.loading);
        // Both loading frames start hidden, so the loader appears only after a tap on the bar.
        loading.setVisibility(View.GONE);
        loadingFrame = (FrameLayout) view.findViewById(R.id.loading_frame);
        loadingFrame.setVisibility(View.GONE);

        ANAApplication anaApplication = (ANAApplication) activity.getApplication();
        // Only phones are locked to portrait; tablets keep their rotation.
        if (!anaApplication.isTablet()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void draw() {

        ANAApplication anaApplication = (ANAApplication) activity.getApplication();
        // The airport is read again on each draw, so a newly chosen airport shows up on the next
        // draw.
        airport = anaApplication.selectedAirport;

        //Analytics
        Utils.generateAnalyticsScreenVisit(activity, ANALYTICS_MENU_MAIN + " - " + airport.getName(activity));

        Resources activityResources = activity.getApplication().getResources();
        // The resource name is the airport identifier plus "_cod"; getString throws if no such
        // string exists.
        String mAirportIATA = activityResources.getString(activityResources.getIdentifier(airport.getIdentifier() + "_cod", "string",
                activity.getApplication().getPackageName()));
        // Calls the access page's static instance directly, so that page must already be built
        // when home draws.
        LayoutAccess.getInstance().updateFooterView(mAirportIATA);

        isTrackFlightPressed = false;
        ImageView imgIcon_ana, imgIcon_flights, imgIcon_explore, imgIcon_info, imgIcon_airports, imgIcon_temp;
        TextView txtIcon_city, txtIcon_temperature, txtIcon_flights, txtIcon_explore, txtIcon_info, txtIcon_airports;
        RelativeLayout header_home_icons;
        ImageView btnChangeAirport;

        imgIcon_ana = (ImageView) view.findViewById(R.id.imgIcon_ana);

        imgIcon_flights = (ImageView) view.findViewById(R.id.imgIcon_flights);
        imgIcon_explore = (ImageView) view.findViewById(R.id.imgIcon_explore);
        imgIcon_info = (ImageView) view.findViewById(R.id.imgIcon_info);
        imgIcon_airports = (ImageView) view.findViewById(R.id.imgIcon_airports);

        txtIcon_airports = (TextView) view.findViewById(R.id.txtIcon_airports);
        txtIcon_info = (TextView) view.findViewById(R.id.txtIcon_info);
        txtIcon_flights = (TextView) view.findViewById(R.id.txtIcon_flights);
        txtIcon_explore = (TextView) view.findViewById(R.id.txtIcon_explore);

        txtIcon_city = (TextView) view.findViewById(R.id.txtIcon_city);
        txtIcon_temperature = (TextView) view.findViewById(R.id.txtIcon_temperature);

        header_home_icons = (RelativeLayout) view.findViewById(R.id.header_home_icons);
        imgIcon_temp = (ImageView) view.findViewById(R.id.imgIcon_temp);
        btnChangeAirport = (ImageView) view.findViewById(R.id.btn_info_airport);
        trackRLayout = (RelativeLayout) view.findViewById(R.id.trackFlightHome);

        // Resets Utils.page to 1 and opens the airport picker as a new, cleared task from the
        // application context. NEW_TASK is required when starting from a non-activity context.
        btnChangeAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.page = 1;
                ANAApplication anaApplication = (ANAApplication) activity.getApplication();
                Intent selectairport = new Intent(anaApplication.getBaseContext(), SelectAirportStateActivity.class);
                selectairport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.getApplication().startActivity(selectairport);
            }
        });

        // The name is parsed as HTML, so markup or entities in it are rendered rather than shown
        // as text.
        txtIcon_city.setText(Html.fromHtml(airport.getName(activity)));
        txtIcon_city.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtIcon_city.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The temperature is shown only when it is present and not empty, for example "21" becomes
        // "21º"; otherwise the text is cleared.
        if (airport.getWeather() != null && airport.getWeather().getActualTemperature() != null && !airport.getWeather().getActualTemperature().equals("")) {
            txtIcon_temperature.setText(airport.getWeather().getActualTemperature() + "º");
        } else {
            txtIcon_temperature.setText("");
        }

        if (airport.getWeather() != null && airport.getWeather().getIcon() != null) {
            ANAApplication app = (ANAApplication) activity.getApplication();
            // The weather icon name is looked up as a drawable in the app package; an unknown name
            // gives id 0, which clears the background.
            imgIcon_temp.setBackgroundResource(app.getResources().getIdentifier(airport.getWeather().getIcon(), "drawable", app.getPackageName()));
        }

        txtIcon_explore.setText(activity.getString(R.string.home_book));
        txtIcon_airports.setText(activity.getString(R.string.home_access));
        txtIcon_info.setText(activity.getString(R.string.home_services));
        txtIcon_flights.setText(activity.getString(R.string.home_flights));

        txtIcon_explore.setTypeface(tfVinciSansMedium);
        txtIcon_airports.setTypeface(tfVinciSansMedium);
        txtIcon_info.setTypeface(tfVinciSansMedium);
        txtIcon_flights.setTypeface(tfVinciSansMedium);
        txtIcon_city.setTypeface(tfVinciSansMedium);
        txtIcon_temperature.setTypeface(tfVinciSansMedium);

        txtIcon_city.setIncludeFontPadding(false);

        imgIcon_ana.setImageResource(R.drawable.ic_ana);
        // The logo gets a size of 130 by 30 and margins of 40 left and 55 top, with each value
        // passed through Utils.getDips.
        imgIcon_ana.getLayoutParams().width = Utils.getDips(130, activity);
        imgIcon_ana.getLayoutParams().height = Utils.getDips(30, activity);
        ((RelativeLayout.LayoutParams) imgIcon_ana.getLayoutParams()).setMargins(Utils.getDips(40, activity), Utils.getDips(55, activity), 0, 0);

        // Each tile icon is drawn through Utils.getMaskedBitmap with white.
        imgIcon_flights.setImageBitmap(Utils.getMaskedBitmap(activity, Color.WHITE, R.drawable.hp_line_flights_check));

        header_home_icons.setBackgroundColor(activity.getResources().getColor(R.color.splash_blue));

        // The flights tile and its label move the horizontal paged view to the previous page.
        OnClickListener onClickFlihts = new OnClickListener() {
            @Override
            public void onClick(View v) {

                ANAApplication anaApplication = (ANAApplication) activity.getApplication();
                anaApplication.scrollerController.getHorizontalPagedView().smoothScrollToPrevious();

            }
        };

        imgIcon_flights.setOnClickListener(onClickFlihts);
        txtIcon_flights.setOnClickListener(onClickFlihts);

        imgIcon_explore.setImageBitmap(Utils.getMaskedBitmap(activity, Color.WHITE, R.drawable.hp_line_book));

        // The tile labelled with home_book moves the horizontal paged view to the next page.
        OnClickListener onClickExplore = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ANAApplication anaApplication = (ANAApplication) activity.getApplication();
                anaApplication.scrollerController.getHorizontalPagedView().smoothScrollToNext();

            }
        };
        imgIcon_explore.setOnClickListener(onClickExplore);
        txtIcon_explore.setOnClickListener(onClickExplore);

        imgIcon_info.setImageBitmap(Utils.getMaskedBitmap(activity, Color.WHITE, R.drawable.hp_line_services_shop));

        // The tile labelled with home_services sets Utils.byTouch and moves the vertical paged
        // view to the next page.
        OnClickListener onClickServices = new OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.byTouch = true;
                ANAApplication anaApplication = (ANAApplication) activity.getApplication();
                anaApplication.scrollerController.getVerticalPagedView().smoothScrollToNext();

            }
        };

        imgIcon_info.setOnClickListener(onClickServices);
        txtIcon_info.setOnClickListener(onClickServices);

        imgIcon_airports.setImageBitmap(Utils.getMaskedBitmap(activity, Color.WHITE, R.drawable.hp_line_access));

        // The tile labelled with home_access moves the vertical paged view to the previous page.
        // It does nothing while scrollerController is still null.
        OnClickListener onClickAirports = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ANAApplication anaApplication = (ANAApplication) activity.getApplication();
                if (anaApplication.scrollerController != null) {
                    Utils.byTouch = true;
                    anaApplication.scrollerController.getVerticalPagedView().smoothScrollToPrevious();
                }

            }
        };

        imgIcon_airports.setOnClickListener(onClickAirports);
        txtIcon_airports.setOnClickListener(onClickAirports);

        // Sets the bar and badge visibility from the stored state before the bar's listener is
        // set.
        updateNotificationFlight();

        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this page's loader and asks Flight for the stored tracked flight, with the
                // answer delivered to handlerTrackedFlight. The guard stays set until draw or
                // updateUI actions 1 or 4 clear it.
                if (!isTrackFlightPressed) {
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) LayoutHome.this.activity.getApplication()).settings, handlerTrackedFlight, LayoutHome.this.activity, true);
                    isTrackFlightPressed = true;
                }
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
     * Posts the work to the UI thread. Every action, including 4, is skipped when the badge view
     * is missing. Action 0 shows the bar, 1 hides it and resets the loader and the guard, 2 shows
     * the bar and the badge, 3 hides the badge, and 4 resets the loader and the guard and hides
     * the badge.
     */
    public void updateUI(final int action) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView bollon = (ImageView) view.findViewById(R.id.redBallonImgViewHome);
                if (bollon != null) {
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
                            bollon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            bollon.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            bollon.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns null until the first instance is constructed.
     */
    public static LayoutHome getInstance() {
        //Return the static instance of the class
        return runningInstance;
    }

    private void showFlightDialog(boolean show) {
        if (show) {
            loading.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The bar appears only while a tracked flight is stored. The badge is shown only when the
     * stored status under statusBuble equals 1, and a missing value counts as 0.
     */
    private void updateNotificationFlight() {
        if (Flight.hasStoredTrackedFlight(activity.getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);

            SharedPreferences mSharedPreferences = activity.getSharedPreferences(activity.getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView bollonImage = (ImageView) view.findViewById(R.id.redBallonImgViewHome);
            if (mSharedPreferences.getInt(activity.getString(R.string.statusBuble), 0) == 1) {
                bollonImage.setVisibility(View.VISIBLE);
            } else {
                bollonImage.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }

}
