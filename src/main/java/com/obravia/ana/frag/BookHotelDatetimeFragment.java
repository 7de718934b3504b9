/*
 * Lets the user pick a check-in and check-out date on a pop-up calendar and type a destination,
 * then turns them into a hotel booking URL opened in a web view fragment. initialization wires the
 * date, confirm and close buttons. Each date button calls openCalendar, which builds a listener
 * and hands it to createCalendar, and every date tap rebuilds the calendar through refreshCalendar
 * with that same listener. mStartDate, mEndDate, isEntry and isEntryLocked are shared by all these
 * handlers and decide which date a tap sets and how the range is painted. The flow expects
 * check-in first, then confirm, then check-out, because the exit calendar's minimum date comes
 * from mStartDate.
 */
package com.obravia.ana.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

/**
 * Date formats here use the default locale implicitly, which is what this lint suppression covers.
 */
@SuppressLint("SimpleDateFormat")
public class BookHotelDatetimeFragment extends Fragment {
	
	protected TextView mTxtTitleSearchBox;
	private TextView txtEntryTitle;
	private TextView txtExitTitle;	
	protected FrameLayout btnSearch;
	private TextView txtSearchHotel;
	protected EditText mEditTextSearchBox;
	private Button dateEntry;
	private Button dateExit;	
	private LinearLayout mLinearLayoutCalendar;
	/**
	 * True while the calendar overlay is shown; the back-key handler reads it to choose between
	 * closing the calendar and leaving the screen.
	 */
	private boolean isOpenned;
	private int txtMonthColor;
	private Button btnConfirmDate;
	/**
	 * Interim handler that consumes every back-key event on the root view; onActivityCreated later
	 * installs the real back handler on the same view, replacing this one.
	 */
	private View.OnKeyListener onBackPressed;
	/**
	 * Check-in date; set to the current moment in initialization and replaced by each date picked
	 * while isEntry is true.
	 */
	protected Date mStartDate;
	/**
	 * Check-out date; null until check-in is confirmed or an exit date is picked, and the search
	 * refuses to run while it is null.
	 */
	protected Date mEndDate;
	/**
	 * The calendar currently shown in calendar_container; openCalendar, createCalendar and
	 * refreshCalendar each replace it with a new instance, so all styling is reapplied after every
	 * rebuild.
	 */
	protected CaldroidFragment mCaldroidFragment;
	private TextView txtCalendarTitle;
	private RelativeLayout calendarOverlay;
	private ImageButton imageButtonCloseCalendar;
	private RelativeLayout rlOverlay;
	protected Context mContext;
	protected Typeface tfVinciSans;
	protected Typeface tfVinciSansMedium;
	private ImageView imgBookIcon;
	private ImageLoader mImageLoader;
	private Drawable leftbuttonDrawable;
	private Drawable rightbuttonDrawable;
	
	private Airport airport;
	/**
	 * Bundle kept from onCreateView; when it is non-null, every calendar built afterwards restores
	 * from it instead of using fresh arguments.
	 */
	private Bundle savedInstanceState;
	private ViewGroup rootView;
	/**
	 * Which date the open calendar edits: true for check-in, false for check-out.
	 */
	private boolean isEntry;
	/**
	 * Once true, the check-in day is drawn with the locked background; set by confirming check-in
	 * or by opening the check-out calendar.
	 */
	private boolean isEntryLocked;
	/**
	 * Fade-out length in milliseconds used by closeCalendar.
	 */
	static final long ANIMATION_DURATION = 300;
	protected AnalyticsTracker mAnalyticsTracker;
	private Drawable hotelDrw;
	private Drawable parkingDrw;
	private Drawable loungeDrw;
	private Drawable fastTrackDrw;
	private AppDataList mBookItem;
	private TextView mMainText;
	private TextView mDetailText;
	private NetworkImageView mMainPhotoBigHotel;

	/**
	 * Prefix for the analytics event sent on search; the airport name is appended after " - ".
	 */
	protected String ANALYTICS_HOTEL_CATEGORY = "SearchBookHotel";

	/**
	 * Only builds the interim back-key listener; the other fields are filled by onAttach,
	 * onCreateView and initialization, in that lifecycle order.
	 */
	public BookHotelDatetimeFragment() {
		onBackPressed = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		};

	}

	/**
	 * Stores the content item as a serializable argument under the key onCreateView reads back, so
	 * instances need to come from here for getArguments() to hold it.
	 */
	public static BookHotelDatetimeFragment newInstance(AppDataList appData) {
		BookHotelDatetimeFragment fragment = new BookHotelDatetimeFragment();
		Bundle args = new Bundle();
		args.putSerializable("bookItem", appData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tfVinciSans = Utils.getFontVinciSans(getActivity());
		tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());
		// Phones are locked to portrait; tablets keep rotating and use the tablet layout, whose
		// landscape form carries the info panel filled in initialization.
		if (!ANAApplication.isTablet()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
		
		if (ANAApplication.isTablet()) {
			rootView = (ViewGroup) inflater.inflate(R.layout.book_hotel_datetime_frag_tablet, container, false);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.book_hotel_datetime_frag, container, false);			
		}
		
		// mContext is the host activity; it is later cast to FragmentActivity to commit calendar
		// transactions and used for toasts.
		mContext = getActivity();
		mBookItem = (AppDataList) getArguments().getSerializable("bookItem");		
		this.savedInstanceState = savedInstanceState;
		
		// initialization must run before refreshGUI, which attaches a watcher to the search box
		// that initialization looks up.
		initialization();
		refreshGUI();

		// set page name
		String bookParkingTitle = getResources().getString(R.string.button_book) + " " + getResources().getString(R.string.book_hotel);
		((BookHotelActivity)getActivity()).setPageNameTitle(bookParkingTitle);

		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Caldroid writes its state under the same key that createCalendar and refreshCalendar
		// restore from; nothing is saved if no calendar was ever opened.
		super.onSaveInstanceState(outState);
		if (mCaldroidFragment != null) {
			mCaldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is the root inflated in onCreateView, so this swaps the interim listener for
		// the real back handler.
		onBackPressed(getView());
	}
	
	protected void initialization() {

		// airport stays null when the application has none selected, and the search box is then
		// left empty.
		mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();
		if (((ANAApplication) getActivity().getApplication())
				.selectedAirport != null) {
			airport = ((ANAApplication) getActivity().getApplication())
					.selectedAirport;
		}
		// Focus in touch mode lets the root receive key events for its key listener.
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(onBackPressed);
		mLinearLayoutCalendar = (LinearLayout) rootView.findViewById(R.id.linearLayout_hotel_dateTime_Container);		
		mTxtTitleSearchBox = (TextView) rootView.findViewById(R.id.txtTitleSearchBox);
		mEditTextSearchBox = (EditText) rootView.findViewById(R.id.editTextSearchBox);
		txtEntryTitle = (TextView) rootView.findViewById(R.id.txtEntryTitle);
		txtExitTitle = (TextView) rootView.findViewById(R.id.txtExitTitle);
		txtEntryTitle.setTypeface(tfVinciSansMedium);
		txtExitTitle.setTypeface(tfVinciSansMedium);
		mTxtTitleSearchBox.setTypeface(tfVinciSans);		
		mEditTextSearchBox.setTypeface(tfVinciSans);
		if (airport != null) {
			mEditTextSearchBox.setText(airport.getName(getActivity()));
		}
		btnSearch = (FrameLayout) rootView.findViewById(R.id.btnSearch);
		txtSearchHotel = (TextView) rootView.findViewById(R.id.txtSearchHotel);
		// Search starts clickable with only its label dimmed; refreshGUI and validate later change
		// clickability and label alpha.
		btnSearch.setClickable(true);
		btnSearch.setAlpha(1f);
		txtSearchHotel.setAlpha(0.5f);
		btnSearch.setOnClickListener(onSearchHotelClick);
		txtSearchHotel.setTypeface(tfVinciSansMedium);
		dateEntry = (Button) rootView.findViewById(R.id.dateEntry);
		dateExit = (Button) rootView.findViewById(R.id.dateExit);
		calendarOverlay = (RelativeLayout) rootView.findViewById(R.id.calendar_overlay);
		btnConfirmDate = (Button) rootView.findViewById(R.id.btnConfirmDate);
		txtCalendarTitle = (TextView) rootView.findViewById(R.id.txtCalendarTitle);
		imageButtonCloseCalendar = (ImageButton) rootView.findViewById(R.id.imageButtonCloseCalendar);
		rlOverlay = (RelativeLayout) rootView.findViewById(R.id.rlOverlay);		
		dateEntry.setTypeface(tfVinciSans);
		dateExit.setTypeface(tfVinciSans);
		btnConfirmDate.setTypeface(tfVinciSans);
		txtCalendarTitle.setTypeface(tfVinciSansMedium);
		
		// Display format also captured by the confirm handler below; output is upper-cased and
		// stripped of periods, so a locale month abbreviation such as "jan." shows as "JAN".
		SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
		// Check-in defaults to now and is shown at once, while check-out stays unset.
		mStartDate = new Date();
		dateEntry.setText(sdf.format(mStartDate).toString().toUpperCase().replace(".", "")
				);
		isEntryLocked = false;
		// In check-in mode, confirming locks the start, switches to check-out and reopens the
		// calendar on the exit button; in check-out mode it just closes the overlay. validate then
		// runs in both cases.
		btnConfirmDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				if (isEntry) {
					isEntryLocked = true;
					isEntry = false;
					// These two calls style the current calendar, which openCalendar below
					// replaces; the new one gets the same locked look and minimum through
					// isEntryLocked and mStartDate.
					mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
					mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
					txtCalendarTitle.setText(getString(R.string.book_hotel_checkout_title));
					// Keeps check-out strictly after check-in: with no end, or an end not after
					// the start, the end becomes the start plus one day. For example, start and
					// end on the same instant give an end one day later, while an end three days
					// later is kept.
					if (mEndDate == null || !mEndDate.after(mStartDate)) {
						mEndDate = Utils.addDays(mStartDate, 1);
						dateExit.setText(sdf.format(mEndDate).toString().toUpperCase().replace(".", ""));
						dateExit.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
						dateExit.setTextColor(getResources().getColor(R.color.white));						
					}
					// The exit calendar opens with check-out mode already set by the lines above.
					openCalendar(dateExit, false);
				} else {			
					closeCalendar();
				}
				validate();
			}
		});
		
		// Opening the check-in calendar does not clear isEntryLocked, so a previously confirmed
		// start keeps its locked style.
		dateEntry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEntry = true;	
				txtCalendarTitle.setText(getString(R.string.book_hotel_checkin_title));
				openCalendar(dateEntry, true);
			}
		});
		
		dateExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEntry = false;
				// mStartDate is set in initialization, so in practice this locks the check-in day
				// before the exit calendar opens.
				if (mStartDate!=null) {
					isEntryLocked = true;
				}
				txtCalendarTitle.setText(getString(R.string.book_hotel_checkout_title));
				openCalendar(dateExit, false);
			}
		});
		
		imageButtonCloseCalendar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeCalendar();
			}
		});

		// The info panel exists only in the tablet landscape layout, so its views are looked up
		// and filled only here.
		if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

			mMainPhotoBigHotel = (NetworkImageView) rootView.findViewById(R.id.img_Bg);
			mMainText = (TextView) rootView.findViewById(R.id.txtMain);
			mDetailText = (TextView) rootView.findViewById(R.id.txtDetail);
			imgBookIcon = (ImageView) rootView.findViewById(R.id.bookIcon);

			if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()) {
				mMainPhotoBigHotel.setImageUrl(mBookItem.getMainPhotoBig(),mImageLoader);
			}

			if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
				// Only newlines and paragraph tags are stripped; any other markup in the text is
				// shown as it is.
				mMainText.setText(mBookItem.getMainHtml().replace("\n","").replace("<p>", "").replace("</p>", ""));
			}

			if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
				mDetailText.setText(mBookItem.getDetailTextHtml().replace("\n","").replace("<p>", "").replace("</p>", ""));
			}
			
			// The content type is matched case-insensitively against four values; any other value
			// leaves the icon unset.
			if (mBookItem.getContentTypeChild() != null ) {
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
	
	/**
	 * Icons are loaded here because attach happens before onCreateView, and initialization applies
	 * them on tablets in landscape.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hotelDrw = getResources().getDrawable(R.drawable.ic_hotel);
		parkingDrw = getResources().getDrawable(R.drawable.ic_parking_2);
		loungeDrw = getResources().getDrawable(R.drawable.ic_lounge);
		fastTrackDrw = getResources().getDrawable(R.drawable.ic_fast_track);
	}
	
	protected void refreshGUI() {
		// Search is enabled only once text is typed and a check-out date exists. Clearing the text
		// disables it, and typing with no end date leaves the current state alone.
		mEditTextSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					if (mEndDate != null) {
						txtSearchHotel.setAlpha(1.0f);
						btnSearch.setClickable(true);
					} 
				} else {
					txtSearchHotel.setAlpha(0.5f);
					btnSearch.setClickable(false);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Builds the booking URL from the chosen dates and the typed destination, then opens it in a
	 * web view fragment.
	 */
	protected View.OnClickListener onSearchHotelClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An empty destination and missing dates produce the same error message.
			if(mEditTextSearchBox.getText().toString().isEmpty()) {
				Toast.makeText(mContext, R.string.book_hotel_error_message, Toast.LENGTH_LONG).show();
			} else {
				if (mStartDate == null || mEndDate == null) {
					Toast.makeText(mContext, R.string.book_hotel_error_message, Toast.LENGTH_LONG).show();
					return;
				}
				
				// Analytics
				generateAnalyticsEvent(ANALYTICS_HOTEL_CATEGORY + " - " + airport.getName(getActivity()));	
				
				// Each date is passed as a two-digit day plus a "yyyy-MM" string. These fill
				// BOOKING_URL in this order: BOOK_HOTEL_AID, check-in day, check-in year-month,
				// check-out day, check-out year-month, the search string and the device language
				// code.
				SimpleDateFormat sdfDD = new SimpleDateFormat("dd");
				SimpleDateFormat sdfMM = new SimpleDateFormat("yyyy-MM");
				String checkinDateDay = sdfDD.format(mStartDate);
				String checkoutDateDay = sdfDD.format(mEndDate);
				String checkInDateMonthYear = sdfMM.format(mStartDate);
				String checkoutDateMonthYear = sdfMM.format(mEndDate);				
				String url;
				url = String
						.format(Constants.BOOKING_URL,
								Constants.BOOK_HOTEL_AID,
								checkinDateDay, checkInDateMonthYear,
								checkoutDateDay, checkoutDateMonthYear,
								setSSFieldSearch(),
								Locale.getDefault().getLanguage());
				// The highlighted_hotels parameter is added only for the destinations
				// getHighlitedHotel recognises.
				if (getHighlitedHotel() != null) {
					url = url + "&highlighted_hotels=" + getHighlitedHotel();
				}
				
				NavigationHelper.getInstance().switchFragment(getActivity(), R.id.frag_container, WebviewFrag.newInstance(url), null);
				}
			}	
	};	
		
	/**
	 * Matches the whole lower-cased search text exactly, without trimming, so "Lisbon" matches but
	 * "Lisbon " returns null; the returned ids are fixed strings appended to the URL.
	 */
	public String getHighlitedHotel() {
		String cityName = mEditTextSearchBox.getText().toString().toLowerCase();
		if (cityName.equals("lisboa") || cityName.equals("lisbon") ) {
			return "536346";
		} else if (cityName.equals("porto") || cityName.equals("oporto")) {
			return "363718";
		} else {
			return null;
		}
	}
	/**
	 * The text is lower-cased and compared exactly. For example, "OPORTO" yields "Porto,
	 * Portugal", while an unlisted name such as "Coimbra" falls to the default and is returned
	 * with its original case.
	 */
	public String setSSFieldSearch() {
		// Maps the typed city to the search field of the booking URL
		String searchString = "";
		String cityName = mEditTextSearchBox.getText().toString().toLowerCase();
		switch (cityName) {
		case "lisbon":
			searchString = "Lisboa, Portugal";
			break;
		case "oporto":
			searchString = "Porto, Portugal";
			break;
		case "porto":
			searchString = "Porto, Portugal";
			break;
		case "porto santo":
			searchString = "Porto Santo, Madeira";
			break;
		case "funchal":
			searchString = "Funchal, Madeira";
			break;
		case "santa maria":
			searchString = "Vila do Porto, Santa Maria, A\u00e7ores";
			break;
		case "lisboa":
			searchString = "Lisboa, Portugal";
			break;
		case "faro":
			searchString = "Faro, Portugal";
			break;		
		case "ponta delgada":
			searchString = "Ponta Delgada, A\u00e7ores";
			break;		
		case "horta":
			searchString = "Horta, Ilha do Faial, A\u00e7ores, Portugal";
			break;		
		case "flores":
			searchString = "Santa Cruz das Flores, Ilha das Flores, A\u00e7ores";
			break;		
		default:
			searchString = mEditTextSearchBox.getText().toString();
			break;
		}
		
		return searchString;
	}
	
	/**
	 * The arrow drawables and month colour are read later in onCaldroidViewCreated; the Activity
	 * overload above loads the content icons.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		leftbuttonDrawable = getResources().getDrawable(R.drawable.calendar_left_arrow);
		rightbuttonDrawable = getResources().getDrawable(R.drawable.calendar_right_arrow);
		txtMonthColor = getResources().getColor(R.color.calendar_text);		
	}
	
	/**
	 * The tracker is fetched from the application on each call, and the screen name is the only
	 * non-constant value sent.
	 */
	protected void generateAnalyticsEvent(String screenName) {
		mAnalyticsTracker = ((ANAApplication)getActivity().getApplication()).getAnalyticsTracker();
		mAnalyticsTracker.createEventTrack(screenName, "", "", -1);
	}
	
	/**
	 * Builds the first calendar for a newly opened overlay. It sets the confirm button for the
	 * mode, the minimum date, then either restored state or fresh arguments, then the start and
	 * range styling, and commits the result into calendar_container.
	 */
	protected void createCalendar(final CaldroidListener listener, final boolean isEntry) {
		// Setup caldroid fragment
		mCaldroidFragment = new CaldroidFragment();
		mCaldroidFragment.setCaldroidListener(listener);
		// Confirm is enabled only if the date being edited already exists, so in check-out mode it
		// stays disabled until an end is picked.
		if (isEntry) {
			if (mStartDate != null ) {
				btnConfirmDate.setEnabled(true);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white));
			} else {
				btnConfirmDate.setEnabled(false);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white_disabled));
			}
		} else {
			if (mEndDate != null ) {
				btnConfirmDate.setEnabled(true);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white));
			} else {
				btnConfirmDate.setEnabled(false);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white_disabled));
			}
		}
		
		// Check-in cannot be before today, and check-out cannot be before the day after check-in.
		Calendar cal = Calendar.getInstance();
		if (isEntry) {			
			mCaldroidFragment.setMinDate(cal.getTime());			
		} else {
			mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
		}
		
		// A saved bundle takes priority over fresh arguments; the field is never cleared, so every
		// calendar built during this view's life restores from it.
		if (savedInstanceState != null) {
			mCaldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");

		} else {
			Bundle bundle = new Bundle();
			cal = Calendar.getInstance();
			bundle.putString(CaldroidFragment.SELECTED_DATES, "#FFFFFF");
			// Date.getMonth is zero-based and getYear counts from 1900, so both are shifted to a
			// 1-based month and a full year; for example, getMonth 0 becomes month 1. The calendar
			// opens on the check-in month.
			bundle.putInt(CaldroidFragment.MONTH, mStartDate.getMonth()+1);
			bundle.putInt(CaldroidFragment.YEAR, mStartDate.getYear() + 1900);	

			mCaldroidFragment.setArguments(bundle);
			
			if (isEntry) {
				mCaldroidFragment.setMinDate(cal.getTime());
			} else {
				mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
			}
		}
		// The start day is white on the locked background when isEntryLocked, and white on the
		// normal selection background otherwise.
		if (mStartDate != null) {
			mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);	
			if (isEntryLocked) {
				mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
			} else {
				mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
			}
						
		} 
		
		// With a range, the days after the start get the interval style first, then the start and
		// end days are overwritten with left and right end caps, and setSelectedDates marks the
		// whole span.
		if (mEndDate != null) {
			setTextColorInterval(mStartDate, mCaldroidFragment);
			mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
			mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
			mCaldroidFragment.setTextColorForDate(R.color.white, mEndDate);
			mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
		}
		
		// Attach to the activity
		FragmentTransaction t = ((FragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar_container, mCaldroidFragment);
		t.commit();
	}
	
	protected void openCalendar(final Button selectedButton, final boolean isEntry) {
		// Marks the overlay open for the back handler and shows both overlays; the calendar
		// created here is replaced again inside createCalendar.
		isOpenned = true;
		mCaldroidFragment = new CaldroidFragment();
		rlOverlay.setVisibility(View.VISIBLE);
		calendarOverlay.setVisibility(View.VISIBLE);		
		if (!isEntry) {
			mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
		}		
		// The listener is reused for every rebuild through refreshCalendar(this, ...), so
		// selectedButton and isEntry stay fixed while this overlay is open.
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(final Date date, View view) {
				// The tapped cell is styled at once, but refreshCalendar then rebuilds the whole
				// calendar, so the final look comes from mStartDate, mEndDate and isEntryLocked.
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
				mCaldroidFragment.setTextColorForDate(R.color.white, date);
				final SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
				// selectedButton is dateEntry or dateExit, so this raw text is overwritten below
				// by the upper-cased form without periods.
				selectedButton.setText(sdf.format(date));
				selectedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
				selectedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);
				btnConfirmDate.setEnabled(true);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white));
				
				// Picking a new check-in keeps any existing check-out, so the rebuilt calendar
				// paints the range from the new start to the old end.
				if (isEntry) {
					mStartDate = date;
					mCaldroidFragment.setTextColorForDate(R.color.white, date);
					if (isEntryLocked) {
						mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
					} else {
						mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
					}
					dateEntry.setText(sdf.format(mStartDate).toString().toUpperCase().replace(".", ""));
				} else {
					// The end is taken as picked; the calendar's minimum date of start plus one
					// day keeps it after the start.
					mEndDate = date;
					mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
					mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
					mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
					mCaldroidFragment.setTextColorForDate(R.color.white, date);
					dateExit.setText(sdf.format(mEndDate).toString().toUpperCase().replace(".", ""));
					dateExit.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
					dateExit.setTextColor(getResources().getColor(R.color.white));
				}						
				
				refreshCalendar(this, isEntry);
			}
			
			@Override
			public void onLongClickDate(Date date, View view) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_select_date));
				mCaldroidFragment.setTextColorForDate(R.color.white, date);
				final SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
				selectedButton.setText(sdf.format(date));
				selectedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_datetime_button_selected));
				selectedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_white_arrow, 0);
				btnConfirmDate.setEnabled(true);
				btnConfirmDate.setTextColor(getResources().getColor(R.color.white));
				if (isEntry) {
					mStartDate = date; 
					if (isEntryLocked) {
						mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
					} else {
						mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);	
					}						
					mCaldroidFragment.setTextColorForDate(R.color.white, date);
					dateEntry.setText(sdf.format(mStartDate).toString().toUpperCase().replace(".", ""));
				} else {
					mEndDate = date;
					mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);
					mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
					mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone), mEndDate);
					mCaldroidFragment.setTextColorForDate(R.color.white, date);
					dateExit.setText(sdf.format(mEndDate).toString().toUpperCase().replace(".", ""));
				}					
				refreshCalendar(this, isEntry);
			}

		    @Override
		    public void onCaldroidViewCreated() {
		        Button leftButton = mCaldroidFragment.getLeftArrowButton();
		        Button rightButton = mCaldroidFragment.getRightArrowButton();
		        TextView monthTitle = mCaldroidFragment.getMonthTitleTextView();		        
		        mCaldroidFragment.getWeekdayGridView();

		        leftButton.setBackgroundDrawable(leftbuttonDrawable);
		        rightButton.setBackgroundDrawable(rightbuttonDrawable);
		        monthTitle.setTextColor(txtMonthColor);
		        monthTitle.setTextSize(16.0f);
		        monthTitle.setTypeface(Utils.getFontVinciSans(mContext) , Typeface.BOLD);   
		    }
		};
		
		createCalendar(listener, isEntry);
	}
	
	/**
	 * Rebuilds the calendar after each pick with the same listener. Unlike createCalendar, it
	 * leaves the confirm button alone and sets the minimum date only when building from fresh
	 * arguments.
	 */
	protected void refreshCalendar(final CaldroidListener listener, boolean isEntry) {
		// Setup caldroid fragment
		mCaldroidFragment = new CaldroidFragment();
		mCaldroidFragment.setCaldroidListener(listener);		
		
		if (savedInstanceState != null) {
			mCaldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");

		} else {
			Bundle bundle = new Bundle();
			Calendar cal = Calendar.getInstance();
			bundle.putString(CaldroidFragment.SELECTED_DATES, "#FFFFFF");
			bundle.putInt(CaldroidFragment.MONTH, mStartDate.getMonth()+1);
			bundle.putInt(CaldroidFragment.YEAR, mStartDate.getYear() + 1900);	

			mCaldroidFragment.setArguments(bundle);
			
			if (isEntry) {
				mCaldroidFragment.setMinDate(cal.getTime());
			} else {
				mCaldroidFragment.setMinDate(Utils.addDays(mStartDate, 1));
			}
		}
		
		if (mStartDate != null) {
			mCaldroidFragment.setTextColorForDate(R.color.white, mStartDate);	
			if (isEntryLocked) {
				mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_locked), mStartDate);
			} else {
				mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date), mStartDate);
			}			
		}  
		
		if (mEndDate != null) {
			setTextColorInterval(mStartDate, mCaldroidFragment);
			mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_left_locked), mStartDate);
			mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_right_phone) , mEndDate);
			mCaldroidFragment.setTextColorForDate(R.color.white, mEndDate);
			mCaldroidFragment.setSelectedDates(mStartDate, mEndDate);	
		}
		
		// Attach to the activity
		FragmentTransaction t = ((FragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar_container, mCaldroidFragment);
		t.commit();
	}
	
	public void closeCalendar() {
		// Clearing the flag first makes the next back press leave the screen.
		isOpenned = false;

		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				calendarOverlay.setVisibility(View.GONE);
			}
		});
		
		// Both overlays are hidden straight after the fade starts, and the fade's end listener
		// hides the calendar overlay again.
		calendarOverlay.startAnimation(animation);
		rlOverlay.setVisibility(View.GONE);
		calendarOverlay.setVisibility(View.GONE);
	}
	
	/**
	 * Counts whole days by dividing the millisecond gap between mStartDate and mEndDate by
	 * 86,400,000 and truncating. It then paints that many days after startDate; for example, an
	 * end exactly three days after the start gives 3 and paints start+1 through start+3.
	 */
	private void setTextColorInterval( Date startDate, CaldroidFragment fragment) {
		Calendar cal = Calendar.getInstance();		
		long interval = Math.abs(mEndDate.getTime() - mStartDate.getTime()) / (1000 * 60 * 60 * 24);
		for (int i = 1; i <= interval; i++) {
			cal.setTime(startDate);
			cal.add(Calendar.DATE, i);
			Date newDate = cal.getTime();
			fragment.setTextColorForDate(R.color.white, newDate);
			fragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_select_date_interval), newDate);
		}
	}
	
	/**
	 * Turns search fully on when both date buttons and the search box have text; otherwise nothing
	 * changes, so this method never disables search.
	 */
	private void validate() {
		if (dateEntry.getText().toString().isEmpty() || dateExit.getText().toString().isEmpty() || mEditTextSearchBox.getText().toString().isEmpty()) {
		} else {
			btnSearch.setClickable(true);				
			btnSearch.setAlpha(1f);
			txtSearchHotel.setAlpha(1f);
		}
	}
	
	/**
	 * Requests focus so key events reach the view, then replaces its key listener. Back closes an
	 * open calendar; otherwise it pops the back stack of the manager holding this fragment at once
	 * and finishes the activity.
	 */
	private void onBackPressed(View view) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Only key-down of back is acted on and consumed; key-up of back and all other
				// keys return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isOpenned) {
							closeCalendar();
						} else {
							getFragmentManager().popBackStackImmediate();
							getActivity().finish();
						}
						
						return true;
					}
				}
				return false;
			}
		});

	}
	
}
