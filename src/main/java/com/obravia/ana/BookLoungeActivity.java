/*
 * Shows a lounge booking screen. It reads the book item from the launching intent, places a lounge
 * fragment built from it in the frame container and styles a header titled from that item. Phones
 * are locked to portrait, and the selected airport and its code are copied from the application. A
 * session counter in preferences is counted down. The activity joins the application's activity
 * list on create and leaves it on destroy. Back pops the fragment back stack before the default
 * back handling runs.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obravia.ana.frag.LoungeFragment;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AirportUtils;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

public class BookLoungeActivity extends FragmentActivity implements ANAActivity
{
    // Attributes
    protected BookLoungeActivity activity;
    protected Context mContext;
    protected Thread thread;

    protected Flight flight;

    protected Airport airport;

    protected String mAirportIATA;

    protected Notifier notifier;

    // Fontes
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    // Nav Instance
    protected NavigationHelper navInstance = NavigationHelper.getInstance();

    /**
     * From the "bookItem" intent extra; read before loadFragment and drawMenuHeader, which both
     * need it.
     */
    private AppDataList mBookItem;

    private RelativeLayout btnBackPage,hh_info;
    private TextView txtPageName;

    private FrameLayout fragmentContainer;
    /**
     * lineSeparator is used only to hide the header rule in drawMenuHeader.
     */
    private ImageView btnChooseAirport,hgDeparture,lineSeparator;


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
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        ANAApplication ab = (ANAApplication) getActivity().getApplication();

        // Only phones are locked to portrait.
        if (!ANAApplication.isTablet())
        {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setContentView(R.layout.activity_book_lounge);

        fragmentContainer = (FrameLayout) this.findViewById(R.id.frag_container);
        mContext = BookLoungeActivity.this;

        activity = this;
        tfVinciSans = Utils.getFontVinciSans(activity);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity);

        mBookItem = (AppDataList) this.getIntent().getSerializableExtra("bookItem");

        hh_info = (RelativeLayout) this.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) this.findViewById(R.id.btn_Back_Page);
        this.btnChooseAirport = (ImageView) this.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) this.findViewById(R.id.txtpage_name);
        hgDeparture = (ImageView) findViewById(R.id.hg_departure);
        lineSeparator = (ImageView) findViewById(R.id.line_Separator_HR_2);

        this.createListeners();

        this.setAirportColor();
        this.setAirportIATA();

        // Runs on every create, including recreations; replace swaps out any fragment the
        // container already holds.
        loadFragment();

        // Register this activity with the application
        ((ANAApplication) activity.getApplication()).activities.add(this);

        // Counts the session value down once per create; see promotionsRules for the floor at
        // zero.
        promotionsRules();
        drawMenuHeader(airport);


    }

    /**
     * GONE frees the space of the departure icon and separator, while the chooser button stays
     * INVISIBLE and keeps its space.
     */
    private void drawMenuHeader(Airport airport){

        this.btnChooseAirport.setVisibility(View.INVISIBLE);
        hgDeparture.setVisibility(View.GONE);
        lineSeparator.setVisibility(View.GONE);
        txtPageName.setText(mBookItem.getTitle());
        txtPageName.setTypeface(tfVinciSansMedium);

        hh_info.setBackgroundColor(activity.getResources().getColor(R.color.splash_blue));
        hh_info.getLayoutParams().height = Utils.getDips(80,activity);

    }

    /**
     * The value drops by one per call. A stored 0 or a missing key is left untouched, because -1
     * returns before anything is written.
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
        editor.commit();
    }

    @Override
    protected void onDestroy()
    {
        // The removal must stay paired with the add in onCreate so the application's list holds no
        // destroyed activity.
        super.onDestroy();
        // When the Activity ends we remove it from the list
        ((ANAApplication) activity.getApplication()).activities.remove(this);
    }

    @Override
    public void onBackPressed() {

        // manage duplicated fragments
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The loop re-reads getBackStackEntryCount on each pass while popBackStackImmediate
        // shrinks it. super.onBackPressed then pops any entry left, or finishes the activity when
        // the stack is empty.
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            fragmentManager.popBackStackImmediate();
        }
        super.onBackPressed();

    }

    protected void createListeners()
    {
        // The header back button shares the system back path.
        this.btnBackPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Shows the lounge fragment for the selected item
    protected void loadFragment()
    {
        // No tag is given, so the fragment can be found only through the container id.
        LoungeFragment loungeFragment = LoungeFragment.newInstance(mBookItem);

        if (loungeFragment != null)
            this.navInstance.replaceFragment(this, R.id.frag_container, loungeFragment, null);
    }


    private void setAirportColor(){
        if(((ANAApplication)getApplication()).selectedAirport != null)
            airport = ((ANAApplication)getApplication()).selectedAirport;

        AirportUtils airportUtils = new AirportUtils();
    }

    protected void setAirportIATA(){

        // With no selected airport this returns early and leaves mAirportIATA null.
        if (((ANAApplication)activity.getActivity().getApplication()).selectedAirport == null)
            return;

        Resources res = activity.getActivity().getResources();
        // Resolves the identifier + "_cod" string. A missing resource gives id 0, and getString
        // then throws Resources.NotFoundException.
        int airportCodeID = res.getIdentifier(((ANAApplication)activity.getActivity().getApplication()).selectedAirport.getIdentifier()+"_cod", "string", getPackageName());
        this.mAirportIATA = res.getString(airportCodeID);
    }

    protected String getAirportName(){
        // Needs airport, which setAirportColor sets only when an airport was selected.
        return this.airport.getIdentifier();
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    /**
     * These interface methods do nothing here, and getPagedView returns null.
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
    public void redraw(Airport airport) {
    }
}
