/*
 * Hosts a FastTrackFragment for the booking item passed in the "bookItem" extra, under a header
 * titled with that item. onCreate reads the item, wires the back button, picks the airport and its
 * IATA code, and places the fragment, in that order, because the header and fragment need the
 * item. The activity also lowers the stored session counter and keeps itself in the application's
 * activity list until it is destroyed. Its ANAActivity loading, redraw and notifier methods do
 * nothing, and it has no paged view.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obravia.ana.frag.FastTrackFragment;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AirportUtils;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

/**
 * The shared header and the fragment container come from activity_book_fast_track.
 */
public class BookFastTrackActivity extends FragmentActivity implements ANAActivity {
    // Resources
    protected Context mContext;
    protected BookFastTrackActivity activity;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;
    private RelativeLayout btnBackPage;
    private ImageView btnChooseAirport;
    private TextView txtPageName;
    private ImageView hgDeparture;
    private RelativeLayout hh_info;
    protected Airport airport;
    protected Thread thread;
    protected NavigationHelper navInstance = NavigationHelper.getInstance();
    private FrameLayout fragmentContainer;

    protected Flight flight;



    private AppDataList mBookItem;
    protected String mAirportIATA;
    protected Notifier notifier;
    private ImageView lineSeparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag
            // cleared for setStatusBarColor to paint the status bar dark blue.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));


        ANAApplication app = ((ANAApplication) this.getActivity().getApplication());

        // Phones are locked to portrait; tablets keep the default orientation.
        if (!ANAApplication.isTablet()) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_book_fast_track);
        fragmentContainer = (FrameLayout) this.findViewById(R.id.frag_container);

        mContext = this;
        activity = this;

        //Fonts
        tfVinciSans = Utils.getFontVinciSans(this);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(activity);

        // get book item
        mBookItem = (AppDataList) this.getIntent().getSerializableExtra("bookItem");

        // The header views are found before drawMenuHeader restyles them.
        hh_info = (RelativeLayout) activity.findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) activity.findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) activity.findViewById(R.id.btn_info_airport);
        txtPageName = (TextView) activity.findViewById(R.id.txtpage_name);
        hgDeparture = (ImageView) activity.findViewById(R.id.hg_departure);
        lineSeparator = (ImageView) activity.findViewById(R.id.line_Separator_HR_2);


        createListeners();
        setAirportColor();
        setAirportIATA();
        loadFragment();

        ((ANAApplication) this.getActivity().getApplication()).activities.add(this);

        promotionsRules();

        drawMenuHeader(airport);

    }



    /**
     * Hides the airport picker, the state icon and the separator. The title shows the book item's
     * name, and the header is 80dp tall. mBookItem must be non-null here.
     */
    private void drawMenuHeader(Airport airport) {
        btnChooseAirport.setVisibility(View.INVISIBLE);
        hgDeparture.setVisibility(View.GONE);
        lineSeparator.setVisibility(View.GONE);
        txtPageName.setText(mBookItem.getTitle());
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(activity.getResources().getColor(R.color.splash_blue));
        hh_info.getLayoutParams().height = Utils.getDips(80, activity);
    }

    /**
     * Lowers "numSessions" in the "user" preferences by one, but never below zero. A stored 3
     * becomes 2, while a missing or zero value gives -1, so nothing is written. commit writes
     * synchronously.
     */
    protected void promotionsRules() {

        SharedPreferences sh_Pref = this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh_Pref.edit();
        int removeSessions = (sh_Pref.getInt("numSessions", 0)-1);
        if(removeSessions<0) {
            return;
        }else{
            Log.d("CheckInActivity", "PromoRules - removeSessions: "+removeSessions);
            editor.putInt("numSessions",removeSessions );
            editor.commit();
        }

    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the application's list, which onCreate added it to.
        super.onDestroy();
        ((ANAApplication) this.getActivity().getApplication()).activities.remove(this);
    }

    @Override
    public void onBackPressed() {
        // Pops fragment back-stack entries immediately, then lets the default back handling finish
        // the activity.
        FragmentManager fm = this.getSupportFragmentManager();
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStackImmediate();
        }
        super.onBackPressed();
    }

    protected void createListeners(){

        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * The fragment replaces whatever is in frag_container. A null instance leaves the container
     * empty.
     */
    protected void loadFragment() {
        FastTrackFragment fastTrackFrag = FastTrackFragment.newInstance(mBookItem);
        if (fastTrackFrag != null) {
            navInstance.replaceFragment(this, R.id.frag_container, fastTrackFrag, null);
        }
    }

    /**
     * Keeps the previous airport when the application has no selection. drawMenuHeader receives
     * this value.
     */
    private void setAirportColor() {
        if (((ANAApplication) this.getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) this.getApplication()).selectedAirport;
        }
        new AirportUtils();
    }

    protected void setAirportIATA(){
        Resources res = this.getActivity().getResources();
        // Reads the selected airport directly from the application, so it must be non-null. The
        // "<identifier>_cod" string resource must exist, or getString throws
        // Resources.NotFoundException.
        mAirportIATA = res.getString(res.getIdentifier(((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getIdentifier() + "_cod", "string", this.getPackageName()));
    }

    /**
     * Returns the airport identifier; it needs airport to be set by setAirportColor.
     */
    protected String getAirportName() {
        return airport.getIdentifier();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * There is no paged view, so callers get null.
     */
    @Override
    public PagedView getPagedView() {
        return null;
    }

    @Override
    public void redraw(Airport airport) {

    }

    @Override
    public void updateNotifierFlight(Flight mFlight, Boolean changeFlight) {

    }
}
