/*
 * Drives the tablet step where a user picks parking entry and exit dates and times. A Caldroid
 * calendar is rebuilt and swapped into one of two containers after each pick, and it sets
 * mStartDate and mEndDate. Arrow buttons step hours by one and minutes by five into mStartTime and
 * mEndTime, which are HH:mm strings. Date picks and arrow steps end in refreshGUI, which repaints
 * every card and label from these shared fields; the arrowClicked flag tells it whether an arrow
 * caused the refresh. onCreateView restores state, onActivityCreated wires views and starts the
 * delayed calendar, and the Next button passes yyyyMMdd dates and HHmm times to the host activity.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.ParkingActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.MyDateUtils;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.ContinuousLongClickListener;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

public class ParkingDatetimeFragment_Tablet extends Fragment {
    //region properties
    protected Button btnUpStartHour;
    protected Button btnDownStartHour;
    protected Button btnUpStartMinute;
    protected Button btnDownStartMinute;
    protected Button btnUpEndHour;
    protected Button btnDownEndHour;
    protected Button btnUpEndMinute;
    protected Button btnDownEndMinute;
    protected RelativeLayout btnNextStep;
    protected RelativeLayout btnPreviousStep;
    protected TextView txtTabEntry;
    protected TextView txtTabExit;
    protected FrameLayout lineTabEntry;
    protected FrameLayout lineTabExit;
    protected FrameLayout btnTabEntry;
    protected FrameLayout btnTabExit;
    protected TextView textViewPrevious;
    protected TextView textViewNext;
    protected RelativeLayout rlTabEntryShow;
    protected RelativeLayout rlTabExitShow;
    protected TextView dayEntryDate;
    protected TextView hourEntryDate;
    protected TextView dayExitDate;
    protected TextView hourExitDate;
    protected TextView txtStartHour;
    protected TextView txtStartMinute;
    protected TextView txtEndHour;
    protected TextView txtEndMinute;
    protected ImageView correctlyEntrySelect;
    protected ImageView correctlyExitSelect;
    static final long ANIMATION_LONG_DURATION = 1000;
    /**
     * Delay in milliseconds before a calendar is rebuilt, both on start and after a tab switch.
     */
    static final long ANIMATION_DURATION = 300;
    protected LinearLayout mParkingStartDateLinearLayout;
    protected LinearLayout mParkingEndDateLinearLayout;
    protected RelativeLayout mParkingStartDateContainer;
    protected RelativeLayout mParkingEndDateContainer;
    protected RelativeLayout mRelativeLayoutCalendar;
    protected ImageView mParkingStartDateImageView;
    protected ImageView mParkingEndDateImageView;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    /**
     * The calendar currently shown. Each refreshCalendar call replaces it, so the listeners below
     * always address the latest instance through this field.
     */
    protected CaldroidFragment mCaldroidFragment;

    /**
     * Chosen entry and exit days. A default start built from new Date() keeps its clock time, and
     * that time feeds the whole-day count in refreshCalendar.
     */
    protected Date mStartDate;
    protected Date mEndDate;
    /**
     * Entry and exit times as HH:mm strings. After the first refreshGUI neither is null, because
     * that method sets 00:00 when one is missing.
     */
    protected String mStartTime;
    protected String mEndTime;
    protected Context mContext;
    /**
     * Bounds for the arrow steps. Hours move between maxHour (0) and minHour (23), and minutes
     * between maxMinute (0) and minMinute (55), in steps of five.
     */
    protected int maxHour = 0;
    protected int minHour = 23;
    protected int maxMinute = 0;
    protected int minMinute = 55;
    /**
     * Hour and minute parts last set by the arrows. A null hour means the user has not touched
     * that hour yet, which lets refreshGUI keep proposing a start time.
     */
    protected String finalHourStart = null;
    protected String finalMinutesStart = "00";
    protected String finalHourEnd = null;
    protected String finalMinutesEnd = "00";
    //endregion
    private Calendar c;
    /**
     * Host activity, cast to this interface in onActivityCreated; onNextClick skips the callback
     * when it is null.
     */
    protected OnParkingTabletDateTimeListener mListener;
    private NetworkImageView imgBg;
    private ImageLoader mImageLoader;
    private ImageView imgBookIcon;
    private NetworkImageView mMainPhotoBig;
    private TextView mMainText;
    private TextView mDetailText;
    private AppDataList mBookItem;
    private Bundle savedInstanceState;
    private View mView;
    /**
     * True while the entry tab is active. It decides the calendar's minimum date and what the
     * first calendar listener does with a pick.
     */
    private Boolean entrySelected = true;
    private TextView txtEntryDate;
    private TextView txtExitDate;
    /**
     * Stays -1 until the user pages months in the first calendar. After that, rebuilt calendars
     * open on the remembered month and year.
     */
    private int selectedMonth = -1;
    private int selectedYear = -1;
    /**
     * Set by the arrow edits and cleared at the end of refreshGUI. It lets a refresh caused by an
     * arrow skip replacing the start time.
     */
    private boolean arrowClicked = false;
    private Drawable leftbuttonDrawable;
    private Drawable rightbuttonDrawable;
    private int txtMonthColor;
    /**
     * Runs the delayed calendar opens; onDestroyView clears its queue.
     */
    private final Handler mCalendarHandler = new Handler();

    public ParkingDatetimeFragment_Tablet() {
    }

    /**
     * Create instances through this factory: onActivityCreated reads the bookItem argument without
     * checking for it.
     */
    public static ParkingDatetimeFragment_Tablet newInstance(AppDataList bookItem) {
        ParkingDatetimeFragment_Tablet fragment = new ParkingDatetimeFragment_Tablet();
        Bundle args = new Bundle();
        args.putSerializable("bookItem", bookItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tfVinciSans = Utils.getFontVinciSans(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());
        this.savedInstanceState = savedInstanceState;
        // Prefixes the activity's current page name with the book label. The cast requires the
        // host to be a ParkingActivity.
        String parkingTitle = getResources().getString(R.string.button_book) + " " + ((ParkingActivity) getActivity()).txtPageName.getText();
        ((ParkingActivity) getActivity()).setPageNameTitle(parkingTitle);
        // Marks this screen as step 1 of the parking flow in the shared Utils state.
        Utils.parkingStep = 1;
        if (this.savedInstanceState != null) {
            // getLong returns 0 for an absent key, so 0 means no saved date. getString returns
            // null for keys that were never saved.
            if (this.savedInstanceState.getLong("mStartDate") != 0) {
                mStartDate = new Date(this.savedInstanceState.getLong("mStartDate"));
            }
            if (this.savedInstanceState.getLong("mEndDate") != 0) {
                mEndDate = new Date(this.savedInstanceState.getLong("mEndDate"));
            }
            mStartTime = this.savedInstanceState.getString("mStartTime");
            mEndTime = this.savedInstanceState.getString("mEndTime");
            finalHourStart = this.savedInstanceState.getString("finalHourStart");
            finalMinutesStart = this.savedInstanceState.getString("finalMinutesStart");
            finalHourEnd = this.savedInstanceState.getString("finalHourEnd");
            finalMinutesEnd = this.savedInstanceState.getString("finalMinutesEnd");
            // The book item restored here is replaced in onActivityCreated by the one from the
            // fragment arguments.
            mBookItem = (AppDataList) savedInstanceState.getSerializable("mBookItem");
        }
        // Portrait and landscape inflate different layouts. onViewCreated and refreshCalendar
        // expect both layouts to contain calendar_start_container and calendar_end_container.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return inflater.inflate(R.layout.parking_datetime_frag_tablet_port, container, false);
        } else {
            return inflater.inflate(R.layout.parking_datetime_frag_tablet, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // In landscape each calendar container gets a quarter of the screen width, and in portrait
        // half. For example, a 1280 px wide landscape screen gives 320 px containers. The
        // container class differs between the two layouts, hence the different casts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout rlStartLayout = (RelativeLayout) view.findViewById(R.id.calendar_start_container);
            rlStartLayout.getLayoutParams().width = (width / 4);
            LinearLayout llAddEditLayout = (LinearLayout) view.findViewById(R.id.calendar_end_container);
            llAddEditLayout.getLayoutParams().width = (width / 4);
        } else {
            LinearLayout llAddEditLayout = (LinearLayout) view.findViewById(R.id.calendar_start_container);
            llAddEditLayout.getLayoutParams().width = (width / 2);
            llAddEditLayout = (LinearLayout) view.findViewById(R.id.calendar_end_container);
            llAddEditLayout.getLayoutParams().width = (width / 2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dates are stored as epoch milliseconds, and only when set, which matches the 0 check in
        // onCreateView.
        outState.putSerializable("mBookItem", mBookItem);
        if (mStartDate != null) {
            outState.putLong("mStartDate", mStartDate.getTime());
        }
        if (mEndDate != null) {
            outState.putLong("mEndDate", mEndDate.getTime());
        }

        outState.putString("mStartTime", mStartTime);
        outState.putString("mEndTime", mEndTime);
        outState.putString("finalHourStart", finalHourStart);
        outState.putString("finalMinutesStart", finalMinutesStart);
        outState.putString("finalHourEnd", finalHourEnd);
        outState.putString("finalMinutesEnd", finalMinutesEnd);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. initialization must create views and listeners before refreshGUI
        // writes labels, and it also sets mImageLoader, which updateView uses to load the photo.
        this.mView = getView();
        mContext = getActivity();
        // The host activity must implement OnParkingTabletDateTimeListener, or this cast throws
        // ClassCastException.
        mListener = (OnParkingTabletDateTimeListener) mContext;
        // The arguments override any book item restored from saved state.
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");
        initialization();
        refreshGUI();
        updateView();
        // Installs the back-key handler last. It replaces the key listener set in initialization,
        // because a View holds only one OnKeyListener.
        onBackPressed(getView());
    }

    public void updateView() {
        ANAApplication myApp = (ANAApplication) getActivity().getApplication();
        // Only landscape layouts carry the photo and description panel, so portrait skips this
        // whole block.
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            mMainText = (TextView) mView.findViewById(R.id.txtMain);
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);
            if (mBookItem == null) {
                // With no book item, the first entry of Utils.mBookList is shown, so that list
                // must be non-empty at this point.
                mBookItem = Utils.mBookList.get(0);
            }
            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty())
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                // Newlines and p tags are stripped before Html.fromHtml, so the text renders as
                // one run without paragraph breaks.
                String mText = mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mMainText.setText(Html.fromHtml(mText));
            }
            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                String mDetailStr = mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mDetailText.setText(Html.fromHtml(mDetailStr));
            }
            // The icon is chosen by the lowercased content type: hotels, park, lounge or
            // fast_track. Any other value leaves the layout's own icon unchanged.
            if (mBookItem.getContentTypeChild() != null) {
                if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("park"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge"))
                    imgBookIcon.setBackgroundDrawable((getResources().getDrawable(R.drawable.ic_lounge)));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track"))
                    imgBookIcon.setBackgroundDrawable((getResources().getDrawable(R.drawable.ic_fast_track)));
            }
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
        }
    }

    protected void initialization() {
        // Focus in touch mode lets the root view receive key events for the back handling.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(onBackPressed);
        imgBg = (NetworkImageView) mView.findViewById(R.id.img_Bg);
        // Shared Volley image loader; updateView hands it to the NetworkImageView.
        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();
        c = Calendar.getInstance();
        mParkingStartDateLinearLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_parking_date_start);
        mParkingEndDateLinearLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_parking_date_end);
        mParkingStartDateContainer = (RelativeLayout) mView.findViewById(R.id.rlParkingDateStartContainer);
        mParkingEndDateContainer = (RelativeLayout) mView.findViewById(R.id.rlParkingDateEndContainer);
        mParkingStartDateImageView = (ImageView) mView.findViewById(R.id.imageView_parking_date_start);
        mParkingEndDateImageView = (ImageView) mView.findViewById(R.id.imageView_parking_date_end);
        btnTabEntry = (FrameLayout) mView.findViewById(R.id.btnTabEntry);
        txtTabEntry = (TextView) mView.findViewById(R.id.txtTabEntry);
        lineTabEntry = (FrameLayout) mView.findViewById(R.id.lineTabEntry);
        correctlyEntrySelect = (ImageView) mView.findViewById(R.id.correctlyEntrySelect);
        btnTabExit = (FrameLayout) mView.findViewById(R.id.btnTabExit);
        txtTabExit = (TextView) mView.findViewById(R.id.txtTabExit);
        lineTabExit = (FrameLayout) mView.findViewById(R.id.lineTabExit);
        correctlyExitSelect = (ImageView) mView.findViewById(R.id.correctlyExitSelect);
        rlTabEntryShow = (RelativeLayout) mView.findViewById(R.id.rlTabEntryShow);
        rlTabExitShow = (RelativeLayout) mView.findViewById(R.id.rlTabExitShow);
        // The entry tab starts active, so only the exit tab accepts clicks. The two tab handlers
        // swap these flags.
        btnTabEntry.setClickable(false);
        btnTabExit.setClickable(true);
        txtStartHour = (TextView) mView.findViewById(R.id.txtStartHour);
        btnUpStartHour = (Button) mView.findViewById(R.id.btnUpStartHour);
        btnDownStartHour = (Button) mView.findViewById(R.id.btnDownStartHour);
        txtStartMinute = (TextView) mView.findViewById(R.id.txtStartMinute);
        btnUpStartMinute = (Button) mView.findViewById(R.id.btnUpStartMinute);
        btnDownStartMinute = (Button) mView.findViewById(R.id.btnDownStartMinute);
        txtEndHour = (TextView) mView.findViewById(R.id.txtEndHour);
        btnUpEndHour = (Button) mView.findViewById(R.id.btnUpEndHour);
        btnDownEndHour = (Button) mView.findViewById(R.id.btnDownEndHour);
        txtEndMinute = (TextView) mView.findViewById(R.id.txtEndMinute);
        btnUpEndMinute = (Button) mView.findViewById(R.id.btnUpEndMinute);
        btnDownEndMinute = (Button) mView.findViewById(R.id.btnDownEndMinute);
        txtEntryDate = (TextView) mView.findViewById(R.id.txtEntryDate);
        txtExitDate = (TextView) mView.findViewById(R.id.txtExitDate);
        btnNextStep = (RelativeLayout) mView.findViewById(R.id.btnNextStep);
        // Next stays clickable while dimmed, because onNextClick checks for missing values itself.
        // refreshGUI makes it fully opaque once an exit date and time exist.
        btnNextStep.setClickable(true);
        btnNextStep.setAlpha(0.5f);
        btnNextStep.setOnClickListener(onNextClick);
        btnPreviousStep = (RelativeLayout) mView.findViewById(R.id.btnPreviousStep);
        // Previous is disabled on this first step.
        btnPreviousStep.setClickable(false);
        btnPreviousStep.setAlpha(0.5f);
        textViewPrevious = (TextView) mView.findViewById(R.id.textViewPrevious);
        textViewNext = (TextView) mView.findViewById(R.id.textViewNext);
        txtEntryDate.setTypeface(tfVinciSans);
        txtExitDate.setTypeface(tfVinciSans);
        textViewNext.setTypeface(tfVinciSansMedium);
        textViewPrevious.setTypeface(tfVinciSansMedium);
        txtTabEntry.setTypeface(tfVinciSansMedium);
        txtTabExit.setTypeface(tfVinciSansMedium);
        dayEntryDate = (TextView) mView.findViewById(R.id.dayEntryDate);
        hourEntryDate = (TextView) mView.findViewById(R.id.hourEntryDate);
        dayExitDate = (TextView) mView.findViewById(R.id.dayExitDate);
        hourExitDate = (TextView) mView.findViewById(R.id.hourExitDate);
        // Posts the first calendar after ANIMATION_DURATION. By the time it runs, the default
        // start date set at the end of this method is already in place.
        onCreateCalendar();
        btnTabEntry.setOnClickListener(onTabEntryClick);
        btnTabExit.setOnClickListener(onTabExitClick);
        btnUpStartHour.setOnClickListener(onIncrementHourStart);
        // Each arrow gets a click listener for one step, plus a ContinuousLongClickListener whose
        // long-press callback calls the same edit method with the same flags.
        new ContinuousLongClickListener(btnUpStartHour, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editHourTime(true, true);
                return false;
            }
        });
        btnDownStartHour.setOnClickListener(onDecrementHourStart);
        new ContinuousLongClickListener(btnDownStartHour, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editHourTime(true, false);
                return false;
            }
        });
        btnUpStartMinute.setOnClickListener(onIncrementMinStart);
        new ContinuousLongClickListener(btnUpStartMinute, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editMinTime(true, true);
                return false;
            }
        });
        btnDownStartMinute.setOnClickListener(onDecrementMinStart);
        new ContinuousLongClickListener(btnDownStartMinute, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editMinTime(true, false);
                return false;
            }
        });
        btnUpEndHour.setOnClickListener(onIncrementHourEnd);
        new ContinuousLongClickListener(btnUpEndHour, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editHourTime(false, true);
                return false;
            }
        });
        btnDownEndHour.setOnClickListener(onDecrementHourEnd);
        new ContinuousLongClickListener(btnDownEndHour, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editHourTime(false, false);
                return false;
            }
        });
        btnUpEndMinute.setOnClickListener(onIncrementMinEnd);
        new ContinuousLongClickListener(btnUpEndMinute, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editMinTime(false, true);
                return false;
            }
        });
        btnDownEndMinute.setOnClickListener(onDecrementMinEnd);
        new ContinuousLongClickListener(btnDownEndMinute, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editMinTime(false, false);
                return false;
            }
        });
        //region Initial start date: from 18h on, start on the next day (a restored fragment keeps its own)
        Date now = new Date();
        // For example, at 17:59 the start stays today, and at 18:00 it moves to the next day,
        // keeping the current clock time.
        int hour24hrs = DateTime.now().getHourOfDay();

        // A start date restored from saved state is kept.
        if (mStartDate == null) {
            if (hour24hrs >= 18) {
                mStartDate = Utils.addDays(now, 1);
            } else {
                mStartDate = now;
            }
        }
        //endregion
    }

    /**
     * Consumes every back-key event on the root view, both press and release, until
     * onActivityCreated replaces it with onBackPressed(View).
     */
    private View.OnKeyListener onBackPressed = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    /**
     * Repaints the entry and exit date cards, the hour and minute fields and the summary labels
     * from the shared date and time fields, and fills defaults for any that are unset.
     */
    protected void refreshGUI() {
        Calendar parkingStartDate = Calendar.getInstance();
        // Fallback dates shown when none is chosen: the start is now plus
        // PARKING_START_HOUR_OFFSET hours, and the end adds PARKING_END_DAY_OFFSET days. Because
        // the end is computed before startDateTime is reassigned, the default end follows the
        // current time, not a chosen start.
        DateTime startDateTime = DateTime.now().plusHours(Constants.PARKING_START_HOUR_OFFSET);
        DateTime endDateTime = startDateTime.plusDays(Constants.PARKING_END_DAY_OFFSET);
        if (mStartDate != null) {
            parkingStartDate.setTime(mStartDate);
            startDateTime = new DateTime(mStartDate);
        } else {
            parkingStartDate = Calendar.getInstance();
        }
        // Month, day number and weekday are formatted separately into the three text views of the
        // start card.
        String month = DateUtils.formatDateTime(getActivity(), startDateTime, DateUtils.FORMAT_NO_MONTH_DAY);
        String day = Integer.toString(startDateTime.getDayOfMonth());
        String dayOfWeek = DateUtils.formatDateTime(getActivity(), startDateTime, DateUtils.FORMAT_SHOW_WEEKDAY);
        ((TextView) mView.findViewById(R.id.textView_parking_date_start_month)).setText(month);
        ((TextView) mView.findViewById(R.id.tv_parking_date_start_day)).setText(day);
        ((TextView) mView.findViewById(R.id.textView_parking_date_start_dayweek)).setText(dayOfWeek);
        // The Next button becomes fully opaque only when both an exit date and an exit time exist.
        if (mEndDate != null) {
            parkingStartDate.setTime(mEndDate);
            endDateTime = new DateTime(mEndDate);
            if (mEndTime != null) {
                btnNextStep.setAlpha(1.0f);
            }
        } else {
            parkingStartDate = Calendar.getInstance();
        }
        month = DateUtils.formatDateTime(getActivity(), endDateTime, DateUtils.FORMAT_NO_MONTH_DAY);
        day = Integer.toString(endDateTime.getDayOfMonth());
        dayOfWeek = DateUtils.formatDateTime(getActivity(), endDateTime, DateUtils.FORMAT_SHOW_WEEKDAY);
        ((TextView) mView.findViewById(R.id.textView_parking_date_end_month)).setText(month);
        ((TextView) mView.findViewById(R.id.tv_parking_date_end_day)).setText(day);
        ((TextView) mView.findViewById(R.id.textView_parking_date_end_dayweek)).setText(dayOfWeek);
        //region Set Time
        if (finalHourStart == null && finalMinutesStart == null) {
            // With both start parts null, the fields show 00 until a time string below overwrites
            // them.
            txtStartHour.setText("00");
            txtStartMinute.setText("00");
        }
        // mStartTime is split on the colon into hour and minute. When it is unset it becomes
        // 00:00, so from here on it is not null.
        if (mStartTime != null) {
            txtStartHour.setText(mStartTime.split(":")[0]);
            txtStartMinute.setText(mStartTime.split(":")[1]);
        } else {
            mStartTime = "00:00";
            hourEntryDate.setText(mStartTime);
        }
        if (finalHourEnd == null && finalMinutesEnd == null) {
            txtEndHour.setText("00");
            txtEndMinute.setText("00");
        }
        // The end time follows the same rule as the start: split when present, 00:00 otherwise.
        if (mEndTime != null) {
            txtEndHour.setText(mEndTime.split(":")[0]);
            txtEndMinute.setText(mEndTime.split(":")[1]);
        } else {
            mEndTime = "00:00";
            hourExitDate.setText(mEndTime);
        }
        // Long date with the full month name, two-digit day and year, in the default locale.
        String myFormat = "MMMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        String aDate;
        // Skipped when an arrow triggered this refresh, so an edited start time is not replaced by
        // the proposed one.
        if (!arrowClicked) {
            if (mStartDate != null) {
                try {
                    aDate = sdf.format(mStartDate);
                    // In Spanish, only the first letter of the formatted date is capitalised and
                    // the rest is lowered.
                    if (Utils.getDeviceLanguage().equals("es")) {
                        aDate = aDate.substring(0, 1).toUpperCase() + aDate.substring(1).toLowerCase();
                    }
                    dayEntryDate.setText(aDate);
                    // until the user sets the entry time
                    if (finalHourStart == null) {
                        // MyDateUtils supplies an HH:mm six hours ahead. It is split into the hour
                        // and minute fields, so the arrows step from that value.
                        mStartTime = MyDateUtils.getActualTimeAddingHours(6);
                        txtStartHour.setText(mStartTime.split(":")[0]);
                        txtStartMinute.setText(mStartTime.split(":")[1]);
                    }
                } catch (Exception ex) {
                }
            }
        }
        // The exit card's long date is written whenever an end date exists, whatever caused the
        // refresh.
        if (mEndDate != null) {
            try {
                aDate = sdf.format(mEndDate);
                if (Utils.getDeviceLanguage().equals("es")) {
                    aDate = aDate.substring(0, 1).toUpperCase() + aDate.substring(1).toLowerCase();
                }
                dayExitDate.setText(aDate);
            } catch (Exception ex) {
            }
        }
        // The summary labels mirror the current time strings.
        if (mStartTime != null) {
            hourEntryDate.setText(mStartTime);
        }
        if (mEndTime != null) {
            hourExitDate.setText(mEndTime);
        }
        // The four summary labels are drawn bold in the medium typeface on every refresh.
        dayEntryDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
        hourEntryDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
        dayExitDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
        hourExitDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
        // Reset, so that only the refresh directly after an arrow step skips the start-date block.
        arrowClicked = false;
        //endregion
    }

    /**
     * Builds a fresh CaldroidFragment with month, range highlighting and minimum date, then swaps
     * it into the start container when isSetStart or isEndSelection is true, and otherwise into
     * the end container. When isSetStart is false, mStartDate must be set, because the shown month
     * is taken from it.
     */
    protected void refreshCalendar(CaldroidListener listener, boolean isSetStart, boolean isEndSelection) {
        mCaldroidFragment = new CaldroidFragment();
        Calendar cal = Calendar.getInstance();

        if (!isSetStart) {
            cal.setTime(mStartDate);
        }

        Date today = new Date();
        // With isSetStart, the current start day is preselected.
        if (isSetStart && mStartDate != null) {
            mCaldroidFragment.setSelectedDate(mStartDate);
        }

        // Create args bundle
        Bundle args = new Bundle();
        String selectedColor = "#2c3f4d";
        String disabledColor = "#2c3f4d";
        args.putString("selectedDates", selectedColor);
        args.putString("disableDates", disabledColor);
        args.putBoolean("sixWeeksInCalendar", true);
        // Caldroid months run from 1 to 12, while Calendar.MONTH counts from 0, hence the +1. Once
        // the user has paged months, the remembered month and year take precedence.
        if (selectedMonth == -1)
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        else
            args.putInt(CaldroidFragment.MONTH, selectedMonth);
        if (selectedYear == -1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        else
            args.putInt(CaldroidFragment.YEAR, selectedYear);
        // Landscape also asks for square day cells.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            args.putBoolean("squareTextViewCell", true);
            args.putBoolean("sixWeeksInCalendar", true);
        }

        mCaldroidFragment.setArguments(args);
        if (mStartDate != null) {
            // With no end date, the highlighted range shrinks to the start day alone.
            Date tempEndDate = mEndDate == null ? mStartDate : mEndDate;
            mCaldroidFragment.setSelectedDates(mStartDate, tempEndDate);
            cal = Calendar.getInstance();
            mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            } else {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            if (mStartDate != null) {
                String startTime = sdf.format(mStartDate);
                String currentTime = sdf.format(today);
                if (startTime.equals(currentTime)) {
                }
            }

            if (mEndDate != null) {
                mCaldroidFragment.setTextColorForDate(R.color.white, tempEndDate);
                // Counts whole days between the two instants, truncated. For example, a start at
                // 10:00 and an end two days and 23 hours later gives 2, so the next two days get
                // the interval background. The end day is painted afterwards, which overrides any
                // loop entry on the same day.
                long diff = mEndDate.getTime() - mStartDate.getTime();
                long days = Math.abs(diff / (24 * 60 * 60 * 1000));
                for (int i = 1; i <= days; i++) {
                    cal.setTime(mStartDate);
                    cal.add(Calendar.DATE, i);
                    Date date = cal.getTime();
                    mCaldroidFragment.setTextColorForDate(R.color.white, date);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_interval_tablet), date);

                }
                // A stay that starts and ends on the same Date gets a single-day background.
                // Otherwise the start and end get cap drawables, set after the loop so they
                // override the interval drawable.
                if (mStartDate.equals(mEndDate)) {
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_tb), mEndDate);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                    } else {
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                    }
                }
            }
        }
        // On the entry tab no day before today can be picked. On the exit tab no day before the
        // start can be picked.
        if (entrySelected) {
            cal = Calendar.getInstance();
            mCaldroidFragment.setMinDate(cal.getTime());
        } else
            mCaldroidFragment.setMinDate(mStartDate);

        mCaldroidFragment.setCaldroidListener(listener);

        // Attach to the activity
        final FragmentTransaction t = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        // For example, the exit tab's delayed open passes false for both flags, so its calendar
        // lands in calendar_end_container.
        if (isSetStart || isEndSelection) {
            t.replace(R.id.calendar_start_container, mCaldroidFragment);
        } else {
            t.replace(R.id.calendar_end_container, mCaldroidFragment);
        }
        try {
            // commit throws IllegalStateException once the host has saved its state. Here the
            // exception is caught and the previous calendar stays in place.
            t.commit();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed calendar open, so it cannot start a fragment transaction after
        // the view is gone.
        mCalendarHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Rebuilds the calendar after ANIMATION_DURATION and passes false for isEndSelection, so when
     * isSetStart is false the calendar goes to the end container.
     */
    protected void openCalendarDelayed(final CaldroidListener listener, final boolean isSetStart) {
        mCalendarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // set textColor and bgDrawable
                refreshCalendar(listener, isSetStart, false);
            }
        }, ANIMATION_DURATION);
    }

    //region Action of clicking the button add
    protected View.OnClickListener onIncrementHourStart = new View.OnClickListener() {
        // The eight click listeners map each arrow to editHourTime or editMinTime with (isStart,
        // isIncrement). For example, the start-hour up arrow passes (true, true).
        @Override
        public void onClick(View v) {
            editHourTime(true, true);
        }
    };
    //endregion

    protected View.OnClickListener onDecrementHourStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editHourTime(true, false);
        }
    };

    protected View.OnClickListener onIncrementMinStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMinTime(true, true);
        }
    };

    protected View.OnClickListener onDecrementMinStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMinTime(true, false);
        }
    };

    protected View.OnClickListener onIncrementHourEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editHourTime(false, true);
        }
    };

    protected View.OnClickListener onDecrementHourEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editHourTime(false, false);
        }
    };

    protected View.OnClickListener onIncrementMinEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMinTime(false, true);
        }
    };

    protected View.OnClickListener onDecrementMinEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMinTime(false, false);
        }
    };

    /**
     * Parses the hour shown in the chosen field and steps it by one. It stores the two-digit
     * result in finalHourStart or finalHourEnd, then rebuilds the time through onFinishTimeResult.
     * Start hours stop at 00 and at 23. End hours stop at 00 going down but wrap from 23 to 00
     * going up. For example, a start hour of 09 stepped up gives 10.
     */
    protected void editHourTime(boolean isStart, boolean isIncrement) {
        // Tells refreshGUI that an arrow caused this refresh, so it keeps the edited start time.
        arrowClicked = true;
        if (isStart) {
            if (isIncrement) {
                // The displayed text is parsed, so the field must hold a number.
                int value = Integer.parseInt(String.valueOf(txtStartHour.getText()));
                if (value < minHour) {
                    value = value + 1;
                    // Single digits are padded, so 7 becomes 07.
                    finalHourStart = value < 10 ? "0" + value : value + "";
                    txtStartHour.setText(finalHourStart);
                }
            } else {
                int value = Integer.parseInt(String.valueOf(txtStartHour.getText()));
                if (value > maxHour) {
                    value = value - 1;
                    finalHourStart = value < 10 ? "0" + value : value + "";
                    txtStartHour.setText(finalHourStart);
                }
            }
        } else {
            if (isIncrement) {
                int value = Integer.parseInt(String.valueOf(txtEndHour.getText()));
                if (value < minHour) {
                    value = value + 1;
                    finalHourEnd = value < 10 ? "0" + value : value + "";
                    txtEndHour.setText(finalHourEnd);
                } else if (value == minHour) {
                    finalHourEnd = "00";
                    txtEndHour.setText(finalHourEnd);
                }
            } else {
                int value = Integer.parseInt(String.valueOf(txtEndHour.getText()));
                // The end hour does not wrap downward: at 00 it stays 00.
                if (value > maxHour) {
                    value = value - 1;
                    finalHourEnd = value < 10 ? "0" + value : value + "";
                    txtEndHour.setText(finalHourEnd);
                }
            }
        }
        onFinishTimeResult(isStart);
    }

    /**
     * Steps the minute field by five on a ring: 55 up wraps to 00 and 00 down wraps to 55. For
     * example, 50 up gives 55 and 05 down gives 00. The padded result goes to finalMinutesStart or
     * finalMinutesEnd before onFinishTimeResult rebuilds the HH:mm string.
     */
    protected void editMinTime(boolean isStart, boolean isIncrement) {
        arrowClicked = true;
        if (isStart) {
            if (isIncrement) {
                int value = Integer.parseInt(String.valueOf(txtStartMinute.getText()));
                if (value < minMinute) {
                    value = value + 5;
                    finalMinutesStart = value < 10 ? "0" + value : value + "";
                    txtStartMinute.setText(finalMinutesStart);
                } else if (value == minMinute) {
                    finalMinutesStart = "00";
                    txtStartMinute.setText(finalMinutesStart);
                }
            } else {
                int value = Integer.parseInt(String.valueOf(txtStartMinute.getText()));
                if (value > maxMinute) {
                    value = value - 5;
                    finalMinutesStart = value < 10 ? "0" + value : value + "";
                    txtStartMinute.setText(finalMinutesStart);
                } else if (value == maxMinute) {
                    finalMinutesStart = "55";
                    txtStartMinute.setText(finalMinutesStart);
                }
            }
        } else {
            if (isIncrement) {
                int value = Integer.parseInt(String.valueOf(txtEndMinute.getText()));
                if (value < minMinute) {
                    value = value + 5;
                    finalMinutesEnd = value < 10 ? "0" + value : value + "";
                    txtEndMinute.setText(finalMinutesEnd);
                } else if (value == minMinute) {
                    finalMinutesEnd = "00";
                    txtEndMinute.setText(finalMinutesEnd);
                }
            } else {
                int value = Integer.parseInt(String.valueOf(txtEndMinute.getText()));
                if (value > maxMinute) {
                    value = value - 5;
                    finalMinutesEnd = value < 10 ? "0" + value : value + "";
                    txtEndMinute.setText(finalMinutesEnd);
                } else if (value == maxMinute) {
                    finalMinutesEnd = "55";
                    txtEndMinute.setText(finalMinutesEnd);
                }
            }
        }
        onFinishTimeResult(isStart);
    }

    /**
     * Joins the stored hour and minute into mStartTime or mEndTime, only for the side that was
     * edited, then repaints.
     */
    protected void onFinishTimeResult(boolean isStart) {
        // only the minutes changed: the hour is the one shown
        if (isStart && finalHourStart == null) {
            finalHourStart = String.valueOf(txtStartHour.getText());
        } else if (!isStart && finalHourEnd == null) {
            finalHourEnd = String.valueOf(txtEndHour.getText());
        }
        // For example, start hour 10 with minutes 00 gives mStartTime 10:00. refreshGUI can run
        // twice when both pairs are set. The second pass has arrowClicked cleared, but it keeps
        // the start time because finalHourStart is no longer null.
        if (finalHourStart != null && finalMinutesStart != null) {
            if (isStart) {
                mStartTime = finalHourStart + ":" + finalMinutesStart;
            }
            refreshGUI();
        }
        if (finalHourEnd != null && finalMinutesEnd != null) {
            if (!isStart) {
                mEndTime = finalHourEnd + ":" + finalMinutesEnd;
            }
            refreshGUI();
        }
    }

    /**
     * Builds the listener for the first calendar, which opens in the start container after the
     * delay.
     */
    protected void onCreateCalendar() {
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                } else {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                }

                // On the entry tab, a pick becomes the start. On the exit tab, the start stays
                // selected and the pick becomes the end. In both cases the calendar is rebuilt in
                // the start container with the new highlights.
                if (entrySelected) {
                    correctlyEntrySelect.setVisibility(View.VISIBLE);
                    mStartDate = date;
                    mCaldroidFragment.setSelectedDate(mStartDate);
                } else {
                    correctlyExitSelect.setVisibility(View.VISIBLE);
                    mCaldroidFragment.setSelectedDate(mStartDate); //Set the first date selected
                    mEndDate = date; //Set the second date selected
                }
                refreshCalendar(this, true, false);
                refreshGUI();
            }

            @Override
            public void onCaldroidViewCreated() {
                Button leftButton = mCaldroidFragment.getLeftArrowButton();
                Button rightButton = mCaldroidFragment.getRightArrowButton();
                TextView textView = mCaldroidFragment.getMonthTitleTextView();
                View view = mCaldroidFragment.getWeekdayGridView();

                // The month title uses the color cached in onAttach.
                textView.setTextColor(txtMonthColor);
                textView.setTextSize(18);
                textView.setTypeface(Utils.getFontVinciSans(mContext));
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Stored so later rebuilds open on the month the user paged to. Only this first
                // listener records it.
                selectedMonth = month;
                selectedYear = year;
            }
        };
        openCalendarDelayed(listener, true);
    }

    /**
     * Checks the start date and time, then the end date and time, and shows a toast for the first
     * one missing. Otherwise it passes dates as yyyyMMdd and times with the colon removed (09:30
     * becomes 0930) to the host.
     */
    protected View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mStartDate != null && mStartTime != null) {
                if (mEndDate != null && mEndTime != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String startDate = sdf.format(mStartDate);
                    String startTime = mStartTime.replace(":", "");
                    String endDate = sdf.format(mEndDate);
                    String endTime = mEndTime.replace(":", "");

                    if (mListener != null)
                        mListener.setParkingDatesAdvance(startDate, startTime, endDate, endTime);
                } else
                    Toast.makeText(mContext, R.string.parking_exit_datetime_missing, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.parking_entry_datetime_missing, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Switches to the entry tab: it swaps the clickable flags, dims the exit title, recolors both
     * underlines, shows the entry panel and opens a calendar with the entry listener.
     */
    private View.OnClickListener onTabEntryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            entrySelected = true;
            btnTabEntry.setClickable(false);
            txtTabEntry.setAlpha(1.0f);
            lineTabEntry.setBackgroundColor(getResources().getColor(R.color.splash_blue));
            btnTabExit.setClickable(true);
            txtTabExit.setAlpha(0.6f);
            lineTabExit.setBackgroundColor(getResources().getColor(R.color.disable_tab_color));
            rlTabEntryShow.setVisibility(View.VISIBLE);
            rlTabExitShow.setVisibility(View.GONE);
            final CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View view) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                    } else {
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                    }
                    correctlyEntrySelect.setVisibility(View.VISIBLE);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    boolean newDateSelected = false;
                    // A pick after the current end starts a new stay and clears the end. For
                    // example, with the end on the 10th, picking the 12th sets the start to the
                    // 12th and drops the end.
                    if (mEndDate != null) {
                        if (date.after(mEndDate)) {
                            newDateSelected = true;
                        }
                    }
                    if (newDateSelected) {
                        mStartDate = date;
                        mEndDate = null;
                        refreshCalendar(this, false, true);
                    } else if (mStartDate == null || sdf.format(mStartDate).equals(sdf.format(date))) {
                        refreshCalendar(this, false, false);
                    } else {
                        // Any other pick moves the start, keeps the end, and redraws the calendar
                        // in the start container.
                        mStartDate = date;
                        refreshCalendar(this, false, true);
                    }
                    refreshGUI();
                }

                @Override
                public void onCaldroidViewCreated() {
                    Button leftButton = mCaldroidFragment.getLeftArrowButton();
                    Button rightButton = mCaldroidFragment.getRightArrowButton();
                    TextView textView = mCaldroidFragment.getMonthTitleTextView();
                    View view = mCaldroidFragment.getWeekdayGridView();
                    // These arrow drawables and the title color are read from resources when the
                    // view is created.
                    leftButton.setBackgroundDrawable((getResources().getDrawable(R.drawable.calendar_left_arrow)));
                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_right_arrow));
                    textView.setTextColor(getResources().getColor(R.color.calendar_text));
                    textView.setTextSize(18);
                    textView.setTypeface(Utils.getFontVinciSansMedium(mContext));
                }
            };
            openCalendarDelayed(listener, true);
        }
    };

    /**
     * Switches to the exit tab after checking that an entry date and time exist. The end fields
     * show the last chosen end hour and minute, or 00.
     */
    private View.OnClickListener onTabExitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mStartDate == null) {
                Toast.makeText(getActivity(), getString(R.string.error_parking_choose_date), Toast.LENGTH_LONG).show();
                return;
            } else if (mStartTime == null) {
                Toast.makeText(getActivity(), getString(R.string.error_parking_choose_entry_hour), Toast.LENGTH_LONG).show();
                return;
            }
            correctlyEntrySelect.setVisibility(View.VISIBLE);
            if (finalHourEnd != null && finalMinutesEnd != null) {
                txtEndHour.setText(finalHourEnd);
                txtEndMinute.setText(finalMinutesEnd);
            } else {
                txtEndHour.setText("00");
                txtEndMinute.setText("00");
            }
            entrySelected = false;
            btnTabEntry.setClickable(true);
            txtTabEntry.setAlpha(0.6f);
            lineTabEntry.setBackgroundColor(getResources().getColor(R.color.disable_tab_color));
            btnTabExit.setClickable(false);
            txtTabExit.setAlpha(1.0f);
            lineTabExit.setBackgroundColor(getResources().getColor(R.color.splash_blue));
            rlTabEntryShow.setVisibility(View.GONE);
            rlTabExitShow.setVisibility(View.VISIBLE);
            final CaldroidListener exitListener = new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View view) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                    } else {
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                    }
                    correctlyExitSelect.setVisibility(View.VISIBLE);
                    // The pick becomes the end date. The minimum date set in refreshCalendar keeps
                    // it from falling before the start day.
                    mEndDate = date;
                    refreshCalendar(this, false, false);
                    refreshGUI();
                }

                @Override
                public void onCaldroidViewCreated() {
                    Button leftButton = mCaldroidFragment.getLeftArrowButton();
                    Button rightButton = mCaldroidFragment.getRightArrowButton();
                    TextView textView = mCaldroidFragment.getMonthTitleTextView();
                    View view = mCaldroidFragment.getWeekdayGridView();
                    // Uses the drawables cached in onAttach.
                    leftButton.setBackgroundDrawable(leftbuttonDrawable);
                    rightButton.setBackgroundDrawable(rightbuttonDrawable);
                    textView.setTextColor(txtMonthColor);
                    textView.setTextSize(18);
                    textView.setTypeface(Utils.getFontVinciSans(mContext));
                }
            };
            // Opens with isSetStart false, so the calendar lands in the end container and shows
            // the start date's month unless a month was remembered.
            openCalendarDelayed(exitListener, false);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        leftbuttonDrawable = getResources().getDrawable(R.drawable.calendar_left_arrow);
        rightbuttonDrawable = getResources().getDrawable(R.drawable.calendar_right_arrow);
        txtMonthColor = getResources().getColor(R.color.calendar_text);
    }

    /**
     * Declares the same two callbacks as the tablet interface, but the host is cast to
     * OnParkingTabletDateTimeListener, not to this one.
     */
    public interface OnParkingDateTimeListener {
        void setParkingDatesAdvance(String start, String startTime, String end, String endTime);

        void onProgressAdvanceClick(boolean isClicked);
    }

    /**
     * Host contract: onNextClick calls setParkingDatesAdvance with the start and end dates as
     * yyyyMMdd and the times as HHmm.
     */
    public interface OnParkingTabletDateTimeListener {
        void setParkingDatesAdvance(String start, String startTime, String end, String endTime);

        void onProgressAdvanceClick(boolean isClicked);
    }

    /**
     * Requests focus so the root view receives key events, then closes the whole activity on a
     * back press.
     */
    private void onBackPressed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only react to the key press, not the release
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Finishes the activity rather than popping this fragment, and returns
                        // true so the event goes no further.
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
