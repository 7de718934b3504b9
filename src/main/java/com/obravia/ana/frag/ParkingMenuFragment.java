/*
 * Shows the list of parking steps, marking the current step active and the earlier steps done, and
 * forwards taps on a step to the host activity. initLayout builds the adapter with the selected
 * airport's color and starts at step 1. refreshMenu rebuilds the cursor whenever the selection
 * changes, either from a tap through onMenuSelectionClick or from the host through
 * setMenuSelection. Back finishes the host activity.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.adapters.ParkingMenuAdapter;
import com.obravia.ana.utils.AirportUtils;

public class ParkingMenuFragment extends Fragment implements
        ParkingMenuAdapter.OnMenuListItemClickListener {

    protected View mView;
    protected Context mContext;

    protected ListView mLvMenu;
    protected ArrayAdapter<String> arrMenuList;

    protected ParkingMenuAdapter mParkingMenuAdapter;

    protected OnMenuListListener mListener;

    /**
     * Callback to the host activity
     */
    public interface OnMenuListListener {
        public void onMenuSelection(String menuSelection);
    }

    public ParkingMenuFragment() {

    }

    public static ParkingMenuFragment newInstance() {
        ParkingMenuFragment fragment = new ParkingMenuFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parking_menu_frag, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mView = (View) getView();

        mContext = getActivity();
        // The host activity must implement OnMenuListListener, otherwise this cast throws.
        mListener = (OnMenuListListener) mContext;

        initLayout();
        createListeners();
        setAirportColor();
        onBackPressed(getView());
    }

    protected void initLayout() {
        Typeface tfFoundry = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/foundrysterling.ttf");
        TextView tvBeforeYourTrip = (TextView) mView
                .findViewById(R.id.tv_parking_home);
        tvBeforeYourTrip.setTypeface(tfFoundry);

        mLvMenu = (ListView) mView.findViewById(R.id.lv_parking_menu);

        ANAApplication app = (ANAApplication) getActivity().getApplication();

        int airportColor = app.selectedAirport.getColor();

        // The adapter starts without a cursor; refreshMenu supplies one right after.
        mParkingMenuAdapter = new ParkingMenuAdapter(mContext, null,
                airportColor, ParkingMenuFragment.this);
        mLvMenu.setAdapter(mParkingMenuAdapter);

        refreshMenu(1);
    }


    protected void createListeners() {
    }

    private void setAirportColor() {
        ImageView aso_back = (ImageView) mView.findViewById(R.id.iv_back_);
        AirportUtils airportUtils = new AirportUtils();
        airportUtils.setAiportColorOnView(mContext, aso_back, "aso_back");
    }

    public void setMenuSelection(int menuSelection) {
        refreshMenu(menuSelection);
    }

    /**
     * itemSelection must be a decimal integer string, since it is parsed for the highlight before
     * being passed to the host unchanged. A non-numeric value throws before the host is told.
     */
    @Override
    public void onMenuSelectionClick(String itemSelection) {
        refreshMenu(Integer.parseInt(itemSelection));

        if (mListener != null)
            mListener.onMenuSelection(itemSelection);
    }

    // Change selection on menu items
    protected void refreshMenu(int menuSelection) {
        String arr[] = getResources().getStringArray(R.array.parking_menu_array);

        String[] columnNames = new String[] {"_id", "description", "active", "done"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        // The new cursor is handed to the activity to manage, and the adapter's previous cursor is
        // released from management before changeCursor replaces it.
        getActivity().startManagingCursor(cursor);

        int i = 1;

        for (String item : arr) {
            String active =  (i == menuSelection) ? "true" : "false";
            String done =  (i >= menuSelection) ? "false" : "true";
            cursor.addRow(new Object[] {i, item, active, done});
            i++;
        }

        Cursor oldCursor = mParkingMenuAdapter.getCursor();
        if (oldCursor != null)
            getActivity().stopManagingCursor(oldCursor);

        mParkingMenuAdapter.changeCursor(cursor);
    }

    /**
     * Unlike on the summary screen, back here finishes the whole activity.
     */
    private void onBackPressed(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }

                return false;
            }
        });
    }
}
