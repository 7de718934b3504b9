/*
 * Runs a five-step parking booking (date and time, service, upgrades, personal data, payment) and
 * then a completion screen, all inside one activity that swaps fragments in a single container.
 * Each step's fragment reports back through a listener method here, which stores that step's data
 * in fields and calls refreshParkingProgress(true). That method raises the step counter, builds
 * the next fragment from the stored fields, pushes it, logs checkout analytics and redraws the
 * numbered step bar. Back navigation pops the fragment back stack and lowers the counter. The step
 * fields survive recreation through the saved-state bundle, the form step posts the user's data as
 * JSON to a personalization service, and a successful payment is written to a local parking table.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obravia.ana.frag.ParkingCompletFragment;
import com.obravia.ana.frag.ParkingDatetimeFragment;
import com.obravia.ana.frag.ParkingDatetimeFragment_Tablet;
import com.obravia.ana.frag.ParkingFormFragment;
import com.obravia.ana.frag.ParkingPaymentFragment;
import com.obravia.ana.frag.ParkingServicesFragment;
import com.obravia.ana.frag.ParkingUpgradeFragment;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.PersonalizationIn;
import com.obravia.ana.modeljson.PersonalizationInsertParking;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.ServiceUpgrade;
import com.obravia.ana.sql.SQLParkingDataSource;
import com.obravia.ana.utils.AirportUtils;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.DeviceUtils;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity for parking booking
 */
public class ParkingActivity extends FragmentActivity implements
        ParkingDatetimeFragment_Tablet.OnParkingTabletDateTimeListener,
        ParkingDatetimeFragment.OnParkingDateTimeListener,
        ParkingServicesFragment.OnParkingServicesListener,
        ParkingUpgradeFragment.OnParkingUpgradeListener,
        ParkingFormFragment.OnParkingFormListener,
        ParkingPaymentFragment.OnParkingPaymentListener,
        ParkingCompletFragment.OnParkingCompletListener,
        ANAActivity{

    /************************************************************************
     * Fields
    ************************************************************************/
    private FrameLayout                	fragmentContainer;

    /**
     * Booking item passed to every step fragment; its title fills the header. It comes from the
     * "bookItem" intent extra, or else the first entry of Utils.mBookList.
     */
    private AppDataList                 mBookItem;

    protected NavigationHelper          navInstance             	= NavigationHelper.getInstance();
    protected Context                   mContext;
    protected Thread                    thread;
    private Bundle                      savedInstanceState;
    protected String 					ANALYTICS_PARKING 			= "Book Park";
    protected String 					ANALYTICS_OPEN 				= "Open";
    protected String 					ANALYTICS_DATE_TIME 		= "1.Date and time selection";
    protected String 					ANALYTICS_SERVICE 			= "2.Parking selection";
    protected String 					ANALYTICS_UPGRADE 			= "3.Upgrades and cross selling";
    protected String 					ANALYTICS_FORM 				= "4.Personal Data";
    protected String 					ANALYTICS_PAYMENT 			= "5.Confirmation";
    protected ParkingActivity           activity;
    protected AnalyticsTracker          mAnalyticsTracker;
    protected Notifier                  notifier;
    protected String                    mAirportIATA;
    /**
     * Step counter: 1 to 5 select the date, services, upgrades, form and payment fragments, and
     * any value above 5 selects the completion screen. It starts at 0, and the refresh in onCreate
     * lifts it to 1.
     */
    protected int                    	parkingProgress         	= 0;

    static final String                 DEFAULT_COLOR               = "#ffffff";
    static final int                    TOTAL_STEPS                 = 5;

    /*
     * ********************Fragment TAGS
     * ***************************************************************
     */
    static final String 		        FRAG_TAG_DATETIME       	= "tag_datetime";
    /**
     * FRAG_TAG_SERVICES is also used by setParkingUpgrade to find the live services fragment.
     */
    static final String 		        FRAG_TAG_SERVICES       	= "tag_services";
    static final String		            FRAG_TAG_UPGRADES       	= "tag_upgrades";
    static final String 		        FRAG_TAG_FORM           	= "tag_form";
    static final String 		        FRAG_TAG_PAYMENT        	= "tag_payment";
    static final String 		        FRAG_TAG_COMPLET        	= "tag_complet";

    /*
     * *************************Header
     * *************************************************************
    */
    private RelativeLayout		        btnBackPage;
    private ImageView					btnChooseAirport;
    public TextView						txtPageName;
    private ImageView					hgDeparture;
    private ImageView					lineSeparator;
    private RelativeLayout              hh_info;
    protected LinearLayout              layStepsGuide;
    protected RelativeLayout            rlSteps;
    /**
     * Once set, onBackPressed no longer pops steps and finishes the activity instead.
     */
    protected boolean 					isPaymentComplete      		= false;
    /**
     * Handed to the completion fragment so it can show the payment outcome.
     */
    protected boolean 					isPaymentSuccess      		= false;
    /**
     * Makes the next back press pop one fragment instead of stepping back through the booking.
     */
    protected boolean 					isTermsOpened          		= false;
    private RelativeLayout 				rlParkingOverlay;

    /*
     * *********************Fragment Parking Date Time Data
     * *******************************
     */

    protected String 					mStartDate;
    protected String 					mStartTime;
    protected String 					mEndDate;
    protected String 					mEndTime;

    /*
     * *******************1- Fragment Parking Services Data
     * ***************************
     */

    protected String 					mOrderToken;
    protected String 					mServiceId;
    protected String 					mPaymentUrl;


    /*
     * ****3- Fragment Parking Upgrades Data
     * *************************************
    */
    protected String 					mServiceName;
    protected String                  	mServicePrice;
    private String                  	total;
    private String 					    shorname;

    /**
     * Holds the chosen parking service (the entry whose id is not "7") together with any extra
     * whose id is "7". The services step edits it in place and the upgrades step replaces it
     * entirely.
     */
    protected ArrayList<ServiceUpgrade>	mArrSelectedUpgradesObj;
    protected Airport 					airport;
    protected Flight 					flight;
    protected Typeface 					tfVinciSans;
    protected Typeface 					tfVinciSansMedium;
    private View 						rootView;
    /**
     * Set by onEmptyResponse; refreshParkingProgress clears it when it reaches step 3 and steps
     * back to the services screen.
     */
    protected boolean                   isUpgradeEmpty          	= false;

    public Handler handlerTrackedFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {}
        }
    };

    /*
     * Context Lifecycle Functions
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        // Draws a solid dark blue status bar, and the pan input mode keeps focused form fields
        // visible above the keyboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Restores the step data; the stored counter is one less than the visible step, so the
        // refresh below raises it back.
        if (savedInstanceState != null) {
            parkingProgress = savedInstanceState.getInt("parkingProgress");
            mStartDate = savedInstanceState.getString("mStartDate");
            mStartTime = savedInstanceState.getString("mStartTime");
            mEndDate = savedInstanceState.getString("mEndDate");
            mEndTime = savedInstanceState.getString("mEndTime");
            mServiceName = savedInstanceState.getString("mServiceName");
            mServicePrice = savedInstanceState.getString("mServicePrice");
            mServiceId = savedInstanceState.getString("mServiceId");
            mOrderToken = savedInstanceState.getString("mOrderToken");
            mArrSelectedUpgradesObj = savedInstanceState.getParcelableArrayList("mArrSelectedUpgradesObj");
            total = savedInstanceState.getString("total");
            mPaymentUrl = savedInstanceState.getString("mPaymentUrl");
            shorname = savedInstanceState.getString("shorname");
        }

        ANAApplication anaApplication = (ANAApplication) getActivity()
                .getApplication();
        // Phones are locked to portrait, while tablets may rotate.
        if(!(ANAApplication.isTablet())){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ANAApplication anaTablet = (ANAApplication) getActivity().getApplication();
        // Phones and portrait tablets use the standard layout; only a landscape tablet gets the
        // wider tablet layout.
        if(!(ANAApplication.isTablet()) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.activity_parking);
        }else{
            setContentView(R.layout.activity_book_parking_tablet);
        }

        rootView = getWindow().getDecorView().getRootView();
        mBookItem = (AppDataList)getIntent().getSerializableExtra("bookItem");
        if (mBookItem == null && com.obravia.ana.utils.Utils.mBookList != null) {
            mBookItem = com.obravia.ana.utils.Utils.mBookList.get(0);
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.frag_container);
        rlParkingOverlay = (RelativeLayout) findViewById(R.id.rlParkingOverlay);
        mContext = this;
        activity = this;
        tfVinciSans = Utils.getFontVinciSans(this);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity);

        rlSteps = (RelativeLayout) findViewById(R.id.lay_parking_progress);
        layStepsGuide = (LinearLayout) findViewById(R.id.lay_parking_progress_steps);

        hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) findViewById(R.id.txtpage_name);
        hgDeparture = (ImageView) findViewById(R.id.hg_departure);
        lineSeparator = (ImageView) findViewById(R.id.line_Separator_HR_2);

        // setAirportColor must run before the refresh, because the services and upgrades steps
        // read airport.getRootIdentifier().
        createListeners();
        setAirportColor();
        setAirportIATA();
        // Advances from the stored counter, so a fresh start goes 0 to 1 and shows the date
        // fragment, while a restore at step 3 goes 2 to 3 and rebuilds the upgrades fragment.
        refreshParkingProgress(true);
        ((ANAApplication) activity.getApplication()).activities.add(this);

        // Runs once per activity creation.
        promotionsRules();

        // mBookItem must be non-null here, since its title is read.
        drawMenuHeader(airport);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves one less than the current step because onCreate always calls
        // refreshParkingProgress(true), which adds one back. Example: at step 4 it stores 3, and
        // the restore lands on 4 again.
        int progress = parkingProgress;
        if(parkingProgress > 0) progress = progress-1;
        outState.putInt("parkingProgress", progress );
        outState.putString("mStartDate", mStartDate);
        outState.putString("mStartTime", mStartTime);
        outState.putString("mEndDate", mEndDate);
        outState.putString("mEndTime", mEndTime);
        outState.putString("mServiceName", mServiceName);
        outState.putString("mServicePrice", mServicePrice);
        outState.putString("mServiceId", mServiceId);
        outState.putString("mOrderToken", mOrderToken);
        outState.putParcelableArrayList("mArrSelectedUpgradesObj", mArrSelectedUpgradesObj);
        outState.putString("total", total);
        outState.putString("mPaymentUrl", mPaymentUrl);
        outState.putString("shorname", shorname);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /************************************************************************
     * Helper methods
    ************************************************************************/

    private void drawMenuHeader(Airport airport){
        // Hides the airport chooser, departure icon and separator, shows the booking title and
        // fixes the header at 80 dp.
        btnChooseAirport.setVisibility(View.INVISIBLE);
        hgDeparture.setVisibility(View.GONE);
        lineSeparator.setVisibility(View.GONE);
        txtPageName.setText(mBookItem.getTitle());
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(activity.getResources().getColor(R.color.splash_blue));
        hh_info.getLayoutParams().height = Utils.getDips(80, activity);
    }

    /**
     * Lowers the "numSessions" count in the "user" preferences by one per activity creation and
     * stops at zero. A stored 3 becomes 2, while a stored 0 gives -1 and returns without writing,
     * so the value never goes negative.
     */
    protected void promotionsRules(){
        SharedPreferences prefer = activity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        int numSessions = prefer.getInt("numSessions", 0);
        numSessions -= 1;
        if (numSessions < 0) return;
        editor.putInt("numSessions", numSessions);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // terms and privacy open in an external browser; back here no fragment is left to pop for them
        isTermsOpened = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((ANAApplication) activity.getApplication()).activities.remove(this);
    }

    @Override
    public void onBackPressed() {
        // Three cases: after a browser link it pops one fragment; with more than one step on the
        // back stack and no payment done it goes back one step; on the first step or after payment
        // it closes the booking.
        if (isTermsOpened) {
            popLastFragment();
            isTermsOpened = false;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1 && !isPaymentComplete) {
            // popBackStackImmediate shows the previous step's fragment at once.
            // refreshParkingProgress(false) then only lowers the counter and redraws the bar,
            // since it builds no fragment going backwards.
            getSupportFragmentManager().popBackStackImmediate();
            ((RelativeLayout)getActivity().findViewById(R.id.lay_parking_error)).setVisibility(View.GONE);
            refreshParkingProgress(false);
        } else {
            finish();
        }
    }

    public void setPageNameTitle(String title) {
        txtPageName.setText(title);
    }

    private void popLastFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    protected void createListeners() {

        btnBackPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On shared steps 2 and 4 of Utils.parkingStep a leave-booking dialog is shown,
                // which receives the step; on any other step the header back button closes the
                // activity at once.
                if (com.obravia.ana.utils.Utils.parkingStep == 2 || com.obravia.ana.utils.Utils.parkingStep == 4) {
                    Utils.showDialogParking(getActivity(), getString(R.string.leave_booking_title), getString(R.string.leave_booking_desc),
                            getString(R.string.yes), getString(R.string.leave_booking_no), com.obravia.ana.utils.Utils.parkingStep).show();
                } else {
                    ParkingActivity.this.finish();
                }
            }
        });
    }

    /*
     * REFRESH PROGRESS
    */
    protected void refreshParkingProgress(boolean isPositive) {
        // Moves the counter one step forward or back, then, only when moving forward, builds the
        // fragment for the new step from the stored fields and pushes it, and finally redraws the
        // step bar.
        String tag = null;
        Fragment fragment = null;
        if(isPositive){
            parkingProgress = parkingProgress + 1;
        }else{
            parkingProgress = parkingProgress - 1;
        }

        // uStep is capped at 5 so that a counter above 5 matches none of the step checks. The
        // completion branch tests the raw counter instead.
        int uStep = parkingProgress;
        if(uStep > 5){
            uStep = 5;
        }
        LinearLayout stepLinearLayout = (LinearLayout) findViewById(R.id.lay_parking_progress_steps);
        // Removes the old step cells so drawTopProgress can add five fresh ones.
        stepLinearLayout.removeAllViews();
        stepLinearLayout.setWeightSum(5);

        if(isPositive) {
            // Step 1 uses the tablet or phone date fragment, depending on the device.
            if(uStep==1){
                ANAApplication anaApplication = (ANAApplication) getActivity()
                        .getApplication();
                if(!(ANAApplication.isTablet())){
                    fragment = ParkingDatetimeFragment.newInstance(mBookItem);
                }else{
                    fragment = ParkingDatetimeFragment_Tablet.newInstance(mBookItem);
                }
                tag = FRAG_TAG_DATETIME;
            }
            if (uStep == 2) {
                fragment = ParkingServicesFragment.newInstance(mStartDate,
                        mStartTime, mEndDate, mEndTime, airport.getRootIdentifier(),
                        notifier, mBookItem);
                // Each step logs the checkout step just completed: entering step 2 reports step 1,
                // the date and time choice.
                analyticsCheckoutStep(1,ANALYTICS_DATE_TIME);
                tag = FRAG_TAG_SERVICES;
            }

            if (uStep == 3) {
                fragment = ParkingUpgradeFragment.newInstance(mStartDate,
                        mStartTime, mEndDate, mEndTime, mServiceName, mServicePrice,
                        mServiceId, mOrderToken, mBookItem , mArrSelectedUpgradesObj, airport.getRootIdentifier());
                analyticsCheckoutStep(2,ANALYTICS_SERVICE);
                tag = FRAG_TAG_UPGRADES;
            }

            // The last entry whose id is not "7" becomes the main service: its name and price
            // overwrite mServiceName and mServicePrice, and its id is sent as the upgrade.
            // Example: [{id 12, cover}, {id 7}] sends "12"; a list holding only id-7 entries
            // leaves the upgrade as "" and the name and price unchanged.
            if (uStep == 4) {
                String  upgrade = "";
                for(ServiceUpgrade serviceUpgrade :mArrSelectedUpgradesObj){
                    if(!"7".equals(serviceUpgrade.getId())){
                        mServiceName = serviceUpgrade.getName();
                        mServicePrice = serviceUpgrade.getPrice();
                        upgrade = serviceUpgrade.getId();
                    }
                }
                fragment = ParkingFormFragment.newInstance(mOrderToken, upgrade, mServiceName,
                        mServicePrice, mStartDate, mStartTime, mEndDate, mEndTime, mArrSelectedUpgradesObj, total, mBookItem);
                analyticsCheckoutStep(3,ANALYTICS_UPGRADE);
                tag = FRAG_TAG_FORM;
            }
            // Tested before step 5 because a counter of 6 also caps uStep at 5. After payment this
            // shows the completion screen, with only the id-7 extras passed to it.
            if (parkingProgress > 5) {
                // after the payment: the end screen, with the extras apart from the parking
                ArrayList<ServiceUpgrade> extras = new ArrayList<ServiceUpgrade>();
                for (ServiceUpgrade serviceUpgrade : mArrSelectedUpgradesObj) {
                    if ("7".equals(serviceUpgrade.getId())) extras.add(serviceUpgrade);
                }
                fragment = ParkingCompletFragment.newInstance(mServiceName, mServicePrice, mStartDate, mStartTime,
                        mEndDate, mEndTime, extras, isPaymentSuccess, mBookItem);
                tag = FRAG_TAG_COMPLET;
            } else if (uStep == 5) {
                // Entering payment logs both the form step (4) and the final checkout step (5)
                // with the sale details.
                fragment = ParkingPaymentFragment.newInstance(mPaymentUrl, notifier, mBookItem);
                analyticsCheckoutStep(4,ANALYTICS_FORM);
                analyticsCheckoutFinalStep(5,ANALYTICS_PAYMENT);
                tag = FRAG_TAG_PAYMENT;
            }
        }

        if (fragment != null) {
            FragmentManager fManager = getSupportFragmentManager();
            // Skips the push when the top back-stack entry already carries this step's tag, so a
            // step that is already showing, as after a restore, is not stacked twice.
            if (! (fManager.getBackStackEntryCount() > 0 && fManager.getBackStackEntryAt(fManager.getBackStackEntryCount() - 1). getName().equals(tag))) {
                navInstance.switchFragment(this, R.id.frag_container, fragment, tag);
            }
        }

        stepLinearLayout.setVisibility(View.VISIBLE);
        rlSteps.setVisibility(View.VISIBLE);

        drawTopProgress();
        // When the upgrades step is reached after an empty upgrades response, the flag is cleared
        // first and the activity steps back. Clearing it first stops the refresh(false) inside
        // onBackPressed from repeating this.
        if(isUpgradeEmpty){
            if(parkingProgress ==3) {
                isUpgradeEmpty = !isUpgradeEmpty;
                onBackPressed();
                return;
            }
        }
    }

    /* DRAW PROGRESS STEPS */
    private void drawTopProgress(){
        // Builds five equal-weight cells. Each cell stacks a plain backing View under a
        // RelativeLayout that holds the step drawable and a centered white step number.
        int progress=parkingProgress;
        for(int i = 1; i <= 5; i++){
            RelativeLayout fragMaster = new RelativeLayout(mContext);
            View frag = new View(mContext);
            RelativeLayout fragRel = new RelativeLayout(mContext);
            TextView tv = new TextView(mContext);
            tv.setText(""+i);
            int height = (int) getResources().getDimension(R.dimen.parking_progress_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
            params.weight = 1.0f;
            fragMaster.setLayoutParams(params);
            fragRel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            frag.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            tv.setTextColor(Color.parseColor(DEFAULT_COLOR));
            tv.setTypeface(tfVinciSansMedium);
            tv.setTextSize(14);
            tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(tlp);
            // Backing colors: the cell just before the current step gets the darker shade and
            // earlier cells the lighter one; the current and later cells get none.
            if(i==progress-1){frag.setBackgroundColor(Color.parseColor("#004990"));}
            else if(i< progress && i!=progress-1){frag.setBackgroundColor(Color.parseColor("#0061c2"));}
            Drawable mDrawable = null;
            // Past steps use the pressed drawable, the current step uses the active one and later
            // steps the plain one. Example: at progress 3, cells 1 and 2 are pressed, 3 is active,
            // and 4 and 5 are plain; at 6 all five are pressed.
            if(i<progress){
                mDrawable = getResources().getDrawable(R.drawable.parking_progress_press);

            }else if(i>progress){
                mDrawable = getResources().getDrawable(R.drawable.parking_progress);
            }else if(i==progress){
                mDrawable = getResources().getDrawable(R.drawable.parking_progress_active);
            }
            fragRel.setBackgroundDrawable(mDrawable);
            fragRel.addView(tv);
            fragMaster.setBackgroundColor(Color.TRANSPARENT);
            fragMaster.addView(frag);
            fragMaster.addView(fragRel);
            layStepsGuide.addView(fragMaster);
        }
    }

    /*
     * ********************Implementation Fragment Parking Listeners
     * **********************
    */

    @Override
    public void onProgressAdvanceClick(boolean isAdvance) {

        // Back requests go through onBackPressed, so the terms flag and the payment lock are still
        // respected.
        if (!isAdvance) {
            onBackPressed();
        } else {
            refreshParkingProgress(isAdvance);
        }
    }

    @Override
    public void setParkingDatesAdvance(String mStartDate, String mStartTime, String mEndDate, String mEndTime) {
        // Stores the dates first, because the services fragment built by the refresh is created
        // from them.
        this.mStartDate = mStartDate;
        this.mStartTime = mStartTime;
        this.mEndDate = mEndDate;
        this.mEndTime = mEndTime;
        refreshParkingProgress(true);
    }



    @Override
    public void setParkingServiceClick(String mServiceId, String mOrderToken, String mServiceName, String mServicePrice, String shorname) {
        // The chosen service replaces every non-"7" entry in place; if there is none, a new entry
        // is added. Example: [{id 7}] becomes [{id 7}, {new}], while [{id 3}, {id 7}] has id 3
        // rewritten to the new service. A null list is created with the service as its only entry.
        this.mServiceId = mServiceId;
        this.mOrderToken = mOrderToken;
        this.mServiceName = mServiceName;
        this.mServicePrice = mServicePrice;
        this.shorname = shorname;
        ServiceUpgrade mServiceUpgrade = new ServiceUpgrade(this.mServiceId,this.mServiceName,this.mServicePrice);
        boolean isSet = false;
        if(mArrSelectedUpgradesObj!=null){
            if(mArrSelectedUpgradesObj.size()>0){
                for(ServiceUpgrade serviceUpgrade : mArrSelectedUpgradesObj){
                    if(!"7".equals(serviceUpgrade.getId())){
                        serviceUpgrade.setId(this.mServiceId);
                        serviceUpgrade.setName(this.mServiceName);
                        serviceUpgrade.setPrice(this.mServicePrice);
                        isSet = true;
                    }
                }
                if(!isSet){
                    mArrSelectedUpgradesObj.add(mServiceUpgrade);
                }
            }else{
                mArrSelectedUpgradesObj.add(mServiceUpgrade);
            }
        }else{
            mArrSelectedUpgradesObj = new ArrayList<ServiceUpgrade>();
            mArrSelectedUpgradesObj.add(mServiceUpgrade);
        }
        refreshParkingProgress(true);
    }

    @Override
    public void setParkingUpgradeAdvance(ArrayList<ServiceUpgrade> mArrSelectedUpgradesObj, String total, String mOrderToken) {
        // Takes the list given by the upgrades step as the new selection, along with its total and
        // order token.
        this.mArrSelectedUpgradesObj = mArrSelectedUpgradesObj;
        this.total = total;
        this.mOrderToken = mOrderToken;
        refreshParkingProgress(true);
    }

    /*
     * Stores the upgraded service id and passes it to the services
     * fragment, if it is present
     */
    @Override
    public void setParkingUpgrade(String mServiceId) {
        // The id is stored even when the services fragment is not found under its tag.
        this.mServiceId = mServiceId;
        ParkingServicesFragment servicesFragment = (ParkingServicesFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG_SERVICES);
        if (servicesFragment != null) {
            servicesFragment.setServiceUpgraded(this.mServiceId);
        }
    }

    @Override
    public void onEmptyResponse() {
        // Only sets the flag; the step back happens at the next refresh that lands on step 3.
        isUpgradeEmpty = true;
    }


    @Override
    public void setParkingFormAdvance(String mPaymentUrl, String parking_usr_cin, String parking_usr_email,
                                      String parking_usr_address, String parking_usr_address_2, String parking_usr_country,
                                      String postalCode, String city, String taxNumber, String parking_car_model,
                                      String parking_usr_car_brand, String parking_usr_car_plates, String mStartDate,
                                      String mEndDate, String upgrade) {

        // The form's dates are parsed as "yyyyMMdd HHmm" and sent as "yyyy-MM-dd", so the time
        // part is dropped. If either date fails to parse, the method returns before sending
        // anything or advancing to payment.
        Date dateStart = null;
        Date dateEnd = null;
        SimpleDateFormat formatDateService = new SimpleDateFormat("yyyyMMdd HHmm");
        try {
            dateStart = formatDateService.parse(mStartDate);
            dateEnd = formatDateService.parse(mEndDate);
        } catch (Exception e) {
            // unparsable dates stay null and stop the advance below
        }

        if (dateStart == null || dateEnd == null) {
            return;
        }

        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = newDateFormat.format(dateStart);
        String endDate = newDateFormat.format(dateEnd);

        // The product sent is the stored this.mServiceName, set in step 4, not a parameter of this
        // callback.
        sendPersonalization(mContext, parking_usr_cin, parking_usr_email, parking_usr_address, parking_usr_address_2,
                parking_usr_country, postalCode, city, taxNumber, parking_car_model, parking_usr_car_brand, parking_usr_car_plates,
                startDate, endDate, this.mServiceName, upgrade);

        // The payment URL is stored before the refresh because the payment fragment is built from
        // it.
        this.mPaymentUrl = mPaymentUrl;
        refreshParkingProgress(true);
    }

    @Override
    public void onParkingTermsClick(String uri) {
        // Opens the link in an external app; the flag makes the next back press pop one fragment.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(browserIntent);
        isTermsOpened = true;
    }

    @Override
    public void onParkingPrivacyClick(String uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(browserIntent);
        isTermsOpened = true;
    }

    @Override
    public void onPaymentComplete(boolean isAdvance,boolean complete) {
        // Marks the booking complete, which stops back navigation between steps, and records the
        // outcome for the completion screen.
        isPaymentComplete = true;
        isPaymentSuccess = complete;
        if (complete) {
            // the paid booking is kept on the device, with its extra (valet, id 7)
            String extra = null;
            // Only the name of the last id-7 entry is kept as the extra, or null if there is none.
            for (ServiceUpgrade serviceUpgrade : mArrSelectedUpgradesObj) {
                if ("7".equals(serviceUpgrade.getId())) extra = serviceUpgrade.getName();
            }
            SQLParkingDataSource parkingDataSource = new SQLParkingDataSource(mContext);
            parkingDataSource.open();
            // The start is stored as mStartDate and mStartTime joined with nothing between them,
            // with the service name and the airport's IATA code.
            parkingDataSource.createParking(mOrderToken, null, mStartDate + mStartTime, mServiceName, extra, mAirportIATA);
        }
        // Lifts the counter above 5, which makes the refresh show the completion fragment.
        refreshParkingProgress(true);
    }

    @Override
    public void onComplete(boolean isAdvance) {
        // Only blocks further stepping back; unlike onPaymentComplete it neither advances nor
        // saves.
        isPaymentComplete = true;
    }

    private void setAirportColor() {

        // Copies the application's selected airport; with none selected the field keeps its
        // current value, which is null on first creation.
        if (((ANAApplication) getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) getApplication()).selectedAirport;
        }
        new AirportUtils();
    }

    protected void setAirportIATA() {
        // Looks up a string resource named after the airport identifier plus "_cod". If no such
        // resource exists, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        Resources res = activity.getActivity().getResources();
        int stringId = res.getIdentifier(
                ((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getIdentifier() + "_cod", "string", getPackageName());
        mAirportIATA = res.getString(stringId);
    }

    protected String getAirportName() {
        return airport.getIdentifier();
    }

    protected String getAirportCode() {
        return airport.getCityCoode();
    }

    /*
     * ************************ANALYTICS****************************************
    */
    protected void generateAnalyticsEvent(String event, String value) {
        // Fires an event under the "Book Park" category, always with -1 as the numeric value.
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        mAnalyticsTracker.createEventTrack(ANALYTICS_PARKING, event, value, -1);

    }

    protected void analyticsCheckoutStep(int step,String option){
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        mAnalyticsTracker.checkoutStep(getActivity(), step, option);
    }


    protected void analyticsCheckoutFinalStep(int step,String option){
        // Reports the final checkout step. The category is "Valet Express" if any selected entry
        // has id "7", otherwise "Parking".
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmm");
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        String category = "Parking";
        for (ServiceUpgrade serviceUpgrade : mArrSelectedUpgradesObj) {
            if (serviceUpgrade.getId().equals("7")) {
                category = "Valet Express";
            }
        }
        long hours = 0;
        try {
            Date dateStart = formatDate.parse(mStartDate + mStartTime);
            Date dateEnd = formatDate.parse(mEndDate + mEndTime);
            // Whole hours between start and end, rounded down. Example: 09:00 to 11:30 the next
            // day is 26.5 hours, reported as 26. A parse failure leaves it at 0.
            long mills = Math.abs(dateStart.getTime() - dateEnd.getTime());
            hours = mills / (1000 * 60 * 60);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Drops the first character of total, so "€25.50" gives 25.5. Anything that is not a
        // number after that character throws NumberFormatException.
        double saleValue = Double.parseDouble(total.substring(1));
        String airportName = airport.getName(getActivity());
        String airportCode = airportName;
        // The product code is the airport's display name, a dash, then the service short name.
        String code = airportCode +"-"+shorname;
        mAnalyticsTracker.checkoutFinalStep(getActivity(), step, option, mOrderToken,  airportName, category, code, saleValue, (int) hours);
    }


    protected void generateAnalyticsEventPayment(String value) {
        // Same category and hour count as the final step, but sent as one text event. Here the
        // product code uses the airport's city code, and a date parse failure skips the event
        // entirely.
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
        String category = "Parking";
        for (ServiceUpgrade serviceUpgrade : mArrSelectedUpgradesObj) {
            if (serviceUpgrade.getId().equals("7")) {
                category = "Valet Express";
            }
        }
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date dateStart = formatDate.parse(mStartDate + mStartTime);
            Date dateEnd = formatDate.parse(mEndDate + mEndTime);
            long mills = Math.abs(dateStart.getTime() - dateEnd.getTime());
            long hours = mills / (1000 * 60 * 60);
            String airportCode = getAirportName();
            String code = getAirportCode()+"-"+shorname;
            String extras = "{Transaction ID:" + mOrderToken + ",Airport:" + airportCode
                    + ",Category:" + category + ",Product/sku:" + code
                    + ",Sale value:" + total + ",Quantity:"
                    + String.valueOf(hours) + "}";

            mAnalyticsTracker.createEventTrack(ANALYTICS_PARKING, value, extras, -1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /*
     * ************************WS CIN PERSONALIZATION***************************
    */
    protected void sendPersonalization(final Context context, String parking_usr_cin, String parking_usr_email,
                                    String parking_usr_address, String parking_usr_address_2, String parking_usr_country,
                                    String postalCode, String city, String taxNumber, String parking_car_model
                                    , String parking_usr_car_brand, String parking_usr_car_plates, String dateStart,
                                    String dateEnd, String mserviceName, String upgrades) {

        // Reuses the device id that an earlier response stored, sending "" until there is one.
        SharedPreferences prefPersonal = context.getSharedPreferences("wsPersonalization", Context.MODE_PRIVATE);
        String deviceUID = prefPersonal.getString("deviceUID", null);

        PersonalizationInsertParking personalizationInsert = new PersonalizationInsertParking();
        personalizationInsert.uID = (deviceUID != null) ? deviceUID : "";
        personalizationInsert.oS = "Android";
        personalizationInsert.oSVersion = DeviceUtils.getAndroidVersion();
        personalizationInsert.deviceModel = DeviceUtils.getDeviceModel();
        personalizationInsert.deviceBrand = DeviceUtils.getDeviceBrand();
        personalizationInsert.userName = parking_usr_cin;
        personalizationInsert.email = parking_usr_email;
        personalizationInsert.address = parking_usr_address;
        personalizationInsert.phone = parking_usr_address_2;
        personalizationInsert.country = parking_usr_country;
        personalizationInsert.postalCode = postalCode;
        personalizationInsert.city = city;
        personalizationInsert.nif = taxNumber;
        personalizationInsert.carModel = parking_car_model;
        personalizationInsert.carBrand = parking_usr_car_brand;
        personalizationInsert.carLicensePlate = parking_usr_car_plates;
        personalizationInsert.dateStart = dateStart;
        personalizationInsert.dateEnd = dateEnd;
        personalizationInsert.product = mserviceName;
        personalizationInsert.upgrade = upgrades;

        Gson gson = new Gson();
        // Gson serializes the object's fields as the request body.
        String json = gson.toJson(personalizationInsert);

        ANAApplication anaApplication = (ANAApplication) context.getApplicationContext();
        ANAWebClient.postPersonalizationParkingAsync(anaApplication.settings.getWSPersonalization(),
                json, new ANACallback<PersonalizationIn>(context) {

            @Override
            public void onResponse(PersonalizationIn response) {
                // A null response ends handling, so no device id is stored.
                if (response == null) return;

                String errorCode = response.d.getErrorCode();
                String errorMessage = response.d.getErrorMessage();
                String deviceUID = response.d.getDeviceUID();
                String userID = response.d.getUserID();

                // An error toast shows only when the message is non-empty and the code is not "0".
                if (!errorMessage.isEmpty() && !errorCode.equals("0")) {
                    Toast.makeText(context, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                }

                SharedPreferences prefPersonal = context.getSharedPreferences("wsPersonalization", Context.MODE_PRIVATE);
                String deviceUID_store = prefPersonal.getString("deviceUID", null);
                // Stores the returned device id only when none is stored yet, so the first id
                // received is kept.
                if(deviceUID_store == null){
                    SharedPreferences.Editor editor = prefPersonal.edit();
                    editor.putString("deviceUID", deviceUID);
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void redraw(Airport airport) {

    }

    @Override
    public Activity getActivity() {
        // Returns the activity itself, so the getActivity() calls throughout reach this same
        // instance.
        return this;
    }

    @Override
    public void updateNotifierFlight(Flight flight, Boolean isTrackedState) {

    }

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
}
