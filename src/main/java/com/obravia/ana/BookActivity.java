/*
 * Shows the booking details for one item handed over in the launching Intent and sends the user on
 * to the matching booking screen. onCreate colours the status bar and calls init. init restores
 * state through LoadInitialVariables, picks the tablet or phone layout, and adds a hidden loading
 * overlay and the notification drawer. When the menu type matches the book_info string it calls
 * drawBookInfoItem, which fills the header, background image, texts and HTML body and wires the
 * book button to a listener chosen by content type. The drawn flag links the end of the image load
 * to hideLoading, and every exit path unregisters the activity from the application's activity
 * list.
 */
package com.obravia.ana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.AsynchronousImageSet;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.JavaScriptInterfaceWebButtons;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;

import greendroid.widget.AsyncImageView;

/**
 * Screen activity that also acts as the ANAActivity host for the shared Notifier, and as a scroll
 * listener that pauses image loading while a list is flung.
 */
@SuppressWarnings("deprecation")
public class BookActivity extends Activity implements ANAActivity, OnScrollListener {

	/**
	 * Read from extras or saved state; when it equals Constants.TRANSICTION_ALPHA, fade animations
	 * are applied both on opening and on every exit path.
	 */
	protected int transition;

	protected Notifier notifier;

	protected boolean firstnotifierDraw = true;

	protected Airport airport;
	protected Settings settings;
	protected Menu mMenu;
	protected Shop shop;

	/**
	 * Its bottom margin is set by updateNotifierFlight to 0 or 40 dp depending on whether the
	 * notifier is visible; it may be null, which is checked before use.
	 */
	protected View bottomViewPadding;

	protected Activity thisActivity;
	protected Display display;

	protected Resources resources;

	// Resources variables
	protected Typeface tfVinciSans, tfVinciSansMedium;

	// Layout elements
	protected LinearLayout rlHeaderBackWrapper, rlHeaderMenuWrapper;
	protected RelativeLayout rlHeaderWrapper, rlBookWrapper;
	protected ImageView imgDetailList_backarraw, imgDetailList_menuicon, imgDetailList_iconContext;

	protected WebView webView;
	protected JavaScriptInterfaceWebButtons javaScriptInterface;

	/**
	 * Only when this is set does init choose and set a content view.
	 */
	protected String namePage;
	protected String physicalBackUrl;
	/**
	 * Lowercased when read; selects the book button's icon, label and click listener in
	 * drawBookInfoItem.
	 */
	private String mContentTypeChild;

	/**
	 * Translucent overlay built in init; showLoading always shows it, but hideLoading hides it
	 * only once drawn is true.
	 */
	protected FrameLayout loading;

	/**
	 * Set when the background image has loaded, has failed, or is absent, so hideLoading cannot
	 * remove the overlay before the image step has ended.
	 */
	protected boolean drawn;
	
	protected AnalyticsTracker mAnalyticsTracker;
	/**
	 * These category strings are appended to the event names and screen-visit names sent by the
	 * book button listeners.
	 */
	protected String ANALYTICS_PARK_CATEGORY = "BookPark";
	protected String ANALYTICS_FAST_TRACK_CATEGORY = "BookFastTrack";
	protected String ANALYTICS_REZCOMM_CATEGORY = "BookRezcommTrack";
	protected String ANALYTICS_LOUNGE_CATEGORY = "BookLounge";
	protected String ANALYTICS_HOTEL_CATEGORY = "BookHotel";
	protected String ANALYTICS_BOOK = "Book";

	private RelativeLayout rlBody;
	private RelativeLayout rlWrapperOne;
	private int height;
	private boolean isRendered = false;
	/**
	 * True only when init picked the tablet layout; it selects the large photo and skips the
	 * height fix applied on phones.
	 */
	private boolean isTablet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/*Colored status bar*/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Drawing system bar backgrounds while clearing the translucent flag is what lets
		// setStatusBarColor take effect.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		//Change Color
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

		// init must run first because it loads airport, settings and menu, which the rest of setup
		// reads; afterwards phones are locked to portrait while tablets may rotate.
		init(savedInstanceState);
		ANAApplication app = (ANAApplication) getActivity().getApplication();

		if(!app.isTablet()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	/**
	 * Returns the display height in pixels from Display.getSize; runJustBeforeBeingDrawn subtracts
	 * the header, button and status bar heights from it.
	 */
	@SuppressLint("NewApi")
	private static int getScreenHeight(Activity activity)
	{
		int screenHeight = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;
		return screenHeight;
	}

	protected void init(Bundle savedInstanceState) {

		// Must come first: the Notifier, the transition check and the menu type test below all
		// read fields set here.
		LoadInitialVariables(savedInstanceState);

		// The Volley image loader has to exist before drawBookInfoItem requests the background
		// photo.
		mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

		if (namePage != null) {
			ANAApplication app = (ANAApplication) getActivity().getApplication();
			// The tablet layout is used only on a tablet whose current orientation is not
			// portrait; a tablet held upright gets the phone layout.
			if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setContentView(R.layout.book_info_tablet);
				isTablet = true;
			} else {
				setContentView(R.layout.book_info);
				isTablet = false;
			}
		}

		// Registers this screen in the application's list; onDestroy, onBackPressed and the header
		// back button remove it again.
		if (((ANAApplication) getApplication()).activities != null) {
			((ANAApplication) getApplication()).activities.add(this);
		}

		rlBody = (RelativeLayout) findViewById(R.id.rlBody);
		rlWrapperOne = (RelativeLayout) findViewById(R.id.rlWrapperOne);
		rlBookWrapper = (RelativeLayout) findViewById(R.id.rlBookWrapper);
		// The overlay is added to its parent before its layout params are read, because the params
		// are only assigned on addView; they are then widened to fill the wrapper.
		loading = new FrameLayout(this);
		rlBookWrapper.addView(loading);
		loading.setBackgroundColor(this.getResources().getColor(R.color.translucent));
		LayoutParams p = loading.getLayoutParams();
		p.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
		// Raised above its siblings so that a later showLoading covers the content, then hidden
		// until needed.
		loading.bringToFront();
		loading.setVisibility(View.GONE);

		LayoutInflater.from(this).inflate(R.layout.notification_drawer, rlBookWrapper, true);

		//Put notification drawer on bottom
		android.widget.RelativeLayout.LayoutParams spacer = (android.widget.RelativeLayout.LayoutParams) findViewById(
				R.id.slidingDrawer1).getLayoutParams();
		// Pins the inflated notification drawer to the bottom of the wrapper.
		spacer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		// Requires airport and settings to be non-null; the drawer takes the airport colour and
		// the user's notification settings.
		notifier = new Notifier(this, (SlidingDrawer) findViewById(R.id.slidingDrawer1), airport.getColor(),
				settings.getNotificationSettings());
		notifier.hide();

		thisActivity = this;
		display = getWindowManager().getDefaultDisplay();
		resources = getResources();

		// Load Resources
		tfVinciSans = Utils.getFontVinciSans(thisActivity);
		tfVinciSansMedium = Utils.getFontVinciSansMedium(thisActivity);

		if (transition == Constants.TRANSICTION_ALPHA) {
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}

		// Content is drawn only when the menu type equals the book_info string; for any other type
		// the layout stays empty.
		if (mMenu.getType().equals(getResources().getString(R.string.book_info))) {
			drawBookInfoItem();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Precedence: Intent extras first, then the saved state; for airport and settings the
	 * application's current values come before the saved state. The book item and content type are
	 * read only from extras.
	 */
	protected void LoadInitialVariables(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.getString("contentTypeChild") != null) {
			mContentTypeChild = extras.getString("contentTypeChild").toLowerCase();
		}

		if (extras != null && extras.getString("name_page") != null)
			namePage = extras.getString("name_page");
		else if ((savedInstanceState != null) && (savedInstanceState.getString("name_page") != null))
			namePage = savedInstanceState.getString("name_page");

		if (extras != null && extras.getSerializable("bookItem") != null)
			mBookItem = (AppDataList) extras.getSerializable("bookItem");

		if (extras != null && extras.getParcelable("menu") != null)
			mMenu = (Menu) extras.getParcelable("menu");
		else if ((savedInstanceState != null) && (savedInstanceState.getParcelable("menu") != null))
			mMenu = savedInstanceState.getParcelable("menu");

		// Bundle.getInt returns 0 for a missing key, so whenever extras exist this branch is taken
		// and transition becomes 0 if the key is absent; the saved state is then never consulted.
		if (extras != null && extras.getInt("transition") >= 0)
			transition = extras.getInt("transition");
		else if ((savedInstanceState != null) && (savedInstanceState.getInt("transition") >= 0))
			transition = savedInstanceState.getInt("transition");

		if (((ANAApplication) getApplication()).selectedAirport != null)
			airport = ((ANAApplication) getApplication()).selectedAirport;
		else if ((savedInstanceState != null) && (savedInstanceState.getParcelable("airport") != null))
			airport = savedInstanceState.getParcelable("airport");

		if (((ANAApplication) getApplication()).settings != null)
			settings = ((ANAApplication) getApplication()).settings;
		else if ((savedInstanceState != null) && (savedInstanceState.getParcelable("settings") != null))
			settings = savedInstanceState.getParcelable("settings");

	}

	/**
	 * Turns the shared header into a plain title bar: the airport chooser, departure image and
	 * separator are hidden, the bar is painted splash blue at 80 dp, and the back button closes
	 * this screen.
	 */
	private void drawMenuHeader(Airport airport) {

		btnChooseAirport.setVisibility(View.INVISIBLE);
		hgDeparture.setVisibility(View.GONE);
		lineSeparator.setVisibility(View.GONE);

		hh_info.setBackgroundColor(thisActivity.getResources().getColor(R.color.splash_blue));
		hh_info.getLayoutParams().height = Utils.getDips(80, thisActivity);

		// Header icon actions
		btnBackPage.setOnClickListener(onClickListenerBack);
		txtPageName.setTypeface(tfVinciSansMedium);

	}

	/**
	 * The item received as "bookItem"; it supplies photos, texts, title and ecommerceMigration,
	 * and is forwarded to whichever booking activity is opened.
	 */
	private AppDataList mBookItem;
	private TextView txtPageName;
	private RelativeLayout btnBackPage;
	private ImageView hgDeparture, lineSeparator, imgBookIcon;
	private ImageView btnChooseAirport;
	private NetworkImageView imgBg;
	private String imgUrl;
	private RelativeLayout hh_info;
	private ImageLoader mImageLoader;
	private View rootView;
	private RelativeLayout rlBook;

	protected void drawBookInfoItem() {

		// On phones, unless isRendered is set, the content area is resized once to fill the space
		// between the header and the book button before its first draw.
		if (!isTablet && !isRendered) {
			runJustBeforeBeingDrawn(rlWrapperOne, getActivity());
		}

		hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
		btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
		btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
		txtPageName = (TextView) findViewById(R.id.txtpage_name);
		hgDeparture = (ImageView) findViewById(R.id.hg_departure);
		lineSeparator = (ImageView) findViewById(R.id.line_Separator_HR_2);

		drawMenuHeader(airport);

		imgBookIcon = (ImageView) findViewById(R.id.bookIcon);
		imgBg = (NetworkImageView) findViewById(R.id.img_Bg);

		TextView txtMain = (TextView) findViewById(R.id.txtMain);
		TextView txtDetail = (TextView) findViewById(R.id.txtDetail);
		WebView webBody = (WebView) findViewById(R.id.txtBody);
		TextView btnTxtBook = (TextView) findViewById(R.id.btnTxtBook);
		ImageView imageViewBtnIcon = (ImageView) findViewById(R.id.imageViewBtnIcon);

		rlBook = (RelativeLayout) findViewById(R.id.bgBtnBook);

		btnTxtBook.setTypeface(Utils.getFontVinciSansMedium(getActivity()));

		rootView = getWindow().getDecorView().getRootView();

		// Tablets load MainPhotoBig and phones load MainPhoto; both branches otherwise behave the
		// same.
		if(isTablet){

			if(mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()){

				mImageLoader.get(mBookItem.getMainPhotoBig(), new ImageListener() {

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {

						// Volley can answer immediately with a null bitmap while the request is
						// still pending, so only a real bitmap marks the image step as finished.
						if(response.getBitmap() != null){
							imgBg.setImageBitmap(response.getBitmap());
							drawn = true;
							hideLoading();
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

						// Errors also set drawn, so a failed download does not leave the loading
						// overlay stuck on screen.
						drawn = true;
						hideLoading();

					}
				});

				imgBg.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);

			}else {
				// With no photo URL there is nothing to wait for, so the image step counts as done
				// at once.
				drawn = true;
				hideLoading();
			}

		}else {

			if(mBookItem.getMainPhoto() != null && !mBookItem.getMainPhoto().isEmpty()){

				mImageLoader.get(mBookItem.getMainPhoto(), new ImageListener() {

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {

						if(response.getBitmap() != null){
							imgBg.setImageBitmap(response.getBitmap());
							drawn = true;
							hideLoading();
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

						drawn = true;
						hideLoading();

					}
				});

				imgBg.setImageUrl(mBookItem.getMainPhoto(), mImageLoader);

			}else {
				drawn = true;
				hideLoading();
			}

		}

		if(mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()){
			// The main text only has newlines and paragraph tags stripped and is shown as plain
			// text, so other tags appear literally; "<p>Park\nnow</p>" becomes "Parknow".
			txtMain.setText(mBookItem.getMainHtml().replace("\n","").replace("<p>", "").replace("</p>",""));
		}

		if(mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()){
			// The detail text is stripped the same way but then parsed by Html.fromHtml, so inline
			// tags such as bold are rendered.
			txtDetail.setText(Html.fromHtml(mBookItem.getDetailTextHtml().replace("\n","").replace("<p>", "").replace("</p>","")));
		}

		if(mBookItem.getDetailSubTextHtml() != null && !mBookItem.getDetailSubTextHtml().isEmpty()){
			if (rlBody != null) rlBody.setVisibility(View.VISIBLE);
			webBody.getSettings().setAllowFileAccess(true);
			// The asset base URL lets relative references in the generated HTML resolve to files
			// under the app's assets; when there is no sub text, the body section is hidden
			// instead.
			webBody.loadDataWithBaseURL("file:///android_asset/", Utils.bookInfoDetailHtml(mBookItem.getDetailSubTextHtml()), "text/html", "UTF-8", null);
		}else {
			if (rlBody != null) rlBody.setVisibility(View.GONE);
		}

		txtMain.setTypeface(tfVinciSansMedium);
		txtDetail.setTypeface(tfVinciSans);
		txtPageName.setText(mBookItem.getTitle());

		// "hotels", "park", "lounge" and "fast_track" each set their own icon, label and listener.
		// Any other value gets the fast track look with onRezcommClick only when
		// ecommerceMigration is set. A null type, or another value without migration, leaves the
		// button as inflated with no listener.
		if (mContentTypeChild != null) {
			if (mContentTypeChild.toLowerCase().equals("hotels")) {
				imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
				imageViewBtnIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
				btnTxtBook.setText(getString(R.string.search_book_hotel).toUpperCase());
				rlBook.setOnClickListener(onBookHotelClick);
			} else if (mContentTypeChild.toLowerCase().equals("park")){
				imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
				imageViewBtnIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
				btnTxtBook.setText(getString(R.string.button_book).toUpperCase()+" "+ getString(R.string.book_parking).toUpperCase());
				rlBook.setOnClickListener(onBookParkClick);
			}else if(mContentTypeChild.toLowerCase().equals("lounge")){
				imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
				imageViewBtnIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
				btnTxtBook.setText(getString(R.string.button_book).toUpperCase()+" "+ getString(R.string.book_lounge).toUpperCase());
				rlBook.setOnClickListener(onBookLoungeClick);
			}else if(mContentTypeChild.toLowerCase().equals("fast_track")){
				imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
				imageViewBtnIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
				btnTxtBook.setText(getString(R.string.button_book).toUpperCase()+" "+getString(R.string.book_fast_track).toUpperCase());
				rlBook.setOnClickListener(onBookFastTrackClick);
			}else {
				if (mBookItem.ecommerceMigration != null) {
					imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
					imageViewBtnIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
					btnTxtBook.setText(getString(R.string.button_book).toUpperCase() + " " + getString(R.string.book_fast_track).toUpperCase());
					rlBook.setOnClickListener(onRezcommClick);
				}
			}
		}
	}

	// Sizes the view to fill the screen between the header and the book button once it is measured
	public static void runJustBeforeBeingDrawn(final View view, final Activity activity) {
		// The listener removes itself first so it runs once; setLayoutParams schedules a new
		// layout pass, which would otherwise call onPreDraw again and again.
		final OnPreDrawListener preDrawListener = new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);

				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Example: 1920 px screen minus a 150 px button, a 240 px header and a 72 px
				// status bar gives 1458 px; the measured heights come from the pass just
				// completed.
				rllp.height = getScreenHeight(activity) - activity.findViewById(R.id.btnBook).getMeasuredHeight() - activity.findViewById(R.id.header_menu_include).getMeasuredHeight() - Utils.getStatusBarHeight(activity);
				view.setLayoutParams(rllp);

				// Returning true lets the current frame draw; the new height applies from the next
				// layout pass.
				return true;
			}
		};
		view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first

	}

	/**
	 * Only the fields needed to rebuild the screen are saved; the book item and content type come
	 * back from the launching Intent, which a recreated activity receives again.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("settings", settings);
		outState.putParcelable("airport", airport);
		outState.putParcelable("menu", mMenu);
		outState.putInt("transition", transition);
		outState.putString("name_page", namePage);

		super.onSaveInstanceState(outState);
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (((ANAApplication) getApplication()).activities != null) {
			((ANAApplication) getApplication()).activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// An open notifier is collapsed instead of leaving the screen.
		if (notifier != null && notifier.isOpen()) {
			notifier.toggleMore();
		} else if (physicalBackUrl != null) {
			if (physicalBackUrl.equals("anaapp://back")) {
				super.onBackPressed();

				if (transition == Constants.TRANSICTION_ALPHA)
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				((ANAApplication) getApplication()).activities.remove(this);

				// In this branch image views are recycled only for shop menus, while the plain
				// back path below always recycles them.
				if (mMenu.getType().equals(getResources().getString(R.string.shops))
						|| mMenu.getType().equals(getResources().getString(R.string.shop)))
					AsynchronousImageSet.recycleAsyncImageViews(rlBookWrapper);
			} else {
				// Any other back URL is loaded into the web view behind the loading overlay, with
				// the JavaScript interface told to refresh.
				showLoading();
				javaScriptInterface.setRefresh(true);
				webView.loadUrl(physicalBackUrl);
			}
		} else {
			super.onBackPressed();

			if (transition == Constants.TRANSICTION_ALPHA)
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			((ANAApplication) getApplication()).activities.remove(this);

			AsynchronousImageSet.recycleAsyncImageViews(rlBookWrapper);
		}
	}

	/**
	 * Header back button: finishes first, because overridePendingTransition applies to the
	 * transition that was just started by finish.
	 */
	protected OnClickListener onClickListenerBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			thisActivity.finish();

			if (transition == Constants.TRANSICTION_ALPHA)
				thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			((ANAApplication) thisActivity.getApplication()).activities.remove(thisActivity);

			AsynchronousImageSet.recycleAsyncImageViews(rlBookWrapper);
		}

	};

	/**
	 * Logs "Book - <airport> - BookPark" and a screen visit, and clears stored user fields, which
	 * only this listener does; migrated items go to onBookRezcomm, others to ParkingActivity with
	 * CLEAR_TOP.
	 */
	OnClickListener onBookParkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			generateAnalyticsEvent(ANALYTICS_BOOK+" - "+airport.getName(getActivity())+" - "+ANALYTICS_PARK_CATEGORY);
			Utils.generateAnalyticsScreenVisit(getActivity(),ANALYTICS_PARK_CATEGORY +" "+  airport.getName(getActivity()));
			Utils.cleanUserFields();

			if (mBookItem.ecommerceMigration != null){
				onBookRezcomm();
			} else {
				Intent catActivity = new Intent(thisActivity.getApplication().getBaseContext(), ParkingActivity.class);
				catActivity.putExtra("bookItem", mBookItem);
				catActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(catActivity);
			}
		}
	};

	/**
	 * Same flow as the parking listener, with the hotel category and BookHotelActivity as the
	 * non-migrated target; user fields are not cleared here.
	 */
	OnClickListener onBookHotelClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			generateAnalyticsEvent(ANALYTICS_BOOK+" - "+airport.getName(getActivity())+" - "+ANALYTICS_HOTEL_CATEGORY);
			Utils.generateAnalyticsScreenVisit(getActivity(),ANALYTICS_HOTEL_CATEGORY + " - "+ airport.getName(getActivity()));

			if (mBookItem.ecommerceMigration != null){
				onBookRezcomm();
			} else {
				Intent catActivity = new Intent(thisActivity.getApplication().getBaseContext(), BookHotelActivity.class);
				catActivity.putExtra("bookItem", mBookItem);
				catActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(catActivity);
			}
		}
	};

	/**
	 * Same flow with the lounge category, opening BookLoungeActivity when the item has no
	 * ecommerceMigration.
	 */
	OnClickListener onBookLoungeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			generateAnalyticsEvent(ANALYTICS_BOOK+" - "+airport.getName(getActivity())+" - "+ANALYTICS_LOUNGE_CATEGORY);
			Utils.generateAnalyticsScreenVisit(getActivity(),ANALYTICS_LOUNGE_CATEGORY + " - " + airport.getName(getActivity()));

			if (mBookItem.ecommerceMigration != null){
				onBookRezcomm();
			} else {
				Intent catActivity = new Intent(thisActivity.getApplication().getBaseContext(), BookLoungeActivity.class);
				catActivity.putExtra("bookItem", mBookItem);
				catActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(catActivity);
			}
		}
	};

	/**
	 * Same flow with the fast track category; both branches end in BookFastTrackActivity, the
	 * migrated one going through onBookRezcomm.
	 */
	OnClickListener onBookFastTrackClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			generateAnalyticsEvent(ANALYTICS_BOOK+" - "+airport.getName(getActivity())+" - "+ANALYTICS_FAST_TRACK_CATEGORY);
			Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_FAST_TRACK_CATEGORY + " - " + airport.getName(getActivity()));

			if (mBookItem.ecommerceMigration != null){
				onBookRezcomm();
			} else {

				Intent catActivity = new Intent(thisActivity.getApplication().getBaseContext(), BookFastTrackActivity.class);
				catActivity.putExtra("bookItem", mBookItem);
				catActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(catActivity);

			}

		}
	};

	/**
	 * Attached only when ecommerceMigration is non-null, so the check here repeats that condition
	 * before launching.
	 */
	OnClickListener onRezcommClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			generateAnalyticsEvent(ANALYTICS_BOOK+" - "+airport.getName(getActivity())+" - "+ANALYTICS_REZCOMM_CATEGORY);
			Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_REZCOMM_CATEGORY + " - " + airport.getName(getActivity()));

			if (mBookItem.ecommerceMigration != null){
				onBookRezcomm();
			}
		}
	};

	/**
	 * Every migrated item, whatever its content type, opens BookFastTrackActivity with the item
	 * and CLEAR_TOP.
	 */
	private void onBookRezcomm() {
		Intent catActivity = new Intent(thisActivity.getApplication().getBaseContext(), BookFastTrackActivity.class);
		catActivity.putExtra("bookItem", mBookItem);
		catActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(catActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 99 returning RESULT_OK calls a page function; callback "done" with arg "ok"
		// produces "javascript:done('ok');". The result data and its extras must be present.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			showLoading();
			javaScriptInterface.setRefresh(true);
			webView.loadUrl("javascript:" + data.getExtras().getString("callback") + "('" + data.getExtras().getString("arg") + "');");
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading in list rows is paused only during a fling and resumed for every other
		// scroll state.
		searchAsyncImageViews(view, (scrollState == OnScrollListener.SCROLL_STATE_FLING) ? true : false);
	}

	/**
	 * Looks through the direct children only; findViewById searches each child's subtree for an
	 * AsyncImageView with id imgItem.
	 */
	protected void searchAsyncImageViews(ViewGroup group, boolean flagPause) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = group.getChildAt(i);
			AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.imgItem);
			if (asyncImageView != null)
				asyncImageView.setPaused(flagPause);
		}
	}

	/**
	 * Tints the icon with the selected airport's colour.
	 */
	public void setIcon(ImageView imgView, int resource) {
		setIcon(imgView, resource, this.airport.getColor());
	}

	/**
	 * Fills a new ARGB bitmap of the icon's size with the colour, then draws the icon with DST_IN,
	 * which keeps the colour only where the icon has alpha; the result is the icon's shape in
	 * solid colour.
	 */
	public void setIcon(ImageView imgView, int resource, int color) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;

		Bitmap mutableBitmap = BitmapFactory.decodeResource(resources, resource, options);

		Bitmap bmp = Bitmap.createBitmap(mutableBitmap.getWidth(), mutableBitmap.getHeight(), Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);

		canvas.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mutableBitmap, 0, 0, paint);

		paint.setXfermode(null);

		imgView.setImageBitmap(bmp);

	}

	@Override
	public void redraw(Airport airport) {
	}

	@Override
	public void updateNotifierFlight(Flight flight, Boolean showMessageDrawer) {

		// Hands the flight to the notifier, then sets the padding view's bottom margin to 0 dp
		// when the notifier is hidden or 40 dp when it is visible.
		notifier.updateFlight(flight);

		if (!notifier.isVisible()) {
			if (this.bottomViewPadding != null)
				((RelativeLayout.LayoutParams) this.bottomViewPadding.getLayoutParams()).bottomMargin = Utils.getDips(0,
						this);
		} else {
			if (this.bottomViewPadding != null)
				((RelativeLayout.LayoutParams) this.bottomViewPadding.getLayoutParams()).bottomMargin = Utils.getDips(40,
						this);
		}

	}

	/**
	 * Lets shared helpers that take an ANAActivity reach this Activity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * This screen has no paged view.
	 */
	@Override
	public PagedView getPagedView() {
		return null;
	}

	@Override
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * A request made before drawn is true is ignored; once drawn is true, every later call hides
	 * the overlay, including after a back-URL load.
	 */
	@Override
	public void hideLoading() {
		if (loading != null && drawn) {
			loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the tracker from the application on each call and sends the action with empty
	 * category and label fields and a value of -1.
	 */
	protected void generateAnalyticsEvent(String action)
    {
        mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();	
    	mAnalyticsTracker.createEventTrack(action,"", "", -1);   
    }
}
