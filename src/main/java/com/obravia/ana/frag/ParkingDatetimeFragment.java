/*
 * Runs the parking booking step where the user picks entry and exit dates and times before moving
 * on. Date boxes open a Caldroid month calendar and time boxes open a 24-hour TimePicker. Both
 * popups live in the host activity's layout and are shared by the entry and exit sides;
 * entryDateSelected and entryTimeSelected record which side is being edited. Each picked day
 * rebuilds the calendar fragment so the start, end and in-between days get their highlight
 * drawables and min/max limits. Chosen values sit in mStartDate, mEndDate and the "HH : MM"
 * strings mStartTime and mEndTime, and they survive rotation through the saved-state bundle. Once
 * all four boxes hold text the next button is enabled, and tapping it passes yyyyMMdd dates and
 * HHMM times to the host activity's listener.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.ParkingActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class ParkingDatetimeFragment extends Fragment {

    /**
     * Host activity, set in onActivityCreated. Its support fragment manager hosts the calendar,
     * and it supplies the calendar title font.
     */
    protected Context mContext;
    /**
     * The host activity cast to the listener type in onActivityCreated. It receives the formatted
     * dates and times from onNextClick.
     */
    protected OnParkingDateTimeListener mListener;
    private NetworkImageView imgBg;

    /**
     * Length in milliseconds of the fade used by closeCalendar.
     */
    static final long ANIMATION_DURATION = 300;
    static final long ANIMATION_LONG_DURATION = 1000;

    private ImageButton imageButtonCloseCalendar;
    private TextView txtCalendarTitle;
    protected TextView textViewPrevious;
    /**
     * Loaded in onAttach and applied to Caldroid's month arrows once its view is created.
     */
    private Drawable leftbuttonDrawable, rightbuttonDrawable;

    /**
     * A single picker from the host layout serves both the entry and exit time. entryTimeSelected
     * tells the confirm button which box and fields to fill.
     */
    private TimePicker timerPicker;
    private Button btnConfirmDate, btnConfirmTime;
    private TextView txtTimerTitle;
    private ImageButton imageButtonCloseTimer;
    private RelativeLayout dateEntryParent;
    private RelativeLayout hourEntryParent;
    private RelativeLayout dateExitParent;
    private RelativeLayout hourExitParent;
    protected TextView textViewNext;

    protected TextView dayEntryDate, hourEntryDate, dayExitDate, hourExitDate;
    private TextView dateEntry, hourEntry, dateExit, hourExit;
    private TextView txtEntryTitle, txtExitTitle;
    protected RelativeLayout btnPreviousStep, btnNextStep;
    protected ImageView correctlyEntrySelect, correctlyExitSelect;

    /**
     * Replaced by a new instance on every createCalendar or refreshCalendar call, so the listener
     * callbacks always work on the latest calendar.
     */
    protected CaldroidFragment mCaldroidFragment;

    /**
     * Popup container in the host layout that holds the calendar. rlOverlay belongs to this
     * fragment's view; rlParkingOverlay and rlTimerOverlay come from the host layout.
     */
    private RelativeLayout calendarOverlay;
    private RelativeLayout rlOverlay;
    private RelativeLayout rlParkingOverlay;
    private RelativeLayout rlTimerOverlay;
    private Boolean entrySelected = true;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;
    /**
     * True while the calendar edits the entry date. The confirm-date button reads it to decide
     * which time popup follows.
     */
    private boolean entryDateSelected;
    /**
     * True while the shared picker edits the entry time, false for the exit time.
     */
    private boolean entryTimeSelected;
    /**
     * Two-digit hour and minute strings cut from the confirmed "HH : MM" text. The hour stays null
     * until a time is confirmed or restored, and the minutes start at "00".
     */
    protected String finalHourStart = null;
    protected String finalMinutesStart = "00";
    protected String finalHourEnd = null;
    protected String finalMinutesEnd = "00";
    /**
     * mStartDate is defaulted in initialization to today or tomorrow, so calendar code can read
     * its month. mEndDate stays null until an exit day is picked.
     */
    protected Date mStartDate;
    protected Date mEndDate;
    /**
     * Time strings in the "HH : MM" shape shown in the hour boxes. A null mStartTime makes
     * initialization show the computed default instead.
     */
    protected String mStartTime;
    protected String mEndTime;

    private int selectedMonth = -1;
    private int selectedYear = -1;
    private int txtMonthColor;
    private boolean arrowClicked = false;
    private boolean isOpenned;
    private ImageLoader mImageLoader;
    private AppDataList mBookItem;
    private ImageView imgBookIcon;
    private TextView mDetailText;
    private TextView mMainText;
    private NetworkImageView mMainPhotoBig;
    private View mView;

    /**
     * Kept from onCreateView so createCalendar and refreshCalendar can restore Caldroid's state
     * after a rotation.
     */
    private Bundle savedInstanceState;

    /**
     * Set when the exit-date calendar opens while a start date exists. It switches the start day
     * to the locked drawable, and initialization resets it to false.
     */
    private boolean isEntryLocked;

    /**
     * Stores the item under "bookItem"; onActivityCreated reads it back from the arguments.
     */
    public static ParkingDatetimeFragment newInstance(AppDataList item) {
        ParkingDatetimeFragment fragment = new ParkingDatetimeFragment();
        Bundle args = new Bundle();
        args.putSerializable("bookItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    public ParkingDatetimeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater with the TimePicker style so every view inflated below gets that
        // theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.TimePicker));

        tfVinciSans = Utils.getFontVinciSans(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());

        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());

        this.savedInstanceState = savedInstanceState;
        // Utils.parkingStep is reset to 1 each time this view is created.
        Utils.parkingStep = 1;

        // The title is the button_book string, a space, and the page name the host currently
        // shows. The host must be a ParkingActivity or this cast throws.
        String bookText = getResources().getString(R.string.button_book) + " " + ((ParkingActivity) getActivity()).txtPageName.getText();
        ((ParkingActivity) getActivity()).setPageNameTitle(bookText);

        // getLong returns 0 for a missing key, and onSaveInstanceState writes a date only when it
        // is non-null, so a read of 0 is treated as no date.
        if (this.savedInstanceState != null) {
            if(this.savedInstanceState.getLong("mStartDate") != 0) {
                mStartDate = new Date(this.savedInstanceState.getLong("mStartDate"));
            }

            if(this.savedInstanceState.getLong("mEndDate") != 0) {
                mEndDate = new Date(this.savedInstanceState.getLong("mEndDate"));
            }
            mStartTime = this.savedInstanceState.getString("mStartTime");
            mEndTime = this.savedInstanceState.getString("mEndTime");

            finalHourStart = this.savedInstanceState.getString("finalHourStart");
            finalMinutesStart = this.savedInstanceState.getString("finalMinutesStart");
            finalHourEnd = this.savedInstanceState.getString("finalHourEnd");
            finalMinutesEnd = this.savedInstanceState.getString("finalMinutesEnd");
            // mBookItem is restored here, but onActivityCreated later replaces it with the value
            // from the fragment arguments.
            mBookItem = (AppDataList) this.savedInstanceState.getSerializable("mBookItem");
        }
        ANAApplication appCheck = (ANAApplication) getActivity().getApplication();
        // Phones are locked to portrait; tablets may rotate.
        if (!ANAApplication.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Tablets in landscape get the tablet layout. updateView fills its extra views under
        // exactly the same condition.
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return inflater.inflate(R.layout.parking_datetime_frag_tablet, container, false);
        } else {
            return inflater.inflate(R.layout.parking_datetime_frag, container, false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Dates are stored as epoch milliseconds. The time strings are stored even when null,
        // which restores them as null.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mBookItem", mBookItem);
        if(mStartDate != null) {
            outState.putLong("mStartDate", mStartDate.getTime());
        }
        if(mEndDate != null)  {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters here. mView is set first because initialization looks every view up
        // through it. initialization creates mImageLoader, which updateView uses. onBackPressed
        // runs last, and its key listener replaces the one set in initialization.
        mView = getView();
        mContext = getActivity();
        // The host activity must implement OnParkingDateTimeListener, or this cast throws
        // ClassCastException.
        mListener = (OnParkingDateTimeListener) mContext;
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");
        initialization();
        updateView();
        onBackPressed(getView());
    }

    public void updateView() {
        ANAApplication appCheck = (ANAApplication) getActivity().getApplication();
        // Runs only for the tablet landscape layout, matching the choice made in onCreateView.
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            mMainText = (TextView) mView.findViewById(R.id.txtMain);
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);

            // With no item passed in, the first entry of Utils.mBookList is used, so that list
            // must not be empty here.
            if (mBookItem == null)
                mBookItem = Utils.mBookList.get(0);

            if (mBookItem.getMainPhotoBig()!= null && (!mBookItem.getMainPhotoBig().isEmpty())) {
                // Uses the Volley ImageLoader obtained in initialization, which runs before this
                // method.
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            }

            if (mBookItem.getMainHtml() != null && (!mBookItem.getMainHtml().isEmpty())) {
                // Newlines and <p> wrappers are removed before Html.fromHtml, so no paragraph
                // breaks are rendered. For example, "<p>Fast <b>parking</b></p>\n" becomes "Fast
                // <b>parking</b>".
                String mainTxtWithoutTag = mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mMainText.setText(Html.fromHtml(mainTxtWithoutTag));
            }

            if (mBookItem.getDetailTextHtml() != null && (!mBookItem.getDetailTextHtml().isEmpty())) {
                String detailTxtWithoutTag = mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mDetailText.setText(Html.fromHtml(detailTxtWithoutTag));
            }

            if (mBookItem.getContentTypeChild() != null) {
                // Compared in lower case, so "Hotels" matches. An unrecognised type leaves the
                // icon background as the layout set it.
                if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
                }else if (mBookItem.getContentTypeChild().toLowerCase().equals("park")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
                }else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
                }else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
                }
            }

            // Set font
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);

        }
    }

    protected void initialization () {
        // nowDateTime is the current time moved forward by the start hour and minute offsets.
        // endTimeDateTime adds whole days to it, which keeps the same time of day; that time
        // presets the picker and the default entry hour.
        DateTime nowDateTime = DateTime.now().plusHours(Constants.PARKING_START_HOUR_OFFSET).plusMinutes(Constants.PARKING_START_MINUTE_OFFSET);
        DateTime endTimeDateTime = nowDateTime.plusDays(Constants.PARKING_END_DAY_OFFSET);
        mView.setFocusableInTouchMode(true);
        // This listener swallows BACK, but onActivityCreated later replaces it through
        // onBackPressed(View), because a view keeps only one key listener.
        mView.setOnKeyListener(onBackPressed);
        imgBg = (NetworkImageView) mView.findViewById(R.id.img_Bg);

        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        btnPreviousStep = (RelativeLayout) mView.findViewById(R.id.btnPreviousStep);
        // The previous-step button is shown at half opacity and not clickable. Nothing in this
        // fragment enables it.
        btnPreviousStep.setClickable(false);
        btnPreviousStep.setAlpha(0.5f);
        btnNextStep = (RelativeLayout) mView.findViewById(R.id.btnNextStep);
        btnNextStep.setAlpha(0.5f);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it.
        // validate re-enables the button later.
        btnNextStep.setOnClickListener(onNextClick);
        btnNextStep.setClickable(false);

        dateEntryParent = (RelativeLayout) mView.findViewById(R.id.dateEntry_parent);
        hourEntryParent = (RelativeLayout) mView.findViewById(R.id.hourEntry_parent);
        dateExitParent = (RelativeLayout) mView.findViewById(R.id.dateExit_parent);
        hourExitParent = (RelativeLayout) mView.findViewById(R.id.hourExit_parent);

        dateEntry = (TextView) mView.findViewById(R.id.dateEntry);
        hourEntry = (TextView) mView.findViewById(R.id.hourEntry);
        dateExit = (TextView) mView.findViewById(R.id.dateExit);
        hourExit = (TextView) mView.findViewById(R.id.hourExit);

        // The popups and their buttons are looked up in the host activity, not in mView, so the
        // host layout must contain these ids.
        calendarOverlay = (RelativeLayout) getActivity().findViewById(R.id.calendar_overlay);

        rlTimerOverlay = (RelativeLayout) getActivity().findViewById(R.id.timeOverlay);

        btnConfirmDate = (Button) getActivity().findViewById(R.id.btnConfirmDate);
        txtCalendarTitle = (TextView) getActivity().findViewById(R.id.txtCalendarTitle);
        imageButtonCloseCalendar = (ImageButton) getActivity().findViewById(R.id.imageButtonCloseCalendar);

        textViewPrevious = (TextView) mView.findViewById(R.id.textViewPrevious);
        textViewNext = (TextView) mView.findViewById(R.id.textViewNext);


        btnConfirmTime = (Button) getActivity().findViewById(R.id.btnConfirmTime);
        txtTimerTitle = (TextView) getActivity().findViewById(R.id.txtTimeTitle);
        imageButtonCloseTimer = (ImageButton) getActivity().findViewById(R.id.imageButtonCloseTime);
        timerPicker = (TimePicker) getActivity().findViewById(R.id.timerPickerCalendar);
        // 24-hour mode, preset to the default time of day from endTimeDateTime.
        timerPicker.setIs24HourView(true);
        timerPicker.setCurrentHour(endTimeDateTime.getHourOfDay());
        timerPicker.setCurrentMinute(endTimeDateTime.getMinuteOfHour());

        rlOverlay = (RelativeLayout) mView.findViewById(R.id.rlOverlay);
        rlParkingOverlay = (RelativeLayout) getActivity().findViewById(R.id.rlParkingOverlay);

        txtEntryTitle = (TextView) getActivity().findViewById(R.id.txtEntryTitle);
        txtExitTitle = (TextView) getActivity().findViewById(R.id.txtExitTitle);

        txtEntryTitle.setTypeface(tfVinciSansMedium);
        txtExitTitle.setTypeface(tfVinciSansMedium);
        dateEntry.setTypeface(tfVinciSans);
        hourEntry.setTypeface(tfVinciSans);
        dateExit.setTypeface(tfVinciSans);
        hourExit.setTypeface(tfVinciSans);

        btnConfirmDate.setTypeface(tfVinciSans);
        btnConfirmTime.setTypeface(tfVinciSans);
        txtCalendarTitle.setTypeface(tfVinciSansMedium);
        txtTimerTitle.setTypeface(tfVinciSansMedium);
        textViewNext.setTypeface(tfVinciSansMedium);
        textViewPrevious.setTypeface(tfVinciSansMedium);

        // Shared display format for the date boxes, such as "05, Jun" followed by the four-digit
        // year.
        SimpleDateFormat formatterEntryDate = new SimpleDateFormat("dd, MMM yyyy");
        Date currentDate = new Date();
        DateTime dateTime = DateTime.now();

        if (mStartDate == null) {
            // With no restored date, 18:00 is the cutoff. At 19:30 the default entry date is
            // tomorrow via Utils.addDays; at 17:59 it is today.
            if(dateTime.getHourOfDay() >= 18) {
                mStartDate = Utils.addDays(currentDate, 1);
            } else {
                mStartDate = currentDate;
            }
        }

        // The start day shows unlocked until the exit-date calendar is opened.
        isEntryLocked = false;

        dateEntry.setText(formatterEntryDate.format(mStartDate));
        String defaultTimerHour = "";
        String defaultStartTime = "";
        // Builds the default "HH : MM" text, padding single digits with a zero, so 7:05 becomes
        // "07 : 05". The lengths are tested on nowDateTime while the values come from
        // endTimeDateTime; both have the same hour and minute because only whole days separate
        // them.
        if (String.valueOf(nowDateTime.getHourOfDay()).length() == 1){
            defaultStartTime = "0" + endTimeDateTime.getHourOfDay();
        }else {
            defaultStartTime = String.valueOf(endTimeDateTime.getHourOfDay());
        }
        defaultTimerHour = defaultStartTime;
        if (String.valueOf(nowDateTime.getMinuteOfHour()).length() == 1){
            defaultTimerHour += " : " + 0 + endTimeDateTime.getMinuteOfHour();
        }else {
            defaultTimerHour += " : " + endTimeDateTime.getMinuteOfHour();
        }
        // A restored or confirmed mStartTime takes precedence over the computed default.
        hourEntry.setText(mStartTime != null ? mStartTime : defaultTimerHour);
        imageButtonCloseCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCalendar();
            }
        });

        imageButtonCloseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer();
            }
        });

        dateEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date or time box shows the overlays, sets the popup title and records which
                // side it edits before opening its popup.
                rlOverlay.setVisibility(View.VISIBLE);
                rlParkingOverlay.setVisibility(View.VISIBLE);
                txtCalendarTitle.setText(getString(R.string.parking_start_msg));
                entryDateSelected = true;
                openCalendar(dateEntryParent, dateEntry, true);
            }
        });

        dateExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOverlay.setVisibility(View.VISIBLE);
                rlParkingOverlay.setVisibility(View.VISIBLE);
                txtCalendarTitle.setText(getString(R.string.parking_end_msg));
                entryDateSelected = false;
                // Opening the exit calendar with a start date set locks the start day, so it is
                // drawn with the locked drawable.
                if(mStartDate != null) {
                    isEntryLocked = true;
                }
                openCalendar(dateExitParent, dateExit, false);
            }
        });

        hourEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOverlay.setVisibility(View.VISIBLE);
                rlParkingOverlay.setVisibility(View.VISIBLE);
                rlTimerOverlay.setVisibility(View.VISIBLE);
                txtTimerTitle.setText(getString(R.string.parking_entry_time));
                // The text is in "HH : MM" form: the hour is at characters 0-1 and the minute at
                // 5-6, so "09 : 05" gives 9 and 5. Text in any other shape makes Integer.valueOf
                // throw.
                if(!hourEntry.getText().toString().isEmpty()) {
                    timerPicker.setCurrentHour(Integer.valueOf(hourEntry.getText().subSequence(0, 2).toString()));
                    timerPicker.setCurrentMinute(Integer.valueOf(hourEntry.getText().subSequence(5, 7).toString()));
                }
                entryTimeSelected = true;
                timerPicker.setVisibility(View.VISIBLE);
            }
        });

        hourExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTimerOverlay.setVisibility(View.VISIBLE);
                rlOverlay.setVisibility(View.VISIBLE);
                rlParkingOverlay.setVisibility(View.VISIBLE);

                txtTimerTitle.setText(getString(R.string.parking_exit_time));
                if(!hourExit.getText().toString().isEmpty()) {
                    timerPicker.setCurrentHour(Integer.valueOf(hourExit.getText().subSequence(0, 2).toString()));
                    timerPicker.setCurrentMinute(Integer.valueOf(hourExit.getText().subSequence(5, 7).toString()));
                } else {
                    timerPicker.setCurrentHour(0);
                    timerPicker.setCurrentMinute(0);
                }

                entryTimeSelected = false;
            }
        });


        btnConfirmDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a date moves straight to the time popup for the same side.
                // closeCalendar hides rlOverlay, so it is shown again afterwards. The exit branch
                // resets the exit time to "00 : 00" and the picker to 0:00, so each new exit day
                // starts at midnight until a time is confirmed.
                if (entryDateSelected) {
                    closeCalendar();
                    entryTimeSelected = true;
                    rlOverlay.setVisibility(View.VISIBLE);
                    rlTimerOverlay.setVisibility(View.VISIBLE);

                    txtTimerTitle.setText(getResources().getString(R.string.parking_entry_time));

                } else {
                    closeCalendar();
                    rlOverlay.setVisibility(View.VISIBLE);
                    rlParkingOverlay.setVisibility(View.VISIBLE);
                    rlTimerOverlay.setVisibility(View.VISIBLE);
                    hourExit.setText("00 : 00");
                    timerPicker.setCurrentHour(0);
                    timerPicker.setCurrentMinute(0);

                    entryTimeSelected = false;

                    txtTimerTitle.setText(getResources().getString(R.string.parking_exit_time));
                }
                // May enable the next button now that a date box has text.
                validate();

            }
        });

        btnConfirmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer();
                StringBuilder sb = new StringBuilder();
                // Pads hour and minute to two digits around " : ", so hour 9 and minute 5 produce
                // "09 : 05".
                if (String.valueOf(timerPicker.getCurrentHour()).length() == 1){
                    sb.append("0");
                    sb.append(String.valueOf(timerPicker.getCurrentHour()));
                }else {
                    sb.append(timerPicker.getCurrentHour());
                }

                sb.append(" : ");

                if (String.valueOf(timerPicker.getCurrentMinute()).length() == 1){
                    sb.append("0");
                    sb.append(timerPicker.getCurrentMinute());
                }else {
                    sb.append(timerPicker.getCurrentMinute());
                }

                if (entryTimeSelected) {
                    hourEntry.setTextColor(getResources().getColor(R.color.white));
                    hourEntryParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
                    hourEntry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);

                    // The first two characters are the hour and the last two the minutes: "09 :
                    // 05" gives "09" and "05". The full string becomes mStartTime and the box
                    // text.
                    finalHourStart = sb.substring(0,2);
                    finalMinutesStart = sb.substring(sb.length() - 2);
                    mStartTime = sb.toString();
                    hourEntry.setText(mStartTime);

                } else {
                    hourExit.setTextColor(getResources().getColor(R.color.white));
                    hourExitParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourExitParent.getLayoutParams();
                    // Copies the measured height of the entry date box so the highlighted exit
                    // hour box matches it.
                    layoutParams.height = (int) dateEntryParent.getMeasuredHeight();
                    layoutParams.width = (int) 0;
                    hourExitParent.setLayoutParams(layoutParams);

                    hourExit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);

                    finalHourEnd = sb.substring(0,2);
                    finalMinutesEnd = sb.substring(sb.length() - 2);
                    mEndTime= sb.toString();
                    hourExit.setText(mEndTime);

                }
                // Hides the overlays again after closeTimer, then checks whether all four boxes
                // are filled.
                rlOverlay.setVisibility(View.GONE);
                rlParkingOverlay.setVisibility(View.GONE);
                validate();
            }
        });

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The drawables and the month colour are loaded at attach time so they are ready when
        // onCaldroidViewCreated styles the calendar.
        leftbuttonDrawable = getResources().getDrawable(R.drawable.calendar_left_arrow);
        rightbuttonDrawable = getResources().getDrawable(R.drawable.calendar_right_arrow);
        txtMonthColor = getResources().getColor(R.color.calendar_text);

    }

    /**
     * parentView and selectedButton are the box being edited. entryDate decides whether a picked
     * day goes to mStartDate or mEndDate. The listener built here is passed to createCalendar and,
     * on every pick, to refreshCalendar.
     */
    protected void openCalendar(final RelativeLayout parentView, final TextView selectedButton, final boolean entryDate) {
        isOpenned = true;
        rlOverlay.setVisibility(View.VISIBLE);
        rlParkingOverlay.setVisibility(View.VISIBLE);
        createCalendar(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Marks the tapped day, writes it into the box, highlights the box and enables the
                // confirm button.
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                mCaldroidFragment.setTextColorForDate(R.color.white, date);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
                selectedButton.setText(dateFormat.format(date));
                parentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
                layoutParams.height = (int) dateEntryParent.getMeasuredHeight();
                layoutParams.width = (int) 0;

                selectedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);
                btnConfirmDate.setEnabled(true);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white));

                // An entry pick only replaces mStartDate. An exit pick stores mEndDate and marks
                // the range, with the left-locked drawable on the start day and the right drawable
                // on the end day.
                if (entryDate) {
                    mStartDate = date;
                    mCaldroidFragment.setTextColorForDate(R.color.white, date);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);

                } else {
                    mEndDate = date;
                    mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                    mCaldroidFragment.setTextColorForDate(R.color.white, date);
                }
                // Rebuilds the calendar with this same listener so all highlights are recomputed
                // from the updated dates.
                refreshCalendar(this, entryDate);

            }


            @Override
            public void onLongClickDate(Date date, View view) {

                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                mCaldroidFragment.setTextColorForDate(R.color.white, date);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
                selectedButton.setText(dateFormat.format(date));
                selectedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
                selectedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);
                btnConfirmDate.setEnabled(true);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white));

                if (entryDate) {
                    mStartDate = date;
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
                    mCaldroidFragment.setTextColorForDate(R.color.white, date);

                } else {
                    mEndDate = date;
                    mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                    mCaldroidFragment.setTextColorForDate(R.color.white, date);
                }
                refreshCalendar(this, entryDate);
            }

            @Override
            public void onCaldroidViewCreated() {
                // Styles the month arrows and title once Caldroid has built its views. The weekday
                // header is fetched but not changed.
                Button leftArrowButton = mCaldroidFragment.getLeftArrowButton();
                Button rightArrowButton = mCaldroidFragment.getRightArrowButton();

                TextView txtTitle = mCaldroidFragment.getMonthTitleTextView(); //GET CALENDAR TITLE
                GridView weekdayGridView = mCaldroidFragment.getWeekdayGridView(); //GET CALENDAR HEADER
                leftArrowButton.setBackgroundDrawable(leftbuttonDrawable);
                rightArrowButton.setBackgroundDrawable(rightbuttonDrawable);

                txtTitle.setTextColor(txtMonthColor);
                txtTitle.setTextSize(18);
                txtTitle.setTypeface(Utils.getFontVinciSans(mContext), Typeface.BOLD);


            }

        }, entryDate);

    }
    /**
     * Hides the three overlays. The picker keeps its values for the next opening.
     */
    public void closeTimer(){
        rlOverlay.setVisibility(View.GONE);
        rlParkingOverlay.setVisibility(View.GONE);
        rlTimerOverlay.setVisibility(View.GONE);
    }

    /**
     * The shared overlays are hidden at once. calendarOverlay fades from 1 to 0 over
     * ANIMATION_DURATION and is set GONE only when the animation ends, so the fade stays visible.
     */
    public void closeCalendar() {
        isOpenned = false;

        AlphaAnimation animate = new AlphaAnimation(1.0f, 0.0f);
        animate.setDuration(ANIMATION_DURATION);
        rlOverlay.setVisibility(View.GONE);
        rlParkingOverlay.setVisibility(View.GONE);
        animate.setAnimationListener(new Animation.AnimationListener() {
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
        calendarOverlay.startAnimation(animate);
    }

    /**
     * Builds a fresh CaldroidFragment, applies the selection drawables and min/max limits, then
     * swaps it into calendar_container. The confirm button starts enabled only when the side being
     * edited already has a date.
     */
    protected void createCalendar(final CaldroidListener listner, boolean entryDate) {
        calendarOverlay.setVisibility(View.VISIBLE);

        mCaldroidFragment = new CaldroidFragment();
        mCaldroidFragment.setCaldroidListener(listner);

        if(entryDate) {
            if (mStartDate != null) {
                btnConfirmDate.setEnabled(true);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white));

            } else {
                btnConfirmDate.setEnabled(false);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white_disabled));
            }
        } else {
            if(mEndDate != null) {
                btnConfirmDate.setEnabled(true);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white));
            } else { // No end date selected yet
                btnConfirmDate.setEnabled(false);
                btnConfirmDate.setTextColor(getResources().getColor(R.color.white_disabled));
            }
        }

        // Setup arguments
        Calendar cal = Calendar.getInstance();
        // Set min date to now
        mCaldroidFragment.setMinDate(cal.getTime());

        // If Activity is created after rotation
        if (savedInstanceState != null && savedInstanceState.containsKey("CALDROID_SAVED_STATE")) {
            // After a rotation the saved Caldroid state is restored. Otherwise the calendar opens
            // on mStartDate's month, which must be non-null here.
            mCaldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh
        else {
            Bundle args = new Bundle();

            cal = Calendar.getInstance();

            args.putString("selectedDates", "#FFFFFF");

            // Set current month of caldroid
            args.putInt(CaldroidFragment.MONTH, mStartDate.getMonth() + 1);

            // Set current year of caldroid
            args.putInt(CaldroidFragment.YEAR, mStartDate.getYear() + 1900);

            mCaldroidFragment.setArguments(args);

            // Set min date to now
            mCaldroidFragment.setMinDate(cal.getTime());
        }

        // The start day gets white text. Its background is the locked drawable once the exit
        // calendar has been opened, and the plain selected drawable otherwise.
        if (mStartDate != null) {
            mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);
        }

        if (mStartDate != null) {
            if (isEntryLocked) {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
            } else {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            }
        }

        if(mEndDate != null) {
            // setTextColorInterval tints every day after the start through the end. The next two
            // calls then replace the start and end backgrounds with the range-edge drawables.
            setTextColorInterval(mStartDate, mCaldroidFragment);
            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
            mCaldroidFragment.setTextColorForDate(R.color.white, mEndDate);
            mCaldroidFragment.setSelectedDates(mStartDate, mEndDate); //this save endDate and starDate
        }

        // Set max date for end date selection
        if(mEndDate != null) {
            // When picking the entry date, an existing end date caps the range so the start cannot
            // pass it.
            mCaldroidFragment.setMaxDate(mEndDate);
        }

        // This block runs last, so for the exit date it overrides the earlier limits: the earliest
        // day is the start date and there is no maximum.
        if(!entryDate) {
            mCaldroidFragment.setMinDate(mStartDate);
            mCaldroidFragment.setMaxDate(null);
        }

        // Attach to the activity
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // replace removes the previous calendar from the container, so only one calendar is
        // attached at a time.
        t.replace(R.id.calendar_container, mCaldroidFragment);
        t.commit();

    }

    /**
     * Same rebuild as createCalendar, but it leaves the confirm button's state as it is. It sets
     * the "now" minimum only on the fresh path, before the entry or exit limits are applied.
     */
    protected void refreshCalendar(final CaldroidListener listner, boolean entryDate) {
        calendarOverlay.setVisibility(View.VISIBLE);

        mCaldroidFragment = new CaldroidFragment();
        mCaldroidFragment.setCaldroidListener(listner);

        // If Activity is created after rotation
        if (savedInstanceState != null && savedInstanceState.containsKey("CALDROID_SAVED_STATE")) {
            mCaldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();

            args.putString("selectedDates", "#FFFFFF");

            // Set current month of caldroid
            args.putInt(CaldroidFragment.MONTH, mStartDate.getMonth() + 1);

            // Set current year of caldroid
            args.putInt(CaldroidFragment.YEAR, mStartDate.getYear() + 1900);

            mCaldroidFragment.setArguments(args);

            // Set min date to now
            mCaldroidFragment.setMinDate(cal.getTime());
        }

        if (mStartDate != null) {
            mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);
        }

        if (mStartDate != null) {
            if (isEntryLocked) {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
            } else {
                mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            }
        }

        if(mEndDate != null) {
            setTextColorInterval(mStartDate, mCaldroidFragment);
            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
            mCaldroidFragment.setTextColorForDate(R.color.white, mEndDate);
            mCaldroidFragment.setSelectedDates(mStartDate, mEndDate); //this save endDate and starDate
        }

        // Set max date for end date selection
        if(mEndDate != null) {
            mCaldroidFragment.setMaxDate(mEndDate);
        }

        if(!entryDate) {
            mCaldroidFragment.setMinDate(mStartDate);
            mCaldroidFragment.setMaxDate(null);
        }

        // Attach to the activity
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.replace(R.id.calendar_container, mCaldroidFragment);
        t.commit();

    }

    /**
     * Implemented by the host activity. setParkingDatesAdvance receives dates as yyyyMMdd and
     * times as HHMM from onNextClick.
     */
    public interface OnParkingDateTimeListener {
        void onProgressAdvanceClick(boolean isAdvance);
        void setParkingDatesAdvance(String ciDate, String ciHour, String coDate, String coHour);
    }

    protected View.OnClickListener onNextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reads both times from the boxes, so whatever they show at this moment is what gets
            // sent.
            rlOverlay.setVisibility(View.GONE);
            mStartTime = hourEntry.getText().toString();
            mEndTime = hourExit.getText().toString();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String startDate = sdf.format(mStartDate);
            // Removing the separator turns "09 : 05" into "0905". Both mStartDate and mEndDate
            // must be set, or format fails on null.
            String startTime = mStartTime.replace(" : ",""); // remove the hour separator
            String endDate = sdf.format(mEndDate);
            String endTime = mEndTime.replace(" : ","");

            if (mListener != null) {
                mListener.setParkingDatesAdvance(startDate, startTime, endDate, endTime);
            }
        }
    };

    /**
     * interval is the whole number of days between mStartDate and mEndDate, truncated. Days
     * startDate+1 through startDate+interval get white text and the interval drawable; a start on
     * the 10th and an end on the 13th at the same time gives 3, marking the 11th, 12th and 13th.
     */
    private void setTextColorInterval(Date startDate, CaldroidFragment caldroidFragment) {
        Calendar cal = Calendar.getInstance();
        //check days from start date to end date
        long interval = Math.abs(mEndDate.getTime() - mStartDate.getTime()) / (24 * 60 * 60 * 1000);

        for (int i = 1; i <= interval; i++) {
            cal.setTime(startDate);
            cal.add(Calendar.DATE, i);
            Date date = cal.getTime();
            caldroidFragment.setTextColorForDate(R.color.white, date);
            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_interval), date);
        }
    }

    private void validate() {
        // Enables the next button only when all four boxes hold text. It never disables the button
        // again.
        if (!dateEntry.getText().toString().isEmpty() && !hourEntry.getText().toString().isEmpty() && !dateExit.getText().toString().isEmpty() && !hourExit.getText().toString().isEmpty()) {
            btnNextStep.setClickable(true);
            btnNextStep.setAlpha(1f);
        }
    }

    /**
     * Consumes BACK by returning true for both key-down and key-up, so the key does nothing while
     * this is the view's listener.
     */
    private View.OnKeyListener onBackPressed = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    /**
     * Requests focus so the view receives key events. On a BACK key-down it finishes the host
     * activity and consumes the event; every other key and action returns false.
     */
    private void onBackPressed(View view) {

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        getActivity().finish();

                        return true;
                    }
                }
                return false;
            }
        });
    }
}
