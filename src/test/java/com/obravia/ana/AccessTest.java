/*
 * Robolectric tests drive the access page of the home screen through its list and tablet grid, the
 * screens its entries start, the route planner and the Faro airport map, checking what a user
 * would see. Each test reaches the page with accessPage or openAccessPage, follows the activity
 * started next and polls with AppHost until lists, maps or titles have loaded. Route tests read
 * the GoogleMap that map() takes from the screen's MapFragment and type places through planRoute.
 * Utils keeps the last route and the start address in static fields that outlive a test in the
 * same process, so freshRoutePlanner clears them before every test.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.host.AppHost;

/** The access page, its lists, the route planner and the airport map. */
public class AccessTest extends AppTest {

	/**
	 * Runs before every test so that no route or address from an earlier test is prefilled or
	 * redrawn; only the last test of this class relies on these fields being carried over, between
	 * two screens of one test.
	 */
	@Before
	public void freshRoutePlanner() {
		// a new process: no route planned yet, no address found at the start
		Utils.gMapV2Direction = null;
		// With no address kept, the origin field has nothing to prefill; the test that needs one
		// sets it itself.
		Utils.myLocation = null;
	}

	/**
	 * The server sends four entries, the fourth being Parking; a tap on each entry is checked by
	 * the Intent started next, and Transports leads to a detail list whose rows each open their
	 * own entry.
	 */
	@Test
	public void theAccessPageListsTheServersEntriesAndEachOpensItsScreen() {
		ANAActivity_Phone home = accessPage("lisbon");
		ListView list = (ListView) home.findViewById(R.id.accessListView);

		// Index 3 is the fourth and last row of the adapter, so the count and this title together
		// pin the order of the entries.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Parking", ((AppDataList) list.getAdapter().getItem(3)).getTitle());
		assertTrue(AppHost.visibleText(home).contains("Airport map | How to get here | Transports"));
		// the footer offers the location; the airport map only at Faro
		assertEquals(View.GONE, home.findViewById(R.id.mapRLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.locationRLayout).getVisibility());

		// The map and location screens are not followed here: only the next started Intent is
		// read, within 5 s, and compared by class name, and the footer's location row must start
		// the same screen as the list entry.
		entry(list, "Airport map").performClick();
		assertEquals(AccessMapActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
		entry(list, "How to get here").performClick();
		assertEquals(AccessLocationActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
		home.findViewById(R.id.locationRLayout).performClick();
		assertEquals(AccessLocationActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());

		entry(list, "Transports").performClick();
		// The detail list fills after the screen starts, so the test polls for up to 30 s until
		// its three rows are laid out.
		AccessActivity transports = follow(AccessActivity.class);
		ListView details = (ListView) transports.findViewById(R.id.accessDetailListView);
		AppHost.idleUntil(() -> details.getChildCount() == 3, 30000);
		assertTrue(AppHost.visibleText(transports).startsWith("Back | Airport | Transports | Taxi | Bus | Rent a car"));

		// Opening Taxi starts a further AccessActivity with the entry's name, schedule, phone and
		// text, and the list screen finishes, as the isFinishing check shows.
		details.getChildAt(0).findViewById(R.id.llItemShop).performClick();
		AccessActivity taxi = follow(AccessActivity.class);
		assertEquals("Taxi", text(taxi, R.id.txtAccessItemName));
		assertEquals("24 hours", text(taxi, R.id.txtAccessItemSchedule));
		assertEquals("+351 218 119 000", text(taxi, R.id.txtAccessItemPhone));
		assertTrue(text(taxi, R.id.txtAccessItemText).contains("arrivals exit of Aeroporto Humberto Delgado"));
		assertTrue(transports.isFinishing());

		// a row scrolled away and used again for another entry shows and opens that entry
		View reused = details.getAdapter().getView(2, details.getChildAt(0), details);
		assertEquals("Rent a car", text(reused, R.id.txtNameShop));
		reused.findViewById(R.id.llItemShop).performClick();
		assertEquals("Rent a car", text(follow(AccessActivity.class), R.id.txtAccessItemName));
	}

	/**
	 * The tablet qualifiers lay the access entries out in a GridView; the icon tap scrolls there
	 * and the test waits for its four cells before tapping the fourth, Parking.
	 */
	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletTheAccessEntriesAreAGrid() {
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.imgIcon_airports).performClick();
		GridView grid = (GridView) home.findViewById(R.id.accessGridView);
		AppHost.idleUntil(() -> grid.getChildCount() == 4, 30000);

		assertTrue(AppHost.visibleText(home).contains("Airport map | How to get here | Transports | Parking"));
		grid.getChildAt(3).performClick();
		AccessActivity parks = follow(AccessActivity.class);
		AppHost.idleUntil(() -> ((ListView) parks.findViewById(R.id.accessDetailListView)).getChildCount() > 0, 30000);
		assertEquals("Parking", text(parks, R.id.txtpage_name));
	}

	/**
	 * With the network provider on, a simulated fix near Sintra moves the marker and the camera
	 * there; the route planned from Sintra is one polyline from (38.8029, -9.3817) to the
	 * airport's (38.7742, -9.1342), with a header naming both ends and two steps listed with their
	 * distances.
	 */
	@Test
	public void aRouteFromTheUsersLocationToTheAirportIsDrawnWithItsSteps() {
		ANAActivity_Phone home = accessPage("lisbon");
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity screen = follow(AccessLocationActivity.class);
		GoogleMap map = map(screen);
		assertEquals("Airport Lisbon", text(screen, R.id.destinationeditTxt));

		Location nearSintra = new Location(LocationManager.NETWORK_PROVIDER);
		nearSintra.setLatitude(38.80);
		nearSintra.setLongitude(-9.38);
		shadowOf(locations).simulateLocation(nearSintra);
		// The fix reaches the screen through the LocationManager shadow; the 300 ms idle lets its
		// listener place the marker and move the camera before both are read, to within 1e-5
		// degrees.
		AppHost.idle(300);
		assertEquals(38.80, map.getMarkers().get(0).getPosition().latitude, 1e-5);
		assertEquals(-9.38, map.getCameraPosition().target.longitude, 1e-5);

		planRoute(screen, R.id.origineditTxt, "Sintra");

		List<Polyline> lines = map.getPolylines();
		assertEquals(1, lines.size());
		assertEquals(0xFF003366, lines.get(0).getColor());
		List<LatLng> points = lines.get(0).getPoints();
		// The first and last points of the line are its ends: the typed origin and the airport.
		assertEquals(new LatLng(38.8029, -9.3817), points.get(0));
		assertEquals(new LatLng(38.7742, -9.1342), points.get(points.size() - 1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tabsRLayout).getVisibility());
		assertEquals("From Sintra, Portugal to Aeroporto Humberto Delgado, Alameda das Comunidades Portuguesas, 1700-111 Lisboa, Portugal",
				text(screen, R.id.headerTxtView));
		ViewGroup steps = (ViewGroup) screen.findViewById(R.id.directionsLLayout);
		assertEquals(2, steps.getChildCount());
		assertEquals("Head south", text(steps.getChildAt(0), R.id.instructionTxtView));
		assertEquals("3.2 km", text(steps.getChildAt(0), R.id.distanceTxtView));
		assertTrue(text(steps.getChildAt(1), R.id.instructionTxtView).startsWith("Turn left toward Aeroporto Humberto Delgado"));
		assertEquals("21.5 km", text(steps.getChildAt(1), R.id.distanceTxtView));

		// Tapping the directions tab shows the layout that holds the step list.
		screen.findViewById(R.id.directionLLayout).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.directionParentLLayout).getVisibility());
	}

	/**
	 * The mode tapped before each request decides the duration of the first direction kept in
	 * Utils.gMapV2Direction: 38 mins walking, 6 by bus, 4 by car, all from Sintra; each planRoute
	 * replaces the result of the one before.
	 */
	@Test
	public void theTransportChosenIsTheOneTheRouteIsAskedFor() {
		ANAActivity_Phone home = accessPage("lisbon");
		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity screen = follow(AccessLocationActivity.class);
		map(screen);

		screen.findViewById(R.id.walkLLayout).performClick();
		planRoute(screen, R.id.origineditTxt, "Sintra");
		assertEquals("38 mins", Utils.gMapV2Direction.getDirectionStruct().get(0).getDuration());
		screen.findViewById(R.id.busLLayout).performClick();
		planRoute(screen, R.id.origineditTxt, "Sintra");
		assertEquals("6 mins", Utils.gMapV2Direction.getDirectionStruct().get(0).getDuration());
		screen.findViewById(R.id.carLLayout).performClick();
		planRoute(screen, R.id.origineditTxt, "Sintra");
		assertEquals("4 mins", Utils.gMapV2Direction.getDirectionStruct().get(0).getDuration());
	}

	/**
	 * Only Faro's access page shows the map entry; its screen loads a title, a description and a
	 * bitmap, and its book button starts ParkingActivity with an AppDataList extra "bookItem"
	 * whose child content type is Park.
	 */
	@Test
	public void theAirportMapShowsItsPictureAndBooksParking() {
		ANAActivity_Phone home = accessPage("faro");
		View mapEntry = home.findViewById(R.id.mapRLayout);
		assertEquals(View.VISIBLE, mapEntry.getVisibility());

		mapEntry.performClick();
		AccessMapActivity map = follow(AccessMapActivity.class);
		// The title is empty until the screen's data has loaded, so a non-empty title is the sign
		// to start checking.
		AppHost.idleUntil(() -> text(map, R.id.titleTxtView).length() > 0, 30000);

		assertEquals("Aeroporto de Faro", text(map, R.id.titleTxtView));
		assertEquals("Departures on the first floor, arrivals on the ground floor.", text(map, R.id.descripTxtView));
		assertTrue(((ImageView) map.findViewById(R.id.mapImgView)).getDrawable() instanceof BitmapDrawable);

		map.findViewById(R.id.btnBook).performClick();
		Intent parking = AppHost.nextStarted(30000);
		assertEquals(ParkingActivity.class.getName(), parking.getComponent().getClassName());
		assertEquals("Park", ((AppDataList) parking.getSerializableExtra("bookItem")).getContentTypeChild());
	}

	/**
	 * With both providers off the screen has no user position, so its one marker and the camera
	 * sit at Faro airport, (37.0144, -7.9659), within 1e-4; a place the directions search can't
	 * resolve shows the no-results toast, draws no line and keeps the tabs hidden.
	 */
	@Test
	public void withoutALocationTheMapShowsTheAirportAndAnUnknownPlaceHasNoRoute() {
		ANAActivity_Phone home = accessPage("faro");
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity screen = follow(AccessLocationActivity.class);
		GoogleMap map = map(screen);

		assertEquals(1, map.getMarkers().size());
		assertEquals(37.0144, map.getMarkers().get(0).getPosition().latitude, 1e-4);
		assertEquals(-7.9659, map.getCameraPosition().target.longitude, 1e-4);

		planRoute(screen, R.id.origineditTxt, "Atlantis");

		assertEquals(app().getString(R.string.get_directions_without_results), ShadowToast.getTextOfLatestToast());
		assertEquals(0, map.getPolylines().size());
		assertEquals(View.GONE, screen.findViewById(R.id.tabsRLayout).getVisibility());
	}

	/**
	 * A saved choice of Lisbon while arriving puts the airport in the origin field instead of the
	 * destination, so the route runs from the airport's (38.7742, -9.1342) to Cascais at (38.6979,
	 * -9.4215), the reverse of the departing case.
	 */
	@Test
	public void whenArrivingTheRouteStartsAtTheAirport() {
		chosenBefore("lisbon", "arriving");
		ANAActivity_Phone home = (ANAActivity_Phone) startApp();
		AppHost.idle(1500);
		openAccessPage(home);
		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity screen = follow(AccessLocationActivity.class);
		GoogleMap map = map(screen);
		assertEquals("Airport Lisbon", text(screen, R.id.origineditTxt));

		// The panel is opened here and arriving tapped first; planRoute then finds the panel's
		// body shown and doesn't tap planning again.
		screen.findViewById(R.id.planningLLayout).performClick();
		screen.findViewById(R.id.arriveLLayout).performClick();
		planRoute(screen, R.id.destinationeditTxt, "Cascais");

		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertEquals(new LatLng(38.7742, -9.1342), points.get(0));
		assertEquals(new LatLng(38.6979, -9.4215), points.get(points.size() - 1));
		assertTrue(text(screen, R.id.headerTxtView).endsWith("to Cascais, Portugal"));
	}

	/**
	 * Two visits to the location screen: the first prefills the origin from Utils.myLocation,
	 * plans a route with nothing typed and is closed by Back; the second opens with that route
	 * redrawn from the kept Utils.gMapV2Direction, with its line, header, tabs and two steps.
	 */
	@Test
	public void theAddressFoundAtTheStartIsOfferedAndTheLastRouteIsDrawnAgain() {
		ANAActivity_Phone home = accessPage("lisbon");
		Utils.myLocation = "Sintra, Portugal"; // what the splash keeps of the location that it found
		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity first = follow(AccessLocationActivity.class);
		map(first);
		assertEquals("Sintra, Portugal", text(first, R.id.origineditTxt));
		first.findViewById(R.id.planningLLayout).performClick();
		first.findViewById(R.id.getDirectionBtn).performClick();
		first.findViewById(R.id.btn_Back_Page).performClick();
		assertTrue(first.isFinishing());

		home.findViewById(R.id.locationRLayout).performClick();
		AccessLocationActivity again = follow(AccessLocationActivity.class);
		GoogleMap map = map(again);

		assertEquals(1, map.getPolylines().size());
		assertEquals(new LatLng(38.8029, -9.3817), map.getPolylines().get(0).getPoints().get(0));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tabsRLayout).getVisibility());
		assertTrue(text(again, R.id.headerTxtView).startsWith("From Sintra, Portugal to Aeroporto Humberto Delgado"));
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.directionsLLayout)).getChildCount());
	}

	// ------------------------------------------------------------------

	private ANAActivity_Phone accessPage(String airport) {
		// Home of the given airport, then its access page, loaded.
		ANAActivity_Phone home = openHome(airport);
		openAccessPage(home);
		return home;
	}

	/** The access icon of the home scrolls to the access page, which loads its list. */
	private void openAccessPage(ANAActivity_Phone home) {
		home.findViewById(R.id.imgIcon_airports).performClick();
		ListView list = (ListView) home.findViewById(R.id.accessListView);
		// The list is filled from the server, so the test polls up to 30 s until a row is laid
		// out.
		AppHost.idleUntil(() -> list.getChildCount() > 0, 30000);
	}

	/** The row of the access list with the given title. */
	private static View entry(ListView list, String title) {
		// Only rows laid out as children are searched, so a title scrolled out of view is reported
		// as missing by an AssertionError naming it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(text(list.getChildAt(i), R.id.txtAccessItemTitle))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Opens the route planning, types the place and asks for the directions. */
	private static void planRoute(AccessLocationActivity screen, int field, String place) {
		// Planning is tapped only while its body is hidden, so the helper also works after a test
		// has opened the panel itself, as the arriving test does.
		if (screen.findViewById(R.id.bottom_body_LLayout).getVisibility() != View.VISIBLE) {
			screen.findViewById(R.id.planningLLayout).performClick();
		}
		((EditText) screen.findViewById(field)).setText(place);
		View directions = screen.findViewById(R.id.getDirectionBtn);
		// A disabled directions button fails the test here instead of clicking without effect; the
		// 200 ms idle afterwards lets the answer be drawn before the caller reads the map.
		assertTrue(directions.isEnabled());
		directions.performClick();
		AppHost.idle(200);
	}

	/** The map of the screen (the stand-in keeps what the app puts on it), once the screen has loaded. */
	private static GoogleMap map(AccessLocationActivity screen) {
		// A one-element array carries the map out of the callback, since a lambda can only change
		// the contents of an effectively final variable; the wait ends when the map has arrived
		// and the screen's title is non-empty, up to 30 s.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		AppHost.idleUntil(() -> map[0] != null && text(screen, R.id.titleTxtView).length() > 0, 30000);
		assertNotNull(map[0]);
		return map[0];
	}

	private static String text(Activity activity, int id) {
		// Trimmed, so spacing in a layout's text doesn't break exact comparisons.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}
}
