/*
 * Exercises the home screen's flights page against AirportServer: paging departures and arrivals,
 * search, status colours, opening a flight's detail, and tracking a flight across restarts.
 * freshServer gives each test a new server, and the tracking tests read what it received through
 * getPushSubscriptions and getPersonalizationPosts. The list helpers read rows from the adapter
 * rather than the screen. flights() counts the wrapped adapter's flights, rows() builds a view for
 * each one, and row() picks one by flight code, so a flight is found however the list is scrolled.
 * openDetail taps a row, and loaded() waits until FlightDetailActivity shows that flight; most
 * checks on a detail run only after that wait.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Flight;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.AirportServer;

/** The departures and arrivals pages, search, a flight's detail and tracking a flight. */
public class FlightsTest extends AppTest {

	/** The server stand-in keeps what it received across tests: each test here starts with a fresh one. */
	@Before
	public void freshServer() {
		// The old server is stopped before a new one starts, and the inherited server field is
		// replaced, so subscription() and the post checks see only what this test sent.
		server.stop();
		server = AirportServer.start();
	}

	/** The flights page of the home screen, as the home's flights icon opens it, with its first departures. */
	private ListView openFlights(ANAActivity_Phone home) {
		// The flights icon switches the home to its flights page; the wait ends when the
		// departures adapter holds at least one flight, or after 60 seconds.
		home.findViewById(R.id.imgIcon_flights).performClick();
		ListView departures = list(home, R.id.lstFlights_departures);
		assertTrue(AppHost.idleUntil(() -> flights(departures) > 0, 60000));
		return departures;
	}

	private static ListView list(Activity activity, int id) {
		// The id names the pull-to-refresh wrapper; getRefreshableView gives the ListView inside
		// it, which the helpers read and scroll.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The flights a list shows (its rows without the footer). */
	private static int flights(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// With a footer, the list's adapter is a HeaderViewListAdapter whose count includes the
		// footer; unwrapping counts flights only. For example, 20 flights and one footer give 21
		// outside and 20 here. A list with no adapter yet counts 0.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The row that the list shows for each of its flights. */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		// getView with no recycled view builds a fresh row for each position, whether or not that
		// position is on screen.
		for (int i = 0; i < flights(list); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, String code) {
		for (View row : rows(list)) {
			// The flight code text must match exactly; the first match wins, and a missing code
			// fails the test.
			if (text(row, R.id.txtFlightslist_code).equals(code)) {
				return row;
			}
		}
		throw new AssertionError(code + " is not listed");
	}

	/** A user scrolls the list to its last row and lets it rest. */
	private static void scrollToEnd(ListView list) {
		// The last position includes the footer, so the scroll reaches it; 1.5 seconds of idling
		// lets the scroll settle and any next page begin loading.
		list.smoothScrollToPosition(list.getCount() - 1);
		AppHost.idle(1500);
	}

	/** A user pulls the list down from its top and lets go. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// A touch down at y 10, thirty moves down in steps of 20 pixels and 20 ms to y 600, and a
		// lift at 700 ms; callers pass the list's parent, the pull-to-refresh wrapper, which the
		// tests expect to refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/**
	 * Types the words into the search field and taps the search icon; the tests use an empty
	 * string to get back the whole list.
	 */
	private static void search(ANAActivity_Phone home, String words) {
		((EditText) home.findViewById(R.id.txtSearch)).setText(words);
		home.findViewById(R.id.imgSearch).performClick();
	}

	/** Taps a flight of the list and follows to its detail, loaded from the server. */
	private FlightDetailActivity openDetail(ListView list, String code, int wrapperId) {
		// wrapperId is the row's tappable wrapper: rlFlightItem_Wrapper on a phone,
		// llFlightItem_Wrapper in the tablet test.
		row(list, code).findViewById(wrapperId).performClick();
		return loaded(follow(FlightDetailActivity.class), code);
	}

	/** Waits until the detail shows the flight that it loaded. */
	private static FlightDetailActivity loaded(FlightDetailActivity detail, String code) {
		// The title must equal the code and the details block must be visible, so a detail that is
		// still loading is not read.
		assertTrue(AppHost.idleUntil(() -> code.equals(((TextView) detail.findViewById(R.id.txtFlightDetail_title)).getText().toString())
				&& detail.findViewById(R.id.rlFlightDetails).getVisibility() == View.VISIBLE, 60000));
		return detail;
	}

	private static boolean shown(Activity activity, int id) {
		// Walks from the view up through its parents and returns false at the first one that is
		// not VISIBLE; the walk ends at a parent that is not a View. If the id is not found, the
		// start is null and the method returns true.
		for (View v = activity.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private AirportServer.Subscription subscription(String flightId) {
		// Returns the server's push subscription for a flight id, or null if there is none, which
		// the tests use to check both subscribing and unsubscribing.
		for (AirportServer.Subscription s : server.getPushSubscriptions()) {
			if (flightId.equals(s.flightId)) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void departuresAndArrivalsPageToTheEndAndPullingDownReloads() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);

		// The first page holds 20 departures, headed by TP1350 to London.
		assertEquals(20, flights(departures));
		assertEquals("TP1350", text(rows(departures).get(0), R.id.txtFlightslist_code));
		assertEquals("London", text(rows(departures).get(0), R.id.txtFlightslist_airport));
		scrollToEnd(departures);
		// Reaching the end loads a second page of 16 more, 36 in all.
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 36, 60000));
		scrollToEnd(departures);
		// A second scroll to the end asks for more, but the footer then shows
		// get_directions_without_results and the count stays 36, with IB3103 last at index 35.
		TextView footer = (TextView) departures.findViewById(R.id.txt_getmoreflights);
		assertTrue(AppHost.idleUntil(() -> footer.isShown() && footer.getText().toString().equals(home.getString(R.string.get_directions_without_results)), 60000));
		assertEquals(36, flights(departures));
		assertEquals("IB3103", text(rows(departures).get(35), R.id.txtFlightslist_code));

		// The list goes back to the top first; the pull on its parent then reloads from the first
		// page, back to 20 flights, and shows the last update text.
		departures.smoothScrollToPosition(0);
		AppHost.idle(1500);
		pullDown((View) departures.getParent());
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 20, 60000));
		assertTrue(AppHost.visibleText(home).contains(home.getString(R.string.lastupdate)));

		// The arrivals header hides the departures wrapper (GONE) and fills the arrivals list with
		// its own first page of 20.
		home.findViewById(R.id.headerArrivals).performClick();
		ListView arrivals = list(home, R.id.lstFlights_arrivals);
		assertTrue(AppHost.idleUntil(() -> flights(arrivals) == 20, 60000));
		assertEquals(View.GONE, ((View) departures.getParent()).getVisibility());
		assertEquals("AF1025", text(rows(arrivals).get(0), R.id.txtFlightslist_code));
		assertEquals("Paris", text(rows(arrivals).get(0), R.id.txtFlightslist_airport));
	}

	@Test
	public void statusColoursFollowTheRemarksCode() {
		ListView departures = openFlights(openHome("lisbon"));
		// All 36 flights are loaded first, so the flights compared below are among the rows.
		scrollToEnd(departures);
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 36, 60000));

		int green = app().getColor(R.color.flight_color_g);
		int yellow = app().getColor(R.color.flight_color_y);
		int red = app().getColor(R.color.flight_color_r);
		// IB3101, LX2082 and U27601 carry the green, yellow and red status colours; TP1689's
		// colour is none of the three.
		assertEquals(green, ((TextView) row(departures, "IB3101").findViewById(R.id.txtFlightslist_status)).getCurrentTextColor());
		assertEquals(yellow, ((TextView) row(departures, "LX2082").findViewById(R.id.txtFlightslist_status)).getCurrentTextColor());
		assertEquals(red, ((TextView) row(departures, "U27601").findViewById(R.id.txtFlightslist_status)).getCurrentTextColor());
		int expected = ((TextView) row(departures, "TP1689").findViewById(R.id.txtFlightslist_status)).getCurrentTextColor();
		assertTrue(expected != green && expected != yellow && expected != red);
	}

	@Test
	public void searchFiltersByCityAndAirline() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);

		search(home, "London");
		// A city search keeps the 4 London departures; a lower-case airline search still matches
		// the company shown as "EASYJET".
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 4, 60000));
		for (View row : rows(departures)) {
			assertEquals("London", text(row, R.id.txtFlightslist_airport));
		}

		search(home, "easyjet");
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 2, 60000));
		for (View row : rows(departures)) {
			assertEquals("EASYJET", text(row, R.id.txtFlightslist_company));
		}

		// the arrivals are searched with the same words
		home.findViewById(R.id.headerArrivals).performClick();
		ListView arrivals = list(home, R.id.lstFlights_arrivals);
		// Two arrivals match, with U21388 first.
		assertTrue(AppHost.idleUntil(() -> flights(arrivals) == 2, 60000));
		assertEquals("U21388", text(rows(arrivals).get(0), R.id.txtFlightslist_code));

		search(home, "Atlantis");
		// An unknown city empties the list, and the app shows the noresults toast.
		assertTrue(AppHost.idleUntil(() -> home.getString(R.string.noresults).equals(ShadowToast.getTextOfLatestToast()), 60000));
		assertEquals(0, flights(arrivals));
	}

	@Test
	public void afterASearchScrolledToItsEndTheWholeListPagesAgain() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);
		search(home, "TP");
		// "TP" matches more than 10 departures but fewer than a full page of 20.
		assertTrue(AppHost.idleUntil(() -> flights(departures) > 10 && flights(departures) < 20, 60000));
		scrollToEnd(departures);

		// Clearing the search brings back the first page of 20, and paging then reaches 36 again,
		// so the search left no filter on the paging.
		search(home, "");
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 20, 60000));
		scrollToEnd(departures);
		assertTrue(AppHost.idleUntil(() -> flights(departures) == 36, 60000));
	}

	@Test
	public void openingAFlightLoadsItsDetailFromTheServer() {
		ListView departures = openFlights(openHome("lisbon"));

		// IB3101 opens through the phone row's wrapper; the detail loaded from the server gives
		// origin, destination, status, terminal, check-in desks and gate.
		FlightDetailActivity detail = openDetail(departures, "IB3101", R.id.rlFlightItem_Wrapper);

		assertEquals("IB3101", ((TextView) detail.findViewById(R.id.txtFlightDetail_title)).getText().toString());
		assertEquals("Lisbon", ((TextView) detail.findViewById(R.id.txtInfo_from)).getText().toString());
		assertEquals("Madrid", ((TextView) detail.findViewById(R.id.txtInfo_to)).getText().toString());
		assertEquals("Boarding", ((TextView) detail.findViewById(R.id.txtInfo_status)).getText().toString());
		assertEquals("T1", ((TextView) detail.findViewById(R.id.txtDynamicFlight_terminal_number)).getText().toString());
		assertEquals("16-21", ((TextView) detail.findViewById(R.id.txtDynamicFlight_checkin_number)).getText().toString());
		assertEquals("41", ((TextView) detail.findViewById(R.id.txtDynamicFlight_gate_number)).getText().toString());
		// the airline's contacts (getairlines) and the weather at the destination
		assertEquals("+351 707 200 000", ((TextView) detail.findViewById(R.id.txtCompany_tel)).getText().toString());
		assertEquals("www.iberia.com", ((TextView) detail.findViewById(R.id.txtCompany_website)).getText().toString());
		// The weather shows up after the rest of the detail, so the test waits until its
		// temperature is shown and then checks that it ends with "º".
		assertTrue(AppHost.idleUntil(() -> shown(detail, R.id.txtWeather_temperature), 30000));
		assertTrue(((TextView) detail.findViewById(R.id.txtWeather_temperature)).getText().toString().endsWith("º"));
	}

	@Test
	public void theDetailsButtonsGoToCheckInParkingAndAccess() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);

		FlightDetailActivity detail = openDetail(departures, "IB3101", R.id.rlFlightItem_Wrapper);
		// The test waits for the check-in button before tapping it; the started intent carries the
		// flight under "flightObject".
		assertTrue(AppHost.idleUntil(() -> shown(detail, R.id.checkInBtn), 30000));
		detail.findViewById(R.id.checkInBtn).performClick();
		// Parking gets a longer wait of 20 seconds, and its intent carries an AppDataList under
		// "bookItem" whose content type child is "park".
		Intent checkIn = AppHost.nextStarted(5000);
		assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());
		assertEquals("IB3101", ((Flight) checkIn.getParcelableExtra("flightObject")).getCode());

		detail.findViewById(R.id.getBtnFlightDetail_parking).performClick();
		Intent parking = AppHost.nextStarted(20000);
		assertEquals(ParkingActivity.class.getName(), parking.getComponent().getClassName());
		assertEquals("park", ((AppDataList) parking.getSerializableExtra("bookItem")).getContentTypeChild().toLowerCase());

		// an arrival's detail leads to the ways to leave the airport
		home.findViewById(R.id.headerArrivals).performClick();
		ListView arrivals = list(home, R.id.lstFlights_arrivals);
		assertTrue(AppHost.idleUntil(() -> flights(arrivals) > 0, 60000));
		FlightDetailActivity arrival = openDetail(arrivals, "BA501", R.id.rlFlightItem_Wrapper);
		// An arrival's second button is labelled with home_access upper-cased and starts the home
		// activity with "menu" set to "accessFromFlight".
		assertEquals(arrival.getString(R.string.home_access).toUpperCase(),
				((TextView) arrival.findViewById(R.id.btn_parking_text)).getText().toString());
		arrival.findViewById(R.id.getBtnFlightDetail_parking).performClick();
		Intent access = AppHost.nextStarted(5000);
		assertEquals(ANAActivity_Phone.class.getName(), access.getComponent().getClassName());
		assertEquals("accessFromFlight", access.getStringExtra("menu"));
	}

	@Test
	public void trackingAFlightShowsItInTheHomeBarAndSurvivesARestart() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);
		FlightDetailActivity detail = openDetail(departures, "IB3101", R.id.rlFlightItem_Wrapper);

		// The toggle shows a dialog and sends two things: a push subscription for flight id
		// "100006" and one personalization post.
		detail.findViewById(R.id.llToggleTrackFlight).performClick();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(AppHost.idleUntil(() -> subscription("100006") != null && server.getPersonalizationPosts().size() == 1, 60000));
		AirportServer.Post post = server.getPersonalizationPosts().get(0);
		// The post's service is "flightTrack", with the airline's IATA code "IB" and departure
		// "true".
		assertEquals("flightTrack", post.service);
		assertEquals("IB", post.fields.get("companyIATA"));
		assertEquals("true", post.fields.get("departure"));
		// Closing the detail finishes it, and the home then shows its tracking bar.
		detail.findViewById(R.id.frameClosebtn).performClick();
		AppHost.idle(500);
		assertTrue(detail.isFinishing());
		assertTrue(shown(home, R.id.trackRLayout));

		// the app starts again: the home's bar shows the tracked flight and opens it
		ANAActivity_Phone again = (ANAActivity_Phone) startApp();
		// A new home started while the tracked flight is still stored shows the bar's flight
		// button, which opens IB3101 with the tracking toggle checked.
		assertTrue(AppHost.idleUntil(() -> shown(again, R.id.trackFlightHome), 30000));
		again.findViewById(R.id.trackFlightHome).performClick();
		FlightDetailActivity tracked = loaded(follow(FlightDetailActivity.class), "IB3101");
		assertTrue(((ToggleButton) tracked.findViewById(R.id.toggleTrackFlight)).isChecked());
	}

	@Test
	public void aStatusChangeOfTheTrackedFlightLightsTheBalloonAndSwitchingOffUndoesTracking() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);
		FlightDetailActivity detail = openDetail(departures, "IB3101", R.id.rlFlightItem_Wrapper);
		detail.findViewById(R.id.llToggleTrackFlight).performClick();
		assertTrue(AppHost.idleUntil(() -> subscription("100006") != null, 60000));
		detail.findViewById(R.id.frameClosebtn).performClick();

		// tracked earlier, while the flight was still expected
		app().getSharedPreferences("trackedFlight", 0).edit().putString("remarks", "Expected").commit();
		// After the restart the flights page opens, and the main looper's clock moves 61 seconds
		// so tasks scheduled within that time run; the test expects a status that differs from the
		// stored "Expected" to light both red balloons.
		ANAActivity_Phone again = (ANAActivity_Phone) startApp();
		again.findViewById(R.id.imgIcon_flights).performClick();
		AppHost.idle(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(AppHost.idleUntil(() -> shown(again, R.id.redBallonImgView) && shown(again, R.id.redBallonImgViewHome), 60000));
		// The bubble count in the notificationStatus preferences is then 1.
		assertEquals(1, app().getSharedPreferences(app().getString(R.string.notificationStatus), Context.MODE_PRIVATE)
				.getInt(app().getString(R.string.statusBuble), 0));

		// switched off: the bar goes, the flight is forgotten and the push server unsubscribed
		again.findViewById(R.id.trackRLayout).performClick();
		// The tracking bar opens the tracked flight; switching its toggle off removes the push
		// subscription, clears the stored id and hides both tracking views on the home.
		FlightDetailActivity tracked = loaded(follow(FlightDetailActivity.class), "IB3101");
		tracked.findViewById(R.id.llToggleTrackFlight).performClick();
		assertTrue(AppHost.idleUntil(() -> subscription("100006") == null, 60000));
		assertNull(app().getSharedPreferences("trackedFlight", 0).getString("id", null));
		assertFalse(shown(again, R.id.trackRLayout));
		assertFalse(shown(again, R.id.trackFlightHome));
	}

	@Test
	public void withoutAnAnswerTheDetailSaysSoAndCloses() {
		ListView departures = openFlights(openHome("lisbon"));
		// The server stops after the list has loaded, so the detail's request gets no answer.
		server.stop();

		row(departures, "IB3101").findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		// The main looper's clock moves 21 seconds; the detail then finishes, and the time_out
		// toast shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

		assertTrue(AppHost.idleUntil(detail::isFinishing, 30000));
		assertEquals(app().getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletTheFlightsOpenAndTrack() {
		ANAActivity_Phone home = openHome("lisbon");
		ListView departures = openFlights(home);
		// The tablet layout shows the same first page of 20.
		assertEquals(20, flights(departures));

		// On a tablet the row's tappable wrapper is llFlightItem_Wrapper.
		FlightDetailActivity detail = openDetail(departures, "IB3101", R.id.llFlightItem_Wrapper);
		assertEquals("Madrid", ((TextView) detail.findViewById(R.id.txtInfo_to)).getText().toString());
		// Tracking works as on a phone: a push subscription, the bar on the home, and the id kept
		// in the "trackedFlight" preferences.
		detail.findViewById(R.id.llToggleTrackFlight).performClick();
		assertTrue(AppHost.idleUntil(() -> subscription("100006") != null, 60000));
		detail.findViewById(R.id.frameClosebtn).performClick();
		AppHost.idle(500);

		assertTrue(shown(home, R.id.trackRLayout));
		assertNotNull(app().getSharedPreferences("trackedFlight", 0).getString("id", null));
	}
}
