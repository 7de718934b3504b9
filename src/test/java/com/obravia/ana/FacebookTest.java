/*
 * Robolectric tests of sharing a flight or a shop on Facebook through AnaFacebookActivity: each
 * test opens a departure, an arrival or a shop detail as a user would, taps its Facebook button,
 * logs in on the splash and publishes or backs out. Checks read the requests that the SDK's
 * Request class records, keeping only the POSTs made since the test began, and decode the query of
 * the object page that each action links to. The SDK session and the recorded requests last for
 * the whole process, so loggedOut clears the session and notes how many requests already exist
 * before every test.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obravia.ana.facebook.AnaFacebookActivity;
import com.obravia.ana.objects.Menu;
import com.raweng.stackscrollview.StackScrollView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/**
 * A flight's or a shop's detail opens AnaFacebookActivity, which logs in (SplashFragment)
 * and posts an Open Graph action (FlightShareFragment, ShopShareFragment). The Facebook SDK stand-in keeps the
 * requests instead of sending them (Request.getExecutedRequests()).
 */
public class FacebookTest extends AppTest {

	/**
	 * Size of the recorded request list when the test began; posts() starts from this index, so
	 * requests of earlier tests are never counted.
	 */
	private int requestsBefore;

	/** The session of the SDK lives as long as the process: each test starts logged out. */
	@Before
	public void loggedOut() {
		// With no active session the splash and its login come first in every test.
		Session.setActiveSession(null);
		requestsBefore = Request.getExecutedRequests().size();
	}

	@Test
	public void aFlightIsSharedAsATakeAction() {
		FlightDetailActivity detail = openFlight("IB3101");
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity shown = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		assertTrue(AppHost.visibleText(shown).contains(app().getString(R.string.facebook_splash_message)));

		logIn(shown);
		// turned while shown: the same share screen again
		AnaFacebookActivity share = AppHost.recreated(shown);
		String description = text(share, R.id.description);
		assertTrue(description, description.contains("flight IB3101 is departing from " + app().selectedAirport.getName(app())));
		assertTrue(description, description.endsWith(", to Madrid."));
		assertEquals(app().getString(R.string.sharethisflight), text(share, R.id.btnPublish_label));

		share.findViewById(R.id.btnPublish).performClick();
		// The success text appears in the user name field only once publishing has finished, so
		// polling for it waits for the post.
		assertTrue(AppHost.idleUntil(() -> text(share, R.id.selection_user_name).equals(app().getString(R.string.facebook_success)), 30000));
		assertEquals(View.VISIBLE, share.findViewById(R.id.btnBack).getVisibility());

		List<Request> posts = posts();
		assertEquals(1, posts.size());
		Request post = posts.get(0);
		assertEquals("me/anaairports:take", post.getGraphPath());
		Map<String, Object> action = post.getGraphObject().asMap();
		assertEquals(true, action.get("fb:explicitly_shared"));
		Map<String, String> flight = object(action.get("flight"));
		assertEquals("anaairports:flight", flight.get("type"));
		// For a departure the title runs from the airport of the app to the destination.
		assertEquals(app().selectedAirport.getName(app()).toUpperCase() + " - Madrid", flight.get("title"));
		assertEquals(description, flight.get("description"));
		assertEquals("https://share-assets.example/xmls/logo.jpg", flight.get("image"));
		assertEquals("https://share-assets.example/share/flight.html", flight.get("url"));

		share.findViewById(R.id.btnBack).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void anArrivalIsSharedFromItsOrigin() {
		FlightDetailActivity detail = openFlight("BA501", true);
		detail.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity share = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		logIn(share);
		String description = text(share, R.id.description);
		assertTrue(description, description.contains("flight BA501 is arriving at " + app().selectedAirport.getName(app())));
		assertTrue(description, description.endsWith(", from London."));

		share.findViewById(R.id.btnPublish).performClick();
		assertTrue(AppHost.idleUntil(() -> posts().size() == 1, 30000));
		assertEquals("London - " + app().selectedAirport.getName(app()).toUpperCase(),
				object(posts().get(0).getGraphObject().asMap().get("flight")).get("title"));
	}

	@Test
	public void aShopIsSharedAsAVisitAction() {
		DetailActivity shop = openShop();
		shop.findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity shown = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		logIn(shown);
		AnaFacebookActivity share = AppHost.recreated(shown);
		String airport = app().selectedAirport.getName(app());
		assertEquals("I am visiting Lusitania Duty Free at " + airport + ".", text(share, R.id.description));
		assertEquals(app().getString(R.string.sharethisstore), text(share, R.id.btnPublish_label));

		share.findViewById(R.id.btnPublish).performClick();
		assertTrue(AppHost.idleUntil(() -> text(share, R.id.selection_user_name).equals(app().getString(R.string.facebook_success)), 30000));

		List<Request> posts = posts();
		assertEquals(1, posts.size());
		assertEquals("me/anaairports:visit", posts.get(0).getGraphPath());
		Map<String, String> object = object(posts.get(0).getGraphObject().asMap().get("shop"));
		assertEquals("anaairports:shop", object.get("type"));
		assertEquals("Lusitania Duty Free at " + airport, object.get("title"));
		assertEquals("I am visiting Lusitania Duty Free at " + airport + ".", object.get("description"));
		assertEquals("https://share-assets.example/xmls/logo.jpg", object.get("image"));
		assertEquals("https://share-assets.example/share/shop.html", object.get("url"));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletAShopsPaneSharesItToo() {
		openHome("lisbon");
		// The intent carries the whole infos list and the index of the information menu in it,
		// which the stack opens first.
		Intent intent = new Intent(app(), DetailStackActivity.class)
				.putParcelableArrayListExtra("menu", app().infos).putExtra("selectedItem", app().infos.indexOf(information()));
		DetailStackActivity stack = AppHost.start(DetailStackActivity.class, intent);
		StackScrollView panes = stack.getStackScrollView();
		assertTrue(AppHost.idleUntil(() -> panes.getChildCount() > 0 && DetailTest.texts(panes).contains("SHOPPING"), 30000));
		// find digs the first ListView out of the first pane; the SHOPPING row's wrapper is tapped
		// the way DetailTest taps it.
		DetailTest.tap(DetailTest.row(find(panes.getChildAt(0)), "SHOPPING").findViewById(R.id.llWrapper));
		assertTrue(AppHost.idleUntil(() -> panes.getChildCount() > 1
				&& ((GridView) panes.getChildAt(1).findViewById(R.id.grdShopsList_after)).getChildCount() > 0, 30000));
		((GridView) panes.getChildAt(1).findViewById(R.id.grdShopsList_after)).getChildAt(0).findViewById(R.id.llItem1).performClick();
		assertTrue(AppHost.idleUntil(() -> panes.getChildCount() > 2
				&& DetailTest.texts(panes.getChildAt(2)).startsWith("Back | Airport | Lusitania Duty Free welcomes you"), 30000));

		panes.getChildAt(2).findViewById(R.id.rlFacebook).performClick();
		AnaFacebookActivity share = follow(AnaFacebookActivity.class);
		AppHost.idle(300);
		logIn(share);
		share.findViewById(R.id.btnPublish).performClick();
		assertTrue(AppHost.idleUntil(() -> posts().size() == 1, 30000));
		String airport = app().selectedAirport.getName(app());
		Map<String, String> object = object(posts().get(0).getGraphObject().asMap().get("shop"));
		assertEquals("Lusitania Duty Free at " + airport, object.get("title"));
		assertEquals("I am visiting Lusitania Duty Free at " + airport + ".", object.get("description"));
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
		// With the session still open the third share skips the splash, shown by the flight's
		// publish label.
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

		// Only POSTs are counted, so requests of other methods made during login don't matter
		// here.
		assertEquals(0, posts().size());
	}

	// ------------------------------------------------------------------ helpers

	/** The airport's information menu, as the app loaded it from the server. */
	private Menu information() {
		// Matched by the exact menu name; without it the test fails with an AssertionError.
		for (Menu menu : app().infos) {
			if (menu.getName().equals("Airport information")) {
				return menu;
			}
		}
		throw new AssertionError("no information menu");
	}

	/**
	 * Home of Lisbon, then (as DetailTest opens it) the information menu, its shops and the first shop after security.
	 */
	private DetailActivity openShop() {
		// The information menu is passed as a Parcelable "menu" extra, as the app passes it.
		openHome("lisbon");
		Bundle bundle = new Bundle();
		bundle.putParcelable("menu", information());
		DetailActivity menu = AppHost.start(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtras(bundle));
		ListView list = menu.findViewById(R.id.lstDetailList);
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 30000));
		DetailTest.tap(DetailTest.row(list, "SHOPPING").findViewById(R.id.llWrapper));
		DetailActivity shops = follow(DetailActivity.class);
		HorizontalListView after = shops.findViewById(R.id.lstHorDetailList_after);
		assertTrue(AppHost.idleUntil(() -> after.getChildCount() > 0, 30000));
		// The first card after security is opened through performItemClick on the
		// HorizontalListView with its first child and position 0.
		after.performItemClick(after.getChildAt(0), 0, 0);
		DetailActivity shop = follow(DetailActivity.class);
		// The activity's shop field is filled after the screen opens; the test waits up to 30 s
		// for it to be set.
		assertTrue(AppHost.idleUntil(() -> shop.shop != null, 30000));
		return shop;
	}

	private static ListView find(View view) {
		// Depth-first: the view itself if it is a ListView, otherwise the first ListView under its
		// children, or null when there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = find(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Home of Lisbon, its flights page, and the detail of the flight, as a user taps it. */
	private FlightDetailActivity openFlight(String code) {
		return openFlight(code, false);
	}

	private FlightDetailActivity openFlight(String code, boolean arrival) {
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.imgIcon_flights).performClick();
		if (arrival) {
			home.findViewById(R.id.headerArrivals).performClick();
		}
		// Arrivals and departures each have a PullToRefreshListView; the list inside is read
		// through getRefreshableView.
		ListView departures = ((PullToRefreshListView) home.findViewById(arrival ? R.id.lstFlights_arrivals
				: R.id.lstFlights_departures)).getRefreshableView();
		// The adapter must exist and hold more than one item; the wait allows 60 s.
		assertTrue(AppHost.idleUntil(() -> departures.getAdapter() != null && departures.getAdapter().getCount() > 1, 60000));
		View row = null;
		// Each position's row is built with getView and no convert view, so flights off screen are
		// found too; the loop stops at the first row whose code equals the one asked for.
		for (int i = 0; i < departures.getAdapter().getCount() && row == null; i++) {
			View v = departures.getAdapter().getView(i, null, departures);
			TextView c = v.findViewById(R.id.txtFlightslist_code);
			if (c != null && c.getText().toString().equals(code)) {
				row = v;
			}
		}
		row.findViewById(R.id.rlFlightItem_Wrapper).performClick();
		FlightDetailActivity detail = follow(FlightDetailActivity.class);
		// The Facebook button shows once the flight's detail has loaded, which is when the share
		// can be tapped.
		assertTrue(AppHost.idleUntil(() -> detail.findViewById(R.id.rlFacebook).getVisibility() == View.VISIBLE, 60000));
		return detail;
	}

	/** Taps the login of the splash: the share screen follows. */
	private static void logIn(AnaFacebookActivity share) {
		// The share screen has replaced the splash once a publish button can be found.
		share.findViewById(R.id.rlLogin_button).performClick();
		assertTrue(AppHost.idleUntil(() -> share.findViewById(R.id.btnPublish) != null, 15000));
	}

	private static String text(Activity activity, int id) {
		// Untrimmed, so endsWith checks on the description see its exact end.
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
		// The query of the object's url is split on "&" and each pair at its first "=", so a value
		// may itself hold "="; values are URL-decoded, so "a=b%20c" gives key a with value "b c".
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
