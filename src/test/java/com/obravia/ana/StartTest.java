/*
 * Starts the app from its splash under different conditions and checks where it lands: the airport
 * choice, the home screen, or a finishing splash with a toast. A choice stored in shared
 * preferences, the device's location, the network, the server and the location permission each
 * steer that path. Each test prepares its condition first, then starts the splash and follows the
 * activities it opens.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.AirportState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

/** The splash, the airport choice and the way into the home screen. */
public class StartTest extends AppTest {

	@Test
	public void coldStartLoadsTheAirportsAndOpensTheChoice() {
		Activity next = startApp();

		assertTrue(next instanceof SelectAirportStateActivity);
		// Five airports and four airport states, as loaded from the test server's data.
		assertEquals(5, app().airports.size());
		assertEquals(4, app().airportStates.size());
		assertNotNull(app().settings);
	}

	@Test
	public void choosingAnIslandAirportLoadsItAndOpensItsHome() {
		SelectAirportStateActivity choice = (SelectAirportStateActivity) startApp();
		Spinner airports = (Spinner) choice.findViewById(R.id.spinnerAirports);
		// Madeira and Azores are listed by their own airports
		assertEquals(choice.getString(R.string.funchal_airport), airports.getAdapter().getItem(3));
		assertEquals(choice.getString(R.string.flores_airport), airports.getAdapter().getItem(8));

		// Index 3 is Funchal, checked just above; the idle lets the spinner's selection run before
		// Arriving is tapped, which is what stores arriving as the state.
		airports.setSelection(3);
		AppHost.idle(200);
		choice.findViewById(R.id.linearLayoutArriving).performClick();
		follow(ANAActivity_Phone.class);

		assertEquals("funchal", app().selectedAirport.getIdentifier());
		assertEquals("funchal", Airport.getStoredAirportIdentifier(app()));
		assertEquals("arriving", AirportState.getStoredAirportStateIdentifier(app()));
		assertTrue(app().infos.size() > 0);
		assertTrue(app().terminals.size() > 0);
	}

	@Test
	public void aChoiceOfLessThanFourHoursAgoGoesStraightHome() {
		chosenBefore("porto", "departing");

		assertTrue(startApp() instanceof ANAActivity_Phone);
		assertEquals("porto", app().selectedAirport.getIdentifier());
	}

	@Test
	public void aChoiceOfMoreThanFourHoursAgoIsAskedAgain() {
		chosenBefore("porto", "departing");
		app().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putLong("LOCALLY_SAVED_AT", System.currentTimeMillis() - 5 * 60 * 60 * 1000).commit();

		assertTrue(startApp() instanceof SelectAirportStateActivity);
	}

	@Test
	public void aLocationNearAnAirportPicksThatAirport() {
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before the splash starts and the fix is simulated after,
		// so the splash is already running when the location arrives.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		AppHost.start(ANASplashActivity.class, new Intent());
		Location nearFaro = new Location(LocationManager.NETWORK_PROVIDER);
		// Coordinates close to Faro; the follow allows 90 seconds for the load before home must
		// show with faro selected.
		nearFaro.setLatitude(37.02);
		nearFaro.setLongitude(-7.93);
		shadowOf(locations).simulateLocation(nearFaro);

		assertTrue(AppHost.follow(90000) instanceof ANAActivity_Phone);
		assertEquals("faro", app().selectedAirport.getIdentifier());
	}

	@Test
	public void withoutConnectionTheSplashSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast and finishing are checked straight after start, with no
		// idling.
		shadowOf(cm).setActiveNetworkInfo(null);

		Activity splash = AppHost.start(ANASplashActivity.class, new Intent());

		assertEquals(app().getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aServerErrorSaysSoAndCloses() {
		// With the server stopped the splash is awaited until it finishes, up to 90 seconds, and
		// its toast must be time_out rather than no_connection.
		server.stop();

		Activity splash = AppHost.start(ANASplashActivity.class, new Intent());
		AppHost.idleUntil(splash::isFinishing, 90000);

		assertEquals(app().getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aDeniedLocationStillLoadsAndOpensTheChoice() {
		shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ANASplashActivity splash = AppHost.start(ANASplashActivity.class, new Intent());
		// the system's permission dialog, which the user answers "Deny"
		shadowOf(app()).getNextStartedActivity();
		// Answers the splash's own request with its request code and permissions, so it is handled
		// as the reply to that request.
		ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
		splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

		// Even with location denied, loading goes on to the airport choice.
		assertTrue(AppHost.follow(90000) instanceof SelectAirportStateActivity);
	}
}
