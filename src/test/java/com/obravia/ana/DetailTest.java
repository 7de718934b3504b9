package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.obravia.ana.facebook.AnaFacebookActivity;
import com.obravia.ana.objects.Menu;

import org.junit.Test;

import stubs.host.AppHost;
import stubs.host.WebHost;

/**
 * The menus of an airport (objects.Menu from the server's menu XML, which the app
 * loads at start into ANAApplication.infos) shown by DetailActivity on a phone, by type.
 * Nothing on the home pages of this code opens these menus (the info and explore pages open BookActivity,
 * StoresActivity and ServicesInterActivity), so each test opens the information menu the way the app's adapters do
 * (DetailListAdapter: a DetailActivity with the menu), after the app has loaded it from the server. A web page with
 * app buttons is reached as the app reaches it: from a notification bar's shopping row (Notifier).
 */
public class DetailTest extends AppTest {

	/** The home of Lisbon, then the airport's information menu (the list of the menus the app loaded) opened. */
	protected DetailActivity openInformation() {
		openHome("lisbon");
		Menu information = null;
		// The last menu with that name wins. With none, the activity gets a null menu.
		for (Menu menu : app().infos) {
			if (menu.getName().equals("Airport information")) {
				information = menu;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("menu", information);
		DetailActivity detail = AppHost.start(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtras(bundle));
		ListView list = detail.findViewById(R.id.lstDetailList);
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 30000));
		return detail;
	}

	/** A finger down and up on the view, as the rows of the detail lists read it. */
	protected static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Down and up at the same point, 80 ms apart, well under the platform's long-press
		// timeout, so the row reads a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the row of the list that shows this text and opens the detail it starts. */
	protected DetailActivity openRow(Activity screen, String text) {
		ListView list = screen.findViewById(R.id.lstDetailList);
		tap(row(list, text).findViewById(R.id.llWrapper));
		DetailActivity detail = follow(DetailActivity.class);
		// drawn is set once the detail has built its views. The extra idle lets late layout
		// settle.
		AppHost.idleUntil(() -> detail.drawn, 30000);
		AppHost.idle(300);
		return detail;
	}

	/**
	 * The duty free cart as the app opens it from the home screen: the Book page's first entry, then the shopping row
	 * of that screen's notification bar (Notifier, shown once the cart or a tracked flight fills it).
	 */
	private DetailActivity openCartFromTheBookingsBar() {
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.imgIcon_explore).performClick();
		AbsListView bookings = home.findViewById(R.id.infoListView);
		assertTrue(AppHost.idleUntil(() -> bookings.getChildCount() > 0, 30000));
		// Entry 0 is the one whose screen carries the notification bar with the shopping row.
		bookings.getChildAt(0).performClick();
		follow(BookActivity.class).findViewById(R.id.llNotifierBoard_Shopping).performClick();
		DetailActivity cart = follow(DetailActivity.class);
		AppHost.idleUntil(() -> cart.drawn, 30000);
		return cart;
	}

	/** The row of the list that shows this text, scrolling the list down to it (a user's swipe). */
	protected static View row(ListView list, String text) {
		// At most count + 1 swipes of half a height, so a missing row ends in an AssertionError
		// instead of a loop.
		for (int swipe = 0; swipe <= list.getAdapter().getCount(); swipe++) {
			for (int c = 0; c < list.getChildCount(); c++) {
				View row = list.getChildAt(c);
				// The whole text, or its first part followed by the separator, so "NEWS" never
				// matches a longer title that starts with it.
				if (texts(row).equals(text) || texts(row).startsWith(text + " |")) {
					return row;
				}
			}
			list.scrollListBy(list.getHeight() / 2);
			AppHost.idle(50);
		}
		throw new AssertionError("no row " + text + " in the list");
	}

	/** The texts that a view shows, as AppHost.visibleText reads a screen. */
	protected static String texts(View view) {
		// INVISIBLE and GONE views, children included, give nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (text.length() > 0) {
				// Empty texts are skipped, so no separator is ever doubled.
				texts.append(texts.length() > 0 ? " | " : "").append(text);
			}
		}
		return texts.toString();
	}

	@Test
	public void eachMenuTypeOpensWithTheServersContent() {
		DetailActivity information = openInformation();
		// DUTY FREE lies below these rows. openRow scrolls down to it further on.
		assertEquals("Menu | SERVICES | GALLERY | NEWS | TERMINAL PLAN | ABOUT THE AIRPORT | SHOPPING",
				AppHost.visibleText(information));

		DetailActivity services = openRow(information, "SERVICES");
		assertEquals("Menu | Services | WiFi | Lost and found | Airport website", AppHost.visibleText(services));
		DetailActivity wifi = openRow(services, "WiFi");
		assertTrue(WebHost.load((WebView) wifi.findViewById(R.id.webview))
				.contains("Free Wi-Fi in every terminal of Aeroporto Humberto Delgado"));
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.top_img_wifi).getVisibility());

		DetailActivity gallery = openRow(information, "GALLERY");
		assertEquals("Menu | Gallery | Departures hall | Arrivals hall", AppHost.visibleText(gallery));
		ListView pictures = gallery.findViewById(R.id.lstDetailList);
		pictures.getChildAt(1).findViewById(R.id.txtItem).performClick();
		DetailActivity picture = follow(DetailActivity.class);
		assertEquals("Menu | ARRIVALS HALL", AppHost.visibleText(picture));
		assertTrue(WebHost.load((WebView) picture.findViewById(R.id.webview))
				.contains("src=\"https://www.airports.example/images/info/LIS-gallery-arrivals.jpg\""));

		DetailActivity news = openRow(information, "NEWS");
		assertEquals("Menu | News | New routes this summer | 2024-05-02 | Works in the car parks | 2024-04-18 | Press room",
				AppHost.visibleText(news));
		DetailActivity item = openRow(news, "Works in the car parks");
		assertEquals("Menu | WORKS IN THE CAR PARKS | 2024-04-18 | The car parks of Aeroporto Humberto Delgado are being renewed.",
				AppHost.visibleText(item));

		DetailActivity plan = openRow(information, "TERMINAL PLAN");
		assertTrue(WebHost.load((WebView) plan.findViewById(R.id.webview))
				.contains("src=\"https://www.airports.example/images/info/LIS-plan.jpg\""));

		DetailActivity about = openRow(information, "ABOUT THE AIRPORT");
		assertEquals("Back | Airport | About the airport", AppHost.visibleText(about));
		assertTrue(WebHost.load((WebView) about.findViewById(R.id.webview))
				.contains("Aeroporto Humberto Delgado is in Lisbon, at Alameda das Comunidades Portuguesas"));

		DetailActivity dutyFree = openRow(information, "DUTY FREE");
		WebHost.load((WebView) dutyFree.findViewById(R.id.webview));
		// For this menu the file holds the shop's web address, not content.
		assertEquals("https://dutyfree.example/mobile/en/", dutyFree.mMenu.getFile());
	}

	@Test
	public void theShopsOpenTheirShopAndItsMap() {
		DetailActivity shops = openRow(openInformation(), "SHOPPING");
		HorizontalListView before = shops.findViewById(R.id.lstHorDetailList_before);
		HorizontalListView after = shops.findViewById(R.id.lstHorDetailList_after);
		// Lisbon's shops: two in the public area, six after security
		assertEquals(2, before.getAdapter().getCount());
		assertEquals(6, after.getAdapter().getCount());

		// Child 0, position 0: the first shop after security.
		after.performItemClick(after.getChildAt(0), 0, 0);
		DetailActivity shop = follow(DetailActivity.class);
		AppHost.idleUntil(() -> shop.shop != null, 30000);
		assertTrue(AppHost.visibleText(shop).startsWith("Back | Airport | Stores | Lusitania Duty Free | Lusitania Duty Free welcomes you"));

		shop.findViewById(R.id.tabLocationShop).performClick();
		shop.findViewById(R.id.txtItem_vermapalink).performClick();
		DetailActivity map = follow(DetailActivity.class);
		AppHost.idleUntil(() -> map.drawn, 30000);
		assertEquals("Menu | Terminal 1 - Departures (after security), Terminal 2 - Departures (after security)",
				AppHost.visibleText(map));
		assertTrue(WebHost.load((WebView) map.findViewById(R.id.webview))
				.contains("src=\"https://www.airports.example/images/maps/LIS-T1.png\""));
	}

	@Test
	public void theLinksOfADetailLeadToTheirTargets() {
		DetailActivity information = openInformation();
		DetailActivity about = openRow(information, "ABOUT THE AIRPORT");
		WebView page = about.findViewById(R.id.webview);

		// a web page: the system's browser
		assertTrue(WebHost.tapLink(page, "https://www.airports.example/pages/terms.html"));
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.airports.example/pages/terms.html", web.getDataString());

		// another detail, and a web entry of a small list (a link)
		DetailActivity services = openRow(information, "SERVICES");
		// "Lost and found" opens a text detail, while "Airport website" below starts the browser.
		assertEquals("text", openRow(services, "Lost and found").mMenu.getType());
		tap(row((ListView) services.findViewById(R.id.lstDetailList), "Airport website").findViewById(R.id.llWrapper));
		Intent website = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://www.airports.example/pages/privacy.html", website.getDataString());

		// the Facebook share of a shop
		DetailActivity shops = openRow(information, "SHOPPING");
		HorizontalListView after = shops.findViewById(R.id.lstHorDetailList_after);
		after.performItemClick(after.getChildAt(0), 0, 0);
		DetailActivity shop = follow(DetailActivity.class);
		AppHost.idleUntil(() -> shop.shop != null, 30000);
		shop.findViewById(R.id.rlFacebook).performClick();
		Intent share = shadowOf(app()).getNextStartedActivity();
		assertEquals(AnaFacebookActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("shop", share.getStringExtra("type"));
		assertTrue(share.getStringExtra("title").startsWith("Lusitania Duty Free at "));
	}

	@Test
	public void aWebPagesButtonsAct() {
		DetailActivity dutyFree = openCartFromTheBookingsBar();
		WebView page = dutyFree.findViewById(R.id.webview);
		assertTrue(WebHost.load(page).contains("<title>Shopping cart</title>"));

		// the page's anaapp-button metas: wishlist and cart in the header, in place of the back arrow
		View header = dutyFree.findViewById(R.id.rlHeaderWrapper);
		// 1000 is the wishlist button, as the click further down shows. 2000 is the other meta
		// button.
		assertNotNull(header.findViewById(1000));
		assertNotNull(header.findViewById(2000));
		assertEquals(View.INVISIBLE, dutyFree.findViewById(R.id.rlHeaderBackWrapper).getVisibility());

		// a page without them gives the back arrow back
		WebHost.tapLink(page, "https://shop-catalog.example/mobile/appana.productsstore.php?store_id=1001");
		assertEquals(View.VISIBLE, dutyFree.findViewById(R.id.rlHeaderBackWrapper).getVisibility());

		// a product put in the cart: the cart page counts it, and so does the notification bar
		WebHost.tapLink(page, "https://dutyfree.example/mobile/en/cart/?add=1001");
		String count = ((TextView) dutyFree.findViewById(R.id.txtNotifier_Shopping_num)).getText().toString();
		// The bar's count is a plain integer.
		assertTrue(Integer.parseInt(count) > 0);

		header.findViewById(1000).performClick();
		assertEquals("https://dutyfree.example/mobile/en/wishlist/", shadowOf(page).getLastLoadedUrl());
		assertTrue(WebHost.load(page).contains("<title>Wishlist</title>"));

		// the page's anaapp-backbutton: anaapp://back leaves the page
		dutyFree.onBackPressed();
		// The page's back meta turns back into leaving the screen, not going back in the page.
		assertTrue(dutyFree.isFinishing());
	}
}
