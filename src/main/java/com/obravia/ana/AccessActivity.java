/*
 * Shows one of two screens chosen by the intent extras. When the layout extra is
 * access_item_detail, it fills a single AccessDetail from the bundle: photo, name, HTML text and
 * contact fields. Otherwise it sends a Volley request for the access item's AccessDetail array and
 * binds the result to a list through AccessListViewAdapter. Both layouts share the same header
 * setup and a translucent loading overlay, which covers the network request and the stored
 * tracked-flight lookup. The tracked-flight banner and its red balloon are set from preferences at
 * start, changed by updateUI codes, and followed up by handlerTrackedFlight.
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AccessDetail;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.AccessListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Access screen: the details (AccessDetail) of an access menu item, or, with
 * extra layout "access_item_detail", one of them
 */
public class AccessActivity extends Activity {

    /**
     * Value of the layout extra that selects the single-detail layout instead of the list layout.
     */
    private static final String LAYOUT_ITEM_DETAIL = "access_item_detail";

    /**
     * Set in every onCreate, so it holds the most recently created instance, which getInstance
     * returns.
     */
    private static AccessActivity mainActivityRunningInstance;

    private Airport airport;
    private Bundle bundle;
    private String namePage;
    private String contentType;
    /**
     * Read from the transition extra, and 0 when there are no extras; only
     * Constants.TRANSICTION_ALPHA changes the exit animation.
     */
    private int transition;
    /**
     * Blocks repeated taps on the track banner while a stored-flight lookup runs; only updateUI
     * codes 1 and 4 set it back to false.
     */
    private boolean isTrackFlightPressed;

    // Views
    private RelativeLayout hh_info, btnBackPage, rlAccessWrapper, trackRLayout;
    private ImageView btnChooseAirport;
    private TextView txtPageName;
    private FrameLayout loading;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    /**
     * overridePendingTransition is called right after finish so the fade replaces the default exit
     * animation; other transition values keep the default.
     */
    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            if (transition == Constants.TRANSICTION_ALPHA) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets follow the device rotation.
        if (!ANAApplication.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mainActivityRunningInstance = this;
        bundle = getIntent().getExtras();
        // The airport selected app-wide; requestAccessDetails and the analytics label call it
        // without a null check, so it must be set before this screen opens.
        airport = ((ANAApplication) getApplicationContext()).selectedAirport;
        tfVinciSans = Utils.getFontVinciSans(this);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(this);

        // With no extras, namePage and contentType stay null, and the header then falls back to
        // the home_access string.
        if (bundle != null) {
            transition = bundle.getInt("transition");
            namePage = bundle.getString("namePage");
            contentType = bundle.getString("contentType");
        }

        // Comparing on the constant's side tolerates a missing layout extra, because equals(null)
        // is simply false.
        boolean isItemDetail = bundle != null && LAYOUT_ITEM_DETAIL.equals(bundle.getString("layout"));
        if (isItemDetail) {
            setContentView(R.layout.access_item_detail);
        } else {
            setContentView(R.layout.activity_access);
        }

        // Both calls need the content view set just above, and drawMenuHeader also uses
        // txtPageName, hh_info and trackRLayout, which initView looks up.
        initView();
        drawMenuHeader();

        // In detail mode the AccessDetail comes serialized in the bundle and no request is sent.
        // In list mode a request goes out only when an accessItem extra exists; otherwise the list
        // stays empty.
        if (isItemDetail) {
            drawItemDetail((AccessDetail) bundle.getSerializable("itemAccessDetail"));
        } else if (bundle != null && bundle.getSerializable("accessItem") != null) {
            AppDataList accessItem = (AppDataList) bundle.getSerializable("accessItem");
            // The screen name joins the item title and the airport name; for example, title Bus
            // gives "Access - Bus - " followed by the airport's name.
            Utils.generateAnalyticsScreenVisit(this, "Access - " + accessItem.getTitle() + " - " + airport.getName(this));
            requestAccessDetails(accessItem);
        }
    }

    /**
     * Looks up the shared header views, builds the loading overlay and wires the tracked-flight
     * banner; it must run after setContentView.
     */
    public void initView() {
        hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) findViewById(R.id.txtpage_name);
        trackRLayout = (RelativeLayout) findViewById(R.id.trackRLayout);
        rlAccessWrapper = (RelativeLayout) findViewById(R.id.rlAccessWrapper);

        // Loading
        loading = new FrameLayout(this);
        // The overlay is added to the wrapper first, because getLayoutParams returns null until
        // the view has a parent.
        rlAccessWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
        // Raised above the wrapper's other children so that, when visible, it covers the whole
        // content.
        loading.bringToFront();
        loading.setVisibility(View.GONE);

        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap does nothing until the flag is cleared. The overlay stays up while
                // Flight.getStoredTrackedFlight runs, and its result arrives at
                // handlerTrackedFlight.
                if (!isTrackFlightPressed) {
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings,
                            handlerTrackedFlight, AccessActivity.this, true);
                    isTrackFlightPressed = true;
                }
            }
        });
    }

    private void drawMenuHeader() {
        ImageView tvDeparture = (ImageView) findViewById(R.id.hg_departure);
        // The header image is found by drawable name from the selected airport state; with no
        // state, the layout's own image stays.
        if (((ANAApplication) getApplicationContext()).selectedAirportState != null) {
            int resID = getResources().getIdentifier(((ANAApplication) getApplicationContext()).selectedAirportState.getImage(), "drawable", getPackageName());
            tvDeparture.setImageResource(resID);
        }

        // A null namePage shows the home_access string, but an empty one is shown as is.
        txtPageName.setText(namePage != null ? namePage : getString(R.string.home_access));
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

        btnChooseAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK removes the current task, so the airport-state
                // chooser becomes the only screen on the stack.
                Utils.page = 1;
                Intent myIntent = new Intent(getApplicationContext(), SelectAirportStateActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
            }
        });
        btnBackPage.setOnClickListener(onClickListenerBack);
        // Sets the banner and balloon from preferences each time the header is drawn.
        updateNotificationFlight();
    }

    /*
     * The ways to get there of an access item (menu_detail of the airport
     * settings); a click on one shows its detail
     */
    private void requestAccessDetails(AppDataList accessItem) {
        // Without airport settings or a menu detail URL no request can be built, so only the
        // timeout toast is shown.
        if (airport.getSettings() == null || airport.getSettings().getMenuDetail() == null) {
            Utils.ToastTimeOut(this);
            return;
        }
        showLoading();
        // The URL is the menu detail URL with "&Nid=" and the item id appended; for example, id 42
        // ends it with "&Nid=42". The leading "&" assumes the menu detail URL already has a query
        // string.
        GsonRequest<AccessDetail[]> request = new GsonRequest<AccessDetail[]>(
                airport.getSettings().getMenuDetail() + "&Nid=" + accessItem.getId(), AccessDetail[].class, null,
                new Response.Listener<AccessDetail[]>() {
                    @Override
                    public void onResponse(AccessDetail[] response) {
                        hideLoading();
                        // A null or empty array leaves the list with no adapter and shows no
                        // message, just the hidden overlay.
                        if (response != null && response.length != 0) {
                            ListView accessListView = (ListView) findViewById(R.id.accessDetailListView);
                            accessListView.setAdapter(new AccessListViewAdapter(AccessActivity.this,
                                    new ArrayList<AccessDetail>(Arrays.asList(response)), namePage, contentType));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, timeouts included, hides the overlay and shows the same timeout
                // toast.
                hideLoading();
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        // Caching is off so each opening fetches fresh details; the retry policy uses the app
        // timeout with Volley's default retry count and backoff.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returns at once when the bundle held no detail, leaving the layout's placeholder views as
     * they are.
     */
    private void drawItemDetail(AccessDetail detail) {
        if (detail == null) {
            return;
        }
        NetworkImageView imgPhoto = (NetworkImageView) findViewById(R.id.imgAccessItemPhoto);
        TextView txtName = (TextView) findViewById(R.id.txtAccessItemName);
        TextView txtText = (TextView) findViewById(R.id.txtAccessItemText);
        TextView txtSchedule = (TextView) findViewById(R.id.txtAccessItemSchedule);
        TextView txtPhone = (TextView) findViewById(R.id.txtAccessItemPhone);
        TextView txtEmail = (TextView) findViewById(R.id.txtAccessItemEmail);
        TextView txtWebSite = (TextView) findViewById(R.id.txtAccessItemWebSite);

        // The big photo is preferred. An empty big URL falls back to the small one, and if both
        // are empty the image view is hidden.
        String photo = detail.getItemPhotoBigURL() != null && !detail.getItemPhotoBigURL().isEmpty()
                ? detail.getItemPhotoBigURL() : detail.getItemPhotoURL();
        if (photo != null && !photo.isEmpty()) {
            imgPhoto.setImageUrl(photo, VolleyHelper.getInstance(this).getImageLoader());
        } else {
            imgPhoto.setVisibility(View.GONE);
        }

        txtName.setText(detail.getItemName() != null ? Html.fromHtml(detail.getItemName()) : "");
        txtName.setTypeface(tfVinciSansMedium);

        // Links in the HTML text become tappable through LinkMovementMethod; empty text leaves the
        // view as the layout defines it.
        if (detail.getItemTextHtml() != null && !detail.getItemTextHtml().isEmpty()) {
            txtText.setText(Html.fromHtml(detail.getItemTextHtml()));
            txtText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        txtText.setTypeface(tfVinciSans);

        setOptionalText(txtSchedule, detail.getItemSchedule());
        setOptionalText(txtPhone, detail.getItemPhone());
        setOptionalText(txtEmail, detail.getItemEmail());
        setOptionalText(txtWebSite, detail.getItemWebSite());
    }

    /**
     * Renders the value's HTML to a plain string, which drops markup and links; a null or empty
     * value hides the view instead.
     */
    private void setOptionalText(TextView textView, String value) {
        if (value != null && !value.isEmpty()) {
            textView.setText(Html.fromHtml(value).toString());
            textView.setTypeface(tfVinciSans);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initView to have run first, since loading is only created there.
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
     * Posts to the UI thread, so it may be called from any thread. Code 0 shows the banner. Code 1
     * hides the overlay, clears the tap guard and hides the banner. Code 2 shows the banner and
     * the balloon. Code 3 hides the balloon. Code 4 hides the overlay and the balloon and clears
     * the guard. Other codes, or a layout without the balloon view, change nothing.
     */
    public void updateUI(final int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView redBallon = (ImageView) findViewById(R.id.redBallonImgView);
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

    /**
     * Returns null until the first onCreate.
     */
    public static AccessActivity getInstance() {
        return mainActivityRunningInstance;
    }

    /*
     * Show dialog while loading flight information
     */
    private void showFlightDialog(boolean loadFlight) {
        // Uses the same overlay as showLoading and hideLoading.
        loading.setVisibility(loadFlight ? View.VISIBLE : View.GONE);
    }

    private void updateNotificationFlight() {
        // The banner shows only when a tracked flight is stored. The balloon shows only when the
        // statusBuble preference is 1, and a missing key reads as 0 and hides it.
        if (Flight.hasStoredTrackedFlight(getApplication().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences sharedPrefNotification = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView redBallon = (ImageView) findViewById(R.id.redBallonImgView);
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
     * Created during construction on the main thread, so it handles messages there. what 0 carries
     * the Flight in obj, which is stored in Utils.flight before showFlightDetail uses it; any
     * other what shows the timeout toast.
     */
    public Handler handlerTrackedFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.flight = (Flight) msg.obj;
                Utils.showFlightDetail(AccessActivity.this);
            } else {
                Utils.ToastTimeOut(AccessActivity.this);
            }
        }
    };
}
