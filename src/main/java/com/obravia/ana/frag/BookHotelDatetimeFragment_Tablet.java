/*
 * Tablet screen for choosing hotel check-in and check-out dates on a Caldroid calendar, with a
 * destination text box, then opening a booking search URL in a WebviewFrag. The lifecycle runs in
 * order: onAttach caches drawables and colours, onCreateView restores saved dates and picks a
 * layout by orientation, onViewCreated sizes the calendar containers, and onActivityCreated runs
 * initialization, then refreshGUI, then installs the back-key handler. mStartDate, mEndDate,
 * checkInTab and mCaldroidFragment are shared by all handlers. Each date pick updates them,
 * rebuilds the calendar through refreshCalendar and re-renders the labels with refreshGUI.
 * Calendars are built on a Handler after ANIMATION_DURATION, and pending builds are dropped in
 * onDestroyView.
 */
package com.obravia.ana.frag;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.BookHotelActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.NavigationHelper;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

/**
 * Expects its arguments bundle to carry an AppDataList under the key "bookItem", which
 * onCreateView reads back; the two factories below differ only in whether they set that bundle.
 */
public class BookHotelDatetimeFragment_Tablet extends Fragment {

    private TextView txtCheckInDate;
    private TextView txtCheckOutDate;
    /**
     * Destination text; its lowercased content drives getHighlitedHotel and setSSFieldSearch, and
     * whether it is empty gates the search.
     */
    protected EditText mEditTextSearchBox;
    protected TextView mTxtTitleSearchBox;
    protected FrameLayout btnSearch;
    protected FrameLayout btnTabCheckIn;
    protected FrameLayout btnTabCheckOut;
    protected FrameLayout lineTabCheckIn;
    protected FrameLayout lineTabCheckOut;
    protected TextView txtTabCheckIn;
    protected TextView txtTabCheckOut;
    private TextView txtSearchHotel;
    /**
     * Shows the chosen check-in date as full month name, two-digit day and four-digit year;
     * dayCheckOutDate does the same for check-out.
     */
    protected TextView dayCheckInDate;
    protected TextView dayCheckOutDate;
    protected RelativeLayout rlTabCheckInShow;
    /**
     * Made visible once a check-in date is picked or the check-out tab is opened;
     * correctlyCheckOutSelect is shown after a check-out pick. Neither is hidden again in this
     * class.
     */
    protected ImageView correctlyCheckInSelect;
    protected ImageView correctlyCheckOutSelect;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    protected RelativeLayout mRelativeLayoutCalendar;

    // Container Fields
    protected LinearLayout mBookHotelStartDateLinearLayout;
    protected LinearLayout mBookHotelEndDateLinearLayout;
    protected RelativeLayout mBookHotelStartDateContainer;
    protected RelativeLayout mBookHotelEndDateContainer;
    protected ImageView mBookHotelStartDateImageView;
    protected ImageView mBookHotelEndDateImageView;

    protected Activity mActivity;
    // Caldroid Component
    protected CaldroidFragment mCaldroidFragment;
    /**
     * Check-in date; initialization sets it to the current time unless a saved value was restored.
     * It is saved as epoch millis in onSaveInstanceState.
     */
    protected Date mStartDate;
    /**
     * Check-out date; it stays null until the user picks one or opens the check-out tab. While it
     * is null the search is refused and the check-in tab styling stays in place.
     */
    protected Date mEndDate;

    // Context
    protected Context mContext;
    // Analytics
    protected AnalyticsTracker mAnalyticsTracker;
    private Airport airport;
    /**
     * These two arrow drawables and txtMonthColor are loaded in onAttach(Context) and applied only
     * by the listener of the first calendar, built in onCreateCalendar.
     */
    private Drawable leftbuttonDrawable;
    private Drawable rightbuttonDrawable;
    private int txtMonthColor;
    /**
     * True means the next calendar pick sets the start date. It is cleared after every start pick,
     * set by the tab clicks, and forced false by refreshGUI whenever an end date exists.
     */
    private boolean checkInTab = true;
    private Bundle savedInstanceState;
    private AppDataList mBookItem;
    private ImageLoader mImageLoader;

    /**
     * Passed as both the event category and the action by generateAnalyticsEvent.
     */
    protected String ANALYTICS_HOTEL = "Book Hotel";

    /**
     * Delay in milliseconds between a calendar request and the actual fragment replacement in
     * openCalendarDelayed.
     */
    static final long ANIMATION_DURATION = 300L;
    static final long ANIMATION_LONG_DURATION = 1000L;
    private ViewGroup rootView;
    protected TextView cellView;


    private ImageView imgBookIcon;
    /**
     * These four icons are loaded in onAttach(Activity) and chosen in initialization by the item's
     * content type.
     */
    private Drawable hotelDrw;
    private Drawable parkingDrw;
    private Drawable loungeDrw;
    private Drawable fastTrackDrw;
    private TextView mDetailText;
    private TextView mMainText;
    private NetworkImageView mMainPhotoBigHotel;

    protected View mView;

    /**
     * Created with the looper of the thread that constructs the fragment; it carries only the
     * delayed calendar builds, which onDestroyView removes.
     */
    private final Handler mCalendarHandler = new Handler();

    /**
     * Stores the item under "bookItem", the same key onCreateView reads with getSerializable, so
     * the item must be Serializable.
     */
    public static BookHotelDatetimeFragment_Tablet newInstance(AppDataList item) {

        BookHotelDatetimeFragment_Tablet f = new BookHotelDatetimeFragment_Tablet();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", item);

        f.setArguments(bundle);

        return f;
    }

    public static BookHotelDatetimeFragment_Tablet newInstance() {

        BookHotelDatetimeFragment_Tablet f = new BookHotelDatetimeFragment_Tablet();

        return f;
    }

    /**
     * Empty Constructor
     */
    public BookHotelDatetimeFragment_Tablet() {
    }

    /**
     * Loads fonts before initialization applies them and restores the saved dates before
     * initialization decides whether to default mStartDate. The host must be a BookHotelActivity
     * or the cast below throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tfVinciSans = Utils.getFontVinciSans(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());

        String pageName = getResources().getString(R.string.button_book) + " " + getResources().getString(R.string.book_hotel);
        ((BookHotelActivity) getActivity()).setPageNameTitle(pageName);

        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");

        this.savedInstanceState=savedInstanceState;

        // Bundle.getLong returns 0 for a missing key, so 0 is treated as "no date". A date at
        // exactly epoch zero would therefore not be restored.
        if(savedInstanceState!=null) {
            if(savedInstanceState.getLong("mStartDate")!=0)
                mStartDate= new Date(savedInstanceState.getLong("mStartDate"));

            if(savedInstanceState.getLong("mEndDate")!=0)
                mEndDate= new Date(savedInstanceState.getLong("mEndDate"));

        }

        // Portrait uses the _port layout; every other orientation value falls through to the
        // landscape layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                return inflater.inflate(R.layout.book_hotel_datetime_frag_tablet_port, container, false);



        } else {
            return inflater.inflate(R.layout.book_hotel_datetime_frag_tablet, container, false);
        }


    }

    /**
     * Gives both calendar containers a width derived from the screen width. This runs before
     * onActivityCreated, so the widths are in place before any calendar fragment is inserted.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        // PROPORTIONAL CALENDAR
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        LinearLayout calendarStartContainer;
        LinearLayout calendarEndContainer;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)

        {

            calendarStartContainer = (LinearLayout) v.findViewById(R.id.calendar_start_container);
            calendarEndContainer = (LinearLayout) v.findViewById(R.id.calendar_end_container);
            // Landscape gives each container a quarter of the width, e.g. 1280 px gives 320 px.
            // Integer division truncates, so 1283 px also gives 320.
            int widthCS = width / 4;
            calendarStartContainer.getLayoutParams().width = widthCS;
            calendarEndContainer.getLayoutParams().width = widthCS;

        } else {

            calendarStartContainer = (LinearLayout) v.findViewById(R.id.calendar_start_container);
            calendarEndContainer = (LinearLayout) v.findViewById(R.id.calendar_end_container);
            // Non-landscape gives each container half the width, e.g. 800 px gives 400 px each.
            int widthCS = width / 2;
            calendarStartContainer.getLayoutParams().width = widthCS;
            calendarEndContainer.getLayoutParams().width = widthCS;

        }

    }

    /**
     * Save extra information to the passed in Bundle object.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if(mStartDate!=null) {
            outState.putLong("mStartDate", mStartDate.getTime());
        }
        if(mEndDate!=null) {
            outState.putLong("mEndDate", mEndDate.getTime());
        }




    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mView and mContext must be set before initialization and refreshGUI, which both read
        // them. initialization must run first because refreshGUI uses the views it binds and the
        // default start date.
        mView = getView();
        mContext=getActivity();

        initialization();


        refreshGUI();

        // Replaces the key listener set in initialization, since a View holds only one
        // OnKeyListener. The effective back behaviour is therefore to finish the activity.
        onBackPressed(getView());

    }

    /**
     * Binds every view this class updates, fills the destination box, sets the initial tab and
     * search-button states, defaults the start date, schedules the first calendar and, on tablet
     * landscape, fills the side panel from mBookItem.
     */
    protected void initialization() {

        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        // The airport is taken from application state only when one is selected; the name below is
        // read from it unconditionally.
        if (((ANAApplication) getActivity().getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) getActivity().getApplication()).selectedAirport;
        }

        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(onBackPressed);

        mRelativeLayoutCalendar = (RelativeLayout) mView.findViewById(R.id.relativeLayout_book_hotel_datetime_calendar);

        mBookHotelStartDateLinearLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_book_hotel_date_start);
        mBookHotelEndDateLinearLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_book_hotel_date_end);
        mBookHotelStartDateContainer = (RelativeLayout) mView.findViewById(R.id.rlBookHotelDateStartContainer);
        mBookHotelEndDateContainer = (RelativeLayout) mView.findViewById(R.id.rlBookHotelDateEndContainer);
        mBookHotelStartDateImageView = (ImageView) mView.findViewById(R.id.imageView_book_hotel_date_start);
        mBookHotelEndDateImageView = (ImageView) mView.findViewById(R.id.imageView_book_hotel_date_end);

        mTxtTitleSearchBox = (TextView) mView.findViewById(R.id.txtTitleSearchBox);
        mEditTextSearchBox = (EditText) mView.findViewById(R.id.editTextSearchBox);

        mEditTextSearchBox.setTypeface(tfVinciSans);
        mTxtTitleSearchBox.setTypeface(tfVinciSansMedium);

        // Prefills the destination with the airport name, so the text part of the search check
        // already passes without typing.
        mEditTextSearchBox.setText(airport.getName(getActivity()));

        btnTabCheckIn = (FrameLayout) mView.findViewById(R.id.btnTabCheckIn);
        txtTabCheckIn = (TextView) mView.findViewById(R.id.txtTabCheckIn);
        lineTabCheckIn = (FrameLayout) mView.findViewById(R.id.lineTabCheckIn);
        correctlyCheckInSelect = (ImageView) mView.findViewById(R.id.correctlyCheckInSelect);

        btnTabCheckOut = (FrameLayout) mView.findViewById(R.id.btnTabCheckOut);
        txtTabCheckOut = (TextView) mView.findViewById(R.id.txtTabCheckOut);
        lineTabCheckOut = (FrameLayout) mView.findViewById(R.id.lineTabCheckOut);
        correctlyCheckOutSelect = (ImageView) mView.findViewById(R.id.correctlyCheckOutSelect);

        rlTabCheckInShow = (RelativeLayout) mView.findViewById(R.id.rlTabCheckInShow);

        txtCheckInDate = (TextView) mView.findViewById(R.id.txtCheckInDate);
        txtCheckOutDate = (TextView) mView.findViewById(R.id.txtCheckOutDate);
        txtCheckInDate.setTypeface(tfVinciSansMedium);
        txtCheckOutDate.setTypeface(tfVinciSansMedium);

        // Initial state has the check-in tab active: it is not clickable, while the check-out tab
        // can be clicked to switch.
        btnTabCheckIn.setClickable(false);
        btnTabCheckOut.setClickable(true);

        txtTabCheckIn.setTypeface(tfVinciSansMedium);
        txtTabCheckOut.setTypeface(tfVinciSansMedium);

        // Search button
        btnSearch = (FrameLayout) mView.findViewById(R.id.btnSearch);
        txtSearchHotel = (TextView) mView.findViewById(R.id.txtSearchHotel);

        // The button stays clickable; only the label is dimmed to 0.5 as a visual cue. The click
        // handler itself checks the text and both dates.
        btnSearch.setClickable(true);
        btnSearch.setAlpha(1);
        txtSearchHotel.setAlpha(0.5f);

        txtSearchHotel.setTypeface(tfVinciSansMedium);
        btnSearch.setOnClickListener(onSearchHotelClick);

        dayCheckInDate = (TextView) mView.findViewById(R.id.dayCheckInDate);
        dayCheckOutDate = (TextView) mView.findViewById(R.id.dayCheckOutDate);

        Date additionalDate = new Date();
        // Defaults the start to now only if nothing was restored in onCreateView.
        if (mStartDate == null) mStartDate = additionalDate;

        // Must follow the default above, because the delayed refreshCalendar marks mStartDate on
        // the calendar.
        onCreateCalendar();



        btnTabCheckIn.setOnClickListener(onTabCheckInClick);
        btnTabCheckOut.setOnClickListener(onTabCheckOutClick);


        ANAApplication app = (ANAApplication) getActivity().getApplication();
        // The photo, texts and icon are bound and filled only on a tablet outside portrait.
        if (app.isTablet()) {

            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {

                mMainPhotoBigHotel = (NetworkImageView) mView.findViewById(R.id.img_Bg);
                mMainText = (TextView) mView.findViewById(R.id.txtMain);
                mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
                imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);


                // Loads the large photo through Volley's ImageLoader only when a non-empty URL is
                // present.
                if(mBookItem.getMainPhotoBig()!=null && !mBookItem.getMainPhotoBig().isEmpty())
                    mMainPhotoBigHotel.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);


                // Strips only newlines and literal <p> and </p> tags, so "<p>Stay\n close</p>"
                // becomes "Stay close". Any other markup remains as plain text.
                if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                    mMainText.setText(mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", ""));
                }
                if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                    mDetailText.setText(mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", ""));
                }
                // Matches the lowercased content type against four fixed values; any other value
                // leaves the icon background unset.
                if (mBookItem.getContentTypeChild() != null) {
                    if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels")) {
                        imgBookIcon.setBackgroundDrawable(hotelDrw);
                    } else if (mBookItem.getContentTypeChild().toLowerCase().equals("park")) {
                        imgBookIcon.setBackgroundDrawable(parkingDrw);

                    } else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge")) {
                        imgBookIcon.setBackgroundDrawable(loungeDrw);

                    } else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track")) {
                        imgBookIcon.setBackgroundDrawable(fastTrackDrw);
                    }
                }

                mMainText.setTypeface(tfVinciSansMedium);
                mDetailText.setTypeface(tfVinciSans);
            }
        }

    }

    /**
     * The androidx Fragment calls this from super.onAttach(Context) when the host is an activity,
     * so it runs during the same attach as the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.hotelDrw = getResources().getDrawable(R.drawable.ic_hotel);
        this.parkingDrw = getResources().getDrawable(R.drawable.ic_parking_2);
        this.loungeDrw = getResources().getDrawable(R.drawable.ic_lounge);
        this.fastTrackDrw = getResources().getDrawable(R.drawable.ic_fast_track);
        // Kept for refreshCalendar, which reads resources and orientation through it.
        mActivity=getActivity();
    }

    /**
     * Re-renders the start and end labels, the long-form date texts and the tab styling from
     * mStartDate and mEndDate. It is called once at startup and after every date pick.
     */
    protected void refreshGUI() {

        // Every call registers one more watcher. All of them run on each edit and apply the same
        // alpha rule.
        mEditTextSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text with an end date gives full alpha, and empty text dims to 0.5.
                // Non-empty text without an end date leaves the alpha as it was.
                if (s.length() > 0) {
                    if (mEndDate != null)
                        txtSearchHotel.setAlpha(1);
                } else {
                    txtSearchHotel.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Date start
        Calendar calendar = Calendar.getInstance();

        // Fallback values computed from the current time plus the Constants offsets. When mEndDate
        // is null the end labels show this endDate, which is not derived from mStartDate.
        DateTime startDate = new DateTime();
        startDate = startDate.plusHours(Constants.PARKING_START_HOUR_OFFSET);
        startDate = startDate.plusMinutes(Constants.PARKING_START_MINUTE_OFFSET);

        DateTime endDate = startDate.plusDays(Constants.PARKING_END_DAY_OFFSET);

        if (mStartDate != null) {
            calendar.setTime(mStartDate);
            startDate = new DateTime(mStartDate);
        } else {
            calendar = Calendar.getInstance();
        }

        // Uses joda-time-android formatting with the device locale: the month label omits the day
        // of month, and the weekday label shows the day name.
        String startMonth = DateUtils.formatDateTime(getActivity(), startDate, DateUtils.FORMAT_NO_MONTH_DAY);
        String startDay = Integer.toString(startDate.getDayOfMonth());
        String startDayWeek = DateUtils.formatDateTime(getActivity(), startDate, DateUtils.FORMAT_SHOW_WEEKDAY);

        ((TextView) mView.findViewById(R.id.textView_book_hotel_date_start_month)).setText(startMonth);
        ((TextView) mView.findViewById(R.id.tv_book_hotel_date_start_day)).setText(startDay);
        ((TextView) mView.findViewById(R.id.textView_book_hotel_date_start_dayweek)).setText(startDayWeek);

        // Date end
        if (mEndDate != null) {
            calendar.setTime(mEndDate);
            endDate = new DateTime(mEndDate);

            // An end date plus non-empty destination text raises the search label to full alpha,
            // matching the watcher rule.
            if (!"".equals(mEditTextSearchBox.getText().toString())) txtSearchHotel.setAlpha(1);

        } else {
            calendar = Calendar.getInstance();
        }

        String endMonth = DateUtils.formatDateTime(getActivity(), endDate, DateUtils.FORMAT_NO_MONTH_DAY);
        String endDay = Integer.toString(endDate.getDayOfMonth());
        String endDayWeek = DateUtils.formatDateTime(getActivity(), endDate, DateUtils.FORMAT_SHOW_WEEKDAY);

        ((TextView) mView.findViewById(R.id.textView_book_hotel_date_end_month)).setText(endMonth);
        ((TextView) mView.findViewById(R.id.tv_book_hotel_date_end_day)).setText(endDay);
        ((TextView) mView.findViewById(R.id.textView_book_hotel_date_end_dayweek)).setText(endDayWeek);

        String dateCheckIn = "";
        String dateCheckOut = "";

        if (mStartDate != null) {
            try {
                // SimpleDateFormat uses the default locale, so the month name appears in the
                // device language.
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                dateCheckIn = formatter.format(mStartDate);

                String language = Utils.getDeviceLanguage();
                // For Spanish, the first character is uppercased and the rest lowercased, so a
                // lowercase month name gets a capital initial.
                if (language.equals("es")) {
                    dateCheckIn = dateCheckIn.substring(0, 1).toUpperCase() + dateCheckIn.substring(1).toLowerCase();
                }
                dayCheckInDate.setText(dateCheckIn);
            } catch (Exception e) {
            }
        }

        if (mEndDate != null) {
            try {
                // An existing end date always switches the tabs to the check-out style: check-in
                // becomes clickable at 0.6 alpha, and check-out becomes active with the blue line.
                checkInTab = false;
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                dateCheckOut = formatter.format(mEndDate);

                String language = Utils.getDeviceLanguage();
                if (language.equals("es")) {
                    dateCheckOut = dateCheckOut.substring(0, 1).toUpperCase() + dateCheckOut.substring(1).toLowerCase();
                }

                dayCheckOutDate.setText(dateCheckOut);

                btnTabCheckIn.setClickable(true);
                txtTabCheckIn.setAlpha(0.6f);
                lineTabCheckIn.setBackgroundColor(getResources().getColor(R.color.disable_tab_color));

                btnTabCheckOut.setClickable(false);
                txtTabCheckOut.setAlpha(1);
                lineTabCheckOut.setBackgroundColor(getResources().getColor(R.color.splash_blue));
                rlTabCheckInShow.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
        }

       // Bold is reapplied on every refresh so both date labels keep the medium face in bold.
       dayCheckInDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
       dayCheckOutDate.setTypeface(Utils.getFontVinciSansMedium(mContext), Typeface.BOLD);
    }

    /**
     * Builds a fresh CaldroidFragment on each call, configures its minimum date, month, year and
     * the highlighted range, and swaps it into a container. It goes into the start container if
     * either flag is true and into the end container only when both are false.
     */
    protected void refreshCalendar(CaldroidListener listener, boolean isCheckInCalendar, boolean isCheckIn) {
        mCaldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();



        Calendar cal = Calendar.getInstance();

        // With no start date the minimum is today. Otherwise the minimum is the date
        // Utils.addDays(mStartDate, 1) returns.
        if (mStartDate == null) {
            mCaldroidFragment.setMinDate(cal.getTime());
        } else {
            mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
        }

        // For the check-out calendar the year is taken from the start date, so the calendar opens
        // in the start date's year.
        if(!isCheckInCalendar){
            cal.setTime(mStartDate);
        }

        args.putString("selectedDates", "#AA0000");
        // Both branches request a six-week grid, so orientation makes no difference here.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            args.putBoolean("sixWeeksInCalendar", true);
        }else
            args.putBoolean("sixWeeksInCalendar", true);


        if(mStartDate==null){
            args.putInt("month",cal.get(Calendar.MONTH) + 1);
        }else{
            cal.setTime(mStartDate);
            // Date.getMonth is zero-based, hence the +1 for the calendar's month argument.
            args.putInt("month", mStartDate.getMonth() + 1);
        }

        int daysBetween=1;
        int start=0;
        // Swipe is disabled, so months change only through the arrow buttons.
        args.putBoolean("enableSwipe",false);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("squareTextViewCell", true);

        mCaldroidFragment.setArguments(args);

        if (mStartDate != null) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            // Without an end date the selection collapses to the single start day.
            Date dateMinEndChek = mEndDate;
            if (dateMinEndChek == null) {
                dateMinEndChek = mStartDate;
            }

            mCaldroidFragment.setSelectedDates(mStartDate, dateMinEndChek);

            if(mActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                mCaldroidFragment.setBackgroundDrawableForDate(mActivity.getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            } else {
                mCaldroidFragment.setBackgroundDrawableForDate(mActivity.getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
            }
            mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);

            if (mEndDate != null) {
                Calendar cal2 = Calendar.getInstance();

                // Whole days between the two instants, truncated. For example, a start at 10:00
                // and an end three days later at 09:00 is 71 hours, which gives 2.
                daysBetween = (int) (Math.abs(mEndDate.getTime() - mStartDate
                        .getTime()) / (24 * 60 * 60 * 1000));

                // Paints the interval drawable on days start+0 through start+daysBetween. In the
                // 71-hour example that is the start day plus two more, and the end day is painted
                // below.
                for (int i = start; i<=daysBetween;i++){
                    cal2.setTime(mStartDate);
                    cal2.add(Calendar.DATE,i);
                    Date result2 = cal2.getTime();

                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_interval_tablet),result2);
                    mCaldroidFragment.setTextColorForDate(R.color.white,result2);
                }

                if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {

                    // These endpoint calls come after the loop, so they replace the interval
                    // drawable on the first and last days. Both orientation branches are
                    // identical.
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                } else {
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
                    mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
                }
               mCaldroidFragment.setTextColorForDate(R.color.white,mEndDate);
            }
        }
        if (mStartDate!=null && !isCheckInCalendar){
            mCaldroidFragment.setMinDate(Utils.addDays(mStartDate,1));
        }
        mCaldroidFragment.setCaldroidListener(listener);

        // Uses the activity's fragment manager, so mContext must be a FragmentActivity. The target
        // container ids live in this fragment's own layout.
        FragmentTransaction t = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();

        if(isCheckInCalendar || isCheckIn){
            t.replace(R.id.calendar_start_container, mCaldroidFragment);
        }else{
            t.replace(R.id.calendar_end_container, mCaldroidFragment);
        }
        // commit throws IllegalStateException after the activity state is saved. That exception is
        // swallowed here and the calendar is simply not shown.
        try {
            t.commit();
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroyView() {
        // Drops queued calendar builds, so no refreshCalendar runs against the containers of a
        // destroyed view.
        mCalendarHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Builds the calendar after ANIMATION_DURATION. Because the third argument is false, isCheckIn
     * alone picks the container: true uses the start container and false uses the end container.
     */
    protected void openCalendarDelayed(final CaldroidListener listener, final boolean isCheckIn) {
        mCalendarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCalendar(listener,isCheckIn,false);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * Creates the first calendar in the start container. Its listener handles both start and end
     * picks, choosing by checkInTab and by whether the picked date precedes mStartDate.
     */
    protected void onCreateCalendar() {

        openCalendarDelayed(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // Highlights the tapped cell at once; the rebuilt calendar created below then
                // replaces the whole grid.
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                }else{
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date_tb));
                }

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

                if (mStartDate != null) {

                    correctlyCheckInSelect.setVisibility(View.VISIBLE);

                    // A date before the current start always becomes the new start, even while the
                    // check-out tab is active. For example, with the start on the 10th, picking
                    // the 8th moves the start and keeps the end.
                    if (date.before(mStartDate)){
                        mStartDate=date;
                        mCaldroidFragment.setMinDate(Utils.addDays(mStartDate,1));
                        refreshCalendar(this,true,true);
                        checkInTab = false;
                    }else if (checkInTab){
                        correctlyCheckInSelect.setVisibility(View.VISIBLE);
                        mStartDate=date;
                        mCaldroidFragment.setMinDate(Utils.addDays(mStartDate,1));
                        refreshCalendar(this,true,true);
                        checkInTab = false;
                    } else {
                        correctlyCheckOutSelect.setVisibility(View.VISIBLE);
                        mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
                        // Otherwise the pick becomes the end date. The first argument true keeps
                        // the rebuilt calendar in the start container.
                        mEndDate = date;
                        refreshCalendar(this ,true,false);

                    }

                } else {

                    correctlyCheckInSelect.setVisibility(View.VISIBLE);
                    mStartDate=date;
                    mCaldroidFragment.setMinDate(Utils.addDays(mStartDate,1));
                    refreshCalendar(this, true, true);
                    checkInTab = false;
                }

                // Runs after the state change so the labels, long dates and tab styling reflect
                // the new dates.
                refreshGUI();

            }

            @Override
            public void onCaldroidViewCreated() {
                // Styles the arrows and month title with values cached in onAttach(Context), then
                // reapplies the selection to the newly created view.
                Button leftButton = mCaldroidFragment.getLeftArrowButton();
                Button rightButton = mCaldroidFragment.getRightArrowButton();
                TextView text = mCaldroidFragment.getMonthTitleTextView();
                mCaldroidFragment.getWeekdayGridView();
                mCaldroidFragment.getDateViewPager();

                leftButton.setBackgroundDrawable(leftbuttonDrawable);

                rightButton.setBackgroundDrawable(rightbuttonDrawable);

                text.setTextColor(txtMonthColor);
                text.setTextSize(18);
                text.setTypeface(Utils.getFontVinciSans(mContext));

                // Selects the range when an end date exists, and otherwise only the start day.
                if (mEndDate != null) {
                    mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
                } else {
                    mCaldroidFragment.setSelectedDate(mStartDate);
                }


            }
        },true);

    }

    /*
     * -------------------------------------------------------------------------------
     * Search Process
     * -------------------------------------------------------------------------------
     */
    protected View.OnClickListener onSearchHotelClick = new View.OnClickListener() {

        // Validates in two steps, first a non-empty destination and then both dates, showing the
        // same error toast for either failure. It then logs analytics, builds the booking URL and
        // opens it in a WebviewFrag.
        @Override
        public void onClick(View aView) {
            if (mEditTextSearchBox.getText().toString().isEmpty()) {
                Toast.makeText(mContext, R.string.book_hotel_error_message, Toast.LENGTH_LONG).show();
            } else {

                if (mStartDate != null && mEndDate != null) {

                    generateAnalyticsEvent(ANALYTICS_HOTEL);

                    // Each date is split into a two-digit day and a year-month string; these
                    // become four separate URL parameters.
                    SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
                    SimpleDateFormat formatterMonth = new SimpleDateFormat("yyyy-MM");

                    String dateCheckinStart = formatterDay.format(mStartDate);
                    String dateCheckoutEnd = formatterDay.format(mEndDate);
                    String monthCheckinStart = formatterMonth.format(mStartDate);
                    String monthCheckoutEnd = formatterMonth.format(mEndDate);

                    StringBuilder url = new StringBuilder();
                    // The argument order (aid, check-in day, check-in month, check-out day,
                    // check-out month, search text, device language) must match the placeholders
                    // in Constants.BOOKING_URL.
                    String bookingURL = String.format(Constants.BOOKING_URL, Constants.BOOK_HOTEL_AID, dateCheckinStart, monthCheckinStart, dateCheckoutEnd, monthCheckoutEnd, setSSFieldSearch(), Locale.getDefault().getLanguage());


                    // The highlighted-hotel parameter is appended only for destinations recognised
                    // by getHighlitedHotel, and url is empty before this append.
                    if (getHighlitedHotel() != null) {
                        bookingURL = url.append(bookingURL).append("&highlighted_hotels=").append(getHighlitedHotel()).toString();
                    }

                    NavigationHelper mNavigationHelper = NavigationHelper.getInstance();
                    WebviewFrag webviewFrag = WebviewFrag.newInstance(bookingURL);
                    // Replaces the content of R.id.frag_container with the web view fragment
                    // through NavigationHelper.
                    mNavigationHelper.switchFragment(getActivity(), R.id.frag_container, webviewFrag, null);

                } else {
                    Toast.makeText(mContext, R.string.book_hotel_error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Exact match on the lowercased text with no trimming, returning a fixed hotel id for the
     * Lisbon or Porto spellings and null otherwise. For example, "Lisbon " with a trailing space
     * gives null.
     */
    public String getHighlitedHotel() {
        String searchBoxText = mEditTextSearchBox.getText().toString().toLowerCase();
        String hotelID = null;
        switch (searchBoxText) {

            case "lisboa":
            case "lisbon":
                hotelID = "536346";
                break;

            case "oporto":
            case "porto":
                hotelID = "363718";
                break;
        }

        return hotelID;
    }

    /**
     * Maps known lowercased place names to a full place string for the search parameter. Anything
     * else is returned as typed, with its original case, e.g. "PORTO" gives "Porto, Portugal" and
     * "Braga" stays "Braga".
     */
    public String setSSFieldSearch() {

        String searchBoxText = mEditTextSearchBox.getText().toString().toLowerCase();
        String ssOnSearchField = "";
        switch (searchBoxText) {

            case "lisboa":
            case "lisbon":
                ssOnSearchField = "Lisboa, Portugal"; break;
            case "oporto":
            case "porto":
                ssOnSearchField = "Porto, Portugal"; break;
            case "funchal":
                ssOnSearchField = "Funchal, Madeira";  break;
            case "porto santo":
                ssOnSearchField = "Porto Santo, Madeira";  break;
            case "flores":
                ssOnSearchField = "Santa Cruz das Flores, Ilha das Flores, A\u00e7ores";  break;
            case "ponta delgada":
                ssOnSearchField = "Ponta Delgada, A\u00e7ores";  break;
            case "horta":
                ssOnSearchField = "Horta, Ilha do Faial, A\u00e7ores, Portugal";  break;
            case "santa maria":
                ssOnSearchField = "Vila do Porto, Santa Maria, A\u00e7ores";  break;
            case "faro":
                ssOnSearchField = "Faro, Portugal";  break;
            default:
                ssOnSearchField = mEditTextSearchBox.getText().toString();
                break;
        }

        return ssOnSearchField;
    }



    /*
     * -------------------------------------------------------------------------------
     * Tabs behavior
     * -------------------------------------------------------------------------------
     */
    // Tab CHECK IN onClick = true; Tab CHECK OUT onClick = false;
    private View.OnClickListener onTabCheckInClick = new View.OnClickListener() {
        // Switches the tabs to check-in style and rebuilds the start-container calendar. Its
        // listener follows the same branching as onCreateCalendar's but leaves the minimum date
        // and check marks unchanged, and does not reapply the selection when the view is created.
        @Override
        public void onClick(View view) {


            checkInTab = true;

            btnTabCheckIn.setClickable(false);
            txtTabCheckIn.setAlpha(1);
            lineTabCheckIn.setBackgroundColor(getResources().getColor(R.color.splash_blue));
            btnTabCheckOut.setClickable(true);
            txtTabCheckOut.setAlpha((float) 0.5);
            lineTabCheckOut.setBackgroundColor(getResources().getColor(R.color.disable_tab_color));
            rlTabCheckInShow.setVisibility(View.VISIBLE);

        // Fill calendar with selection interval
            CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View view) {

                    if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                    }else{
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date_tb));
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

                    if (mStartDate != null) {
                        // An earlier date or the check-in tab sets the start and clears
                        // checkInTab. Any later pick on or after the start sets the end.
                        if (date.before(mStartDate)){
                            mStartDate=date;
                            refreshCalendar(this,true,true);
                            checkInTab = false;
                        }else if (checkInTab){
                            mStartDate=date;
                            refreshCalendar(this,true,true);
                            checkInTab = false;
                        } else {
                            mEndDate = date;
                            refreshCalendar(this, true, false);
                        }
                    } else {

                        mStartDate=date;
                        refreshCalendar(this, true, true);
                        checkInTab = false;
                    }

                    refreshGUI();
                }

                @Override
                public void onCaldroidViewCreated() {
                    Button leftButton = mCaldroidFragment.getLeftArrowButton();
                    Button rightButton = mCaldroidFragment.getRightArrowButton();
                    TextView text = mCaldroidFragment.getMonthTitleTextView();
                    mCaldroidFragment.getWeekdayGridView();

                    leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_left_arrow));

                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_right_arrow));

                    text.setTextColor(getResources().getColor(R.color.calendar_text));
                    text.setTextSize(18);
                    text.setTypeface(Utils.getFontVinciSans(mContext));

                }

            };
        // The rebuild into the start container happens after ANIMATION_DURATION, not immediately.
        openCalendarDelayed(listener, true);
        }
    };


    private View.OnClickListener onTabCheckOutClick = new View.OnClickListener() {
        // Presets the end date from the start date, styles the check-out tab as active and opens a
        // calendar in the end container whose picks only ever set the end date.
        @Override
        public void onClick(View view) {

            checkInTab = false;

            // The preset end date means the delayed calendar already shows a range and
            // setSelectedDates below has two dates to mark.
            mEndDate = Utils.addDays(mStartDate,1);

            // Without a start date it only shows the error toast, and no check-out calendar is
            // opened.
            if(mStartDate==null) {

               Toast.makeText(getActivity(),getString(R.string.book_hotel_error_message),Toast.LENGTH_LONG).show();

            } else {

                // Applied to the current calendar; the new calendar built by refreshCalendar sets
                // its own minimum from mStartDate again.
                mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));

                btnTabCheckIn.setClickable(true);
                txtTabCheckIn.setAlpha((float) 0.6);
                lineTabCheckIn.setBackgroundColor(getResources().getColor(R.color.disable_tab_color));
                btnTabCheckOut.setClickable(false);
                txtTabCheckOut.setAlpha(1);
                lineTabCheckOut.setBackgroundColor(getResources().getColor(R.color.splash_blue));

                correctlyCheckInSelect.setVisibility(View.VISIBLE);


                CaldroidListener listener = new CaldroidListener() {
                    @Override
                    public void onSelectDate(Date date, View view) {
                        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
                        }else{
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date_tb));
                        }

                        // Every pick here becomes the end date with no comparison to the start.
                        // Earlier days are kept out only by the calendar's minimum date.
                        mEndDate=date;
                        // Both flags false place the rebuilt calendar in the end container.
                        refreshCalendar(this,false,false);
                        refreshGUI();

                    }

                    @Override
                    public void onCaldroidViewCreated() {
                        Button leftButton = mCaldroidFragment.getLeftArrowButton();
                        Button rightButton = mCaldroidFragment.getRightArrowButton();
                        TextView text = mCaldroidFragment.getMonthTitleTextView();
                        mCaldroidFragment.getWeekdayGridView();

                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_left_arrow));

                        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_right_arrow));

                        text.setTextColor(getResources().getColor(R.color.calendar_text));
                        text.setTextSize(18);
                        text.setTypeface(Utils.getFontVinciSans(mContext));

                        mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
                    }
                };
            openCalendarDelayed(listener,false);
            }

        }
    };


    /**
     * Consumes the back key on both down and up without doing anything. initialization installs
     * it, and onActivityCreated later replaces it with the listener from onBackPressed(View).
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
     * Caches the arrow drawables and month colour used by the first calendar's
     * onCaldroidViewCreated. super.onAttach also triggers onAttach(Activity) here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.leftbuttonDrawable = getResources().getDrawable(R.drawable.calendar_left_arrow);
        this.rightbuttonDrawable = getResources().getDrawable(R.drawable.calendar_right_arrow);
        this.txtMonthColor = getResources().getColor(R.color.calendar_text);
    }

    /**
     * Sends an event with an empty label and value -1. Its only caller passes ANALYTICS_HOTEL, so
     * the category and the action are the same string.
     */
    protected void generateAnalyticsEvent(String bookingType) {
        ANAApplication app = (ANAApplication) getActivity().getApplication();
        mAnalyticsTracker = app.getAnalyticsTracker();
        mAnalyticsTracker.createEventTrack(ANALYTICS_HOTEL, bookingType, "", -1);
    }


    /**
     * Back click.
     */
    private void onBackPressed(View rootView) {
        // Requests focus so key events reach the root view. A back key-down finishes the host
        // activity, and all other keys are left unconsumed.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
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
