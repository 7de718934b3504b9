/*
 * The main phone screen of the app. On creation it styles the window, inflates the paged layout
 * and counts daily sessions in the "user" preferences, then schedules a promotion popup that is
 * fetched as JSON. Data loads through chained Handlers in this order: settings, airports, airport
 * settings, loadData, then infos and terminals, and finally draw. The shared state lives in
 * ANAApplication fields (selectedAirport, settings, airports, infos, terminals,
 * scrollerController) and in Utils.flight. draw builds the horizontal paged view over a parallax
 * background only once all three lists are non-null, while a repeating CountDownTimer polls the
 * tracked flight and broadcasts status changes.
 */
package com.obravia.ana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.firebase.FirebaseApp;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.PromotionsBanner;
import com.obravia.ana.objects.AdvancedSettings;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.AirportSettings;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Promotion;
import com.obravia.ana.objects.Promotions;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Terminal;
import com.obravia.ana.pushnotifications.NotificationController;
import com.obravia.ana.sql.SQLFlightOptionsDataSource;
import com.obravia.ana.sql.SQLFlightShortcutDataSource;
import com.obravia.ana.sql.SQLPromotion;
import com.obravia.ana.sql.SQLPromotionDataSource;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.MyDateUtils;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.HorizontalPagedViewAdapter;
import com.obravia.ana.widgets.HorizontalPager;
import com.obravia.ana.widgets.PagedView;
import com.obravia.ana.widgets.ScrollerController;
import com.obravia.ana.widgets.ViewParallax;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.joda.time.DateTime;

public class ANAActivity_Phone extends Activity implements ANAActivity {
	/**
	 * Number of horizontal pages given to HorizontalPagedViewAdapter in both draw and
	 * redrawLayout; draw then scrolls to page 1, the middle of pages 0 to 2.
	 */
	protected static final int PAGE_COUNT = 3;
	protected static final boolean IS_FROM_BACKGROUND_A_SESSION = true;
	protected Display display;
	protected int systemBarHeight;
	protected Typeface tfFoundrySterling;

	/**
	 * Loops until setFlag(false), re-requesting the stored tracked flight on each pass and
	 * delivering it to handlerTrackedFlight; clearing the flag ends the loop only after the
	 * current pass finishes.
	 */
	public class NotifierThread implements Runnable {
		protected boolean flag = true;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public void run() {
			// Looper.prepare throws if the thread already has a looper, so run can be entered only
			// once on a given thread and never on the main thread.
			Looper.prepare();
			while (flag) {
				if (Flight.hasStoredTrackedFlight(activity.getBaseContext()))
					Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings, handlerTrackedFlight,
							activity.getBaseContext(), false);
				if (notifier != null) {
					try {
						// Pauses 60000 ms between passes, but only while notifier is non-null;
						// otherwise the next pass starts at once.
						Thread.sleep((long) 60 * 1000);
					} catch (Exception e) {
					}
				}
			}
		};
	}

	protected Bitmap backgroundBitmap;
	protected ViewParallax svBackgorund;
	protected PagedView pagedView;
	protected HorizontalPagedViewAdapter horizontalPagedViewAdapter;
	protected ANAActivity_Phone activity;
	protected AnalyticsTracker analyticsTracker;
	protected SQLFlightOptionsDataSource mFlightOptionsDataSource;
	protected SQLFlightShortcutDataSource mFlightShortcutsDataSource;
	/**
	 * Set by redraw(Airport) and cleared by redrawLayout; while true, draw takes the rebuild path,
	 * and handlerAirportSettings calls loadData(false), so a switched airport is loaded without
	 * cached data.
	 */
	protected boolean redraw;
	protected Notifier notifier;
	protected NotifierThread notifierThread;
	protected Thread thread;
	/**
	 * Created together by resumePromotionRule; onPause removes the pending runnable so the banner
	 * is not loaded after the screen is left.
	 */
	protected Handler handlerPromo;
	protected Runnable runnablePromo;
	private PopupWindow mPopupWindow;
	private Activity mActivity;
	private RelativeLayout mRelativeLayout;
	/**
	 * Overlay that showLoading and hideLoading toggle; it stays null until draw looks it up, so
	 * those calls do nothing on a screen not yet drawn.
	 */
	protected FrameLayout darker;
	protected SQLPromotionDataSource mPromotionDataSource;
	protected AnalyticsTracker mAnalyticsTracker;
	private Flight flight;
	private Settings settings;
	private Button mButton;

	protected String ANALYTICS_AIRPORT = "Airport";
	protected String ANALYTICS_AIRPORT_CHANGED = "Switch to";
	/**
	 * Delay in ms before the banner request; setBannersSettings raises it to 1000 once settings
	 * are known.
	 */
	protected int promotion_delay = 500;
	/**
	 * Parsed from the settings' banner session count; onPause compares it against numSessions to
	 * decide whether to zero the stored elapsed delay.
	 */
	protected int promotion_every_num_session = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes the default Firebase app for this context; updateNotifierFlight repeats the
		// call before registering flight notifications.
		FirebaseApp.initializeApp(this);

        // The draws-system-bar-backgrounds flag must be set and translucent status cleared for
        // setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        // Kept in fields so handlerFlightStatus can later write the status bubble flag through
        // editorStatus.
        sharedPref = getSharedPreferences(
                getString(R.string.notificationStatus), Context.MODE_PRIVATE);
        editorStatus = sharedPref.edit();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// init must run before startPromotionsRule, because it assigns activity, whose preferences
		// the promotion rule reads.
		init();

		startPromotionsRule(promotion_delay);

		// With a stored tracked flight, polling starts and the flight is fetched once into
		// Utils.flight through handlerTrackedFlight.
		if (Flight.hasStoredTrackedFlight(getBaseContext())) {
			updateFlightStatus.start();
            Flight.getStoredTrackedFlight(((ANAApplication) activity.getActivity().getApplication()).settings,
                    handlerTrackedFlight, activity.getActivity(), true);
			}
		mbContext = getApplicationContext();
		// Logs each intent extra; Bundle.getString yields null for extras that are not strings.
		if (getIntent().getExtras() != null) {
			for (String key: getIntent().getExtras().keySet())
			{
				Log.d("OpenMain","Key: " + key + " Value: " + getIntent().getExtras().getString(key));
			}
		}
		
	}

	@Override
	public void onResume() {
		// Marker read elsewhere through the Singleton; onPause overwrites it with "pause".
		Singleton.getInstance().lastActivity = "ANA";

		this.resume();

		// Each data source is created once with mContext, which init sets, and is reopened only
		// when closed, so repeated resumes reuse the same instance.
		if (mPromotionDataSource == null) {
			mPromotionDataSource = new SQLPromotionDataSource(mContext);
		}
		if (!mPromotionDataSource.isOpen()) {
			mPromotionDataSource.open();
		}
		if (mFlightOptionsDataSource == null) {
			mFlightOptionsDataSource = new SQLFlightOptionsDataSource(mContext);
		}
		if (!mFlightOptionsDataSource.isOpen()) {
			mFlightOptionsDataSource.open();
		}
		if (mFlightShortcutsDataSource == null) {
			mFlightShortcutsDataSource = new SQLFlightShortcutDataSource(mContext);
		}
		if (!mFlightShortcutsDataSource.isOpen()) {
			mFlightShortcutsDataSource.open();
		}

		AirportSettings settings = null;
		if ((((ANAApplication) getApplication()).selectedAirport != null)
				&& (((ANAApplication) getApplication()).selectedAirport.getSettings() != null)) {
			settings = ((ANAApplication) getApplication()).selectedAirport.getSettings();
		} else {
			settings = new AirportSettings();
		}

		SharedPreferences app_preferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_preferences.edit();
		long elapsed = app_preferences.getLong("elapsedPromotionDelay", 0);

		super.onResume();
		// Both receivers are registered here and unregistered in onPause, so they receive
		// broadcasts only while the screen is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter("myFunction"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAlertReceiver, new IntentFilter("myAlert"));


		// svBackgorund exists only after the first full draw, so the overlay is shown only on a
		// built screen; the runnable below hides it 600 ms later.
		if (svBackgorund != null) {
			showLoading();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
		}, 600);

		new WeatherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Called at the start of onResume. For a stored tracked flight it fetches the flight if
	 * Utils.flight is empty, re-broadcasts the saved bubble state and restarts the polling timer.
	 */
	protected void resume() {
		if (((ANAApplication) getApplication()).scrollerController != null) {
			((ANAApplication) getApplication()).scrollerController.getVerticalPagedView();
		}

		hideLoading();

		if (Flight.hasStoredTrackedFlight(getBaseContext())) {
			if (Utils.flight == null) {
				Flight.getStoredTrackedFlight(((ANAApplication) activity.getActivity().getApplication()).settings,
						handlerTrackedFlight, activity.getActivity(), true);
			}
			SharedPreferences lNotifPrefs = activity.getActivity().getSharedPreferences(
					activity.getActivity().getString(R.string.notificationStatus), Context.MODE_PRIVATE);
			// The status is 1 once handlerFlightStatus has seen a remarks change; that maps to
			// broadcast action 2, and any other value maps to 0.
			int status = lNotifPrefs.getInt(activity.getActivity().getString(R.string.statusBuble), 0);
			if (status == 1) {
				updateFlightStatus(2);
			} else {
				updateFlightStatus(0);
			}
			updateFlightStatus.start();

		}

	}

	/**
	 * Schedules loadMainBanners after delay ms unless the popup was already shown today and the
	 * debug flag is "0". The date stored by loadMainBanners2 is compared with today's date
	 * formatted as yyyyMMdd, in the default time zone.
	 */
	protected void resumePromotionRule(int delay) {
		SharedPreferences app_preferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		System.out.println("Current time => " + calendar.getTime());

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String date = df.format(calendar.getTime());
		String dateSessionsPromotions = app_preferences.getString("dateSessionsPromotions", "");

		String debugFlag = null;
		// Any failure while reading the flag, such as settings still being null, leaves debugFlag
		// null.
		try {
			debugFlag = ((ANAApplication) getActivity().getApplication()).settings.getDebugFlag();
		} catch (Exception e) {
		}

		// a missing debug flag counts as "1"
		if (((debugFlag == null ? "1" : debugFlag).equals("0") && (dateSessionsPromotions.equals(date)))) {
			// Skips only when both conditions hold; with flag "1" the banner is scheduled on every
			// call, even if it was shown earlier the same day.
			return;
		}

		// Handler() binds to the calling thread's looper; both callers run on the main thread, so
		// loadMainBanners runs there too.
		handlerPromo = new Handler();
		runnablePromo = new Runnable() {

			@Override
			public void run() {
				loadMainBanners();
			}

		};
		handlerPromo.postDelayed(runnablePromo, delay);
	}

	/**
	 * Reads banner timing from the application settings; called from init and again after
	 * handlerSettings stores fresh settings.
	 */
	protected void setBannersSettings() {
		try {
			// The delay is assigned before parsing, so it becomes 1000 even when the session count
			// is null or not numeric and parseInt throws, in which case
			// promotion_every_num_session keeps its earlier value.
			promotion_delay = 1000;
			promotion_every_num_session = Integer.parseInt(((ANAApplication) getApplication()).settings
					.getBannersSessions());
		} catch (Exception e) {
		}
	}

	 /**
	  * Fetches the banner list for the selected airport with Volley and hands a non-empty result
	  * to loadMainBanners2; nothing is requested when no airport is selected.
	  */
	 protected void loadMainBanners() {

		     showLoading();
		     if(((ANAApplication) getApplication()).selectedAirport != null) {
			 Airport airport = ((ANAApplication) getApplication()).selectedAirport;
			 String lang = airport.getName(ANAActivity_Phone.this);

			 try {
				 // replaceAll takes a regex, so ".xml" matches any character followed by "xml":
				 // "promo_xml" becomes "promo.json" as well as "promo.xml" becoming "promo.json".
				 // A null promotions setting becomes the text "null" through the concatenation.
				 String urlPromotions = ("" + airport.getSettings().getPromotions()).replaceAll(".xml", ".json");

				 GsonRequest<PromotionsBanner[]> myReq = new GsonRequest<PromotionsBanner[]>(
						 urlPromotions, PromotionsBanner[].class, null, new Response.Listener<PromotionsBanner[]>() {
					 @Override
					 public void onResponse(PromotionsBanner[] promotionsArray) {
						 // An empty array only clears the loading overlay; no popup appears.
						 if (promotionsArray.length != 0) {
							 ArrayList<PromotionsBanner> promotionsList = new ArrayList<PromotionsBanner>(Arrays.asList(promotionsArray));
							 // Volley delivers responses on the main thread, so the synchronous
							 // image download in loadMainBanners2 runs there; StrictMode's
							 // permitAll policy from init is what lets that network call proceed.
							 loadMainBanners2(promotionsList);
							 hideLoading();
						 } else {
							 hideLoading();
						 }
					 }
				 }, new Response.ErrorListener() {
					 @Override
					 public void onErrorResponse(VolleyError error) {
						 hideLoading();
						 Log.d("ANAActivity_Phone:",error.toString());
					 }
				 });
				 // Disables Volley's response cache, so each call refetches the list.
				 myReq.setShouldCache(false);
				 VolleyHelper.getInstance(ANAActivity_Phone.this).addToRequestQueue(myReq);

			 } catch (Exception e) {
				 hideLoading();
				 Log.d("ANAActivity_Phone:", e.getMessage());
			 }
		 }
	 }
	

	/**
	 * Shows the promotion popup full screen. A promotion cached in the Singleton is reused;
	 * otherwise the first list item's image is downloaded, corner-rounded and cached. It then
	 * fills the title, text and button, wires the close and book buttons, and records today's date
	 * once the popup is shown.
	 */
	protected void loadMainBanners2(ArrayList<PromotionsBanner> promotions) {

		Log.d("loadMainBanners2:", "IN");

		// A promotion cached from an earlier call skips the download step entirely.
		PromotionsBanner promotion = Singleton.getInstance().cachePromotion;


		int buttonSize = getResources().getConfiguration().screenLayout;


		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		mRelativeLayout = (RelativeLayout) findViewById(R.id.master_banner);
		mActivity = activity.getActivity();

		// Inflated without a parent, so the root's XML layout params are not applied; the
		// PopupWindow below sizes it to match the parent.
		final View pView = LayoutInflater.from(activity).inflate(R.layout.banner_item, null, false);


		// If the download of the first item throws, promotion stays null and no popup is built.
		if(promotion == null) {
			for(PromotionsBanner promo : promotions) {
				ImageView banner= (ImageView)pView.findViewById(R.id.iv_banner);
				try{
					URL url = new URL(promo.image);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// Each of the connect and read phases may take at most 1000 ms before the
					// exception path is taken.
					connection.setConnectTimeout(1000);
					connection.setReadTimeout(1000);
					connection.connect();
					Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
					bitmap = Utils.getRoundedCornerBitmap(bitmap, 5);

					pView.findViewById(R.id.iv_banner).setBackgroundDrawable(new BitmapDrawable(this.getResources(),bitmap));
					// Caching the promotion means later sessions in the same process show it
					// without downloading again.
					Singleton.getInstance().cachePromotion = promo;
					promotion = promo;
				}catch (Exception e) {
					e.printStackTrace();
				}
				// only the first banner is tried
				break;
			}
		}

		if(promotion != null) {

			ANAApplication a = ((ANAApplication) getActivity().getApplication());
			if(ANAApplication.isTablet()){
				int orientation = getResources().getConfiguration().orientation;
				// 2 is Configuration.ORIENTATION_LANDSCAPE, so the banner box is resized only on
				// tablets in portrait.
				if(orientation != 2) {

					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();

					// Box takes 70% of each screen dimension; a 1200 x 1920 display gives 840 x
					// 1344 pixels.
					Double screenwidth = width*0.70;
					Double screeheight = height*0.70;
					ConstraintSet constraintSet = new ConstraintSet();
					constraintSet.constrainHeight(R.id.lay_banner, new Integer(screeheight.intValue()));
					constraintSet.constrainWidth(R.id.lay_banner, new Integer(screenwidth.intValue()));
					constraintSet.centerHorizontally(R.id.lay_banner, R.id.master_banner);
					ConstraintLayout constraintLayout = pView.findViewById(R.id.lay_banner);
					constraintSet.applyTo(constraintLayout);


				}
			}

			((TextView) pView.findViewById(R.id.title)).setText(promotion.title);
			((TextView) pView.findViewById(R.id.mainText)).setText(promotion.mainText);
			((TextView) pView.findViewById(R.id.mainText)).setTypeface(Utils.getFontVinciSansMedium(getActivity().getBaseContext()));
			((TextView) pView.findViewById(R.id.btnTxtBook)).setText(promotion.buttontext);

			// The cast requires the close button background to be a GradientDrawable shape, and it
			// runs outside any try block.
			GradientDrawable closeStroke = (GradientDrawable)pView.findViewById(R.id.lay_close).getBackground();
			closeStroke.setColor(Color.TRANSPARENT);

			mPopupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setElevation(5.0f);


			// The book button, like the close button, only hides the overlay and dismisses the
			// popup.
			pView.findViewById(R.id.bgBtnBook).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideLoading();

					if(((ANAApplication) getApplication()).selectedAirport != null) {
						 Airport airport = ((ANAApplication) getApplication()).selectedAirport;
					}


					mPopupWindow.dismiss();
				}
			});
			pView.findViewById(R.id.lay_close).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideLoading();
					mPopupWindow.dismiss();
				}
			});

			try {
				// If showing throws, today's date is not saved, so resumePromotionRule will
				// schedule the banner again.
				mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

				Calendar calendar = Calendar.getInstance();
				System.out.println("Current time => " + calendar.getTime());

				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				String date = df.format(calendar.getTime());

				SharedPreferences app_preferences =  activity.getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = app_preferences.edit();
				// This date is what resumePromotionRule compares against today when the debug flag
				// is "0".
				editor.putString("dateSessionsPromotions", date);
				editor.commit();
			}catch (Exception e){
				Log.d("ANAActivity_Phone","ERROR SHOW PROMOTIONS");
			}
			hideLoading();
		}

		Log.d("LoadMainBanner2", "OUT");

		Log.d("ANAActivity_Phone","SHOW PROMOTIONS");
	}

	/**
	 * Overload that presents a banner inside the activity instead of a popup. It returns early
	 * during sleep hours, for an empty list, or when the banners layout is already visible, so a
	 * banner already on screen is not stacked.
	 */
	protected void loadMainBanners(ArrayList<PromotionsBanner> promotions) {
		// If is sleep hour, don't show Banner
		if (MyDateUtils.isSleepHour()) {
			return;
		}

		if (promotions.size() == 0) {
			return;
		}

		final RelativeLayout bannersLayout = (RelativeLayout) findViewById(R.id.lay_banners);
		// Visibility acts as the "already showing" flag; the close button's animation end resets
		// it to GONE.
		if (bannersLayout.getVisibility() == View.VISIBLE) {
			return;
		}

		HorizontalPager hBannerPager = (HorizontalPager) findViewById(R.id.hpager_banners);
		hBannerPager.removeAllViews();

		for (PromotionsBanner promotion : promotions) {

			// A PopupWindow wrapping bannersLayout is created on each pass, and only the book
			// button uses it, to dismiss it.
			mPopupWindow = new PopupWindow(bannersLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setElevation(5.0f);
			final View pView = LayoutInflater.from(activity).inflate(R.layout.banner_item, null, false);

			ImageView banner= (ImageView)pView.findViewById(R.id.iv_banner);
			try {
				URL url = new URL(promotion.image);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// No timeouts are set here, so the connection uses its defaults, unlike the 1000
				// ms limits in loadMainBanners2.
				connection.connect();
				Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
				bitmap = Utils.getRoundedCornerBitmap(bitmap, 5);

				pView.findViewById(R.id.iv_banner).setBackgroundDrawable(new BitmapDrawable(this.getResources(),bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}



			((TextView) pView.findViewById(R.id.title)).setText(promotion.title);
			((TextView) pView.findViewById(R.id.mainText)).setText(promotion.mainText);
			((TextView) pView.findViewById(R.id.mainText)).setTypeface(Utils.getFontVinciSansMedium(getActivity().getBaseContext()));
			GradientDrawable closeStroke = (GradientDrawable)pView.findViewById(R.id.lay_close).getBackground();
			// Closing fades the banners layout out and hides it only when the animation ends, so
			// it stays visible during the fade.
			pView.findViewById(R.id.lay_close).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					final RelativeLayout bannersLayout = (RelativeLayout) findViewById(R.id.lay_banners);

					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_long);
					bannersLayout.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							final RelativeLayout bannersLayout = (RelativeLayout) findViewById(R.id.lay_banners);
							bannersLayout.setVisibility(View.GONE);
						}
					});
				}
			});
			pView.findViewById(R.id.bgBtnBook).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			Log.d("ANAActivity_Phone","SHOW PROMOTIONS");
			findViewById(R.id.lay_banners).setVisibility(View.VISIBLE);
			bannersLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_long);
			// setFillAfter keeps the final alpha of the fade-in after the animation completes.
			anim.setFillAfter(true);
			bannersLayout.startAnimation(anim);
			// setContentView replaces the whole activity view tree with the banner item, so later
			// findViewById calls search that view.
			setContentView(pView);
			// only the first banner is shown
			break;
		}


		// Index 0 marks the first dot as selected.
		refreshBannerGuide(promotions.size(), 0);
		createBannerChangeListener();


		Log.d("ANAActivity_Phone","SHOW PROMOTIONS");
		bannersLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_long);
		bannersLayout.startAnimation(anim);

	}

	/**
	 * CLEAR_TOP finishes any activities above an existing ParkingActivity in the task, instead of
	 * stacking a new copy on top.
	 */
	protected void goToParking() {

		Intent intent = new Intent(getBaseContext(), ParkingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Rebuilds the page indicator dots. A single banner draws none; for size 3 and index 1 the
	 * dots are plain, selected, plain. Sizes are raw pixels, not dp.
	 */
	protected void refreshBannerGuide(int size, int currentIndex) {
		if (size == 1) {
			return;
		}

		LinearLayout layDots = (LinearLayout) findViewById(R.id.lay_dots);
		layDots.removeAllViews();

		for (int i = 0; i < size; i++) {
			View dot = new View(activity);
			dot.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			if (i == currentIndex) {
				dot.setBackgroundResource(R.drawable.shape_circle_sel);
			} else {
				dot.setBackgroundResource(R.drawable.shape_circle);
			}
			layDots.addView(dot);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		FrameLayout darker = (FrameLayout) findViewById(R.id.darker);
		if (darker != null) {
			darker.setVisibility(View.GONE);
		}
		if (intent != null) {
			int type = intent.getIntExtra("type", 0);
			String menu = intent.getStringExtra("menu");

			// Type 2 scrolls back to the middle page 700 ms later on the main looper.
			if (type == 2 && ((ANAApplication) getApplication()).scrollerController != null) {
				Runnable runnable = new Runnable() {
					public void run() {

						((ANAApplication) getApplication()).scrollerController.smoothScrollToMiddle();
					}
				};

				// If both type 2 and a menu are given, both runnables use the same 700 ms delay
				// and run in posting order, so the menu scroll happens last.
				new Handler().postDelayed(runnable, 700);
			}


			// Only "access", "accessFromFlight" and "services" trigger a scroll; other values are
			// ignored.
			if (menu != null) {
				if (menu.equals("access")) {
					if (((ANAApplication) getApplication()).scrollerController != null) {
						Runnable runnable = new Runnable() {
							public void run() {

								((ANAApplication) getApplication()).scrollerController.smoothScrollToAccess();
							}
						};

						new Handler().postDelayed(runnable, 700);
					}
				}
				if (menu.equals("accessFromFlight")) {
					if (((ANAApplication) getApplication()).scrollerController != null) {
						Runnable runnable = new Runnable() {
							public void run() {

								((ANAApplication) getApplication()).scrollerController.smoothScrollToAccesFromFlight();
							}
						};

						new Handler().postDelayed(runnable, 700);
					}
				}
				if (menu.equals("services")) {
					if (((ANAApplication) getApplication()).scrollerController != null) {
						Runnable runnable = new Runnable() {
							public void run() {

								((ANAApplication) getApplication()).scrollerController.smoothScrollToServices();
							}
						};

						new Handler().postDelayed(runnable, 700);
					}
				}
			}

		}

		// On page 0 the adapter's getViews is called.
		if (pagedView != null && pagedView.getCurrentPage() == 0) {
			if (horizontalPagedViewAdapter != null) {
				horizontalPagedViewAdapter.getViews();
			}
		}

		if (svBackgorund != null) {
			svBackgorund.forceLayout();
		}
	}

	@Override
	public void onPause() {
		Singleton.getInstance().lastActivity = "pause";

		SharedPreferences app_preferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_preferences.edit();
		long sessionStartTime = app_preferences.getLong("sessionStartTime", 0);
		int sessions = app_preferences.getInt("numSessions", 0);

		// sessionStartTime is written by startPromotionsRule, so this is the time spent in the
		// current session.
		long elapsed = System.currentTimeMillis() - sessionStartTime;
		// With promotion_every_num_session 1, a session count of 0 stores elapsed as 0.
		if (sessions == (promotion_every_num_session - 1)) {
			elapsed = 0;
		} 
		editor.putLong("elapsedPromotionDelay", elapsed);
		editor.commit();

		// Removes the pending banner load so it cannot fire after the screen is paused.
		if ((handlerPromo != null) && (runnablePromo != null)) {
			handlerPromo.removeCallbacks(runnablePromo);
		}

		// Receivers are unregistered before super.onPause, matching their registration in
		// onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAlertReceiver);
		super.onPause();
	}

	@Override
	public void onStop() {
		// Stops polling while stopped; resume restarts the timer on the next onResume.
		updateFlightStatus.cancel();
		super.onStop();
	}

	/**
	 * doInBackground returns 1 and onPostExecute only calls super.
	 */
	private class WeatherTask extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Any message triggers draw, which does nothing until airports, infos and terminals are all
	 * loaded.
	 */
	public Handler handlerWeather = new Handler() {
		public void handleMessage(android.os.Message msg) {
			draw();
		}
	};

	/**
	 * On what 0, msg.obj must be an AdvancedSettings; other codes are ignored.
	 */
	public Handler handlerAdvancedSettings = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// Get Settings Data
				AdvancedSettings value = (AdvancedSettings) msg.obj;
				loadAdvancedSettings(value);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * One-time setup from onCreate. It marks the app as entered from inside, sets mContext and
	 * activity, inflates paged_view, locks phones to portrait, loads the font, registers this
	 * activity with the application, reads banner settings and attempts a first draw.
	 */
	protected void init() {
		ANAApplication application = (ANAApplication) getActivity().getApplication();

		application.fromInsideApp = true;
		num = 1;
		mContext = getActivity();
		setContentView(R.layout.paged_view);

		// permitAll disables StrictMode checks on this thread, which lets the synchronous network
		// reads in loadMainBanners2 and ScaleBackground run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		this.activity = this;

		// Tablets keep free rotation, which the landscape check in loadMainBanners2 relies on.
		if (!ANAApplication.isTablet()) {
			activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		int anim1 = R.anim.fade_in;
		int anim2 = R.anim.fade_out;
		overridePendingTransition(anim1, anim2);

		tfFoundrySterling = Typeface.createFromAsset(mContext.getAssets(), "fonts/foundrysterling.ttf");

		// The list is created on first use and then receives each new instance of this activity.
		if (((ANAApplication) activity.getApplication()).activities == null) {
			((ANAApplication) activity.getApplication()).activities = new ArrayList<>();
		}
		((ANAApplication) activity.getApplication()).activities.add(this);

		// draw here succeeds only if the application already holds all three lists; otherwise
		// drawing waits for the loading handlers.
		setBannersSettings();
		draw();
    }

	/**
	 * Stores the device's ANDROID_ID when no registration id is saved, then fetches the
	 * language-specific settings into handlerSettingsGCM, which triggers registerGCM.
	 */
	public void register() {
		if (Settings.getRegistrationId(getBaseContext()) == null) { 
			Settings.setDeviceId(android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID), getBaseContext());
		}
		String url = String.format("https://config.airports.example/mobile_app/settings_v7_%s.xml", Utils.getDeviceLanguage());
		Settings.getSettings(handlerSettingsGCM, mContext, url, false);
	}

	/**
	 * Sends the stored device id with an empty registration id.
	 */
	public void registerGCM() {

		String[] params = { Settings.getDeviceId(mContext), "" };
		// An AsyncTask instance can execute only once, so a second registerGCM call throws
		// IllegalStateException.
		this.taskSendRegistration.execute(params);
	}

	/**
	 * Registers the device with the push server in the background and saves the registration id
	 * only when the request completes without an IOException.
	 */
	AsyncTask<String, Void, Boolean> taskSendRegistration = new AsyncTask<String, Void, Boolean>() {

		private String registrationId;
		private String deviceId;

		protected Boolean doInBackground(String... params) {
			deviceId = params[0];
			registrationId = params[1];

			HttpClient httpclient = new DefaultHttpClient();
			// Uses the settings field, which handlerSettingsGCM assigns just before calling
			// registerGCM. With the empty id, the URL ends in "/register/<deviceId>/".
			HttpGet httpget = new HttpGet(settings.getPushnotifications() + "/register/" + deviceId + "/"
					+ registrationId);
			Log.d("C2DM", settings.getPushnotifications() + "/register/" + deviceId + "/" + registrationId);

			try {
				HttpResponse response = httpclient.execute(httpget);
				BufferedReader reader;
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					Log.e("HttpResponse", line);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// Only IOException is caught here; returning false leaves the saved registration
				// id unchanged.
				return false;
			}

			return true;
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				// With the empty second parameter from registerGCM, the saved id is the empty
				// string.
				Settings.setRegistrationId(registrationId, mContext);
			}
		}
	};

	/**
	 * Stores the fetched settings and starts push registration on what 0.
	 */
	public Handler handlerSettingsGCM = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Case 0 has no break and falls into default, which only breaks.
			case 0: {
				settings = (Settings) msg.obj;
				registerGCM();
			}
			default:
				break;
			}
		}
	};

	/**
	 * Receives polled flight data. If it is the same flight as the stored one and the first
	 * ':'-separated segment of its remarks changed, it saves that segment, broadcasts action 2 and
	 * sets the bubble flag to 1.
	 */
	public Handler handlerFlightStatus = new Handler() {
		public void handleMessage(android.os.Message msg) {

			flight = (Flight) msg.obj;
			SharedPreferences sharedPref = getSharedPreferences("trackedFlight", MODE_PRIVATE);
			String lastTrackedFlightId = sharedPref.getString("id", null);
			String lastTrackedFlightRemarks = sharedPref.getString("remarks", null);

			if (flight != null) {

				String[] lastRemarks = new String[3];
				// No stored remarks compare as "", so any non-empty first segment counts as a
				// change.
				if (lastTrackedFlightRemarks == null || "".equals(lastTrackedFlightRemarks)) {
					lastRemarks[0] = "";
				} else {
					lastRemarks = lastTrackedFlightRemarks.split(":");
				}
				// "A:x" against a stored "B" compares "A" with "B" and notifies; only "A" is
				// saved, so later polls compare first segments only.
				String[] newRemarks = flight.getRemarks().split(":");
				
				Log.i("STATUS", "Check Status");
				Log.i("OLD", lastRemarks[0]);
				Log.i("NEW", newRemarks[0]);
				// The stored flight id is read from "trackedFlight" preferences and must be
				// present for this comparison.
				if ((lastTrackedFlightId.equals(flight.getId())) && (!lastRemarks[0].equals(newRemarks[0]))) {

					SharedPreferences sharedPrefX = mContext.getSharedPreferences("trackedFlight", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPrefX.edit();
					editor.putString("remarks", newRemarks[0]);
					editor.commit();
					Log.i("STATUS", "Show Notification");
					updateFlightStatus(2);

					// The value 1 makes resume re-broadcast action 2 after the activity comes
					// back.
					editorStatus.putInt(getString(R.string.statusBuble), 1);
					editorStatus.commit();

				}
			}

		}

	};
	/**
	 * Polls the tracked flight every Constants.UPDATE_TIME_OUT ms. Ticks are ignored, and each
	 * finish requests fresh data and restarts the timer until no tracked flight is stored or
	 * onStop cancels it.
	 */
	public CountDownTimer updateFlightStatus = new CountDownTimer(Constants.UPDATE_TIME_OUT, 1000) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			if (Flight.hasStoredTrackedFlight(getApplicationContext())) {
				if (Utils.flight != null) {
					// The application context is the Application instance, so the cast to
					// ANAApplication holds.
					Flight.getFlight(
							((ANAApplication) getApplicationContext()).settings.getGetflightondemand(), handlerFlightStatus,
							Utils.flight.getId(), getApplicationContext(), true);
				}
				// The restart depends only on a stored tracked flight, so polling continues even
				// while Utils.flight is still null.
				start();
			}

		}
	};
	/**
	 * Shared by onCreate, resume and NotifierThread: what 0 stores the flight in Utils.flight, and
	 * any other code shows a timeout toast.
	 */
	public Handler handlerTrackedFlight = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Utils.flight = (Flight) msg.obj;
				break;
			default:
				Utils.ToastTimeOut(activity.getActivity());
				break;
			}
		}
	};

	/**
	 * Returns "pt" only for a Portuguese default locale and "en" for everything else; "es" gives
	 * "en".
	 */
	protected String getLang() {
		String lang = "en";
		if (!Locale.getDefault().getLanguage().equals("en")
				&& !Locale.getDefault().getLanguage().equals("pt")) {
			lang = "en";
		} else {
			lang = Locale.getDefault().getLanguage();
		}
		return lang;
	}

	/**
	 * Per-session bookkeeping. It resets numSessions when the stored session date is not today,
	 * records now as both session date and session start, then schedules the banner through
	 * resumePromotionRule.
	 */
	protected void startPromotionsRule(int delay) {
		SharedPreferences app_preferences =activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_preferences.edit();
		int sessions = app_preferences.getInt("numSessions", 0);
		long sessionDate = app_preferences.getLong("sessionDate", 0);

		DateTime start = new DateTime(sessionDate);
		DateTime current = new DateTime(System.currentTimeMillis());

		// Only the day of year is compared, so the same calendar day in a different year counts as
		// the same day.
		if ((current.dayOfYear().equals(start.dayOfYear()))) {

		} else {
			Log.d("ANAActivity_Phone", "RESET numSessions");

			sessions = 0;
			editor.putInt("numSessions", 0);
			editor.commit();


		}

		// Written after the comparison above, so the next call compares against this session.
		editor.putLong("sessionDate", System.currentTimeMillis());
		editor.commit();


		String selectedAirport = app_preferences.getString("selectedAirport", "");

		// onPause subtracts this value from the current time to get the session's elapsed time.
		editor.putLong("sessionStartTime", System.currentTimeMillis());
		editor.commit();

		Log.d("ANAActivity_Phone", "numSessions: " + sessions);
		resumePromotionRule(delay);
	}

	/**
	 * Does nothing unless settings and its check-in list exist; otherwise it stores the check-in
	 * URL, requests promotions into handlerPromotions and persists flight options and shortcuts.
	 */
	protected void loadAdvancedSettings(AdvancedSettings settings) {
		if(settings!=null && settings.checkInList!=null) {
			((ANAApplication) getApplication()).checkInListURL = settings.checkInList;
			Promotions.getList(handlerPromotions, this, settings.promotions, false);
			saveFlightOptionsAndShortcuts(settings);
		}
	}

	/**
	 * Requires the data sources that onResume creates and opens.
	 */
	protected void saveFlightOptionsAndShortcuts(AdvancedSettings settings) {
		mFlightOptionsDataSource.create(null, settings.gateMinutes);
		// Shortcuts are wiped first, so each save leaves exactly the checkin, parking and sharefb
		// rows.
		mFlightShortcutsDataSource.deleteAllRows();
		mFlightShortcutsDataSource.create(null, "checkin", settings.checkInDescription,
				settings.checkInActive);
		mFlightShortcutsDataSource.create(null, "parking", settings.parkingDescription,
				settings.parkingActive);
		mFlightShortcutsDataSource.create(null, "sharefb", settings.shareDescription,
				settings.shareActive);
	}

	/**
	 * Sends an event under the "Airport" category with an empty label and value -1.
	 */
	protected void generateAnalyticsEvent(String event) {
		mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
		mAnalyticsTracker.createEventTrack(ANALYTICS_AIRPORT, event, "", -1);
	}

	/**
	 * On what 0 it replaces the stored promotions and restarts the session and banner rule. Any
	 * other code shows a no-connection toast and finishes the activity.
	 */
	public Handler handlerPromotions = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// Save the promotions
				ArrayList<Promotion> promotions = (ArrayList<Promotion>) msg.obj;

				// Purge Database
				mPromotionDataSource.deletePromotions();

				// Persist Data
				List<SQLPromotion> sqlPromotions = new ArrayList<SQLPromotion>();
				SQLPromotion sqlPromotion = null;
				// Each promotion is saved with its alert flag set to "false"; the old rows were
				// deleted just above.
				for (Promotion promotion : promotions) {
					sqlPromotion = new SQLPromotion();
					sqlPromotion.setImageUrl(promotion.getImage());
					sqlPromotion.setTitle(promotion.getTitle());
					sqlPromotion.setType(promotion.getType());
					sqlPromotion.setLinkUrl(promotion.getUrl());
					sqlPromotion.setAlert("false");
					sqlPromotions.add(sqlPromotion);
				}

				mPromotionDataSource.createPromotions(sqlPromotions);

				SharedPreferences app_preferences = activity.getSharedPreferences("user",
						Context.MODE_PRIVATE);

				long elapsed = app_preferences.getLong("elapsedPromotionDelay", 1);
				long resumeTime = promotion_delay;

				// Uses promotion_delay, not the stored elapsed value, as the banner delay.
				startPromotionsRule((int) resumeTime);

				break;

			default:
				Utils.ToastNoConnection(activity);
				activity.finish();
				break;
			}
		}

	};

	public void loadAirports() {
		Airport.getList(handlerAirports, this, false);
	}

	/**
	 * Stores the airport list and selects the one matching the stored identifier; if none matches
	 * and nothing was selected before, it falls back to the first airport, then loads that
	 * airport's settings.
	 */
	public Handler handlerAirports = new Handler() {
		public void handleMessage(android.os.Message msg) {

			((ANAApplication) getApplication()).airports = (ArrayList<Airport>) msg.obj;

			String idAirport = Airport.getStoredAirportIdentifier(activity);
			for (int i = 0; i < ((ANAApplication) getApplication()).airports.size(); i++) {
				// A null stored identifier skips matching, leaving any previously selected airport
				// in place.
				if (idAirport != null) {
					if (((ANAApplication) getApplication()).airports.get(i).getIdentifier().equals(idAirport)) {
						((ANAApplication) getApplication()).selectedAirport = ((ANAApplication) getApplication()).airports
								.get(i);

						break;
					}
				}
			}

			// Assumes a non-empty list; get(0) throws IndexOutOfBoundsException on an empty one.
			if (((ANAApplication) getApplication()).selectedAirport == null) {
				((ANAApplication) getApplication()).selectedAirport = ((ANAApplication) getApplication()).airports
						.get(0);
			}

			loadSettings();
		}

	};

	/**
	 * On success it stores the settings, then loads airports; any other code ends the activity.
	 */
	public Handler handlerSettings = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// Get Settings Data
				((ANAApplication) getApplication()).settings = (Settings) msg.obj;
				// The settings are stored first so setBannersSettings can parse the banner session
				// count from them.
				loadAirports();
				setBannersSettings();
				break;
			default:
				Utils.ToastNoConnection(activity);
				activity.finish();
				break;
			}
		}

	};

	/**
	 * Requires a selected airport; its settings arrive in handlerAirportSettings.
	 */
	protected void loadSettings() {
		String url = String.format("https://config.airports.example/mobile_app/settings_v7_%s.xml", Utils.getDeviceLanguage());
		((ANAApplication) getApplication()).selectedAirport.getSettings(handlerAirportSettings, this, url, false);
	}

	public Handler handlerAirportSettings = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// After an airport switch, redraw is true, so data is reloaded without cache.
				loadData(!redraw);

				break;
			default:
				Utils.ToastNoConnection(activity);
				activity.finish();
				break;
			}
		}

	};

	/**
	 * Stays true until the first full build in draw, which prevents later draw calls from
	 * rebuilding the paged view.
	 */
	protected boolean draw = true;
	protected boolean notifierIsVisible = false;

	/**
	 * Loads with caching enabled.
	 */
	public void loadData() {
		loadData(true);
	}

	/**
	 * Clears the cached lists so draw waits for fresh data, then requests menus and terminals in
	 * parallel; each handler calls draw, and only the later of the two passes draw's null checks.
	 */
	public void loadData(boolean cacheData) {

		showLoading();
		// Cache
		((ANAApplication) getApplication()).infos = null;
		((ANAApplication) getApplication()).terminals = null;
		((ANAApplication) getApplication()).departures = null;
		((ANAApplication) getApplication()).arrivals = null;

		AirportSettings settings = ((ANAApplication) getApplication()).selectedAirport.getSettings();
		if (settings == null) {
			settings = new AirportSettings();
		}
		// A missing airport settings object falls back to a default AirportSettings for both URLs.
		Menu.getList(handlerInfos, this, settings.getMenuBook(), cacheData);
		Terminal.getList(handlerTerminals, this, settings.getMenuServicesshopping(), cacheData);
	}

	/**
	 * Code 0 stores the menu list; -1 stores an empty list so draw can still proceed; other codes
	 * end the activity.
	 */
	public Handler handlerInfos = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				((ANAApplication) getApplication()).infos = (ArrayList<Menu>) msg.obj;
				draw();
				break;

			// An empty result still counts as loaded for draw's non-null check.
			case -1:
				((ANAApplication) getApplication()).infos = new ArrayList<Menu>();
				draw();
				break;

			default:
				Utils.ToastNoConnection(activity);
				finish();
				break;
			}
		}

	};

	/**
	 * Handles terminals the same way as handlerInfos: 0 stores the list, -1 an empty one, other
	 * codes finish.
	 */
	public Handler handlerTerminals = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				((ANAApplication) getApplication()).terminals = (ArrayList<Terminal>) msg.obj;
				draw();
				break;
			case -1:
				((ANAApplication) getApplication()).terminals = new ArrayList<Terminal>();
				draw();
				break;
			default:
				Utils.ToastNoConnection(activity);
				finish();
				break;
			}
		}

	};

	/**
	 * Waits until airports, infos and terminals are all non-null. On an airport switch it
	 * delegates to redrawLayout; otherwise it builds the screen once: scroller controller, scaled
	 * background, adapter, parallax link, loading overlay, start page.
	 */
	public void draw() {
		if (((ANAApplication) getApplication()).airports != null && ((ANAApplication) getApplication()).infos != null
				&& ((ANAApplication) getApplication()).terminals != null) {

			if (redraw) {
				redrawLayout();
			}else
			if (draw) {

				display = getWindowManager().getDefaultDisplay();
				// display must be set before ScaleBackground, which uses it to fit the image
				// height.
				systemBarHeight = getStatusBarHeight();

				((ANAApplication) getApplication()).scrollerController = new ScrollerController(this);

				ScaleBackground();

				ANAApplication a = ((ANAApplication) activity.getApplication());

				if (ANAApplication.isTablet()) {
					svBackgorund.setExtra(0);
				} else {
					// Offset is half of what the background exceeds two screen widths by; a 2000
					// px background on a 720 px screen gives (2000 - 1440) / 2 = 280.
					svBackgorund.setExtra((svBackgorund.getLayoutParams().width - display.getWidth() * 2) / 2);
				}

				pagedView = (PagedView) findViewById(R.id.paged_view);

				horizontalPagedViewAdapter = new HorizontalPagedViewAdapter(activity, pagedView, PAGE_COUNT);
				pagedView.setAdapter(horizontalPagedViewAdapter);

				// Links horizontal scrolling to the background's parallax using the display width.
				pagedView.setParallaxBack(svBackgorund, display.getWidth());

				// Fully transparent, so the parallax background shows through the pages.
				pagedView.setBackgroundColor(Color.parseColor("#00000000"));

				darker = (FrameLayout) findViewById(R.id.darker);
				if (darker != null) {
					// setOnClickListener marks the view clickable even with a null listener, so
					// the overlay consumes taps while visible.
					darker.setOnClickListener(null);
				}

				((ANAApplication) getApplication()).scrollerController.setHorizontalPagedView(pagedView);
				// Page 1 is the middle of the three pages.
				pagedView.scrollToPage(1);

				// Cleared so later draw calls without redraw do nothing.
				draw = false;
				new WeatherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	 
			}
		}
	}

	/**
	 * Rebuilds the adapter and background on the existing views after an airport switch. It
	 * depends on pagedView, display and scrollerController set by the first draw, and clears
	 * redraw at the end.
	 */
	public void redrawLayout() {

		hideLoading();

		horizontalPagedViewAdapter = new HorizontalPagedViewAdapter(activity, pagedView, PAGE_COUNT);
		pagedView.setAdapter(horizontalPagedViewAdapter);

		// Marks the background as not drawn before it is rescaled for the new airport.
		svBackgorund.setDrawn(false);
		ScaleBackground();
		pagedView.setParallaxBack(svBackgorund, display.getWidth());

		// The vertical pager follows the background using the display height, the horizontal one
		// using the width.
		if (((ANAApplication) getApplication()).scrollerController.getVerticalPagedView() != null) {
			((ANAApplication) getApplication()).scrollerController.getVerticalPagedView().setParallaxBack(svBackgorund,
					display.getHeight());
		}

		ANAApplication a = ((ANAApplication) activity.getApplication());
		if (ANAApplication.isTablet()) {
			svBackgorund.setExtra(0);
		} else {
			svBackgorund.setExtra((svBackgorund.getLayoutParams().width - display.getWidth() * 2) / 2);
		}

		((ANAApplication) getApplication()).scrollerController.unblockHorizontal();
		((ANAApplication) getApplication()).scrollerController.smoothScrollToMiddleFromTop();

		new WeatherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		redraw = false;
	}

	/**
	 * Returns a fixed 25 dp converted to pixels and rounded up, not the system's value; density
	 * 2.75 gives ceil(68.75) = 69.
	 */
	protected int getStatusBarHeight() {
		int result = 0;

		float scale = getResources().getDisplayMetrics().density;
		float dips = 25;
		result = (int) Math.ceil(dips * scale);

		return result;
	}

	/**
	 * Loads the airport's background image, from its configured URL or else a bundled drawable
	 * chosen by root identifier, then scales it to the screen height and sizes the parallax view
	 * to match. Requires the selected airport to have settings.
	 */
	protected void ScaleBackground() {
		svBackgorund = (ViewParallax) findViewById(R.id.svBackground);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The second assignment overrides the first, so a full bitmap is decoded rather than
		// bounds only.
		options.inJustDecodeBounds = false;
		options.inDither = false;
		// inScaled false keeps the drawable at its pixel size regardless of screen density.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;

		if (backgroundBitmap != null) {
			// The previous bitmap is recycled before a new one is decoded, so redraws do not keep
			// both in memory.
			backgroundBitmap.recycle();
		}
		backgroundBitmap = null;

		Airport airport = ((ANAApplication) getApplication()).selectedAirport;
		String identifier = airport.getRootIdentifier();
		AirportSettings settings = airport.getSettings();

		if ((settings.getBackgroundImage() != null) && (!settings.getBackgroundImage().isEmpty())) {
			try {
				URL url = new URL(settings.getBackgroundImage());
				URLConnection connection = url.openConnection();
				// Caching is allowed, and each of the connect and read phases is limited to 2000
				// ms.
				connection.setUseCaches(true);
				connection.setConnectTimeout(2000);
				connection.setReadTimeout(2000);
				backgroundBitmap = BitmapFactory.decodeStream(connection.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// decodeStream returns null for undecodable data, which also reaches this fallback.
		if (backgroundBitmap == null) {
			Map<String, Integer> resources = new HashMap<String, Integer>();
			resources.put(getResources().getString(R.string.lisbon), R.drawable.bk_lisbon);
			resources.put(getResources().getString(R.string.azores), R.drawable.bk_azores);
			resources.put(getResources().getString(R.string.faro), R.drawable.bk_faro);
			resources.put(getResources().getString(R.string.porto), R.drawable.bk_porto);
			resources.put(getResources().getString(R.string.pontadelgada), R.drawable.bk_pontadelgada);
			resources.put(getResources().getString(R.string.santamaria), R.drawable.bk_santamaria);
			resources.put(getResources().getString(R.string.horta), R.drawable.bk_horta);
			resources.put(getResources().getString(R.string.flores), R.drawable.bk_flores);
			resources.put(getResources().getString(R.string.portosanto), R.drawable.bk_portosanto);
			resources.put(getResources().getString(R.string.funchal), R.drawable.bk_funchal);

			// Keys are localized string resources, so the root identifier must match the text of
			// the current locale.
			if (identifier != null && resources.containsKey(identifier)) {
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), resources.get(identifier), options);
			} else {
				// Unknown or null identifiers use the Lisbon drawable.
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bk_lisbon, options);
			}
		}

		// Scale 1 keeps the natural size when display is null. Otherwise, with display height
		// 1920, Utils.getDips(25) returning 75 and image height 1230, scale is 1845 / 1230 = 1.5,
		// so a 2000 px wide image becomes 3000 px.
		double scale = 1;
		if ((display != null) && (backgroundBitmap != null)) {
			// scale the image to the screen height minus the 25dp status bar
			scale = ((double) display.getHeight() - Utils.getDips(25, this)) / backgroundBitmap.getHeight();

		}

		// Casting truncates, so fractional pixels are dropped.
		int width = (int) (backgroundBitmap.getWidth() * scale);
		int height = (int) (backgroundBitmap.getHeight() * scale);

		svBackgorund.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
		svBackgorund.setRect(new Rect(0, 0, width, height));
		svBackgorund.getLayoutParams().width = width;
		svBackgorund.getLayoutParams().height = height;
		// Top and bottom padding are both set to the scaled width.
		svBackgorund.setPadding(0, width, 0, width);

	}

	/**
	 * Registers or unregisters push notifications for a flight through a lazily created
	 * NotificationController; register is unboxed, so it must be non-null.
	 */
	@Override
	public void updateNotifierFlight(Flight flight, Boolean register) {
        FirebaseApp.initializeApp(this);
		if(notificationController == null) {
			notificationController = new NotificationController();
		}
        if(register)
        notificationController.registerNotificationForFlight(flight);
        else
            notificationController.unregisterNotificationForFlight(flight);
	}

	protected Context mContext;
	private Context mbContext;
	/**
	 * Static, so the time of the last back press is shared by every instance of this activity.
	 */
	private static long back_pressed;

	/**
	 * Switches airports: logs "Switch to" with the airport name, sets redraw, clears cached lists
	 * and weather, then reloads settings. The chain ends in loadData(false) and draw, which calls
	 * redrawLayout.
	 */
	@Override
	public void redraw(Airport airport) {
		generateAnalyticsEvent(ANALYTICS_AIRPORT_CHANGED + " " + airport.getName(mContext));
		redraw = true;
		((ANAApplication) getApplication()).selectedAirport = airport;
		((ANAApplication) getApplication()).infos = null;
		((ANAApplication) getApplication()).terminals = null;
		((ANAApplication) getApplication()).departures = null;
		((ANAApplication) getApplication()).arrivals = null;
		((ANAApplication) getApplication()).selectedAirport.setWeather(null);

		// The reload starts before the airport is marked selected through setSelectedAirport.
		activity.loadSettings();
		airport.setSelectedAirport(this);
	}

	/**
	 * Both loading methods do nothing until draw has found the overlay.
	 */
	@Override
	public void showLoading() {
		if (darker != null) {
			darker.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if (darker != null) {
			darker.setVisibility(View.GONE);
		}
	}

	@Override
	public PagedView getPagedView() {
		return pagedView;
	}

	/**
	 * Returns the activity itself for code that works through the ANAActivity interface.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Shows an OK dialog with the title and message extras of a "myAlert" broadcast; the OK button
	 * only closes it.
	 */
	private BroadcastReceiver mAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			// Any failure building or showing the dialog, such as a window that is no longer
			// attached, is silently dropped.
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}

				});
				builder.show();
			} catch (Exception e) {
			}
		}
	};

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
		}
	};

	@Override
	public void onBackPressed() {
		// Away from the centre, meaning not on horizontal page 1 with vertical page 1, back
		// scrolls to the middle instead of leaving the screen.
		if (((ANAApplication) getApplication()).scrollerController != null
				&& ((ANAApplication) getApplication()).scrollerController.getHorizontalPagedView() != null
				&& ((ANAApplication) getApplication()).scrollerController.getVerticalPagedView() != null
				&& !(((ANAApplication) getApplication()).scrollerController.getHorizontalPagedView().getCurrentPage() == 1
				&& ((ANAApplication) getApplication()).scrollerController.getVerticalPagedView()
				.getCurrentPage() == 1)) {
			Utils.page = 1;
			((ANAApplication) getApplication()).scrollerController.smoothScrollToMiddle();
		} else {
			// Exits only when the previous press was under 2000 ms ago: pressing again after 1500
			// ms leaves, after 2500 ms the toast shows again.
			if (back_pressed + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.back_pressed_message), Toast.LENGTH_SHORT).show();

			}
			// Recorded after either branch, so the next press is always measured from this one.
			back_pressed = System.currentTimeMillis();

		}
	}

	protected void savePromotions() {
		// Override me !
	}

	/**
	 * Installs BannerScreenSwitchListener on the banner pager so page switches can update the
	 * view.
	 */
	protected void createBannerChangeListener() {
		// Override me !
		((HorizontalPager) findViewById(R.id.hpager_banners)).setOnScreenSwitchListener(new BannerScreenSwitchListener(this));
	}

	private int num;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editorStatus;

	/**
	 * Sends a global (non-local) broadcast carrying the action code: 2 after a remarks change or a
	 * saved bubble flag, 0 otherwise.
	 */
	public void updateFlightStatus(int pAction) {
		Intent localIntent = new Intent("Change_Status");
		localIntent.putExtra("message", "new flight status");
		// setAction replaces the "Change_Status" action given to the constructor, so receivers
		// must filter on "CHANGE_FLIGHT_STATUS".
		localIntent.setAction("CHANGE_FLIGHT_STATUS");
		localIntent.putExtra("action", pAction);
		sendBroadcast(localIntent);
	}

	protected NotificationController notificationController;

	@Override
	public void onLowMemory() {
	}

	/**
	 * Glide bitmap transformation that rounds corners with a radius of 50 through
	 * Utils.getRoundedCornerBitmap.
	 */
	public class RoundCornerTransform extends BitmapTransformation {

		public RoundCornerTransform(Context context) {
			super(context);
		}

		/**
		 * Glide uses this fixed id to tell this transformation apart in its caches.
		 */
		@Override
		public String getId() {
			return "roundedCornersTransformation";
		}

		/**
		 * outWidth and outHeight are ignored; only the corners change.
		 */
		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return Utils.getRoundedCornerBitmap(toTransform,50);
		}

	}

}
