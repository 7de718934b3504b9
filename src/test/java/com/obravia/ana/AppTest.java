package com.obravia.ana;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.host.AppRunner;
import stubs.server.AirportServer;

/** The app on its host, with the airports' server stand-in up: what every test starts from. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	protected AirportServer server;

	@Before
	public void startHost() throws Exception {
		server = AirportServer.start();
		AppHost.boot();
		// the user allows the location when the app asks for it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected ANAApplication app() {
		return (ANAApplication) RuntimeEnvironment.getApplication();
	}

	/** The airport and state that a user chose a moment ago, as SelectAirportStateActivity keeps them. */
	protected void chosenBefore(String airportIdentifier, String stateIdentifier) {
		Context context = app();
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putLong("LOCALLY_SAVED_AT", System.currentTimeMillis() - 60 * 60 * 1000).commit();
		context.getSharedPreferences("selectedAirport", 0).edit().putString("identifier", airportIdentifier).commit();
		context.getSharedPreferences("selectedAirportState", 0).edit().putString("identifier", stateIdentifier).commit();
	}

	/** Starts the app at its launcher activity and follows it to the screen it opens next. */
	protected Activity startApp() {
		AppHost.start(ANASplashActivity.class, new Intent());
		return AppHost.follow(90000);
	}

	/** The home screen of an airport, reached by the app's own warm start. */
	protected ANAActivity_Phone openHome(String airportIdentifier) {
		chosenBefore(airportIdentifier, "departing");
		ANAActivity_Phone home = (ANAActivity_Phone) startApp();
		AppHost.idle(1500);
		return home;
	}

	/** The detail of an airport's second departure, opened from the home's flights page as a user taps it. */
	protected FlightDetailActivity departureDetail(String airportIdentifier) {
		ANAActivity_Phone home = openHome(airportIdentifier);
		home.findViewById(R.id.txtIcon_flights).performClick();
		ListView departures = ((PullToRefreshListView) home.findViewById(R.id.lstFlights_departures)).getRefreshableView();
		AppHost.idleUntil(() -> departures.getCount() > 1, 30000);
		departures.getAdapter().getView(1, null, departures).findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		AppHost.idle(500);
		return detail;
	}

	/** Waits for the next activity that the app starts and starts it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) {
		Activity next = AppHost.follow(60000);
		if (next == null || !expected.isInstance(next)) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		}
		return (T) next;
	}
}
