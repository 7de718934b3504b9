/*
 * Builds and runs the booking screen for the selected airport. It binds the header, footer,
 * track-flight row and list widgets from the inflated view, and lays a translucent loading frame
 * over them. It fetches a booking list over Volley and shows it through a BookAdapter, in a list
 * or, on landscape tablets, a grid. The constructor already sends one request and wires the
 * header. draw() then re-binds listeners, refreshes the IATA code and the tracked-flight badge,
 * and sends a request again only while no list has arrived. The last instance built is kept
 * statically for getInstance().
 */
package com.obravia.ana.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.SelectAirportStateActivity;
import com.obravia.ana.adapters.BookAdapter;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LayoutInfo implements Layout {
	
	private RelativeLayout hh_info,  btnBackPage, trackFlightRLayout, rlWrapper;
	private View view;
	private LinearLayout footerLLayout;
	private FrameLayout loading;
	private ImageView btnChooseAirport, imageViewBottom;
	private TextView txtPageName,  textViewBottom;
	private ANAActivity activity;
	private Menu info;
	private Typeface tfVinciSans, tfVinciSansMedium;
	private ArrayList<AppDataList> mBookList;
	private ListView mBookListView;
	private GridView mBookGridView;
	private final Context mContext;
	private Display display;
	/**
	 * Starts true, so the first redraw() call always runs draw().
	 */
	private boolean redraw = true;
	protected AnalyticsTracker mAnalyticsTracker;
	private Airport airport;
	private String mAirportIATA;
	protected Menu menu;
	protected String ANALYTICS_MENU_BOOK="Book";
	/**
	 * Blocks repeated track-flight taps; only updateUI actions 1 and 4 clear it.
	 */
	private boolean isTrackFlightPressed;
	/**
	 * hideLoading hides the overlay only once this is set. It is set when a request succeeds,
	 * fails or cannot be built, or when handlerLoading gets message 1.
	 */
	private boolean drawn;
	/**
	 * Replaced by each new LayoutInfo in its constructor; it holds the most recently built
	 * instance.
	 */
	private static LayoutInfo runningInstance;

	/**
	 * The back button scrolls the application-wide scroller to its middle page.
	 */
	View.OnClickListener onMenuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((ANAApplication) activity.getActivity().getApplication()).scrollerController
					.smoothScrollToMiddle();
		}

	};
	public Handler handlerLoading = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only code 1 marks loading as done; other codes are ignored.
			if (msg.what == 1) {
				drawn=true;
				hideLoading();
			}
		}

	};
	
	/**
	 * Handle the track flight results 
	 */
	public Handler handlerTrackedFlight = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			// Code 0 carries the Flight in obj, which is stored in Utils.flight before its detail
			// screen opens; any other code shows the timeout toast.
			if(msg.what == 0){
				Utils.flight = (Flight) msg.obj;
				Utils.showFlightDetail(activity.getActivity());
			}else{
				Utils.ToastTimeOut(activity.getActivity());
			}
		}
	};

	public LayoutInfo(View view, final ANAActivity activity) {
		this.view = view;
		this.activity = activity;
		this.mContext = activity.getActivity().getApplicationContext();
		// Set before initialization, so getInstance already returns this object while widgets are
		// being built.
		runningInstance=this;

		Display display = activity.getActivity().getWindowManager()
				.getDefaultDisplay();
		this.display = display;
		tfVinciSans = Utils.getFontVinciSans(this.activity.getActivity());
		tfVinciSansMedium = Utils.getFontVinciSansMedium(this.activity.getActivity());

		// Initialization widgets in screen
		initialization();
	}
	/**
	 * Initialize Layouts
	 */
	private void initialization() {
		hh_info = (RelativeLayout) view.findViewById(R.id.header_home_icons);
		btnBackPage = (RelativeLayout) view.findViewById(R.id.btn_Back_Page);
		btnChooseAirport = (ImageView) view
				.findViewById(R.id.btn_info_airport);
		txtPageName = (TextView) view
				.findViewById(R.id.txtpage_name);
		footerLLayout = (LinearLayout) view.findViewById(R.id.footerLLayout);

		// TrackFlight layout
		trackFlightRLayout = (RelativeLayout) view.findViewById(R.id.trackRLayout);
		
		rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);

		// Adding loading screen
		loading = new FrameLayout(activity.getActivity());
		// The frame must get a parent before its layout params are used: getLayoutParams() returns
		// null for a view not yet added to a ViewGroup.
		rlWrapper.addView(loading);
		loading.setBackgroundColor(activity.getActivity().getResources()
				.getColor(R.color.translucent));
		loading.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		loading.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		LayoutInflater.from(activity.getActivity()).inflate(
				R.layout.loading_item, loading, true);
		// Brought to the front so it covers its siblings, then kept hidden until showLoading or
		// showFlightDialog(true).
		loading.bringToFront();
		loading.setVisibility(View.GONE);

		// Read once from the application; every later draw, IATA lookup and request uses this same
		// Airport object.
		airport = ((ANAApplication) activity.getActivity().getApplication()).selectedAirport ;
		

		// set the widgets in the screen, according to type screen
		// (tablet/phone)
		initWidgets();

		// Start loading booking list
		requestBooking(Constants.AIRPORT_STATUS);

		drawMenuHeader(airport);
	}
	
	/**
	 * set list view and grid view 
	 */
	private void initWidgets() {
		ANAApplication app = (ANAApplication) activity.getActivity()
				.getApplication();
		// Both branches look up the same id, infoListView, cast to ListView in portrait and
		// GridView in landscape, so the resource must match the current orientation.
		if (ANAApplication.isTablet()) {
			if (activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				mBookListView = (ListView) view.findViewById(R.id.infoListView);
			} else {
				mBookGridView = (GridView) view.findViewById(R.id.infoListView);
			}
		} else {
			// set screen orientation PORTRAIT
			activity.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Phones are locked to portrait above, so they always use the list.
			mBookListView = (ListView) view.findViewById(R.id.infoListView);
		}
	}
	
	/**
	 * Draw layout
	 */
	@Override
	public void draw() {
		/*
		 * Analytics
		 */
		Utils.generateAnalyticsScreenVisit(activity.getActivity(), "" + ANALYTICS_MENU_BOOK+ " - "+airport
				.getName(activity.getActivity()));

		/*
		 * Track Flight
		 */
		trackFlightRLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap shows the overlay and asks Flight for the stored tracked flight,
				// with the result going to handlerTrackedFlight.
				if(!isTrackFlightPressed){ 
					showFlightDialog(true);
					Flight.getStoredTrackedFlight(((ANAApplication) activity.getActivity().getApplication()).settings, handlerTrackedFlight, activity.getActivity(),true);
					// flag
					isTrackFlightPressed = true;
				}
			}
		 });
		
		/*
		 * Drawing
		 */
		
		// set the widgets in the screen, according to type screen
				// (tablet/phone)
		initWidgets();
		
		footerLLayout.setVisibility(View.GONE);
		// The IATA code is refreshed on each draw, before the header is redrawn.
		setAirportIATA();
		drawMenuHeader(airport);

		if (Locale.getDefault().getLanguage().equals("pt")) {
		}
		// mBookList stays null after an empty or failed response, so each draw retries until a
		// non-empty list arrives.
		if (mBookList == null) {
			showLoading();
			requestBooking(Constants.AIRPORT_STATUS);
		}
		
		updateNotificationFlight();
	}

	/**
	 * Draw Menu Header .
	 */
	private void drawMenuHeader(Airport airportMenu) {

		
		txtPageName.setText(R.string.home_book);

		txtPageName.setTypeface(tfVinciSansMedium);
		
		hh_info.setBackgroundColor(activity.getActivity().getResources()
				.getColor(R.color.splash_blue));

		View.OnClickListener onAirportClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Utils.page is reset to 1 before the airport selection screen opens.
				Utils.page = 1;
				Intent i = new Intent(activity.getActivity().getApplication()
						.getBaseContext(), SelectAirportStateActivity.class);
				// start in a new task, clearing the existing one
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK,
				// which is set above.
				activity.getActivity().getApplication()
						.startActivity(i);
			}

		};

		btnChooseAirport.setOnClickListener(onAirportClick);
		btnBackPage.setOnClickListener(onMenuClick);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setRedraw() {
		redraw = true;

	}

	@Override
	public void redraw() {
		// A draw happens only after setRedraw(), and the flag is cleared afterwards, so repeated
		// calls draw once.
		if (redraw) {
			draw();
			redraw = false;
		}
	}

	protected void setAirportIATA() {
		Resources resources = activity.getActivity().getResources();
		// Looks up a string resource named after the airport identifier plus "_cod", e.g.
		// identifier "abc" gives abc_cod. An unknown name gives id 0, and getString then throws
		// Resources.NotFoundException.
		mAirportIATA = resources.getString(resources.getIdentifier(airport
				.getIdentifier()
				+ "_cod", "string", activity.getActivity().getPackageName()));
	}
	/**
	 * Start loading Booking, asynchronously.
	 */
	private void requestBooking(String appMenuBook) {

		StringBuilder url = new StringBuilder();
		
		// Without settings or a menu-book URL, the else branch marks loading done, hides the
		// overlay and shows the timeout toast instead of sending a request.
		if (!(airport.getSettings() == null) && !(airport.getSettings().getMenuBook() == null)) {
			
			url.append(airport.getSettings().getMenuBook());
			
			// The stored URL is used as is, with the menu type appended as an appmenu parameter
			// after '&'.
			url.append("&appmenu="+appMenuBook);
		
		GsonRequest<AppDataList[]> gsObj = new GsonRequest<AppDataList[]>(
				url.toString(), AppDataList[].class, null,
				new Response.Listener<AppDataList[]>() {
					@Override
					public void onResponse(final AppDataList[] response) {

						// A null or empty response leaves the previous list and adapters
						// untouched, but loading is still marked done below.
						if (response != null && response.length != 0) {
							mBookList = new ArrayList<AppDataList>(Arrays
									.asList(response));

							// A shared copy of the list is published on Utils for use outside this
							// layout.
							Utils.mBookList = mBookList;

							// set screen orientation depending
							// of device type
							ANAApplication app = (ANAApplication) activity
									.getActivity().getApplication();

							// Orientation value 1 is portrait, so any other orientation on a
							// tablet gets the grid, as in initWidgets.
							if (ANAApplication.isTablet()
									&& (activity.getActivity().getResources()
											.getConfiguration().orientation != 1)) {
								mBookGridView = (GridView) view
										.findViewById(R.id.infoListView);
								mBookGridView.setAdapter(new BookAdapter(
										activity, mBookList));

							} else {
								mBookListView = (ListView) view
										.findViewById(R.id.infoListView);
								mBookListView.setAdapter(new BookAdapter(
										activity, mBookList));
							}
						}
						drawn=true;
						hideLoading();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						drawn=true;
						hideLoading();
						Log.e("BOOKING", "Volley Error:" + error.toString()
								+ "Message:" + error.getMessage()
								+ " getNetworkTimeMs:"
								+ error.getNetworkTimeMs());
						Utils.ToastTimeOut(activity.getActivity());

					}
				});

		// Caching is off, so each call fetches fresh data. The retry policy allows one retry with
		// backoff multiplier 1.0, so the retry keeps the same TIME_OUT_REQUEST timeout.
		gsObj.setShouldCache(false);
		gsObj.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST,
				1,
				1.0f));
		VolleyHelper.getInstance(activity.getActivity())
				.addToRequestQueue(gsObj);

		} else  {
			drawn=true;
			hideLoading();
			Utils.ToastTimeOut(activity.getActivity());
		}
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading(){
		// Does nothing before the overlay exists or before any request has finished.
		if (loading != null && drawn) loading.setVisibility(View.GONE);
	}

	/**
	 * Runs on the UI thread. Action 0 shows the track row; 1 closes the dialog, clears the tap
	 * flag and hides the row; 2 shows the row and the red badge; 3 hides the badge; 4 clears the
	 * flag, closes the dialog and hides the badge. Other values do nothing, and nothing happens if
	 * the badge view is absent.
	 */
	public void updateUI(final int action){

		activity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ImageView notificationImgVIew =  (ImageView) view.findViewById(R.id.redBallonImgView);

				/*
				 * Update UI according action received on handler
				 */

				if(notificationImgVIew!=null){
					switch(action){
						case 0:
							trackFlightRLayout.setVisibility(View.VISIBLE);
							break;
						case 1:
							showFlightDialog(false);
							isTrackFlightPressed = false;
							trackFlightRLayout.setVisibility(View.GONE);
							break;
						case 2:
							trackFlightRLayout.setVisibility(View.VISIBLE);
							notificationImgVIew.setVisibility(View.VISIBLE);
							break;
						case 3:
							notificationImgVIew.setVisibility(View.GONE);
							break;
						case 4:
							isTrackFlightPressed = false;
							showFlightDialog(false);
							notificationImgVIew.setVisibility(View.GONE);
							break;
					}
				}
			}
		});
	}

	/**
	 * Static method to access running instance
	 */
	public static LayoutInfo getInstance(){
		// Returns null until the first LayoutInfo is built.
		return runningInstance;
	}
	/**
	 * Show or hide dialog when trying to add the flight
	 */
	private void showFlightDialog(boolean show) {

		// Uses the same overlay as loading but skips the drawn check, so it can hide the overlay
		// while a booking request is still running.
		if (show) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Set/refresh which logo we should apply, according to information about
	 * notification flights.
	 */
	private void updateNotificationFlight() {
		// The row shows only when a tracked flight is stored.
		if (Flight.hasStoredTrackedFlight(activity.getActivity()
				.getBaseContext())) {
			trackFlightRLayout.setVisibility(View.VISIBLE);
			SharedPreferences notificationPrefs = activity.getActivity()
					.getSharedPreferences(
							activity.getActivity().getString(
									R.string.notificationStatus),
							Context.MODE_PRIVATE);

			// Set notification state depending of existing notifications.

			ImageView notificationImgView = (ImageView) view
					.findViewById(R.id.redBallonImgView);

			int notificationState = notificationPrefs.getInt(
					activity.getActivity().getString(R.string.statusBuble), 0);
			// The badge shows only when the stored statusBuble value is 1; a missing value
			// defaults to 0, which hides it.
			if (notificationState == 1) {
				notificationImgView.setVisibility(View.VISIBLE);
			} else {
				notificationImgView.setVisibility(View.GONE);
			}
		} else {
			trackFlightRLayout.setVisibility(View.GONE);
		}

	}

}
