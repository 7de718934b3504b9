package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obravia.ana.facebook.AnaFacebookActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import stubs.host.AppHost;

/**
 * Issue "Sharing on Facebook": a flight's or a shop's detail opens AnaFacebookActivity, which logs in (SplashFragment)
 * and posts an Open Graph action (FlightShareFragment, ShopShareFragment). The Facebook SDK stand-in keeps the
 * requests instead of sending them (Request.getExecutedRequests()).
 */
public class FacebookTest extends AppTest {

	private int requestsBefore;

	/** The session of the SDK lives as long as the process: each test starts logged out. */
	@Before
	public void loggedOut() {
		Session.setActiveSession(null);
		requestsBefore = Request.getExecutedRequests().size();
	}

	@Test
	public void aFlightIsSharedAsATakeAction() {
		FlightDetailActivity detail = openFlight("IB3101");
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity share = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		assertTrue(AppHost.visibleText(share).contains(app().getString(R.string.facebook_splash_message)));

		logIn(share);
		String description = text(share, R.id.description);
		assertTrue(description, description.contains("flight IB3101 is departing from " + app().selectedAirport.getName(app())));
		assertTrue(description, description.endsWith(", to Madrid."));
		assertEquals(app().getString(R.string.sharethisflight), text(share, R.id.btnPublish_label));

		share.findViewById(R.id.btnPublish).performClick();
		assertTrue(AppHost.idleUntil(() -> text(share, R.id.selection_user_name).equals(app().getString(R.string.facebook_success)), 10000));
		assertEquals(View.VISIBLE, share.findViewById(R.id.btnBack).getVisibility());

		List<Request> posts = posts();
		assertEquals(1, posts.size());
		Request post = posts.get(0);
		assertEquals("me/anaairports:take", post.getGraphPath());
		Map<String, Object> action = post.getGraphObject().asMap();
		assertEquals(true, action.get("fb:explicitly_shared"));
		Map<String, String> flight = object(action.get("flight"));
		assertEquals("anaairports:flight", flight.get("type"));
		assertEquals(app().selectedAirport.getName(app()).toUpperCase() + " - Madrid", flight.get("title"));
		assertEquals(description, flight.get("description"));
		assertEquals("https://share-assets.example/xmls/logo.jpg", flight.get("image"));
		assertEquals("https://share-assets.example/share/flight.html", flight.get("url"));

		share.findViewById(R.id.btnBack).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void leavingOrLoggingOutPostsNothing() {
		FlightDetailActivity detail = openFlight("IB3101");

		// back from the login: the flight's detail again
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity first = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		first.onBackPressed();
		assertTrue(first.isFinishing());
		assertFalse(detail.isFinishing());

		// logged in, back without publishing: the session stays open, the next share goes straight to its screen
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity second = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		logIn(second);
		second.onBackPressed();
		assertTrue(second.isFinishing());
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity third = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		assertEquals(app().getString(R.string.sharethisflight), text(third, R.id.btnPublish_label));

		// log out: the login again, and a closed session stays logged out on the next share
		third.findViewById(R.id.btnLogout).performClick();
		AppHost.idle(300);
		assertTrue(AppHost.visibleText(third).contains(app().getString(R.string.facebook_splash_message)));
		third.onBackPressed();
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity fourth = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		assertTrue(AppHost.visibleText(fourth).contains(app().getString(R.string.facebook_splash_message)));

		assertEquals(0, posts().size());
	}

	// ------------------------------------------------------------------ helpers

	/** Home of Lisbon, its flights page, and the detail of the flight, as a user taps it. */
	private FlightDetailActivity openFlight(String code) {
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.imgIcon_flights).performClick();
		ListView departures = ((PullToRefreshListView) home.findViewById(R.id.lstFlights_departures)).getRefreshableView();
		assertTrue(AppHost.idleUntil(() -> departures.getAdapter() != null && departures.getAdapter().getCount() > 1, 20000));
		View row = null;
		for (int i = 0; i < departures.getAdapter().getCount() && row == null; i++) {
			View v = departures.getAdapter().getView(i, null, departures);
			TextView c = v.findViewById(R.id.txtFlightslist_code);
			if (c != null && c.getText().toString().equals(code)) {
				row = v;
			}
		}
		row.findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		assertTrue(AppHost.idleUntil(() -> detail.findViewById(R.id.rlFacebook).getVisibility() == View.VISIBLE, 20000));
		return detail;
	}

	/** Taps the login of the splash: the share screen follows. */
	private static void logIn(AnaFacebookActivity share) {
		share.findViewById(R.id.rlLogin_button).performClick();
		assertTrue(AppHost.idleUntil(() -> share.findViewById(R.id.btnPublish) != null, 5000));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The POSTs that the app made during the test (kept by the SDK stand-in). */
	private List<Request> posts() {
		List<Request> all = Request.getExecutedRequests();
		List<Request> posts = new ArrayList<>();
		for (Request r : all.subList(requestsBefore, all.size())) {
			if (r.getHttpMethod() == HttpMethod.POST) {
				posts.add(r);
			}
		}
		return posts;
	}

	/** The query of the Open Graph object's page that an action links to, decoded. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> object(Object graphObject) {
		String url = (String) ((Map<String, Object>) graphObject).get("url");
		assertTrue(url, url.startsWith("https://share-assets.example/facebook/object.php?"));
		Map<String, String> query = new HashMap<>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1]));
		}
		return query;
	}
}
