/*
 * Embeds a swipeable Caldroid month calendar in the fragment's layout and reports the date the
 * user taps. newInstance stores the title id, initial date and listener in fields. Once the
 * activity exists, initializeCalendar opens Caldroid on the current month, sets the minimum date
 * from MyDateUtils.getNextWeekday, and preselects the initial date or, without one, that minimum.
 * Each tap moves the single highlighted date and passes it to the OnDateSelectedListener as a
 * Calendar.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.R;
import com.obravia.ana.utils.MyDateUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    protected Context mContext;

    protected int mTitleId;
    protected EditText mEditText;
    protected OnDateSelectedListener mListener;
    protected Calendar mSelectedDate;

    /**
     * Values go into fields rather than the arguments Bundle; initialDate and listener may be
     * null.
     */
    public static CalendarFragment newInstance(final int titleId, Calendar initialDate, final OnDateSelectedListener listener) {
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.mTitleId = titleId;
        calendarFragment.mListener = listener;
        calendarFragment.mSelectedDate = initialDate;
        return calendarFragment;
    }

    public CalendarFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    protected void initLayout() {
        mContext = getActivity();

        initializeCalendar();


    }


    protected void initializeCalendar() {
        final Calendar current = Calendar.getInstance();


        // Setup caldroid to use as embedded fragment
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final CaldroidFragment caldialer = new CaldroidFragment();
        // Calendar.MONTH counts from 0 while Caldroid takes 1 to 12, so the month argument adds
        // one: March (2) is passed as 3.
        Bundle args = new Bundle();
        // Setup arguments
        args.putInt( CaldroidFragment.MONTH, current.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, current.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
        // Caldroid takes dates as "yyyy-MM-dd" strings; the minimum is the date
        // MyDateUtils.getNextWeekday returns for today.
        String minDateCurrent = formatter.format(MyDateUtils.getNextWeekday(Calendar.getInstance()).getTime());
        args.putString(CaldroidFragment.MIN_DATE, minDateCurrent);

        //init selected date
        ArrayList<String> selDate = new ArrayList<String>();
        // With no initial date, the minimum selectable date is shown as selected.
        if (mSelectedDate != null){
            selDate.add(formatter.format(mSelectedDate.getTime()));
        } else {
            selDate.add(minDateCurrent);
        }


        args.putStringArrayList(CaldroidFragment.SELECTED_DATES, selDate);
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

        caldialer.setArguments(args);

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // A range from date to date leaves only the tapped day selected, and refreshView
                // redraws the grid with the new highlight.
                caldialer.setSelectedDates(date, date);
                caldialer.refreshView();
                // The listener is optional; without one a tap only moves the highlight.
                if (mListener != null){
                    mListener.onDateSelected(calendar);
                }


            }

        };
        caldialer.setCaldroidListener(listener);

        // Add embedded caldroid view to GUI


        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // replace drops any calendar already in the container, so repeated setup leaves a single
        // Caldroid instance.
        transaction.replace(R.id.calendar_container_tablet, caldialer);
        transaction.commit();

    }



    public interface OnDateSelectedListener {

        public void onDateSelected(Calendar cal);
    }


}
