/*
 * A check-in form fragment with a flight-number field and a date field. The date is picked from a
 * Caldroid calendar shown in an overlay that lives in the host activity's layout. newInstance
 * passes in the flight, check-in URL and airport. initialization fills the fields from the flight
 * and requests the airport's check-in companies; their handler replaces mUrl with the URL of the
 * company whose IATA code matches the flight's airline. Pressing OK runs validateFields, which on
 * success hands URL, flight number and date to the host activity through OnCheckinFormListener.
 * Calendar open state and chosen date survive recreation via onSaveInstanceState and onCreateView,
 * and onActivityCreated reopens the calendar if needed.
 */
package com.obravia.ana.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.helper.PreferencesHelper;
import com.obravia.ana.objects.CheckInCompany;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.User;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Utils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckinFormFragment extends Fragment {
    /**
     * Length in milliseconds of the fade-out that closeCalendar runs on the overlay.
     */
    static final long ANIMATION_DURATION = 300;
    static final long ANIMATION_LONG_DURATION = 1000;

    // Arguments passed to and from fragment as key values
    private final static String TAG_PARAMS_FLIGHT_OBJECT = "flightObject";
    private final static String TAG_PARAMS_AIRPORT = "flightAirport";
    private final static String TAG_PARAMS_URL = "url";

    // Calendar fragment instance
    protected CaldroidFragment mCaldroidFragment;
    protected AnalyticsTracker mAnalyticsTracker = null;
    // fields and settings
    protected Context mContext = null;
    private String dialogTag = "CALDROID_DIALOG_FRAGMENT";
    protected OnCheckinFormListener mListener;
    /**
     * mFlightDate is the flight's scheduled local date as yyyy-MM-dd; mUrl starts from the
     * arguments and may be replaced by setFlightCompany.
     */
    protected String mFlightNumber, mFlightDate, mAirlineICAO, mFlightAirport, mUrl;
    protected View mView;
    protected PreferencesHelper sharedPref = PreferencesHelper.getInstance();
    private EditText mFlightNumberEditText;
    private TextView mFlightDateTextView;
    private String mIataCode;
    private LinearLayout checkinOkButton;
    private Flight mFlight;
    /**
     * True while the calendar is open; openCalendar sets it and closeCalendar clears it, and it is
     * saved so a recreated fragment reopens the calendar.
     */
    private boolean isOpenned;
    /**
     * Kept from onCreateView so createCalendar can restore Caldroid's own state under the same
     * bundle.
     */
    private Bundle savedInstanceState;
    /**
     * Loaded in onAttach and applied to the Caldroid arrows and title in onCaldroidViewCreated.
     */
    private Drawable leftbuttonDrawable, rightbuttonDrawable;
    private int txtMonthColor;
    /**
     * Date picked in the calendar as yyyy-MM-dd; when set, it takes precedence over the flight's
     * date in the form and marks the calendar's start date.
     */
    private String dateStr;
    /**
     * These calendar views are looked up on the activity, not the fragment view, so the host
     * layout must contain these ids.
     */
    private FrameLayout calendarOverlay;
    private LinearLayout calendarContainer;
    private ImageButton imageButtonCloseCalendar;
    private TextView continueTxtView;


    /**
     * Packs the three values into the arguments bundle that initialization reads back, so they
     * survive fragment recreation.
     */
    public static CheckinFormFragment newInstance(Flight flight, String url, String flightAirport) {
        CheckinFormFragment f = new CheckinFormFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_PARAMS_FLIGHT_OBJECT, flight);
        args.putString(TAG_PARAMS_URL, url);
        args.putString(TAG_PARAMS_AIRPORT, flightAirport);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            // initialization later reassigns mFlight, mUrl and mFlightAirport from the arguments,
            // so only isOpenned and dateStr from this bundle shape the restored form.
            mFlight = savedInstanceState.getParcelable("mFlight");
            mUrl = this.savedInstanceState.getString("mUrl");
            mFlightAirport = this.savedInstanceState.getString("mFlightAirport");
            isOpenned = this.savedInstanceState.getBoolean("isOpenned");
            dateStr = this.savedInstanceState.getString("dateStr");
        }
        ANAApplication application = (ANAApplication) getActivity().getApplication();
        // Tablets get a separate layout; both layouts must provide the same view ids that
        // initialization looks up.
        if ( application.isTablet() ) {
            return inflater.inflate(R.layout.checkin_form_frag_tablet, container, false);
        }
        return inflater.inflate(R.layout.checkin_form_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In landscape the calendar container width becomes half the display width, e.g. a 1920 px
        // wide display gives 960 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            calendarContainer = (LinearLayout)getActivity().findViewById(R.id.calendar_container);
            ViewGroup.LayoutParams params = calendarContainer.getLayoutParams();
            params.width = width/2;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ANAApplication application = (ANAApplication) getActivity().getApplication();
        // Phones are locked to portrait; tablets keep the current orientation.
        if (!application.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initialization();

        // Must follow initialization, because openCalendar relies on the overlay, text views and
        // mContext found there.
        if (isOpenned){
            openCalendar();
        }
    }

    protected void initialization() {
        mView = getView();
        // The host activity is both the context and the listener; if it does not implement
        // OnCheckinFormListener the cast throws ClassCastException.
        mListener = (OnCheckinFormListener) (mContext = getActivity());

        mFlight = getArguments().getParcelable(TAG_PARAMS_FLIGHT_OBJECT);
        mUrl = getArguments().getString(TAG_PARAMS_URL);
        mFlightAirport = getArguments().getString(TAG_PARAMS_AIRPORT);

        // Each value is copied only when present, so missing data leaves the field null and the
        // form falls back below.
        if (mFlight != null) {
            if (mFlight.getCode() != null) {
                mFlightNumber = mFlight.getCode();
            }
            if (mFlight.getScheduleDatetimeLocal() != null) {
                // Same yyyy-MM-dd pattern the calendar writes, so every date shown in the text
                // view has one format.
                mFlightDate = mFlight.getScheduleDatetimeLocal().toString("yyyy-MM-dd");
            }
            if (mFlight.getAirlineICAO() != null) {
                mAirlineICAO = mFlight.getAirlineICAO();
            }
            if (mFlight.getAirlineIATA() != null) {
                mIataCode = mFlight.getAirlineIATA();
            }
        }

        mFlightNumberEditText = (EditText) mView.findViewById(R.id.editText_flight_number_checkin);

        mFlightDateTextView = (TextView) mView.findViewById(R.id.tv_flight_date);

        checkinOkButton = (LinearLayout) mView.findViewById(R.id.btn_checkin_ok);

        // Overlay, close button and continue label come from the activity layout, shared with the
        // calendar container.
        calendarContainer = (LinearLayout)getActivity().findViewById(R.id.calendar_container);
        calendarOverlay = (FrameLayout)getActivity().findViewById(R.id.calendar_overlay);
        imageButtonCloseCalendar = (ImageButton)getActivity().findViewById(R.id.imageButtonCloseCalendar);
        continueTxtView = (TextView)getActivity().findViewById(R.id.continueTxtView);

        
        final TextView textCheckinInfo = (TextView) mView.findViewById(R.id.tv_checkin_info);
        textCheckinInfo.setTypeface(Utils.getFontVinciSans(getActivity().getBaseContext()));
        
        mFlightNumberEditText.setTypeface(Utils.getFontVinciSans(getActivity().getBaseContext()));
        mFlightDateTextView.setTypeface(Utils.getFontVinciSans(getActivity().getBaseContext()));

        final TextView textViewBottomInfo = (TextView) mView.findViewById(R.id.textViewBottomInfo);
        textViewBottomInfo.setTypeface(Utils.getFontVinciSans(getActivity().getBaseContext()));
        continueTxtView.setTypeface(Utils.getFontVinciSansMedium(getActivity().getBaseContext()));

        // Clicking the date text opens the calendar; the close button and a tap on the overlay
        // both fade it out.
        checkinOkButton.setOnClickListener(onOkClick);
        mFlightDateTextView.setOnClickListener(onDateClick);
        
        imageButtonCloseCalendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeCalendar();
            }
        });
        
        calendarOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeCalendar();
            }
        });

        getUserPreferences();

        // flight number
        if (mFlightNumber != null) {
            // A known flight code fills the field directly. Otherwise the airline IATA code plus a
            // space is prefilled with capitalised text input, so the user only types the number,
            // e.g. "XY " then "123".
            mFlightNumberEditText.setText(mFlightNumber);
        } else if (mIataCode != null) {
            mFlightNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mFlightNumberEditText.setText(mIataCode+" ");
        }
        // date
        if (mFlightDate != null) {
            // Priority: a date picked earlier (restored dateStr), then the flight's date, and with
            // no flight date, today formatted as yyyy-MM-dd.
            mFlightDateTextView.setText(dateStr != null && !"".equals(dateStr) ? dateStr : mFlightDate);
        }
        else{
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = new Date();
            final String todaysDateString = formatter.format( date );
            if(dateStr!=null & !"".equals(dateStr))mFlightDateTextView.setText(dateStr);
            else if(todaysDateString!=null)mFlightDateTextView.setText(todaysDateString);
        }

        // The company list comes back as a Message to handlerCheckInCompanies, which picks the
        // check-in URL for mIataCode.
        CheckInCompany.getList(mFlightAirport, handlerCheckInCompanies, mContext, false);
    }

    private void getUserPreferences() {
        User.getUserName();
        User.getEmail();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded at attach time so they are ready before any calendar is built.
        leftbuttonDrawable = getResources().getDrawable(R.drawable.calendar_left_arrow);
        rightbuttonDrawable = getResources().getDrawable(R.drawable.calendar_right_arrow);
        txtMonthColor = getResources().getColor(R.color.calendar_text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current states of the Caldroid here
        outState.putParcelable("mFlight", mFlight);
        outState.putString("mUrl", mUrl);
        outState.putString("mFlightAirport", mFlightAirport);
        outState.putBoolean("isOpenned", isOpenned);
        outState.putString("dateStr", dateStr);

        // Caldroid stores its own state under this key; createCalendar reads it back when the
        // fragment is recreated.
        if (mCaldroidFragment != null) {
            mCaldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
    
    protected void openCalendar()
    {
    	// Set before building so a save during display records the calendar as open.
    	isOpenned = true;
    	createCalendar(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) 
            {
            	// Highlights the tapped cell, stores the date for restore and later reopening,
            	// shows it in the date field and starts the fade-out.
            	view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = sdf.format(date);
                ((TextView) mView.findViewById(R.id.tv_flight_date)).setText(sdf.format(date));
                closeCalendar();
            }

            @Override
            public void onLongClickDate(Date date, View view) 
            {
            	// A long press is handled exactly like a tap.
            	view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                ((TextView) mView.findViewById(R.id.tv_flight_date)).setText(sdf.format(date));
                dateStr = sdf.format(date);
                closeCalendar();
            }

            @Override
            public void onCaldroidViewCreated() {

                // Styling has to wait until Caldroid has created its views, or the arrow buttons
                // and title are not yet available.
                Button leftButton = mCaldroidFragment.getLeftArrowButton();
                Button rightButton = mCaldroidFragment.getRightArrowButton();
                TextView title = mCaldroidFragment.getMonthTitleTextView();
                mCaldroidFragment.getWeekdayGridView();

                leftButton.setBackgroundDrawable(leftbuttonDrawable);
                rightButton.setBackgroundDrawable(rightbuttonDrawable);
                title.setTextColor(txtMonthColor);
                title.setTextSize(18);
                title.setTypeface(Utils.getFontVinciSans(mContext), Typeface.BOLD);
            }
        });
    }
    
    public void closeCalendar() {

		// The flag clears at once, but the overlay only goes GONE after the 300 ms fade ends, so
		// isCalendarOpen still reports true during the fade.
		isOpenned = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        calendarOverlay.startAnimation(alphaAnimation);

	}
    
    protected void createCalendar(CaldroidListener listener) {

    	// The overlay is shown first; a new CaldroidFragment replaces whatever is in the container
    	// each time the calendar opens.
    	calendarOverlay.setVisibility(View.VISIBLE);
    	
    	resetFieldValidation();

        // Setup caldroid fragment
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        mCaldroidFragment = new CaldroidFragment();
        mCaldroidFragment.setCaldroidListener(listener);

        // restore state.
        if (savedInstanceState != null) {
            // After recreation the calendar restores its saved month and settings instead of the
            // fresh arguments below, and no minimum date is set in this branch.
            mCaldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }

        // If fragment is not being restored, set date range from today onwards
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putString(CaldroidFragment.SELECTED_DATES, "#AA0000");
            // Calendar.MONTH counts from 0, so adding 1 gives a 1-to-12 month; March is 2 and
            // becomes 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, true);
            
            mCaldroidFragment.setArguments(args);

            // as of today
            Date today = cal.getTime();
            // Days before today cannot be picked.
            mCaldroidFragment.setMinDate(today);
        }

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // A date chosen before is the calendar's starting date and gets the selected background; a
        // parse failure only prints the stack trace and the calendar opens without it.
        if(dateStr!=null & !"".equals(dateStr)){
            try {
                mCaldroidFragment.setCalendarDate(formatter.parse(dateStr));
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), formatter.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Replaces any previous calendar in the activity's container and commits without waiting.
        t.replace(R.id.calendar_container, mCaldroidFragment);
        t.commit();
        
        // hide soft keyboard while the calendar is shown
        Utils.hideKeyboard(getActivity(), mFlightDateTextView);
    }
    
    protected void closeCalendarDelayed() {
		
		// The handler posts to the looper of the calling thread, so this must run on a thread with
		// a looper, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

            @Override
            public void run() 
            {
                closeCalendar();
            }
        }, 1000);
	}

	// set check-in URL
    public void setFlightCompany(ArrayList<CheckInCompany> companies) {
        // No break: if several companies share the IATA code, the last match's URL wins; the
        // comparison ignores case, and with no match mUrl keeps its earlier value.
        for (int i = 0; i < companies.size(); i++) {
            if (companies.get(i).getIataCode().equalsIgnoreCase(mIataCode)) {
                mUrl = companies.get(i).url;
            }
        }
    }

    // form button click listeners
    private OnClickListener onOkClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation runs only when the host listener was attached in initialization.
            if (mListener != null) {
                validateFields();
            }
        }
    };

    private OnClickListener onDateClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openCalendar();
        }
    };

    private OnClickListener onCalendarBGClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                closeCalendar();
            }
        }
    };

    /**
     * Validates the form and reports a complete one to the listener. An empty date sets an error
     * on the date field. An empty date or a trimmed flight number of 3 characters or fewer shows
     * an alert and moves focus to the number field, e.g. "XY " trims to "XY" (length 2) and is
     * rejected, while "XY123" passes. The number field wins focus when both fail, because it is
     * assigned last.
     */
    public void validateFields() {
        boolean cancel = false;
        View focusView = null;

        mFlightDateTextView.setError(null);

        String mFlightNumXID = "";
        String flightNumberStr = mFlightNumberEditText.getText().toString().trim();
        String flightDateStr = mFlightDateTextView.getText().toString().trim();

        // check for a valid date
        if (flightDateStr.isEmpty()) {
            mFlightDateTextView.setError(getString(R.string.error_field_required));
            focusView = mFlightDateTextView;
            cancel = true;
        }

        // check for a valid flight number id
        if (flightDateStr.isEmpty() || flightNumberStr.length() <= 3) {
            try{
                // Any exception while building or showing the alert is caught and ignored, so the
                // focus and cancel steps still run.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("Ok", null)
                      .setCancelable(false)
                      .setMessage(R.string.flight_id_invalid);
                builder.show();
            }catch(Exception e){
            }
            focusView = mFlightNumberEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {
            setUserPreferences();
            // hide soft keyboard
            Utils.hideKeyboard(getActivity(), mFlightNumberEditText);
            // The listener gets the untrimmed field texts, and flightNumXID is always the empty
            // string.
            mListener.onFormComplete(mUrl, mFlightNumberEditText.getText().toString(), mFlightDateTextView.getText().toString(), mFlightNumXID);
        }
        
        // The keyboard is hidden whether or not validation passed.
        Utils.hideKeyboard(getActivity(), mFlightNumberEditText);
    }
 
    private void setUserPreferences() {
    }

    // Container Activity must implement this interface
    public interface OnCheckinFormListener {
        /**
         * Receives the check-in URL, flight number text, date text (yyyy-MM-dd when set by this
         * form) and the extra id.
         */
        public void onFormComplete(String url, String flightId, String date, String flightNumXID);
    }
	
	/**
	 * Clears any error marks before the calendar covers the form.
	 */
	protected void resetFieldValidation() {
        mFlightNumberEditText.setError(null);
        mFlightDateTextView.setError(null);
    }
    
    public boolean isCalendarOpen()
    {
      // Based on overlay visibility rather than isOpenned, so it is true from createCalendar until
      // the fade-out ends.
      return calendarOverlay.getVisibility() == View.VISIBLE;
    }
    

    public Handler handlerCheckInCompanies = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A positive what means success, with obj holding the company list; any other value
            // leaves mUrl unchanged.
            if (message.what > 0) {
                List<CheckInCompany> list = (ArrayList) message.obj;
                setFlightCompany((ArrayList<CheckInCompany>) list);
            }
        }
    };
    
}
