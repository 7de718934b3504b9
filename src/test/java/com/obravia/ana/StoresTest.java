package com.obravia.ana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.AppHost;

/** Shops, food, services and offers (StoresActivity), from the home's explore entries. */
public class StoresTest extends AppTest {

	/**
	 * Written exactly as the location filter shows them.
	 */
	private static final String T1_DEPARTURES = "Terminal 1 - Departures (after security)";
	private static final String T2_DEPARTURES = "Terminal 2 - Departures (after security)";

	@Test
	public void eachExploreEntryOpensItsListFromTheServer() {
		ANAActivity_Phone home = openHome("lisbon");

		assertEquals(Arrays.asList("Atlantico Books & Press", "Azulejo Gifts", "Cortica Design", "Lusitania Duty Free",
				"Mare Fashion", "Ouro & Prata", "Sabores de Portugal", "Tech Point"), rows(openEntry(home, "Shops")));
		assertEquals(Arrays.asList("Bar Atlantico", "Cafe Pastel", "Gelataria Sol", "Prego & Bifana", "Sushi Tejo",
				"Tasca do Aeroporto"), rows(openEntry(home, "Food & Drinks")));
		// offers are listed by their shop, with the kind of offer
		Activity offers = openEntry(home, "Offers & Discounts");
		assertEquals(Arrays.asList("Atlantico Books & Press", "Azulejo Gifts", "Cortica Design", "Lusitania Duty Free",
				"Mare Fashion", "Sabores de Portugal", "Tech Point"), rows(offers));
		// The fourth offer row, Lusitania Duty Free, shows its kind as "Discount".
		assertEquals("Discount", text(rowsOf(offers).get(3), R.id.txtOfferPromotionType));
		// services go through their categories
		Activity categories = openEntry(home, "Services");
		assertTrue(categories instanceof ServicesInterActivity);
		ListView categoryList = (ListView) categories.findViewById(R.id.serviceInterListView);
		// Services open their categories first, not a store list.
		click(childWithText(categoryList, "Pharmacy"));
		Activity services = follow(StoresActivity.class);
		AppHost.idleUntil(() -> !rowsOf(services).isEmpty(), 30000);
		assertEquals(Arrays.asList("Farmacia do Aeroporto"), rows(services));
	}

	@Test
	public void categoryAndLocationNarrowTheList() {
		Activity stores = openEntry(openHome("lisbon"), "Shops");
		Spinner category = (Spinner) stores.findViewById(R.id.spinnerCategory);
		Spinner location = (Spinner) stores.findViewById(R.id.spinnerLocation);

		// a shop in several places is listed under each of them
		assertEquals(Arrays.asList("All", T1_DEPARTURES, T2_DEPARTURES, "Terminal 1 - Public area (before security)"),
				choices(location));
		choose(location, T2_DEPARTURES);
		// Three shops are left in Terminal 2.
		assertEquals(Arrays.asList("Azulejo Gifts", "Lusitania Duty Free", "Sabores de Portugal"), rows(stores));
		// a category keeps the location chosen
		choose(category, "Gifts & Souvenirs");
		assertEquals(T2_DEPARTURES, location.getSelectedItem());
		assertEquals(Arrays.asList("Azulejo Gifts"), rows(stores));
		choose(category, "All");
		assertEquals(Arrays.asList("Azulejo Gifts", "Lusitania Duty Free", "Sabores de Portugal"), rows(stores));

		choose(location, "All");
		// Both filters back on All shows all eight shops again.
		assertEquals(8, rows(stores).size());
	}

	@Test
	public void offersFilterByTheirShopsCategoryAndLocation() {
		Activity offers = openEntry(openHome("lisbon"), "Offers & Discounts");
		Spinner category = (Spinner) offers.findViewById(R.id.spinnerCategory);
		Spinner location = (Spinner) offers.findViewById(R.id.spinnerLocation);

		choose(location, T2_DEPARTURES);
		assertEquals(Arrays.asList("Azulejo Gifts", "Lusitania Duty Free", "Sabores de Portugal"), rows(offers));
		// the categories left are those of the offers shown
		assertEquals(Arrays.asList("All", "Gifts & Souvenirs", "Duty Free", "Food Specialities"), choices(category));
		choose(category, "Duty Free");
		assertEquals(Arrays.asList("Lusitania Duty Free"), rows(offers));
		// both choices stay
		assertEquals(T2_DEPARTURES, location.getSelectedItem());
		assertEquals("Duty Free", category.getSelectedItem());
	}

	@Test
	public void aShopsDetailShowsItsDataOffersAndMoreStores() {
		Activity stores = openEntry(openHome("lisbon"), "Shops");
		click(rowsOf(stores).get(0).findViewById(R.id.llItemShop));
		Activity detail = follow(StoresActivity.class);
		// The detail is ready once its more-stores list holds two entries.
		AppHost.idleUntil(() -> ((ListView) detail.findViewById(R.id.listMoreCaterogies)).getCount() == 2, 30000);

		assertEquals("Atlantico Books & Press", text(detail, R.id.txtItem_name));
		assertEquals("+351 21 841 1002", text(detail, R.id.txtItem_tel));
		assertEquals("www.atlanticobookspress.example", text(detail, R.id.txtItem_website));
		assertTrue(AppHost.visibleText(detail).contains("Choose any two paperbacks for your trip."));
		// its location and opening hours
		click(detail.findViewById(R.id.tabLocationShop));
		assertTrue(shownText(detail.findViewById(R.id.infoTabLocation)).endsWith(T1_DEPARTURES + " | 05:30 - 23:30"));
		// writing to the shop
		click(detail.findViewById(R.id.txtItem_email));
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		// The mail intent comes wrapped in a chooser, inside EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "atlantico-books-press@lis.airport.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// more stores of its category (its shop cross) open their own detail
		ListView more = (ListView) detail.findViewById(R.id.listMoreCaterogies);
		View mare = childWithText(more, "Mare Fashion");
		click(mare.findViewById(R.id.llItemShop));
		Activity moreDetail = follow(StoresActivity.class);
		AppHost.idleUntil(() -> ((ListView) moreDetail.findViewById(R.id.listMoreCaterogies)).getCount() == 2, 30000);
		assertEquals("Mare Fashion", text(moreDetail, R.id.txtItem_name));
		assertEquals("+351 21 841 1003", text(moreDetail, R.id.txtItem_tel));
	}

	@Test
	public void anOffersDetailShowsTheOfferAndLeadsToItsShop() {
		Activity offers = openEntry(openHome("lisbon"), "Offers & Discounts");
		click(rowsOf(offers).get(0).findViewById(R.id.llItemShop));
		Activity offer = follow(StoresActivity.class);
		// The offer detail has no list to wait for, so a fixed idle is used.
		AppHost.idle(500);

		assertEquals("Offer", text(offer, R.id.txtPromotionType));
		assertEquals("Atlantico Books & Press", text(offer, R.id.txtShopRelation));
		assertEquals("Choose any two paperbacks for your trip.", text(offer, R.id.bodyShop).trim());
		assertTrue(text(offer, R.id.validTxtView).startsWith(offer.getString(R.string.valid_to) + " "));

		click(offer.findViewById(R.id.llShop));
		// The shop opens in the same screen, so the wait is on the offer's activity rather than on
		// a new one.
		AppHost.idleUntil(() -> offer.findViewById(R.id.txtItem_name) != null
				&& "Atlantico Books & Press".equals(text(offer, R.id.txtItem_name)), 30000);
		assertEquals("+351 21 841 1002", text(offer, R.id.txtItem_tel));
	}

	@Test
	public void thePromotionSliderPagesWithItsBullets() {
		Activity detail = openShop(openEntry(openHome("porto"), "Shops"), "Lusitania Duty Free");
		ViewGroup slides = (ViewGroup) detail.findViewById(R.id.hsPromotionsChild);
		ViewGroup bullets = (ViewGroup) detail.findViewById(R.id.bulletLayout);
		HorizontalScrollView slider = (HorizontalScrollView) detail.findViewById(R.id.hsPromotions);

		// six offers, two a page on a phone
		assertEquals(6, slides.getChildCount());
		assertEquals(0, activeBullet(bullets, 3));
		// Each scroll by the slider's width moves one page of two offers and lights the next of
		// three bullets.
		slider.scrollTo(slider.getWidth(), 0);
		AppHost.idle(200);
		assertEquals(1, activeBullet(bullets, 3));
		slider.scrollTo(2 * slider.getWidth(), 0);
		AppHost.idle(200);
		assertEquals(2, activeBullet(bullets, 3));
		// Scrolling back to the start lights the first bullet again.
		slider.scrollTo(0, 0);
		AppHost.idle(200);
		assertEquals(0, activeBullet(bullets, 3));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletTheListAndDetailShowInTheirLayouts() {
		Activity stores = openEntry(openHome("porto"), "Shops");
		// Porto lists six shops.
		assertEquals(6, rows(stores).size());

		Activity detail = openShop(stores, "Lusitania Duty Free");
		assertEquals("Lusitania Duty Free", text(detail, R.id.txtItem_name));
		// three offers a page: two bullets
		assertEquals(6, ((ViewGroup) detail.findViewById(R.id.hsPromotionsChild)).getChildCount());
		assertEquals(0, activeBullet((ViewGroup) detail.findViewById(R.id.bulletLayout), 2));
	}

	@Test
	public void aServerErrorOnAListSaysSo() {
		ANAActivity_Phone home = openHome("lisbon");
		// Stopped after home has loaded, so only the list request fails.
		server.stop();

		Activity stores = openEntry(home, "Shops");
		AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 45000);

		assertEquals(app().getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
		// A hidden or empty list counts as no rows.
		assertEquals(0, rowsOf(stores).size());
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the explore entry of the home with that title and opens the screen it starts. */
	private Activity openEntry(ANAActivity_Phone home, String title) {
		// A one-slot array, because the lambda can only set a captured local through a holder.
		AbsListView[] entries = new AbsListView[1];
		AppHost.idleUntil(() -> {
			entries[0] = (AbsListView) home.findViewById(ANAApplication.isTablet() ? R.id.servicesGridView : R.id.servicesListView);
			return entries[0] != null && entries[0].getChildCount() > 0;
		}, 20000);
		AbsListView list = entries[0];
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Selecting a position scrolls it into view, so its row exists as a child before it is
			// read.
			list.setSelection(i);
			AppHost.idle(100);
			// Null when the row is still off screen after the scroll; such rows are skipped.
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (row != null && title.equals(text(row, R.id.txtAccessItemTitle))) {
				click(row);
				Activity next = AppHost.follow(60000);
				// Done when the screen has no store list (the services categories), has rows, or
				// has shown an error toast.
				AppHost.idleUntil(() -> next.findViewById(R.id.lstStores_All) == null || !rowsOf(next).isEmpty()
						|| ShadowToast.getTextOfLatestToast() != null, 30000);
				AppHost.idle(300);
				return next;
			}
		}
		// Reached only when no row carries that title.
		throw new AssertionError("no entry " + title);
	}

	/** Taps a shop of the list and opens its detail. */
	private Activity openShop(Activity stores, String shop) {
		click(childWithText((ListView) stores.findViewById(R.id.lstStores_All), shop).findViewById(R.id.llItemShop));
		Activity detail = follow(StoresActivity.class);
		// A shop detail is ready when its bullets exist and its name is set.
		AppHost.idleUntil(() -> ((ViewGroup) detail.findViewById(R.id.bulletLayout)).getChildCount() > 0
				&& text(detail, R.id.txtItem_name).length() > 0, 30000);
		return detail;
	}

	private static void click(View v) {
		v.performClick();
		// Every tap is followed by a 300 ms idle so that the screen it changes has settled.
		AppHost.idle(300);
	}

	/** Picks an entry of a filter as a user does from its drop-down. */
	private static void choose(Spinner spinner, String entry) {
		int position = choices(spinner).indexOf(entry);
		// Fails with the entries listed when the choice is not there.
		assertTrue(entry + " in " + choices(spinner), position >= 0);
		spinner.setSelection(position);
		AppHost.idle(300);
	}

	/** The entries of a filter's drop-down (the trailing hint is not one). */
	private static List<String> choices(Spinner spinner) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			list.add((String) spinner.getAdapter().getItem(i));
		}
		return list;
	}

	private static List<View> rowsOf(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lstStores_All);
		List<View> rows = new ArrayList<>();
		// A hidden list counts as empty, whatever rows it keeps.
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getChildCount(); i++) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** The names in the rows of a list screen, as shown. */
	private static List<String> rows(Activity screen) {
		List<String> names = new ArrayList<>();
		for (View row : rowsOf(screen)) {
			// Each row's name is its txtNameShop.
			names.add(text(row, R.id.txtNameShop));
		}
		return names;
	}

	private static View childWithText(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches any text shown inside the row, so a partial name finds it; the first match
			// wins.
			if (shownText(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts shown in a view, in layout order. */
	private static String shownText(View v) {
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		List<String> texts = new ArrayList<>();
		// Empty texts are left out, so they add no extra " | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = shownText(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					texts.add(t);
				}
			}
		}
		// A parent's text comes before its children's; for example, a place and its hours give
		// "Terminal 1 - Departures (after security) | 05:30 - 23:30".
		return String.join(" | ", texts);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The bullet shown as active, checking that there are that many bullets. */
	private static int activeBullet(ViewGroup bullets, int count) {
		// Checks the number of bullets before looking for the active one.
		assertEquals(count, bullets.getChildCount());
		int active = -1;
		for (int i = 0; i < count; i++) {
			// A bullet is active when its background was created from the active bullet drawable.
			if (shadowOf(bullets.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.ic_action_bullet_active) {
				// At most one bullet may be active.
				assertEquals(-1, active);
				active = i;
			}
		}
		// -1 when no bullet is active.
		return active;
	}
}
