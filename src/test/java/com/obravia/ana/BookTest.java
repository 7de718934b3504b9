/*
 * Exercises the home screen's Book page and the screens its entries lead to. Each test walks down
 * through openHome, bookList, open and openBooking, which tap the explore icon, a list entry, its
 * information screen and that screen's book button, following every activity the app starts. The
 * hotel tests tap calendar days, found by the Date tagged on each day's view, then compare the
 * dates shown and the address the results web view last loaded with searchAddress built from the
 * same dates. Tests with the TABLET qualifiers get the tablet layouts, where the list is a
 * GridView and the hotel dates come from a single calendar.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obravia.ana.modeljson.AppDataList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.host.WebHost;

/** The airport's bookings (hotel, lounge, fast track), from the home screen's Book page. */
public class BookTest extends AppTest {

	/**
	 * Robolectric resource qualifiers: smallest width 600dp, width 960dp, height 600dp, landscape,
	 * so the tablet layouts are chosen.
	 */
	private static final String TABLET = "sw600dp-w960dp-h600dp-land";

	@Test
	public void theBookPageListsTheAirportsBookingsAndEachOpensItsScreen() {
		// Lisbon's Book page has four entries, one per pair in entries below.
		AbsListView list = bookList("lisbon");
		assertEquals(4, list.getAdapter().getCount());
		// Each pair holds an entry's title and the activity class its book button must start.
		String[][] entries = { { "Parking", ParkingActivity.class.getName() }, { "Hotels", BookHotelActivity.class.getName() },
				{ "Lounge", BookLoungeActivity.class.getName() }, { "Fast Track", BookFastTrackActivity.class.getName() } };

		for (String[] entry : entries) {
			// Every pass starts again from the list: open follows the tap to that entry's
			// information screen.
			BookActivity info = open(list, entry[0]);
			assertTrue(AppHost.visibleText(info).contains("Aeroporto Humberto Delgado"));
			info.findViewById(R.id.bgBtnBook).performClick();
			// The intent's component must name the expected screen, and its bookItem extra must
			// carry the same entry, checked by its title.
			Intent next = AppHost.nextStarted(5000);
			assertEquals(entry[1], next.getComponent().getClassName());
			assertEquals(entry[0], ((AppDataList) next.getSerializableExtra("bookItem")).getTitle());
		}
	}

	@Test
	public void theHotelSearchAddressCarriesTheChosenDatesAndTheAirport() {
		BookHotelActivity hotel = openBooking("lisbon", "Hotels", BookHotelActivity.class);
		// Check-in two days ahead and check-out four, so the dates never fall in the past.
		Date checkIn = daysFromNow(2), checkOut = daysFromNow(4);

		// The date field opens the check-in calendar, and confirming it moves on to the check-out
		// calendar.
		hotel.findViewById(R.id.dateEntry).performClick();
		AppHost.idle(100);
		pick(hotel, checkIn);
		hotel.findViewById(R.id.btnConfirmDate).performClick();
		AppHost.idle(100);
		// the check-out calendar refuses the check-in day and the days before it
		pick(hotel, checkIn);
		// After the refused tap, the check-out field still shows its default, the day after
		// check-in: a check-in two days ahead shows the day three days ahead.
		assertEquals(shown(addDays(checkIn, 1)), text(hotel, R.id.dateExit));
		pick(hotel, checkOut);
		assertEquals(shown(checkOut), text(hotel, R.id.dateExit));
		hotel.findViewById(R.id.btnConfirmDate).performClick();
		hotel.findViewById(R.id.btnSearch).performClick();
		// The search loads its results address into a web view; the wait lets that load happen.
		AppHost.idle(300);

		assertEquals(searchAddress(checkIn, checkOut), searchPage(hotel));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheHotelDatesComeFromOneCalendarAndASearchWithoutCheckOutIsRefused() {
		BookHotelActivity hotel = openBooking("lisbon", "Hotels", BookHotelActivity.class);
		Date checkIn = daysFromNow(2), checkOut = daysFromNow(5);
		// Gives the tablet calendar time to lay out its days before pick searches them.
		AppHost.idle(500);

		// On a tablet one calendar takes both dates: the first tap sets check-in and a later one
		// sets check-out.
		pick(hotel, checkIn);
		// the check-in day can't be the check-out too: no check-out, no search
		pick(hotel, checkIn);
		hotel.findViewById(R.id.btnSearch).performClick();
		// A search with no check-out shows this error toast and loads nothing.
		assertEquals(hotel.getString(R.string.book_hotel_error_message), ShadowToast.getTextOfLatestToast());

		pick(hotel, checkOut);
		// MMMM is the full month name in the default locale, which is how the tablet's date fields
		// write it.
		SimpleDateFormat day = new SimpleDateFormat("MMMM dd, yyyy");
		assertEquals(day.format(checkIn), text(hotel, R.id.dayCheckInDate));
		assertEquals(day.format(checkOut), text(hotel, R.id.dayCheckOutDate));
		hotel.findViewById(R.id.btnSearch).performClick();
		AppHost.idle(300);

		assertEquals(searchAddress(checkIn, checkOut), searchPage(hotel));
	}

	@Test
	public void loungeAndFastTrackOpenTheAirportsBookingPages() {
		// Porto's lounge and fast track screens load the airport's booking pages, marked with its
		// code and the language.
		BookLoungeActivity lounge = openBooking("porto", "Lounge", BookLoungeActivity.class);
		assertEquals("https://booking.example/lounge/?lang=en&airport=OPO", shadowOf(webView(lounge)).getLastLoadedUrl());
		assertEquals("Lounge", text(lounge, R.id.txtpage_name));

		BookFastTrackActivity fastTrack = openBooking("porto", "Fast Track", BookFastTrackActivity.class);
		assertEquals("https://booking.example/fasttrack/?lang=en&airport=OPO", shadowOf(webView(fastTrack)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheBookingsAreAGridAndTheFastTrackShowsItsText() {
		// Funchal offers only three bookings, and on a tablet they sit in a GridView.
		AbsListView list = bookList("funchal");
		assertTrue(list instanceof GridView);
		assertEquals(3, list.getAdapter().getCount());
		open(list, "Fast Track").findViewById(R.id.bgBtnBook).performClick();
		BookFastTrackActivity fastTrack = follow(BookFastTrackActivity.class);
		AppHost.idle(300);

		assertEquals("https://booking.example/fasttrack/?lang=en&airport=FNC", shadowOf(webView(fastTrack)).getLastLoadedUrl());
		// On a tablet the fast track screen also shows a text about the security queues.
		assertTrue(AppHost.visibleText(fastTrack).contains("Skip the queues at the security control of"));
	}

	/** Porto's parking is sold on its e-commerce page, from the home's booking, the access map and a departing flight. */
	@Test
	public void anECommerceBookingOpensItsPage() {
		// The same page is expected from all three ways in: the home's booking, the access map and
		// a flight's detail.
		String page = "https://booking.example/ecommerce/?airport=OPO&key=park";
		BookFastTrackActivity fromHome = openBooking("porto", "Parking", BookFastTrackActivity.class);
		assertEquals(page, shadowOf(webView(fromHome)).getLastLoadedUrl());
		assertEquals("Parking", text(fromHome, R.id.txtpage_name));
		// WebHost.load gives the loaded page's content; the euro sign is written as the HTML
		// entity.
		assertTrue(WebHost.load(webView(fromHome)).contains("P2 Long Stay: &#8364;12.50 per day"));

		ANAActivity_Phone home = openHome("porto");
		home.findViewById(R.id.imgIcon_airports).performClick();
		// The airports icon shows the access list, which fills after loading; its first row opens
		// the access map.
		ListView access = (ListView) home.findViewById(R.id.accessListView);
		AppHost.idleUntil(() -> access.getChildCount() > 0, 30000);
		access.getChildAt(0).performClick();
		follow(AccessMapActivity.class).findViewById(R.id.btnBook).performClick();
		// From the access map the page opens in BookRezcommActivity, in a web view with its own
		// id.
		BookRezcommActivity fromMap = follow(BookRezcommActivity.class);
		assertEquals(page, shadowOf((WebView) fromMap.findViewById(R.id.webViewRezcomm)).getLastLoadedUrl());
		assertEquals("Parking", text(fromMap, R.id.txtpage_name));

		// The parking button of the second departure's detail opens the same page in a
		// BookFastTrackActivity.
		departureDetail("porto").findViewById(R.id.getBtnFlightDetail_parking).performClick();
		assertEquals(page, shadowOf(webView(follow(BookFastTrackActivity.class))).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- the way there

	/** The home screen's Book page of an airport, with its list loaded from the server. */
	private AbsListView bookList(String airport) {
		// Reaching the home through openHome stores the airport and state as chosen earlier, so
		// the app opens straight on that airport's home.
		ANAActivity_Phone home = openHome(airport);
		home.findViewById(R.id.imgIcon_explore).performClick();
		AbsListView list = (AbsListView) home.findViewById(R.id.infoListView);
		// The result of the wait is asserted, so a list that never fills fails here rather than at
		// a later step.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 30000));
		return list;
	}

	/** Taps the entry of the list with this title and follows it to its information screen. */
	private BookActivity open(AbsListView list, String title) {
		// Linear search for the title; the list must contain it.
		int position = 0;
		while (!title.equals(((AppDataList) list.getAdapter().getItem(position)).getTitle())) {
			position++;
		}
		// setSelection scrolls so that the row is laid out; getChildAt counts only rows on screen,
		// hence the offset: position 3 with first visible 2 is child 1.
		list.setSelection(position);
		AppHost.idle(200);
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		BookActivity info = follow(BookActivity.class);
		AppHost.idle(200);
		return info;
	}

	/**
	 * Goes from an airport's Book page through the entry's information screen to the booking
	 * screen of the expected class.
	 */
	private <T extends Activity> T openBooking(String airport, String title, Class<T> screen) {
		BookActivity info = open(bookList(airport), title);
		info.findViewById(R.id.bgBtnBook).performClick();
		T booking = follow(screen);
		AppHost.idle(300);
		return booking;
	}

	/** Taps a day in the calendar shown. */
	private static void pick(Activity activity, Date date) {
		// Searches the whole window, since a calendar may sit in a dialog or in the activity's own
		// layout.
		View cell = cell(activity.getWindow().getDecorView(), key(date));
		assertNotNull("no day " + key(date) + " in the calendar", cell);
		cell.performClick();
		AppHost.idle(100);
	}

	/**
	 * Depth-first search for a view tagged with a Date of the same day; time of day is ignored
	 * because only the yyyyMMdd key is compared.
	 */
	private static View cell(View v, String key) {
		// isShown skips days whose view or any parent is hidden, so a calendar out of sight can't
		// take the tap.
		if (v.getTag() instanceof Date && key.equals(key((Date) v.getTag())) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = cell(((ViewGroup) v).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static WebView webView(Activity activity) {
		// The lounge, fast track and e-commerce screens share this web view id.
		return (WebView) activity.findViewById(R.id.webViewFastTrack);
	}

	private static String searchPage(BookHotelActivity hotel) {
		return shadowOf((WebView) hotel.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/**
	 * Rebuilds the address the hotel search should load: a check-in on the 7th gives
	 * checkin_monthday=07, and its year and month go as yyyy-MM.
	 */
	private static String searchAddress(Date checkIn, Date checkOut) {
		SimpleDateFormat day = new SimpleDateFormat("dd"), month = new SimpleDateFormat("yyyy-MM");
		return "https://booking.example/searchresults.html?aid=000000&checkin_monthday=" + day.format(checkIn)
				+ "&checkin_year_month=" + month.format(checkIn) + "&checkout_monthday=" + day.format(checkOut)
				+ "&checkout_year_month=" + month.format(checkOut) + "&ss=Lisboa, Portugal&lang=en&highlighted_hotels=536346";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String shown(Date date) {
		// Upper case with dots removed, as the phone's check-out field writes a date; some locales
		// abbreviate months with a dot.
		return new SimpleDateFormat("dd, MMM yyyy").format(date).toUpperCase().replace(".", "");
	}

	private static String key(Date date) {
		// Locale.ROOT keeps the digits plain whatever the default locale is, so keys from cell
		// tags and from test dates match.
		return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date);
	}

	private static Date daysFromNow(int days) {
		return addDays(new Date(), days);
	}

	/**
	 * Calendar.add carries over month and year ends and keeps the time of day.
	 */
	private static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}
}
