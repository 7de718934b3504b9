/*
 * Runs a sliding notification bar that alternates between a tracked flight's summary and a row of
 * shopping, wishlist and optional parking counters. The constructor stores the settings, sizes the
 * drawer, draws both the handle and content boards through init and starts a panel-swapping
 * background task. init also loads the notification URL in an off-screen WebView whose page HTML
 * reaches handlerWebApp through a JavaScript bridge, where regexes pull the counts out. Four
 * shared flags are updated by updateFlight, updateBarInfoAso and toggleBarInfo. flightEnable and
 * asoEnable say whether each panel has something to show; flightVisible and asoVisible say which
 * panel is faded in; together they decide whether the drawer is shown or collapsed to zero height.
 * Opening the drawer cancels the swapping task and closing it starts a new one.
 */
package com.obravia.ana.utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailActivity;
import com.obravia.ana.FlightDetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.NotificationSettings;
import com.obravia.ana.objects.WebAppBarInfo;
import com.obravia.ana.widgets.ClickableSlidingDrawable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the drawer's scroll, open and close listener and as the handle click
 * listener, so drawer events come back into onDrawerOpened, onDrawerClosed and OnHandleClick.
 */
public class Notifier implements SlidingDrawer.OnDrawerScrollListener, SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener, ClickableSlidingDrawable.OnSlidingDrawableHandleClick {

	protected SlidingDrawer slidingDrawer;
	protected Flight trackedFlight;
	protected ANAActivity activity;
	/**
	 * The counts start at -1 for "not yet known": the draw methods leave the number text as laid
	 * out while a count is negative, and icons take the theme colour only when a count is above
	 * zero.
	 */
	protected int wishlist = -1;
	protected int cart = -1;
	protected int parking = -1;
	protected Typeface tfFoundrySterling;
	protected BarChangerTask barChangerTask;
	protected LinearLayout llNotifierBoard_Flight;
	protected LinearLayout llNotifier_AsoButtons;
	/**
	 * flightVisible and asoVisible track which handle panel is currently faded in; the fade
	 * helpers keep both views laid out, so these flags are the only record of which one the user
	 * sees.
	 */
	protected boolean flightVisible;
	protected boolean asoVisible;
	/**
	 * flightEnable and asoEnable record whether each panel has content; the bar is hidden only
	 * when both are false.
	 */
	protected boolean flightEnable;
	protected boolean asoEnable;
	protected int color;
	/**
	 * Expanded drawer height restored by show; updateFlight adds or removes the 50-dip flight
	 * board to it.
	 */
	protected int height;
	protected NotificationSettings notificationSettings;
	protected View.OnClickListener flightOnClickListener;
	protected View.OnClickListener closeTrackOnClickListener;
	private FrameLayout frameLayoutClose;
	private ImageView imgNotifierClose;

	public Notifier(ANAActivity activity, SlidingDrawer slidingDrawer,
			int color, NotificationSettings notificationSettings) {
		this.notificationSettings = notificationSettings;
		this.slidingDrawer = slidingDrawer;
		this.activity = activity;
		tfFoundrySterling = Typeface.createFromAsset(activity.getActivity()
				.getAssets(), "fonts/foundrysterling.ttf");
		this.color = color;

		((ClickableSlidingDrawable) slidingDrawer)
				.setOnSlidingDrawableHandleClick(this);

		// With a parking title the content holds a third row, so 90 is passed to Utils.getDips
		// instead of 40.
		if (notificationSettings.getParkingTitle() != null) {
			height = Utils.getDips(90, activity.getActivity());
		} else {
			height = Utils.getDips(40, activity.getActivity());
		}
		// init has to run after color, the typeface, notificationSettings and height are set,
		// because the draw methods read all of them.
		init();

		// The thread pool executor is used so this endless loop does not block other AsyncTasks
		// queued on the default serial executor.
		if (barChangerTask == null) {
			barChangerTask = new BarChangerTask();
			barChangerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void init() {
		// The drawer stays invisible until updateBarInfoFlight or updateBarInfoAso makes it
		// visible.
		slidingDrawer.setVisibility(View.INVISIBLE);
		slidingDrawer.setOnDrawerScrollListener(this);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
		llNotifierBoard_Flight = (LinearLayout) slidingDrawer.getHandle()
				.findViewById(R.id.llNotifierBoard_Flight);
		frameLayoutClose = (FrameLayout) slidingDrawer.getHandle().findViewById(R.id.frameLayoutClose);
		// Both the handle and the content hold a flight board with the same view ids; while
		// trackedFlight is still null these calls draw nothing.
		drawFlightInfo(trackedFlight, slidingDrawer.getHandle());
		drawFlightInfo(trackedFlight, slidingDrawer.getContent());
		
		drawAsoButtonsInfo(slidingDrawer.getHandle());

		drawShopping(slidingDrawer.getContent());
		drawWishlist(slidingDrawer.getContent());
		drawParking(slidingDrawer.getContent());

		// Zero-duration fades with fill-after make both panels transparent at once, and the flags
		// are reset to match, so the next update starts from "nothing shown". Each redraw repeats
		// this reset.
		fadeOut(false, llNotifier_AsoButtons);
		fadeOut(false, llNotifierBoard_Flight);
		flightVisible = false;
		asoVisible = false;
		flightEnable = false;
		asoEnable = false;

		// The listeners are created and attached only once; a later redraw keeps the existing
		// ones.
		if (flightOnClickListener == null) {
			flightOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					slidingDrawer.animateClose();
					showFlightDetail();
				}
			};
			slidingDrawer.getContent()
					.findViewById(R.id.llNotifierBoard_Flight)
					.setOnClickListener(flightOnClickListener);
		}
		
		// The close frame hides the handle's flight board and asks the tracked flight to stop
		// tracking with the application's settings.
		if (closeTrackOnClickListener == null) {
			closeTrackOnClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					llNotifierBoard_Flight.setVisibility(View.GONE);
					getTrackedFlight().stopTracking(((ANAApplication) activity.getActivity().getApplication()).settings, activity.getActivity(), null);
					
					for(ANAActivity ctx: ((ANAApplication) activity.getActivity().getApplication()).activities) {
					}
				}
			};
			
			frameLayoutClose.setOnClickListener(closeTrackOnClickListener);
		}

		// Every init call creates a new WebView and reloads the notification page, so redraw also
		// refetches the counts.
		getNotificationService();
	}

	public Flight getTrackedFlight() {
		return trackedFlight;
	}

	/**
	 * Shows "-" when there is no check-in text. Values of seven or more characters are squeezed to
	 * 0.85 width, and underscores become hyphens, so "12_18" is shown as "12-18".
	 */
	private void checkInText(TextView textViewBeltNr) {
		String checkInText = "-";
		if (trackedFlight.getCheckin() != null&& trackedFlight.getCheckin().length() > 0) {
			if (trackedFlight.getCheckin().length() >= 7)
				textViewBeltNr.setTextScaleX(0.85f);
			checkInText = trackedFlight.getCheckin().replace("_", "-");
		}
		textViewBeltNr.setText(checkInText);
	}

	/**
	 * Fills one flight board, either the handle or the content. A null flight leaves the board
	 * untouched.
	 */
	public void drawFlightInfo(Flight trackedFlight, View board) {
		if (trackedFlight != null) {
			TextView textViewFlightCode = (TextView) board
					.findViewById(R.id.textViewFlightCode);
			TextView textViewBeltNr = (TextView) board.findViewById(R.id.textViewBeltNr);
			TextView textViewEstimated = (TextView) board.findViewById(R.id.textViewEstimated);
			textViewFlightCode.setText(trackedFlight.getCode());
			textViewEstimated.setText(activity.getActivity().getString(R.string.estimated) + " " + trackedFlight.getEstimatedDatetimeLocal().toString("HH:mm"));
			// For departures the check-in text is written first and then read back to prefix it
			// with the check-in label.
			if (trackedFlight.getType() == Flight.TYPE_DEPARTURE) {
				checkInText(textViewBeltNr);
				textViewBeltNr.setText(activity.getActivity().getString(R.string.check_in_btn_title) + " " + textViewBeltNr.getText().toString());
			} else {
				// Arrivals show the belt instead, or "-" after the belt label when there is none.
				if (trackedFlight.getBelt() != null && trackedFlight.getBelt().length() > 0)
					textViewBeltNr.setText(activity.getActivity().getString(R.string.belt) + " " + trackedFlight.getBelt());
					else
						textViewBeltNr.setText(activity.getActivity().getString(R.string.belt) + " -");
			}
			textViewFlightCode.setTypeface(Utils.getFontVinciSansBold(activity.getActivity().getBaseContext()));
			textViewBeltNr.setTypeface(Utils.getFontVinciSansBold(activity.getActivity().getBaseContext()));
			textViewEstimated.setTypeface(Utils.getFontVinciSans(activity.getActivity().getBaseContext()));

			TextView txtCode2 = (TextView) board.findViewById(R.id.txtNotifier_code);
			TextView txtTerminal = (TextView) board.findViewById(R.id.txtNotifier_terminal);
			TextView txtGate = (TextView) board.findViewById(R.id.txtNotifier_gate);
			TextView txtGateValue = (TextView) board.findViewById(R.id.txtNotifier_gateValue);
			TextView txtStatus = (TextView) board.findViewById(R.id.txtNotifier_status);
			ImageView imgNotifierPlane = (ImageView) board.findViewById(R.id.imgNotifier_plane);
			LinearLayout llNotifierStatus = (LinearLayout) board.findViewById(R.id.llNotifier_status);
			txtCode2.setTypeface(tfFoundrySterling);
			txtTerminal.setTypeface(tfFoundrySterling);
			txtGate.setTypeface(tfFoundrySterling);
			txtGateValue.setTypeface(tfFoundrySterling);
			txtStatus.setTypeface(tfFoundrySterling);
			
			txtCode2.setTextColor(color);
			txtCode2.setText(trackedFlight.getCode());
			if(trackedFlight.getType() == Flight.TYPE_DEPARTURE){
				String terminal = trackedFlight.getTerminal();
				// The terminal is shortened to its first and last characters in upper case, so
				// "terminal 2" becomes "T2". Null or one-character values leave the previous text.
				if(terminal != null && terminal.length() > 1){
					terminal = terminal.substring(0,1).toUpperCase()+terminal.substring(terminal.length()-1, terminal.length()).toUpperCase();
					txtTerminal.setText(terminal);
				}
				txtGate.setText(activity.getActivity().getResources().getString(R.string.gate).toUpperCase());
				txtGateValue.setText(trackedFlight.getGate());
			}else{
				String terminal = trackedFlight.getTerminal();
				if(terminal != null && terminal.length() > 1){
					terminal = terminal.substring(0,1).toUpperCase()+terminal.substring(terminal.length()-1, terminal.length()).toUpperCase();
					txtTerminal.setText(terminal);
				}
				// For arrivals the gate slot is reused for the belt and is blanked when there is
				// no belt.
				if(trackedFlight.getBelt() != null && !trackedFlight.getBelt().equals("")){
					txtGate.setText(activity.getActivity().getResources().getString(R.string.belt).toUpperCase());
					txtGateValue.setText(trackedFlight.getBelt());
				}else{
					txtGate.setText("");
					txtGateValue.setText("");
				}
				
			}

			
			imgNotifierPlane.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(), color, R.drawable.button_company));
			
			// A null remark returns before the status row is touched, so it keeps whatever it
			// showed before.
			if(trackedFlight.getRemarks() == null)	return;
			if(trackedFlight.getRemarks().length()>0 ){
				txtStatus.setText(trackedFlight.getRemarksByLang(Locale.getDefault().getLanguage(), activity.getActivity()).toUpperCase());
				llNotifierStatus.setVisibility(LinearLayout.VISIBLE);
				// Colour codes "b", "r" and "g" pick their own status backgrounds; any other code
				// falls back to the "n" background.
				if (trackedFlight.getRemarkColorCode().equals("b")) {
					llNotifierStatus.setBackgroundResource(R.drawable.btn_status_b);
				} else if (trackedFlight.getRemarkColorCode().equals("r")) {
					llNotifierStatus.setBackgroundResource(R.drawable.btn_status_r);
				} else if (trackedFlight.getRemarkColorCode().equals("g")) {
					llNotifierStatus.setBackgroundResource(R.drawable.btn_status_g);
				} else {
					llNotifierStatus.setBackgroundResource(R.drawable.btn_status_n);
				}
			}else{
				llNotifierStatus.setVisibility(LinearLayout.GONE);
			}
				

		}
	}

	/**
	 * Tints the four handle icons with the theme colour when their item is active and with the
	 * fixed fallback colour otherwise. It also caches llNotifier_AsoButtons for the fade methods.
	 */
	private void drawAsoButtonsInfo(View handle) {
		llNotifier_AsoButtons = (LinearLayout) handle
				.findViewById(R.id.llNotifier_AsoButtons);
		ImageView imgNotifierPlane = (ImageView) handle
				.findViewById(R.id.imgNotifier_Plane);
		ImageView imgNotifierShopping = (ImageView) handle
				.findViewById(R.id.imgNotifier_Shopping);
		ImageView imgNotifierWhislist = (ImageView) handle
				.findViewById(R.id.imgNotifier_Wishlist);
		ImageView imgNotifierParking = (ImageView) handle
				.findViewById(R.id.imgNotifier_Parking);
		imgNotifierPlane
				.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(),
						((trackedFlight != null) ? color : Color
								.parseColor("#62676c")),
						R.drawable.button_company));
		imgNotifierShopping
				.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(),
						(cart > 0) ? color : Color.parseColor("#62676c"),
						R.drawable.notification_shopping));
		imgNotifierWhislist
				.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(),
						(wishlist > 0) ? color : Color.parseColor("#62676c"),
						R.drawable.notification_whishlist));
		// Without a parking title the parking icon is removed from the layout, not just greyed.
		if (notificationSettings.getParkingTitle() != null) {
			imgNotifierParking.setVisibility(View.VISIBLE);
			imgNotifierParking.setImageBitmap(Utils.getMaskedBitmap(
					activity.getActivity(),
					(parking > 0) ? color : Color.parseColor("#62676c"),
					R.drawable.notification_parking));
		} else {
			imgNotifierParking.setVisibility(View.GONE);
		}
	}

	/**
	 * Called with the drawer content. The click listener is cleared first and then replaced with
	 * one that opens DetailActivity on a web Menu whose source and file are both the cart link.
	 */
	private void drawShopping(View handle) {
		View llNotifierBoard_Shopping = handle
				.findViewById(R.id.llNotifierBoard_Shopping);
		TextView txtNotifierShopping_num = (TextView) handle
				.findViewById(R.id.txtNotifier_Shopping_num);
		TextView txtNotifierShopping_title = (TextView) handle
				.findViewById(R.id.txtNotifier_Shopping_title);
		ImageView imgNotifierShopping_icon = (ImageView) handle
				.findViewById(R.id.imgNotifier_Shopping_icon);

		llNotifierBoard_Shopping.setOnClickListener(null);

		txtNotifierShopping_num.setTypeface(tfFoundrySterling);
		txtNotifierShopping_title.setTypeface(tfFoundrySterling);
		txtNotifierShopping_num.setTextColor(color);

		// A negative count leaves the laid-out number text unchanged.
		if (cart >= 0)
			txtNotifierShopping_num.setText(cart + "");
		txtNotifierShopping_title.setText(notificationSettings.getCartTitle()
				.toUpperCase());
		imgNotifierShopping_icon.setImageBitmap(Utils.getMaskedBitmap(
				activity.getActivity(), color,
				R.drawable.notification_shopping));

		llNotifierBoard_Shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Menu m = new Menu();
				m.setIcon("icobuynow.png");
				m.setType("web");
				m.setName("Buy Now");
				m.setSource(notificationSettings.getCartLink());
				m.setFile(notificationSettings.getCartLink());

				Bundle bundle = new Bundle();
				bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
				bundle.putParcelable("menu", m);

				Intent intent = new Intent(activity.getActivity()
						.getBaseContext(), DetailActivity.class);
				intent.putExtras(bundle);
				activity.getActivity().startActivityForResult(intent, 0);

			}
		});

	}

	/**
	 * Same as drawShopping, but for the wishlist count, title and link.
	 */
	private void drawWishlist(View handle) {
		View llNotifierBoard_Whishlist = handle
				.findViewById(R.id.llNotifierBoard_Whishlist);
		TextView txtNotifierWhishlist_num = (TextView) handle
				.findViewById(R.id.txtNotifier_Whishlist_num);
		TextView txtNotifierWhishlist_title = (TextView) handle
				.findViewById(R.id.txtNotifier_Whishlist_title);
		ImageView imgNotifierWhishlist_icon = (ImageView) handle
				.findViewById(R.id.imgNotifier_Whishlist_icon);

		llNotifierBoard_Whishlist.setOnClickListener(null);

		txtNotifierWhishlist_num.setTypeface(tfFoundrySterling);
		txtNotifierWhishlist_title.setTypeface(tfFoundrySterling);
		txtNotifierWhishlist_num.setTextColor(color);
		if (wishlist >= 0)
			txtNotifierWhishlist_num.setText(wishlist + "");
		txtNotifierWhishlist_title.setText(notificationSettings
				.getWishlistTitle().toUpperCase());
		imgNotifierWhishlist_icon.setImageBitmap(Utils.getMaskedBitmap(
				activity.getActivity(), color,
				R.drawable.notification_whishlist));

		llNotifierBoard_Whishlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Menu m = new Menu();
				m.setIcon("icobuynow.png");
				m.setType("web");
				m.setName("Buy Now");
				m.setSource(notificationSettings.getWishlistLink());
				m.setFile(notificationSettings.getWishlistLink());

				Bundle bundle = new Bundle();
				bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
				bundle.putParcelable("menu", m);

				Intent intent = new Intent(activity.getActivity()
						.getBaseContext(), DetailActivity.class);
				intent.putExtras(bundle);
				activity.getActivity().startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Same as drawShopping for parking. The whole parking board is removed when the settings give
	 * no parking title.
	 */
	private void drawParking(View handle) {
		View llNotifierBoard_Parking = handle
				.findViewById(R.id.llNotifierBoard_Parking);

		if (notificationSettings.getParkingTitle() != null) {
			TextView txtNotifierParking_num = (TextView) handle
					.findViewById(R.id.txtNotifier_Parking_num);
			TextView txtNotifierParking_title = (TextView) handle
					.findViewById(R.id.txtNotifier_Parking_title);
			ImageView imgNotifierParking_icon = (ImageView) handle
					.findViewById(R.id.imgNotifier_Parking_icon);

			llNotifierBoard_Parking.setOnClickListener(null);

			txtNotifierParking_num.setTypeface(tfFoundrySterling);
			txtNotifierParking_title.setTypeface(tfFoundrySterling);
			txtNotifierParking_num.setTextColor(color);
			if (parking >= 0)
				txtNotifierParking_num.setText(parking + "");
			txtNotifierParking_title.setText(notificationSettings
					.getParkingTitle().toUpperCase());
			imgNotifierParking_icon.setImageBitmap(Utils.getMaskedBitmap(
					activity.getActivity(), color,
					R.drawable.notification_parking));

			llNotifierBoard_Parking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Menu m = new Menu();
					m.setIcon("icobuynow.png");
					m.setType("web");
					m.setName("Buy Now");
					m.setSource(notificationSettings.getParkingLink());
					m.setFile(notificationSettings.getParkingLink());

					Bundle bundle = new Bundle();
					bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
					bundle.putParcelable("menu", m);

					Intent intent = new Intent(activity.getActivity()
							.getBaseContext(), DetailActivity.class);
					intent.putExtras(bundle);
					activity.getActivity().startActivityForResult(intent, 0);
				}
			});
		} else {
			llNotifierBoard_Parking.setVisibility(View.GONE);
		}

	}

	/**
	 * With fade true the panel fades out over 500 ms, otherwise at once. Fill-after keeps it
	 * transparent after the animation ends.
	 */
	private void fadeOut(boolean fade, View linearLayout) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		if (fade) {
			animation.setDuration(500);
		} else {
			animation.setDuration(0);
		}
		animation.setFillAfter(true);
		linearLayout.startAnimation(animation);
	}

	/**
	 * Sends the tracked flight as a parcelable and shows the loading indicator before starting the
	 * detail screen.
	 */
	private void showFlightDetail() {
		Bundle bundle = new Bundle();
		bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
		bundle.putParcelable("flight", trackedFlight);

		Intent intent = new Intent(activity.getActivity().getBaseContext(),
				FlightDetailActivity.class);
		intent.putExtras(bundle);
		activity.showLoading();
		activity.getActivity().startActivityForResult(intent, 0);

	}

	/**
	 * Message 0 carries the page HTML. Newlines are stripped first because "." does not match
	 * them, and the patterns must span the whole text.
	 */
	public Handler handlerWebApp = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.obj == null)
					return;
				try {
					String mensaje = msg.obj.toString().replace("\n", "");
					// The setting's parameter name is used as regex text. The greedy leading ".*"
					// makes the last occurrence win: with cart param "cart" and text
					// "cart=1&cart=5", cart becomes 5.
					Pattern regex =
							Pattern.compile(
									".*" + notificationSettings.getCartParam() + "=([0-9]+).*$");
					Matcher match = regex.matcher(mensaje);
					if (match.matches()) {
						cart = Integer.parseInt(match.group(1));
						updateShopping(slidingDrawer.getContent());
					}
					regex = Pattern.compile(".*" + notificationSettings.getWishlistParam() + "=([0-9]+).*$");
					match = regex.matcher(mensaje);
					if (match.matches()) {
						wishlist = Integer.parseInt(match.group(1));
						updateWhislist(slidingDrawer.getContent());
					}
					// Parking is reset to 0 before matching, so a page without the parking
					// parameter counts as no parking for the enable logic. updateParking runs only
					// on a match, so in that case the shown number and icon keep their old values.
					parking = 0;
					regex = Pattern
							.compile(
									".*" + notificationSettings.getParkingParam() + "=([0-9]+).*$");
					match = regex.matcher(mensaje);
					if (match.matches()) {
						parking = Integer.parseInt(match.group(1));
						updateParking(slidingDrawer.getContent());
					}
				} catch (Exception e) {
					Utils.printStackTrace(e);
				}

			}
		}
	};

	/**
	 * Must run on the UI thread, as WebView requires. The bridge is exposed to page scripts as
	 * HTMLOUT with handlerWebApp.
	 */
	@JavascriptInterface
	public void getNotificationService() {
		WebView webview = new WebView(activity.getActivity());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterfaceSimple(handlerWebApp, activity.getActivity()), "HTMLOUT");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// After every finished page load, including redirects, the page's full html
				// element is passed to HTMLOUT.processHTML.
				if (webview != null)
					webview.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
			}
		});
		webview.loadUrl(notificationSettings.getNotificationurl());
	}

	/**
	 * Rebuilds everything through init: it redraws both boards, resets the visibility flags and
	 * reloads the notification page.
	 */
	public void redraw() {
		init();
	}

	/**
	 * Counts arrive as strings; Integer.parseInt throws NumberFormatException on non-numeric text,
	 * and nothing here catches it.
	 */
	public void redrawAsoFromWebView(WebAppBarInfo wishlist, WebAppBarInfo cart) {
		// a page may give only one of the two counts
		if (wishlist != null) {
			this.wishlist = Integer.parseInt(wishlist.getCount());
			updateWhislist(slidingDrawer.getContent());
		}
		if (cart != null) {
			this.cart = Integer.parseInt(cart.getCount());
			updateShopping(slidingDrawer.getContent());
		}

	}

	/**
	 * Retints the handle plane icon, then redraws both flight boards.
	 */
	public void updateFlight(Flight flight) {
		trackedFlight = flight;
		((ImageView) slidingDrawer.findViewById(R.id.imgNotifier_Plane))
				.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(),
						((flight != null) ? color : Color
								.parseColor("#62676c")),
						R.drawable.button_company));
		// The first time a flight is set, the content flight board is shown and the drawer grows
		// by 50 dips. The new value is kept in height so show restores it: for example 90 becomes
		// 140 before the getDips conversions.
		if (flight != null) {
			drawFlightInfo(flight, slidingDrawer.getHandle());
			drawFlightInfo(flight, slidingDrawer.getContent());
			if (!flightEnable && slidingDrawer.getContent().findViewById(R.id.llNotifierBoard_Flight).getVisibility() == View.GONE) {
				slidingDrawer.getContent().findViewById(R.id.llNotifierBoard_Flight).setVisibility(View.VISIBLE);
				slidingDrawer.getLayoutParams().height = height + Utils.getDips(50, activity.getActivity());
				height = slidingDrawer.getLayoutParams().height;
				slidingDrawer.invalidate();
			}
			updateBarInfoFlight(true, true);
		} else {
			// A null flight reverses this: the board is removed and 50 dips are taken back off
			// height.
			if (flightEnable && slidingDrawer.getContent().findViewById(R.id.llNotifierBoard_Flight).getVisibility() == View.VISIBLE) {
				slidingDrawer.getContent().findViewById(R.id.llNotifierBoard_Flight).setVisibility(View.GONE);
				slidingDrawer.getLayoutParams().height = height - Utils.getDips(50, activity.getActivity());
				height = slidingDrawer.getLayoutParams().height;
				slidingDrawer.invalidate();
			}
			updateBarInfoFlight(true, false);
		}
	}

	/**
	 * Panels change only when enable differs from flightEnable. Enabling fades the flight panel
	 * in, fading the counters out if they were showing. Disabling hands over to the counters when
	 * they are enabled, or just fades the flight panel out.
	 */
	public void updateBarInfoFlight(boolean anim, boolean enable) {
		slidingDrawer.setVisibility(View.VISIBLE);
		if (flightEnable != enable) {
			flightEnable = enable;
			if (flightEnable) {
				if (!flightVisible && asoVisible) {
					fadeIn(true, llNotifierBoard_Flight);
					fadeOut(true, llNotifier_AsoButtons);
					flightVisible = true;
					asoVisible = false;
				} else if (!flightVisible && !asoVisible) {
					fadeIn(true, llNotifierBoard_Flight);
					flightVisible = true;
				}

			} else {

				if (flightVisible && !asoVisible && asoEnable) {
					fadeIn(true, llNotifier_AsoButtons);
					fadeOut(true, llNotifierBoard_Flight);
					flightVisible = false;
					asoVisible = true;
				} else if (flightVisible && !asoVisible && !asoEnable) {
					fadeOut(true, llNotifierBoard_Flight);
					flightVisible = false;
				}
			}
		}

		// With both panels disabled the drawer collapses to zero height; otherwise it is restored
		// to height.
		if (!flightEnable && !asoEnable) {
			this.hide();
		} else {
			this.show();
		}
	}

	private void fadeIn(boolean anim, View linearLayout) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		if (anim) {
			animation.setDuration(500);
		} else {
			animation.setDuration(0);
		}
		animation.setFillAfter(true);
		linearLayout.startAnimation(animation);
	}

	/**
	 * Zero height is what isVisible reads as hidden.
	 */
	public void hide() {
		slidingDrawer.getLayoutParams().height = Utils.getDips(0,
				activity.getActivity());
		slidingDrawer.close();
	}

	/**
	 * Restores the stored height and keeps the drawer closed. With a zero height nothing is
	 * changed.
	 */
	public void show() {
		if (height > 0) {
			slidingDrawer.getLayoutParams().height = height;
			slidingDrawer.close();
		}
	}

	/**
	 * Looks up views across the whole drawer, writes the count even when it is 0, and then
	 * re-checks whether the counters panel should be enabled.
	 */
	private void updateShopping(View handle) {
		ImageView imgNotifier_Shopping = (ImageView) slidingDrawer
				.findViewById(R.id.imgNotifier_Shopping);
		TextView txtNotifier_Shopping_num = (TextView) slidingDrawer
				.findViewById(R.id.txtNotifier_Shopping_num);
		txtNotifier_Shopping_num.setText(cart + "");
		imgNotifier_Shopping.setImageBitmap(Utils.getMaskedBitmap(
				activity.getActivity(),
				(cart > 0) ? color : Color.parseColor("#62676c"),
				R.drawable.notification_shopping));

		updateBarInfoAso(true);
	}

	/**
	 * Wishlist counterpart of updateShopping.
	 */
	private void updateWhislist(View handle) {
		ImageView imgNotifier_Shopping = (ImageView) slidingDrawer
				.findViewById(R.id.imgNotifier_Wishlist);
		TextView txtNotifier_Shopping_num = (TextView) slidingDrawer
				.findViewById(R.id.txtNotifier_Whishlist_num);
		txtNotifier_Shopping_num.setText(wishlist + "");
		imgNotifier_Shopping.setImageBitmap(Utils.getMaskedBitmap(
				activity.getActivity(),
				(wishlist > 0) ? color : Color.parseColor("#62676c"),
				R.drawable.notification_whishlist));
		updateBarInfoAso(true);
	}

	/**
	 * Parking counterpart of updateShopping.
	 */
	private void updateParking(View handle) {
		ImageView imgNotifier_Shopping = (ImageView) slidingDrawer
				.findViewById(R.id.imgNotifier_Parking);
		TextView txtNotifier_Shopping_num = (TextView) slidingDrawer
				.findViewById(R.id.txtNotifier_Parking_num);
		txtNotifier_Shopping_num.setText(parking + "");
		imgNotifier_Shopping.setImageBitmap(Utils.getMaskedBitmap(
				activity.getActivity(),
				(parking > 0) ? color : Color.parseColor("#62676c"),
				R.drawable.notification_parking));
		updateBarInfoAso(true);
	}

	/**
	 * The condition is true only when the computed state differs from asoEnable. For example, cart
	 * going from 0 to 2 with asoEnable false switches the counters on, while 2 to 3 changes
	 * nothing here.
	 */
	public void updateBarInfoAso(boolean anim) {
		slidingDrawer.setVisibility(View.VISIBLE);
		// only react when the enabled state of the shopping buttons changes
		if ((cart <= 0 && wishlist <= 0 && parking <= 0 && asoEnable)
				|| ((cart > 0 || wishlist > 0 || parking > 0) && !asoEnable)) {
			asoEnable = (cart > 0 || wishlist > 0 || parking > 0);

			// Enabling shows the counters in place of the flight panel. Disabling returns to the
			// flight panel if a flight is enabled, or just fades the counters out.
			if (asoEnable) {
				if (!asoVisible && flightVisible) {
					fadeIn(true, llNotifier_AsoButtons);
					fadeOut(true, llNotifierBoard_Flight);
					flightVisible = false;
					asoVisible = true;
				} else if (!asoVisible && !flightVisible) {
					fadeIn(true, llNotifier_AsoButtons);
					asoVisible = true;
				}
			} else {
				if (asoVisible && !flightVisible && flightEnable) {
					fadeIn(true, llNotifierBoard_Flight);
					fadeOut(true, llNotifier_AsoButtons);
					flightVisible = true;
					asoVisible = false;
				} else if (asoVisible && !flightVisible && !flightEnable) {
					fadeOut(true, llNotifier_AsoButtons);
					asoVisible = false;
				}
			}

		}

		if (!flightEnable && !asoEnable) {
			this.hide();
		} else {
			this.show();
		}
	}

	/**
	 * Sleeps 14 s while the flight panel is showing and 6 s otherwise, then publishes progress so
	 * toggleBarInfo runs on the UI thread.
	 */
	private class BarChangerTask extends AsyncTask<String, String /* Progress */, String /* Result */> {

		@Override
		protected String doInBackground(String... params) {
			while (!isCancelled()) {
				long duration = 6000;
				if (flightVisible)
					duration = 14000;
				// cancel(true) interrupts the sleep. The exception is swallowed and the
				// isCancelled checks stop the loop without another swap.
				try {
					Thread.sleep(duration);
				} catch (Exception e) {
				}
				if (!isCancelled())
					publishProgress((String) null);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			toggleBarInfo(true);
		}
	}

	public void toggleMore() {
		slidingDrawer.animateToggle();
	}

	public boolean isOpen() {
		return slidingDrawer.isOpened();
	}

	/**
	 * True unless hide has set the drawer height to 0.
	 */
	public boolean isVisible() {
		return slidingDrawer.getLayoutParams().height > 0;
	}

	/**
	 * Only stores the colour; it is applied at the next draw or update call.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void onScrollEnded() {
	}

	@Override
	public void onScrollStarted() {
	}

	/**
	 * Stops the rotation while the drawer is open and, if the counters are not showing, tries to
	 * switch to them.
	 */
	@Override
	public void onDrawerOpened() {
		if (barChangerTask != null) {
			barChangerTask.cancel(true);
			barChangerTask = null;
			if (!asoVisible)
				toggleBarInfo(true);
		}
	}

	/**
	 * Swaps panels only when the other one is enabled. If neither panel is visible, or the other
	 * panel is disabled, nothing changes.
	 */
	public void toggleBarInfo(boolean anim) {
		if (flightVisible && asoEnable) {
			fadeIn(true, llNotifier_AsoButtons);
			fadeOut(true, llNotifierBoard_Flight);
			asoVisible = true;
			flightVisible = false;
		} else if (asoVisible && flightEnable) {
			fadeIn(true, llNotifierBoard_Flight);
			fadeOut(true, llNotifier_AsoButtons);
			asoVisible = false;
			flightVisible = true;
		}
	}

	/**
	 * A new task is created because an AsyncTask instance can be executed only once.
	 */
	@Override
	public void onDrawerClosed() {
		if (barChangerTask == null) {
			barChangerTask = new BarChangerTask();
			barChangerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * A tap on the handle opens flight details when the flight panel is showing, and opens the
	 * drawer otherwise.
	 */
	@Override
	public void OnHandleClick() {
		Utils.writeELog("OnHandleClick: " + flightVisible + " " + asoVisible + " " + flightEnable + " " + asoEnable);
		if (flightVisible)
			showFlightDetail();
		else
			slidingDrawer.animateOpen();
	}

	/**
	 * The cancelled task stays referenced, so onDrawerClosed will not start a new one until
	 * onDrawerOpened clears the field.
	 */
	public void cancelChangerTask() {
		if (barChangerTask != null)
			barChangerTask.cancel(true);
	}

}
