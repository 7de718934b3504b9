/*
 * Shows one page of check-in company logos in a GridView. The adapter receives the company list, a
 * selection listener and the screen size. The list and listener come from the constructor; after a
 * recreation they come from the saved bundle and the host activity, which must then implement the
 * listener. onCreateView inflates the grid, sets four columns for a tablet in landscape and two
 * otherwise, and measures the display. onActivityCreated then builds the adapter from those
 * values, so the measuring has to stay in onCreateView.
 */
package com.obravia.ana.frag;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obravia.ana.R;
import com.obravia.ana.adapters.LogosGridAdapter;
import com.obravia.ana.objects.CheckInCompany;

import java.util.ArrayList;

public class GridFragment extends Fragment {

    private RelativeLayout view;
    private GridView mGridView;
    private Display display;
    private Point size = new Point();
    private int height;
    private int width;
    private Bundle savedInstanceState;
    private ArrayList<CheckInCompany> checkInCompanies;
    private Activity activity;
    private LogosGridAdapter logosGridAdapter;
    /**
     * Receives company selections through the adapter; it falls back to the host activity when the
     * fragment was built with the empty constructor.
     */
    private CheckinCompaniesFragment.OnCheckinCompaniesListener listenner;
    private int pages;
    private LinearLayout bulletLayout;

    public GridFragment() {
        // Required empty public constructor
    }

    /**
     * Values given here are lost when the system recreates the fragment through the empty
     * constructor. For that reason the list is saved in onSaveInstanceState and the listener falls
     * back to the activity.
     */
    public GridFragment(ArrayList<CheckInCompany> checkInCompanies, Activity activity, CheckinCompaniesFragment.OnCheckinCompaniesListener listenner, int pages) {
        this.checkInCompanies = checkInCompanies;
        this.activity = activity;
        this.pages = pages;
        this.listenner = listenner;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;

        if (savedInstanceState != null){
            checkInCompanies = (ArrayList<CheckInCompany>) savedInstanceState.getSerializable("checkInCompanies");
        }

        if (listenner == null) {
            listenner = (CheckinCompaniesFragment.OnCheckinCompaniesListener) getActivity();
        }

        initViews(inflater);
        updateViews();
        initvariables();

        return view;
    }

    private void initViews(LayoutInflater inflater) {
        // Inflated with no parent, so the returned RelativeLayout is the root view handed back
        // from onCreateView.
        view = (RelativeLayout) inflater.inflate(R.layout.logos_grid_view, null);
        mGridView = (GridView)view.findViewById(R.id.gridView);
        bulletLayout = (LinearLayout)view.findViewById(R.id.bulletLayout);
    }

    private void initvariables() {
        // Full display size in pixels, later passed to the adapter as width and height. activity
        // is also refreshed here so onActivityCreated has one after a recreation.
        display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);

        width = size.x;
        height = size.y;
        activity = getActivity();

    }



    private void updateViews() {

        // Four columns only when the IsTablet resource is true and the screen is not in portrait;
        // two in every other case.
        if(getResources().getBoolean(R.bool.IsTablet) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
            mGridView.setNumColumns(4);
        }

        else{
            mGridView.setNumColumns(2);
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Keeps the list across recreation under the key onCreateView reads back, so
        // CheckInCompany has to be serializable.
        outState.putSerializable("checkInCompanies", checkInCompanies);

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built only when an activity is known; width and height were already
        // measured in onCreateView.
        if(activity!=null){
            logosGridAdapter = new LogosGridAdapter(activity, checkInCompanies,listenner,width,height);

            if(mGridView!=null){
                mGridView.setAdapter(logosGridAdapter);
            }

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }

    }


    private OnFragmentInteractionListener mListener;

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback that passes a Uri to the host; onButtonPressed calls it only while mListener is not
     * null, and onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Company-selection callback taking an id and a name; the listenner field and its cast use the
     * one declared in CheckinCompaniesFragment.
     */
    public interface OnCheckinCompaniesListener {
        public void onCompanySelection(String companyId, String companyName);
    }

}
