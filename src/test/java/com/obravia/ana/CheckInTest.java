/*
 * Exercises the check-in screens: the airport's airline list with web check-in, the form for a
 * chosen airline or a given flight, and the tablet layout with rows of logos. The tests reach them
 * through openHome and either the flights page's check-in button or a departure's detail, found by
 * scrolling the list. Each test then checks what the app leaves behind: the address the web view
 * last loaded, the flight tracks in the local database, the tracked flight and device id in shared
 * preferences, and the posts the server received since countPosts recorded their number.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obravia.ana.frag.CheckinFormFragment;
import com.obravia.ana.objects.CheckInCompany;
import com.obravia.ana.sql.SQLFlightTrack;
import com.obravia.ana.sql.SQLFlightTrackDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;
import stubs.server.AirportServer;

/** The airlines of the airport, a flight's own check-in, the form and its tablet variant. */
public class CheckInTest extends AppTest {

	/** The airlines with web check-in in the server's list (stubs/server/data/airlines.json), in its order. */
	private static final String[] WEB_CHECK_IN = {"TP", "FR", "U2", "SP", "S4", "BA", "AF", "LH", "IB", "KL", "VY", "TO",
			"LX", "EI", "EK", "W6", "UA"};

	/** The server stand-in runs on from test to test: only what a test's app sends counts. */
	private int postsBefore;

	/**
	 * Runs after AppTest's startHost, so the server already exists; posts() skips every post
	 * counted here.
	 */
	@Before
	public void countPosts() {
		postsBefore = server.getPersonalizationPosts().size();
	}

	@Test
	public void theAirportsAirlinesAreListedWithTheirLogosAndOneOpensItsCheckIn() {
		// The pager only gets an adapter once the airline list has loaded.
		CheckInActivity checkIn = checkInFromHome("lisbon");
		ViewPager pager = checkIn.findViewById(R.id.viewPager);
		AppHost.idleUntil(() -> pager.getAdapter() != null, 30000);

		List<String> listed = new ArrayList<>();
		// Each page holds a grid of airlines, and the test visits each page so its fragment view
		// exists before grid reads it.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			AppHost.idle(300);
			GridView grid = grid(pager, page);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				listed.add(((CheckInCompany) grid.getAdapter().getItem(i)).getIataCode());
			}
		}
		// Joining both sides checks content and order in a single comparison.
		assertEquals(String.join(",", WEB_CHECK_IN), String.join(",", listed));

		pager.setCurrentItem(0);
		AppHost.idle(300);
		GridView grid = grid(pager, 0);
		// The second cell of the first page is the second airline in WEB_CHECK_IN; its logo loads
		// asynchronously.
		ImageView ryanair = grid.getChildAt(1).findViewById(R.id.logoItem);
		AppHost.idleUntil(() -> ryanair.getDrawable() != null, 30000);
		assertNotNull(ryanair.getDrawable());

		ryanair.performClick();
		AppHost.idle(500);

		EditText number = checkIn.findViewById(R.id.editText_flight_number_checkin);
		// Tapping a logo shows the form fragment with the airline's IATA code and a space already
		// typed.
		assertTrue(checkIn.getSupportFragmentManager().findFragmentByTag("CheckinFormFragment").isVisible());
		assertEquals("FR ", number.getText().toString());
	}

	@Test
	public void aFlightsAirlineOnTheListOpensItsCheckInDirectly() {
		// TP1689 is a Lisbon departure whose airline has web check-in, so its detail shows the
		// check-in row.
		FlightDetailActivity detail = flightDetail("lisbon", "TP1689");
		assertTrue(detail.findViewById(R.id.rlCheckInButton).isShown());

		detail.findViewById(R.id.checkInBtn).performClick();
		CheckInActivity checkIn = follow(CheckInActivity.class);
		AppHost.idle(500);

		// Opened from a flight, the airline list fragment is never added and the form opens
		// straight away.
		assertNull(checkIn.getSupportFragmentManager().findFragmentByTag("CheckinCompaniesFragment"));
		assertEquals("TP1689", ((EditText) checkIn.findViewById(R.id.editText_flight_number_checkin)).getText().toString());
		// The form's date is the flight's local scheduled day, written as yyyy-MM-dd.
		assertEquals(detail.flight.getScheduleDatetimeLocal().toString("yyyy-MM-dd"),
				((TextView) checkIn.findViewById(R.id.tv_flight_date)).getText().toString());
	}

	@Test
	public void aFlightsAirlineWithoutOnlineCheckInHasNoCheckInButton() {
		// Jet2 is on the server's list, without web check-in
		FlightDetailActivity detail = flightDetail("funchal", "LS1831");

		// isShown also fails when a parent is hidden, so either way the row stays out of sight.
		assertFalse(detail.findViewById(R.id.rlCheckInButton).isShown());

		// nor while another flight is tracked
		FlightDetailActivity tracking = flightDetail("lisbon", "TP1689");
		// Starts tracking the Lisbon flight before the Funchal detail is opened again.
		tracking.findViewById(R.id.llToggleTrackFlight).performClick();
		AppHost.idle(1000);
		FlightDetailActivity again = flightDetail("funchal", "LS1831");
		AppHost.idle(1500);
		assertFalse(again.findViewById(R.id.rlCheckInButton).isShown());
	}

	@Test
	public void theFormOfAFlightOpensTheAirlinesPageAndReachesTheServer() {
		FlightDetailActivity detail = flightDetail("lisbon", "TP1689");
		detail.findViewById(R.id.checkInBtn).performClick();
		CheckInActivity checkIn = follow(CheckInActivity.class);
		AppHost.idle(500);

		checkIn.findViewById(R.id.btn_checkin_ok).performClick();
		// Waits for three results of the tap: the web view added, the insertCheckin post received,
		// and the device id stored.
		AppHost.idleUntil(() -> checkIn.findViewById(R.id.web_view) != null && post("insertCheckin") != null
				&& deviceUID() != null, 30000);

		WebView web = checkIn.findViewById(R.id.web_view);
		assertEquals("https://www.airports.example/checkin/TAP.html", shadowOf(web).getLastLoadedUrl());
		AirportServer.Post post = post("insertCheckin");
		// The post carries the airline's ICAO and IATA codes, the flight's day and its
		// destination.
		assertEquals("TAP", post.fields.get("companyICAO"));
		assertEquals("TP", post.fields.get("companyIATA"));
		assertEquals(detail.flight.getScheduleDatetimeLocal().toString("yyyy-MM-dd"), post.fields.get("dateFlight"));
		assertEquals("Funchal", post.fields.get("airportTo"));
		// the device id that the server gave is kept for the next posts
		List<String> given = new ArrayList<>();
		// Collects the device id sent with each post of this test; the stored id must be among
		// them.
		for (AirportServer.Post p : posts()) {
			given.add(p.deviceUID);
		}
		assertTrue(given.contains(deviceUID()));
	}

	@Test
	public void anotherDateThanTheFlightsIsTrackedAsATypedFlight() {
		FlightDetailActivity detail = flightDetail("lisbon", "TP1689");
		String flightDate = detail.flight.getScheduleDatetimeLocal().toString("yyyy-MM-dd");
		detail.findViewById(R.id.checkInBtn).performClick();
		CheckInActivity checkIn = follow(CheckInActivity.class);
		AppHost.idle(500);

		TextView date = checkIn.findViewById(R.id.tv_flight_date);
		date.performClick();
		AppHost.idle(300);
		LinearLayout calendar = checkIn.findViewById(R.id.calendar_container);
		// Picks an enabled day other than the flight's own, and records it in the same yyyy-MM-dd
		// format the form shows.
		TextView other = otherDay(calendar, flightDate);
		String chosen = new SimpleDateFormat("yyyy-MM-dd").format((Date) other.getTag());
		other.performClick();
		AppHost.idle(500);
		assertEquals(chosen, date.getText().toString());

		checkIn.findViewById(R.id.btn_checkin_ok).performClick();
		AppHost.idleUntil(() -> checkIn.findViewById(R.id.web_view) != null, 15000);

		assertEquals("https://www.airports.example/checkin/TAP.html",
				shadowOf((WebView) checkIn.findViewById(R.id.web_view)).getLastLoadedUrl());
		// With another date the flight is stored as a single active track with the chosen date,
		// and no insertCheckin post is sent.
		List<SQLFlightTrack> tracks = activeTracks();
		assertEquals(1, tracks.size());
		assertEquals("TP1689", tracks.get(0).getFlightNumber());
		assertEquals(chosen, tracks.get(0).getFlightDatetime());
		assertNull(post("insertCheckin"));
	}

	@Test
	public void aShortFlightNumberIsRefusedAndATypedFlightIsTrackedOnTheAirlinesPage() {
		// Place 1 on the first page is the second airline of WEB_CHECK_IN.
		CheckInActivity checkIn = formOfAirline(1);

		// "FR " as the form fills it in
		checkIn.findViewById(R.id.btn_checkin_ok).performClick();
		AppHost.idle(300);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// A number made of the prefilled code alone is refused with this message, before any page
		// opens or any track is stored.
		assertEquals(checkIn.getString(R.string.flight_id_invalid), shadowOf(refused).getMessage().toString());
		assertNull(checkIn.findViewById(R.id.web_view));
		assertTrue(activeTracks().isEmpty());

		refused.dismiss();
		((EditText) checkIn.findViewById(R.id.editText_flight_number_checkin)).setText("FR1881");
		// The date shown in the form is the date the track must store.
		String date = ((TextView) checkIn.findViewById(R.id.tv_flight_date)).getText().toString();
		checkIn.findViewById(R.id.btn_checkin_ok).performClick();
		AppHost.idleUntil(() -> checkIn.findViewById(R.id.web_view) != null, 15000);

		assertEquals("https://www.airports.example/checkin/RYR.html",
				shadowOf((WebView) checkIn.findViewById(R.id.web_view)).getLastLoadedUrl());
		List<SQLFlightTrack> tracks = activeTracks();
		assertEquals(1, tracks.size());
		assertEquals("FR1881", tracks.get(0).getFlightNumber());
		assertEquals(date, tracks.get(0).getFlightDatetime());
		// The track is stored for the airport the check-in was opened from.
		assertEquals("LIS", tracks.get(0).getAirport());
		assertNull(post("insertCheckin"));
	}

	@Test
	public void aNumberOfSeveralFlightsTracksTheOneOfTheDayChosen() {
		// Place 0 is the first airline of WEB_CHECK_IN.
		CheckInActivity checkIn = formOfAirline(0);

		// TO4460 leaves today, TO4462 later
		((EditText) checkIn.findViewById(R.id.editText_flight_number_checkin)).setText("TO446");
		checkIn.findViewById(R.id.btn_checkin_ok).performClick();
		// The tracked flight's id appears in shared preferences once the app has matched the
		// number to a flight.
		AppHost.idleUntil(() -> app().getSharedPreferences("trackedFlight", 0).getString("id", null) != null, 15000);
		AppHost.idle(500);

		// The stored id must be the one expected for the flight leaving on the chosen day, not
		// another flight of the same number.
		assertEquals("100005", app().getSharedPreferences("trackedFlight", 0).getString("id", null));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletTheAirlinesAreRowsOfThreeLogosAndOneOpensItsCheckIn() {
		CheckInActivity checkIn = checkInFromHome("lisbon");
		LinearLayout rows = checkIn.findViewById(R.id.linear_layout_companies_list);
		AppHost.idleUntil(() -> rows.getChildCount() > 0, 30000);

		// Each tablet row has three logo slots; slots that are hidden or have no listener are not
		// counted.
		int[] logos = {R.id.imageView_company_left, R.id.imageView_company_middle, R.id.imageView_company_right};
		List<ImageView> shown = new ArrayList<>();
		for (int r = 0; r < rows.getChildCount(); r++) {
			for (int id : logos) {
				ImageView logo = rows.getChildAt(r).findViewById(id);
				if (logo.isShown() && logo.hasOnClickListeners()) {
					shown.add(logo);
				}
			}
		}
		assertEquals(WEB_CHECK_IN.length, shown.size());
		// The second logo counted is the same second airline that the phone test taps.
		AppHost.idleUntil(() -> shown.get(1).getDrawable() != null, 30000);
		assertNotNull(shown.get(1).getDrawable());

		shown.get(1).performClick();
		AppHost.idle(500);

		Fragment form = checkIn.getSupportFragmentManager().findFragmentByTag("CheckinFormFragment");
		assertTrue(form instanceof CheckinFormFragment && form.isVisible());
		assertEquals("FR ", ((EditText) form.getView().findViewById(R.id.editText_flight_number_checkin)).getText().toString());
	}

	/** Home, its flights page and the "check in online" button under the departures. */
	private CheckInActivity checkInFromHome(String airport) {
		ANAActivity_Phone home = openHome(airport);
		home.findViewById(R.id.imgIcon_flights).performClick();
		View button = home.findViewById(R.id.imageButtonCheckIn);
		// The wait ends once the button has a click listener, so the tap is not lost.
		AppHost.idleUntil(button::hasOnClickListeners, 30000);
		button.performClick();
		return follow(CheckInActivity.class);
	}

	/** Lisbon's check-in from home, with the form of the airline on the first page at the given place. */
	private CheckInActivity formOfAirline(int place) {
		// Gives the pager time to build its first page before grid reads that page's view.
		CheckInActivity checkIn = checkInFromHome("lisbon");
		ViewPager pager = checkIn.findViewById(R.id.viewPager);
		AppHost.idleUntil(() -> pager.getAdapter() != null, 30000);
		AppHost.idle(300);
		grid(pager, 0).getChildAt(place).findViewById(R.id.logoItem).performClick();
		AppHost.idle(500);
		return checkIn;
	}

	/** The detail of a departure, opened from the flights page as a user scrolls to it and taps it. */
	private FlightDetailActivity flightDetail(String airport, String code) {
		ANAActivity_Phone home = openHome(airport);
		home.findViewById(R.id.imgIcon_flights).performClick();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lstFlights_departures)).getRefreshableView();
		// A one-element array because the lambda can't assign a local variable.
		View[] row = new View[1];
		AppHost.idleUntil(() -> {
			// Each pass scans only the rows on screen; if the code is absent it scrolls half the
			// list's height and returns false, so idleUntil tries again.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView text = list.getChildAt(i).findViewById(R.id.txtFlightslist_code);
				if (text != null && text.getText().toString().equals(code)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			list.scrollListBy(list.getHeight() / 2);
			return false;
		}, 15000);
		row[0].findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		// the detail shows once the airline is checked against the check-in list
		AppHost.idleUntil(() -> detail.rlFlightDetails != null && detail.rlFlightDetails.getVisibility() == View.VISIBLE, 30000);
		return detail;
	}

	private GridView grid(ViewPager pager, int page) {
		// Takes the page's fragment as the adapter's getItem returns it; its view must already
		// exist, which is why callers select the page and idle first.
		Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
		return f.getView().findViewById(R.id.gridView);
	}

	/** A day of the calendar that can be chosen, other than the given one. */
	private TextView otherDay(View v, String notThis) {
		// Depth-first search for an enabled day view tagged with a Date whose yyyy-MM-dd differs
		// from notThis; returns null if the calendar has none.
		if (v instanceof TextView && v.getTag() instanceof Date && v.isEnabled()
				&& !new SimpleDateFormat("yyyy-MM-dd").format((Date) v.getTag()).equals(notThis)) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView day = otherDay(((android.view.ViewGroup) v).getChildAt(i), notThis);
				if (day != null) {
					return day;
				}
			}
		}
		return null;
	}

	private List<AirportServer.Post> posts() {
		// A view of the list from the count taken in countPosts, so only this test's posts count.
		List<AirportServer.Post> all = server.getPersonalizationPosts();
		return all.subList(postsBefore, all.size());
	}

	/**
	 * The first post of this test for the given service, or null when there is none.
	 */
	private AirportServer.Post post(String service) {
		for (AirportServer.Post p : posts()) {
			if (p.service.equals(service)) {
				return p;
			}
		}
		return null;
	}

	private String deviceUID() {
		// The device id as the app keeps it in its private wsPersonalization preferences; null
		// until stored.
		return app().getSharedPreferences("wsPersonalization", Context.MODE_PRIVATE).getString("deviceUID", null);
	}

	private List<SQLFlightTrack> activeTracks() {
		// The data source must be opened before it is read.
		SQLFlightTrackDataSource tracks = new SQLFlightTrackDataSource(app());
		tracks.open();
		return tracks.getActiveFlightTracks();
	}
}
