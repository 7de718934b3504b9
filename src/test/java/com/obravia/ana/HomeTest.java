/*
 * UI tests drive the home screen of the app through its activities, using Robolectric shadows and
 * a host that runs the app's messages. Each test opens an airport's home page and acts as a user
 * would: it clicks menu icons, sends swipes as touch events, closes the promotion popup, opens a
 * flight's detail, picks another airport, and reads the analytics hits. Assertions compare the
 * visible text that text() joins with " | ", the current page of the horizontal and vertical
 * pagers, popup state, and stored preferences. freshProcess runs before each test and clears the
 * cached promotion.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.widgets.PagedView;
import com.obravia.ana.widgets.VerticalPagedView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/** The pages of an airport, paging, the promotion banner, the weather, the switch of airport, analytics. */
public class HomeTest extends AppTest {

	/**
	 * Tests share one process, so a banner cached by one test would otherwise reach the next test
	 * and keep the promotion from being fetched and shown again.
	 */
	@Before
	public void freshProcess() {
		// the app keeps the last banner shown for the life of its process
		Singleton.getInstance().cachePromotion = null;
	}

	@Test
	public void homeShowsTheAirportOnEveryPageAndItsMenusMoveBetweenThem() {
		// The home starts on the middle page of both pagers. The menus used below are looked up on
		// that page.
		ANAActivity_Phone home = openHome("lisbon");
		PagedView pages = home.getPagedView();
		VerticalPagedView vertical = app().scrollerController.getVerticalPagedView();

		assertEquals(3, pages.getPageCount());
		assertEquals(1, pages.getCurrentPage());
		assertEquals(1, vertical.getCurrentPage());
		// The vertical pager's first child holds the page that is current at that moment, as the
		// checks after each move show. That is why every read of the vertical pager goes through
		// getChildAt(0).
		assertTrue(text(vertical.getChildAt(0)).startsWith("Airport | Lisbon | Access & Parking | Flights | Book | Shops & Services"));

		click(vertical.getChildAt(0), R.id.txtIcon_flights);
		assertEquals(0, pages.getCurrentPage());
		// Flights arrive from the server, so the test waits up to 30 s for a known destination
		// before it checks a row.
		AppHost.idleUntil(() -> text(pages.getChildAt(0)).contains("London"), 30000);
		assertTrue(text(pages.getChildAt(0)).contains("TP1350 | TAP AIR PORTUGAL"));

		// The icons are found in the middle page's view, so the pager must scroll back there and
		// settle before the next click. Otherwise findViewById on the shown page finds nothing.
		app().scrollerController.smoothScrollToMiddle();
		AppHost.idle(700);
		click(vertical.getChildAt(0), R.id.txtIcon_explore);
		assertEquals(2, pages.getCurrentPage());
		assertEquals("Back | Airport | Book | Parking | Hotels | Lounge | ", text(pages.getChildAt(2)));

		app().scrollerController.smoothScrollToMiddle();
		AppHost.idle(700);
		click(vertical.getChildAt(0), R.id.txtIcon_airports);
		// The airports icon moves the vertical pager up to page 0 and leaves the horizontal pager
		// alone.
		assertEquals(0, vertical.getCurrentPage());
		assertEquals("Back | Airport | Access & Parking | Location | Airport map | How to get here | Transports | ", text(vertical.getChildAt(0)));

		app().scrollerController.smoothScrollToMiddle();
		AppHost.idle(700);
		click(vertical.getChildAt(0), R.id.txtIcon_info);
		// The info icon moves the vertical pager down to page 2.
		assertEquals(2, vertical.getCurrentPage());
		assertEquals("Back | Airport | Shops & Services | Shops | Food & Drinks | Services | ", text(vertical.getChildAt(0)));
	}

	@Test
	public void swipesPageSidewaysOnlyFromTheMiddlePage() {
		ANAActivity_Phone home = openHome("porto");
		PagedView pages = home.getPagedView();
		VerticalPagedView vertical = app().scrollerController.getVerticalPagedView();
		View screen = home.getWindow().getDecorView();
		int w = screen.getWidth();
		int h = screen.getHeight();

		// A right-to-left drag across 80% of the width shows the next horizontal page. The drag
		// back returns to the middle page.
		swipe(screen, w * 0.9f, h / 2f, w * 0.1f, h / 2f);
		assertEquals(2, pages.getCurrentPage());
		swipe(screen, w * 0.1f, h / 2f, w * 0.9f, h / 2f);
		assertEquals(1, pages.getCurrentPage());

		// A bottom-to-top drag moves the vertical pager down to page 2.
		swipe(screen, w / 2f, h * 0.9f, w / 2f, h * 0.1f);
		assertEquals(2, vertical.getCurrentPage());
		assertTrue(text(vertical.getChildAt(0)).startsWith("Back | Airport | Shops & Services"));
		// off the middle page the pager stays put sideways
		swipe(screen, w * 0.1f, h / 2f, w * 0.9f, h / 2f);
		assertEquals(1, pages.getCurrentPage());
		// Dragging down returns to the vertical middle page, and from there sideways drags work
		// again and reach page 0.
		swipe(screen, w / 2f, h * 0.1f, w / 2f, h * 0.9f);
		assertEquals(1, vertical.getCurrentPage());
		swipe(screen, w * 0.1f, h / 2f, w * 0.9f, h / 2f);
		assertEquals(0, pages.getCurrentPage());
	}

	@Test
	public void theBannerShowsTheAirportsFirstPromotionAndItsButtonsCloseIt() {
		ANAActivity_Phone home = openHome("faro");
		// The banner is a PopupWindow, read through the application shadow's latest popup once it
		// is showing.
		PopupWindow banner = shownBanner();

		assertNotNull(banner);
		View content = banner.getContentView();
		assertEquals("Book your parking online", ((TextView) content.findViewById(R.id.title)).getText().toString());
		assertEquals("Book now", ((TextView) content.findViewById(R.id.btnTxtBook)).getText().toString());
		assertNotNull(content.findViewById(R.id.iv_banner).getBackground());
		// Showing the banner stores today's date as yyyyMMdd under "dateSessionsPromotions" in the
		// "user" preferences.
		assertEquals(today(), app().getSharedPreferences("user", 0).getString("dateSessionsPromotions", null));
		content.findViewById(R.id.lay_close).performClick();
		assertFalse(banner.isShowing());
		// Closing the banner also hides the "darker" overlay that dims the screen behind it.
		assertEquals(View.GONE, home.findViewById(R.id.darker).getVisibility());

		// the next session shows it again (the server's debug flag is on), and its button closes it too
		openHome("faro");
		PopupWindow again = shownBanner();
		// A second session creates a new popup, not the first one shown again.
		assertTrue(again != banner && again.isShowing());
		again.getContentView().findViewById(R.id.bgBtnBook).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void withTheDebugFlagOffTheBannerShowsOncePerDay() {
		// The preference is set to an earlier day so that the first start counts as a new day and
		// shows the banner.
		chosenBefore("lisbon", "departing");
		app().getSharedPreferences("user", 0).edit().putString("dateSessionsPromotions", "20000101").commit();
		startHomeWithDebugFlag("0");
		PopupWindow first = shownBanner();
		assertNotNull(first);

		// This is the same day with the flag at "0", so no banner should come.
		ANAActivity_Phone second = startHomeWithDebugFlag("0");
		// This gives any banner time to appear. If none has appeared, the latest popup is still
		// the first one and the overlay stays hidden.
		AppHost.idle(2000);
		assertTrue(shadowOf(app()).getLatestPopupWindow() == first);
		assertEquals(View.GONE, second.findViewById(R.id.darker).getVisibility());
	}

	@Test
	public void anArrivingFlightShowsTheWeatherOfTheAirport() {
		ANAActivity_Phone home = openHome("lisbon");
		View flights = home.getPagedView().getChildAt(0);
		// The flights page must be current before its arrivals header and list are used.
		click(app().scrollerController.getVerticalPagedView().getChildAt(0), R.id.txtIcon_flights);
		flights.findViewById(R.id.headerArrivals).performClick();
		// The test waits until the arrivals list has drawn at least one flight row, then opens the
		// first row.
		AppHost.idleUntil(() -> flights.findViewById(R.id.lstFlights_arrivals).findViewById(R.id.rlFlightItem_Wrapper) != null, 30000);
		flights.findViewById(R.id.lstFlights_arrivals).findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		TextView temperature = (TextView) detail.findViewById(R.id.txtWeather_temperature);
		// Weather loads separately from the detail screen, so the test waits for the temperature
		// text to be filled.
		AppHost.idleUntil(() -> temperature.getText().length() > 0, 30000);

		// Lisbon (stubs/server/data/weather.json): scattered clouds, between 12 and 19 degrees
		assertEquals("Clouds", ((TextView) detail.findViewById(R.id.txtWeather_city)).getText().toString());
		// High and low are shown with one decimal and the degree sign, for example 19 becomes
		// "19.0º".
		assertEquals("19.0º", ((TextView) detail.findViewById(R.id.txtWeather_high)).getText().toString());
		assertEquals("12.0º", ((TextView) detail.findViewById(R.id.txtWeather_low)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.weatherLayout).getVisibility());
	}

	@Test
	public void changingAirportFromHomeDrawsEveryPageForTheNewAirport() {
		ANAActivity_Phone lisbon = openHome("lisbon");
		click(app().scrollerController.getVerticalPagedView().getChildAt(0), R.id.btn_info_airport);
		SelectAirportStateActivity choice = follow(SelectAirportStateActivity.class);
		Spinner airports = (Spinner) choice.findViewById(R.id.spinnerAirports);
		// Index 1 of the spinner is Porto, as the identifier check after the switch shows.
		airports.setSelection(1);
		AppHost.idle(200);
		// Choosing "departing" confirms the airport and starts a new home activity.
		choice.findViewById(R.id.linearLayoutDeparting).performClick();
		ANAActivity_Phone porto = follow(ANAActivity_Phone.class);

		assertEquals("porto", app().selectedAirport.getIdentifier());
		PagedView pages = porto.getPagedView();
		VerticalPagedView vertical = app().scrollerController.getVerticalPagedView();
		assertTrue(text(vertical.getChildAt(0)).startsWith("Airport | Porto | "));
		click(vertical.getChildAt(0), R.id.txtIcon_flights);
		// The flights page is redrawn for Porto: a Porto destination appears and Lisbon's London
		// flight does not.
		AppHost.idleUntil(() -> text(pages.getChildAt(0)).contains("Barcelona"), 30000);
		assertFalse(text(pages.getChildAt(0)).contains("London"));
		assertEquals("Back | Airport | Book | Parking | Hotels | Lounge | ", text(pages.getChildAt(2)));
	}

	@Test
	public void homeRecordsTheScreensTheUserSees() {
		// Hits collect on the tracker for the whole run, so only those after the recorded count
		// belong to this test.
		Tracker tracker = GoogleAnalytics.getInstance(app()).newTracker(Constants.ANALYTICS_CODE);
		int before = tracker.getHits().size();
		openHome("porto");
		assertTrue(screens(tracker, before).contains("MainView - Porto"));

		int opened = tracker.getHits().size();
		click(app().scrollerController.getVerticalPagedView().getChildAt(0), R.id.txtIcon_flights);
		// Opening the flights page records exactly one screen view, named for the page and the
		// airport.
		assertEquals("[Flights&CheckIn - Porto]", screens(tracker, opened).toString());
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletHomeShowsItsPagesAndTheBanner() {
		ANAActivity_Phone home = openHome("porto");
		assertTrue(ANAApplication.isTablet());
		PagedView pages = home.getPagedView();
		VerticalPagedView vertical = app().scrollerController.getVerticalPagedView();

		assertTrue(text(vertical.getChildAt(0)).startsWith("Airport | Porto | "));
		assertNotNull(shownBanner());
		// The banner covers the screen, so the test closes it before clicking the menu icon.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_close).performClick();
		click(vertical.getChildAt(0), R.id.txtIcon_explore);
		assertEquals(2, pages.getCurrentPage());
		assertTrue(text(pages.getChildAt(2)).contains("Parking | Hotels | Lounge"));
	}

	/** Starts the app as the user does, the server sending the given debug flag. */
	private ANAActivity_Phone startHomeWithDebugFlag(String flag) {
		// The splash decides which activity comes next. The test takes that intent, waiting up to
		// 30 s.
		AppHost.start(ANASplashActivity.class, new Intent());
		Intent home = AppHost.nextStarted(30000);
		// The flag must be set before the home starts, because the home reads it while it starts.
		app().settings.setDebugFlag(flag);
		return AppHost.start(ANAActivity_Phone.class, home);
	}

	private PopupWindow shownBanner() {
		// The test waits up to 30 s for a popup that is showing. It returns null when none shows,
		// so callers fail on assertNotNull.
		AppHost.idleUntil(() -> shadowOf(app()).getLatestPopupWindow() != null
				&& shadowOf(app()).getLatestPopupWindow().isShowing(), 30000);
		PopupWindow banner = shadowOf(app()).getLatestPopupWindow();
		return banner != null && banner.isShowing() ? banner : null;
	}

	private static List<String> screens(Tracker tracker, int from) {
		List<String> names = new ArrayList<>();
		for (Map<String, String> hit : tracker.getHits().subList(from, tracker.getHits().size())) {
			// Only screen-view hits ("&t" is "screenview") are kept. Each one's screen name is in
			// "&cd".
			if ("screenview".equals(hit.get("&t"))) {
				names.add(hit.get("&cd"));
			}
		}
		return names;
	}

	private static String today() {
		// The date uses the default time zone, in the same yyyyMMdd form the app stores.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private void click(View page, int id) {
		page.findViewById(id).performClick();
		// This lets the page animation and any loading it starts settle before the next step.
		AppHost.idle(700);
	}

	/** A finger's swipe across the screen, then the page settles. */
	private static void swipe(View screen, float x0, float y0, float x1, float y1) {
		// Every event shares one down time, so the view reads them as a single gesture.
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves, 15 ms apart, go in equal steps. A drag from 0.9w to 0.1w moves 0.08w per
		// step, and the up event comes at 160 ms.
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 15, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 160, MotionEvent.ACTION_UP, x1, y1, 0));
		// This gives the pager time to snap to its new page.
		AppHost.idle(700);
	}

	/** The text a user sees in a part of the screen. */
	private static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Hidden views and everything inside them are skipped, so only what a user could see is
		// collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Every non-empty text gets a trailing " | ", which is why the expected strings end
			// with "| ".
			b.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
