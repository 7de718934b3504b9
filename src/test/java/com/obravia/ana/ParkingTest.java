/*
 * Robolectric tests of booking parking in ParkingActivity: opening it from the home's book offers
 * or a departure's detail, choosing entry and exit in a calendar, picking a car park, adding the
 * valet extra or an upgrade, filling the form and paying in a web view that ends on the completion
 * screen. Each step is a fragment that step() finds by its tag in the support FragmentManager;
 * tap() presses only shown, enabled, clickable views and idles afterwards so the next fragment and
 * the server's answers arrive. Checks compare the screens with the orders and personalization
 * posts that AirportServer keeps, with the analytics hits and with the bookings saved in the app's
 * SQLite table. billingUnpaid resets the billing answer after every test, because the server
 * object lasts beyond a single test.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.obravia.ana.sql.MySQLiteHelper;
import com.obravia.ana.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.host.WebHost;
import stubs.server.AirportServer;

/** Parking booking (ParkingActivity), its five steps and the end screen, on a phone and a tablet. */
public class ParkingTest extends AppTest {

	/**
	 * Landscape tablet qualifiers, under which the dates step shows separate entry and exit
	 * calendars with hour and minute buttons.
	 */
	private static final String TABLET = "sw600dp-w960dp-h600dp-land";

	/** The billing answers unpaid again for the next test (the server stand-in outlives a test). */
	@After
	public void billingUnpaid() {
		// Tests that set billing paid would otherwise leave it paid for the next test.
		server.setBillingPaid(false);
	}

	// ---------------------------------------------------------------- 1. opening parking

	@Test
	public void theHomesBookMenuFromTheServerOpensParking() {
		// The explore icon scrolls to the offers list filled from the server; of its four rows the
		// first is Parking, read as the first text found in the row.
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.txtIcon_explore).performClick();
		AbsListView offers = (AbsListView) home.findViewById(R.id.infoListView);
		AppHost.idleUntil(() -> offers.getCount() > 0, 30000);

		assertEquals(4, offers.getCount());
		// text joins every non-empty text of the row, each followed by " | ", so splitting on that
		// separator and taking index 0 gives the first one.
		assertEquals("Parking", text(offers.getAdapter().getView(0, null, offers)).split(" \\| ")[0]);
		offers.getAdapter().getView(0, null, offers).performClick();
		BookActivity book = follow(BookActivity.class);
		AppHost.idle(300);
		tap(book.findViewById(R.id.bgBtnBook));
		ParkingActivity parking = follow(ParkingActivity.class);
		AppHost.idle(300);

		// parkingProgress counts steps from 1, and the dates step is step 1.
		assertEquals("Book Parking", parking.txtPageName.getText().toString());
		assertNotNull(step(parking, ParkingActivity.FRAG_TAG_DATETIME));
		assertEquals(1, parking.parkingProgress);
	}

	@Test
	public void aDepartingFlightsDetailOpensParkingOfItsAirport() {
		// The parking button of a Lisbon departure's detail leads to the same first step.
		tap(departureDetail("lisbon").findViewById(R.id.getBtnFlightDetail_parking));
		ParkingActivity parking = follow(ParkingActivity.class);
		AppHost.idle(300);

		assertEquals("Book Parking", parking.txtPageName.getText().toString());
		assertNotNull(step(parking, ParkingActivity.FRAG_TAG_DATETIME));
	}

	// ---------------------------------------------------------------- 2. dates and times

	@Test
	public void theCalendarRefusesPastDaysAndAnExitBeforeTheEntry() {
		// Next is not clickable without dates; the entry calendar enables the days from today on,
		// and once the entry is day 3 at 09:00 the exit calendar enables only day 3 on, while Next
		// stays unclickable until an exit is chosen.
		ParkingActivity parking = openParking();
		View dates = step(parking, ParkingActivity.FRAG_TAG_DATETIME);
		assertFalse(dates.findViewById(R.id.btnNextStep).isClickable());

		tap(dates.findViewById(R.id.dateEntry));
		assertOnlyFromOn(parking, day(0, "yyyyMMdd"));
		chooseDayAndTime(parking, R.id.calendar_container, 3, 9, 0);
		tap(dates.findViewById(R.id.dateExit));

		assertOnlyFromOn(parking, day(3, "yyyyMMdd"));
		assertFalse(dates.findViewById(R.id.btnNextStep).isClickable());
	}

	/** The calendar lets the user pick the days from this one on, and no day before it. */
	private static void assertOnlyFromOn(ParkingActivity parking, String first) {
		// Called only to wait until the calendar shows the cell three days on; its result is not
		// used.
		dayCell(parking, R.id.calendar_container, 3);
		List<View> cells = new java.util.ArrayList<>();
		collectDays(parking.findViewById(R.id.calendar_container), cells);
		// 42 cells: six weeks of seven days, including those of the next or previous month.
		assertEquals(42, cells.size());
		for (View cell : cells) {
			// yyyyMMdd strings sort like the dates they stand for, so compareTo >= 0 means on or
			// after the first day; a cell must be enabled and clickable exactly then, and the day
			// is the failure message.
			String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format((Date) cell.getTag());
			assertEquals(day, day.compareTo(first) >= 0, cell.isEnabled() && cell.isClickable());
		}
	}

	private static void collectDays(View view, List<View> cells) {
		// Day cells are TextViews tagged with their Date; any other group is searched through its
		// children.
		if (view instanceof TextView && view.getTag() instanceof Date) {
			cells.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectDays(((ViewGroup) view).getChildAt(i), cells);
			}
		}
	}

	@Test
	public void anExitBeforeTheEntryIsRefusedWithTheServersMessage() {
		// Entry day 3 at 18:00 and exit day 3 at 09:00, nine hours earlier, pass the phone's
		// pickers; the server's message then shows in the error layout with an empty car park
		// list, and back returns to step 1 and hides it.
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 3, 18, 3, 9);
		AppHost.idleUntil(() -> parking.findViewById(R.id.lay_parking_error).isShown(), 30000);

		assertEquals("Please choose an entry date before the exit date",
				((TextView) parking.findViewById(R.id.tv_parking_message)).getText().toString());
		assertEquals(0, ((ListView) step(parking, ParkingActivity.FRAG_TAG_SERVICES).findViewById(R.id.lv_parking_services)).getCount());

		tap(parking.findViewById(R.id.btn_back));
		assertEquals(1, parking.parkingProgress);
		assertFalse(parking.findViewById(R.id.lay_parking_error).isShown());
	}

	// ---------------------------------------------------------------- 3. products and prices

	@Test
	public void theCarParksOfTheChosenDatesComeWithTheirPrices() {
		// Entry on day 2 at 10:00 and exit on day 5 at 18:00; the parks come cheapest first, and
		// choosing the second shows P2 with its €56.00 on the upgrades step.
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 2, 10, 5, 18);
		ListView parks = parks(parking);

		// 80 hours: 3 days at the daily rate and 8 hours at the hourly rate, up to a day's
		assertEquals(3, parks.getCount());
		assertEquals("P3 Low Cost - Low Cost | 38.00", park(parks, 0));
		assertEquals("P2 Long Stay - Long Stay | 56.00", park(parks, 1));
		assertEquals("P1 Short Stay - Short Stay | 105.80", park(parks, 2));

		choosePark(parking, parks, 1);
		View upgrades = step(parking, ParkingActivity.FRAG_TAG_UPGRADES);
		AppHost.idleUntil(() -> ((TextView) upgrades.findViewById(R.id.txt_parking_card_total)).length() > 0, 30000);
		assertEquals("P2 Long Stay - Long Stay", textOf(upgrades, R.id.txtDetailParking));
		assertEquals("€56.00", textOf(upgrades, R.id.txt_parking_card_total));
	}

	// ---------------------------------------------------------------- 4. upgrades and extras

	@Test
	public void theValetExtraAndTheUpgradeChangeTheTotal() {
		// With P3 at €38.00, valet adds €10.00 both ways (48 then 38 again); the second upgrade
		// row is the next park up, priced at the difference, €18.00 = 56.00 − 38.00, and choosing
		// it makes the total €56.00 and the park P2.
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 2, 10, 5, 18);
		choosePark(parking, parks(parking), 0);
		View upgrades = step(parking, ParkingActivity.FRAG_TAG_UPGRADES);
		ListView list = (ListView) upgrades.findViewById(R.id.lv_parking_upgrade);
		AppHost.idleUntil(() -> list.getCount() == 2, 30000);
		assertEquals("€38.00", textOf(upgrades, R.id.txt_parking_card_total));

		// The valet checkbox is in row 0 of the upgrade list.
		valet(list).setChecked(true);
		assertEquals("€48.00", textOf(upgrades, R.id.txt_parking_card_total));
		assertEquals("Valet Express", textOf(upgrades, R.id.txtDetailVale));
		valet(list).setChecked(false);
		assertEquals("€38.00", textOf(upgrades, R.id.txt_parking_card_total));

		// the next car park, for its extra cost
		View upgrade = row(list, 1);
		assertEquals("€18.00*", textOf(upgrade, R.id.txtUpgradePrice));
		tap(upgrade.findViewById(R.id.radioUpgradeBtn));
		AppHost.idleUntil(() -> "€56.00".equals(textOf(upgrades, R.id.txt_parking_card_total)), 30000);
		assertEquals("P2 Long Stay - Long Stay", textOf(upgrades, R.id.txtDetailParking));
	}

	// ---------------------------------------------------------------- 5. the form and the order

	@Test
	public void theFormRefusesEmptyFieldsThenSendsTheOrder() {
		// P2 with valet: the form refuses empty plates with a toast and a field error, then the
		// unaccepted terms, and no order reaches the server until both pass; the order then has
		// product "2", extras "7" and total 66.00 = 56.00 + 10.00 for the valet.
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 2, 10, 5, 18);
		choosePark(parking, parks(parking), 1);
		View form = toTheForm(parking, true);
		// Counts taken now, so the later checks see only what this form sends.
		int ordersBefore = server.getOrders().size();
		int postsBefore = server.getPersonalizationPosts().size();

		fill(form, "Ana Silva", "ana@example.pt", "912 345 678", "");
		tap(form.findViewById(R.id.btnNextStep));
		assertEquals("Please fill in the required fields (*)", ShadowToast.getTextOfLatestToast());
		assertEquals("This field is required", ((EditText) form.findViewById(R.id.et_parking_car_plates)).getError().toString());
		((EditText) form.findViewById(R.id.et_parking_car_plates)).setText("AA-00-BB");
		tap(form.findViewById(R.id.btnNextStep));
		assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
		// The idle gives a wrongly sent order time to arrive before the count is compared.
		AppHost.idle(300);
		assertEquals(ordersBefore, server.getOrders().size());

		((CheckBox) form.findViewById(R.id.cb_parking_terms)).setChecked(true);
		tap(form.findViewById(R.id.btnNextStep));
		WebView payment = paymentPage(parking);

		AirportServer.Order order = last(server.getOrders());
		assertEquals("2", order.product);
		assertEquals("Ana Silva", order.name);
		assertEquals("ana@example.pt", order.email);
		assertEquals("912 345 678", order.phone);
		assertEquals("7", order.extras);
		assertEquals("66.00", order.total);
		// The payment page's URL carries the id of the order the server just took.
		assertEquals("https://booking.example/api/payment/?order=" + order.id, shadowOf(payment).getLastLoadedUrl());
		// The personalization post may arrive after the payment page, so it is awaited; it carries
		// the plates under carLicensePlate.
		assertTrue(AppHost.idleUntil(() -> server.getPersonalizationPosts().size() > postsBefore, 30000));
		AirportServer.Post sent = last(server.getPersonalizationPosts());
		assertEquals("insertParking", sent.service);
		assertEquals("AA-00-BB", sent.fields.get("carLicensePlate"));
	}

	// ---------------------------------------------------------------- 6. payment and end screen

	@Test
	public void theBillingsUnpaidAnswerEndsTheBookingCancelled() throws Exception {
		// With billing unpaid, the payment ends cancelled: the page says so, the server's order is
		// cancelled, the end screen shows the error icon and no booking is added to the database.
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 2, 10, 5, 18);
		choosePark(parking, parks(parking), 0);
		View form = toTheForm(parking, false);
		fill(form, "Ana Silva", "ana@example.pt", "912345678", "AA-00-BB");
		((CheckBox) form.findViewById(R.id.cb_parking_terms)).setChecked(true);
		tap(form.findViewById(R.id.btnNextStep));
		int keptBefore = keptBookings().size();

		String page = WebHost.load(paymentPage(parking));

		assertTrue(page.contains("Payment cancelled"));
		assertEquals("cancelled", last(server.getOrders()).status);
		View end = step(parking, ParkingActivity.FRAG_TAG_COMPLET);
		// The icon is compared by the resource id that the background drawable was created from.
		assertEquals(R.drawable.ic_parking_error,
				shadowOf(end.findViewById(R.id.imgIconPayment).getBackground()).getCreatedFromResId());
		assertEquals(keptBefore, keptBookings().size());
	}

	@Test
	public void theBillingsPaidAnswerShowsTheEndScreenAndKeepsTheBooking() throws Exception {
		ParkingActivity parking = openParking();
		chooseDatesOnPhone(parking, 2, 10, 5, 18);
		choosePark(parking, parks(parking), 0);
		View form = toTheForm(parking, true);
		fill(form, "Ana Silva", "ana@example.pt", "912345678", "AA-00-BB");
		((CheckBox) form.findViewById(R.id.cb_parking_terms)).setChecked(true);
		tap(form.findViewById(R.id.btnNextStep));
		// the purchase that analytics record is the park chosen, at its total
		Map<String, String> purchase = null;
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app()).newTracker(Constants.ANALYTICS_CODE).getHits()) {
			purchase = "purchase".equals(hit.get("&pa")) ? hit : purchase;
		}
		assertEquals("Lisbon-Low Cost", purchase.get("&pr1id"));
		// Revenue 48.0 is P3's 38.00 plus 10.00 for the valet; the product id joins the airport
		// and the park kind.
		assertEquals("48.0", purchase.get("&tr"));
		// Set after the form is sent and before the page is loaded, which is when the billing
		// answer is asked for.
		server.setBillingPaid(true);
		int keptBefore = keptBookings().size();

		String page = WebHost.load(paymentPage(parking));

		assertTrue(page.contains("Payment confirmed"));
		View end = step(parking, ParkingActivity.FRAG_TAG_COMPLET);
		assertEquals(R.drawable.selector_green_details,
				shadowOf(end.findViewById(R.id.imgIconPayment).getBackground()).getCreatedFromResId());
		assertEquals("P3 Low Cost - Low Cost", textOf(end, R.id.txtDetailParking));
		assertEquals("€38.00", textOf(end, R.id.priceDetailParking));
		assertEquals("Valet Express", textOf(end, R.id.txtDetailVale));
		assertEquals("€48.00", textOf(end, R.id.txt_parking_card_total));
		assertEquals(day(2, "MMMM dd, yyyy"), textOf(end, R.id.dayEntryDate));
		assertEquals("18:00", textOf(end, R.id.hourExitDate));
		List<String> kept = keptBookings();
		assertEquals(keptBefore + 1, kept.size());
		// The booking row reads entry date, then 1000 for the 10:00 entry, then park, extra and
		// airport code.
		assertTrue(kept.contains(day(2, "yyyyMMdd") + "1000|P3 Low Cost - Low Cost|Valet Express|LIS"));
		assertEquals("paid", last(server.getOrders()).status);
	}

	// ---------------------------------------------------------------- tablet

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheCalendarAndTimeButtonsBookAnUpgradedParkThatIsPaid() throws Exception {
		// On a tablet: entry day 2 in the start calendar, the exit tab, day 5 in the end calendar
		// and ten hour taps; the cheapest park is upgraded to the second, and the order, end
		// screen and kept booking all use that park's price as read from the list.
		ParkingActivity parking = openParking();
		View dates = step(parking, ParkingActivity.FRAG_TAG_DATETIME);
		tap(dayCell(parking, R.id.calendar_start_container, 2));
		tap(dates.findViewById(R.id.btnTabExit));
		tap(dayCell(parking, R.id.calendar_end_container, 5));
		// The exit hour starts at 00:00 and each tap adds one hour, so ten taps give 10:00.
		for (int i = 0; i < 10; i++) {
			tap(dates.findViewById(R.id.btnUpEndHour));
		}
		assertEquals("10:00", textOf(dates, R.id.hourExitDate));
		assertEquals(day(5, "MMMM dd, yyyy"), textOf(dates, R.id.dayExitDate));
		tap(dates.findViewById(R.id.btnNextStep));

		ListView parks = parks(parking);
		// The second park's price is the text after " | ", so the totals compare with what the
		// list showed instead of a fixed number.
		String longStay = park(parks, 1).split(" \\| ")[1];
		choosePark(parking, parks, 0);
		View upgrades = step(parking, ParkingActivity.FRAG_TAG_UPGRADES);
		ListView list = (ListView) upgrades.findViewById(R.id.lv_parking_upgrade);
		AppHost.idleUntil(() -> list.getCount() == 2, 30000);
		tap(row(list, 1).findViewById(R.id.radioUpgradeBtn));
		AppHost.idleUntil(() -> ("€" + longStay).equals(textOf(upgrades, R.id.txt_parking_card_total)), 30000);
		assertEquals("€" + longStay, textOf(upgrades, R.id.txt_parking_card_total));
		tap(upgrades.findViewById(R.id.btnNextStep));
		AppHost.idle(300);
		View form = step(parking, ParkingActivity.FRAG_TAG_FORM);
		fill(form, "Ana Silva", "ana@example.pt", "912345678", "AA-00-BB");
		((CheckBox) form.findViewById(R.id.cb_parking_terms)).setChecked(true);
		tap(form.findViewById(R.id.btnNextStep));
		server.setBillingPaid(true);
		int keptBefore = keptBookings().size();
		WebHost.load(paymentPage(parking));

		// the order is for the upgraded park, at its price
		AirportServer.Order order = last(server.getOrders());
		assertEquals("2", order.product);
		assertEquals(longStay, order.total);
		assertEquals("paid", order.status);
		View end = step(parking, ParkingActivity.FRAG_TAG_COMPLET);
		assertEquals("P2 Long Stay - Long Stay", textOf(end, R.id.txtDetailParking));
		assertEquals("€" + longStay, textOf(end, R.id.txt_parking_card_total));
		assertEquals(keptBefore + 1, keptBookings().size());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheEntryChosenStaysWhenTurnedAndWhenTheExitIsChosen() {
		// A tap on the entry minutes must change only the minutes, and the summary must show the
		// time built from the hour and minute fields; a rotation right after the exit tab's click
		// must keep the entry day and time, and choosing the exit then leaves the entry as it was.
		ParkingActivity parking = openParking();
		View dates = step(parking, ParkingActivity.FRAG_TAG_DATETIME);
		tap(dayCell(parking, R.id.calendar_start_container, 2));
		// only the minutes changed: the entry time is the one shown
		tap(dates.findViewById(R.id.btnUpStartMinute));
		String entry = textOf(dates, R.id.txtStartHour) + ":" + textOf(dates, R.id.txtStartMinute);
		assertEquals(entry, textOf(dates, R.id.hourEntryDate));

		// turned just after a tab's tap, before its calendar opens
		dates.findViewById(R.id.btnTabExit).performClick();
		ParkingActivity turned = AppHost.recreated(parking);
		AppHost.idle(500);
		View again = step(turned, ParkingActivity.FRAG_TAG_DATETIME);
		assertEquals(day(2, "MMMM dd, yyyy"), textOf(again, R.id.dayEntryDate));
		assertEquals(entry, textOf(again, R.id.hourEntryDate));

		tap(again.findViewById(R.id.btnTabExit));
		tap(dayCell(turned, R.id.calendar_end_container, 5));
		tap(again.findViewById(R.id.btnUpEndHour));
		// One hour tap on a fresh exit day gives 01:00, from 00:00.
		assertEquals("01:00", textOf(again, R.id.hourExitDate));
		assertEquals(entry, textOf(again, R.id.hourEntryDate));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletNextWithoutAnExitDateIsRefused() {
		// Next with no exit chosen is refused with a toast and the booking stays on step 1.
		ParkingActivity parking = openParking();
		View dates = step(parking, ParkingActivity.FRAG_TAG_DATETIME);

		tap(dates.findViewById(R.id.btnNextStep));

		assertEquals("Please choose the exit date and time", ShadowToast.getTextOfLatestToast());
		assertEquals(1, parking.parkingProgress);
	}

	// ---------------------------------------------------------------- the user's steps

	/** Home, its book page, the parking offer, its book button: the parking booking's first step. */
	private ParkingActivity openParking() {
		ANAActivity_Phone home = openHome("lisbon");
		home.findViewById(R.id.txtIcon_explore).performClick();
		AbsListView offers = (AbsListView) home.findViewById(R.id.infoListView);
		AppHost.idleUntil(() -> offers.getCount() > 0, 30000);
		offers.getAdapter().getView(0, null, offers).performClick();
		BookActivity book = follow(BookActivity.class);
		AppHost.idle(300);
		tap(book.findViewById(R.id.bgBtnBook));
		ParkingActivity parking = follow(ParkingActivity.class);
		// A longer idle than tap's lets the first step's fragment attach before it is looked up.
		AppHost.idle(500);
		return parking;
	}

	/** Entry and exit, in days from today and whole hours, with the phone's calendar and time picker; then Next. */
	private void chooseDatesOnPhone(ParkingActivity parking, int entryDay, int entryHour, int exitDay, int exitHour) {
		// On a phone both date buttons open the one calendar container; each choice is a day, a
		// confirm, the time picker and a second confirm.
		View dates = step(parking, ParkingActivity.FRAG_TAG_DATETIME);
		tap(dates.findViewById(R.id.dateEntry));
		chooseDayAndTime(parking, R.id.calendar_container, entryDay, entryHour, 0);
		tap(dates.findViewById(R.id.dateExit));
		chooseDayAndTime(parking, R.id.calendar_container, exitDay, exitHour, 0);
		tap(dates.findViewById(R.id.btnNextStep));
	}

	private void chooseDayAndTime(ParkingActivity parking, int calendar, int day, int hour, int minute) {
		tap(dayCell(parking, calendar, day));
		tap(parking.findViewById(R.id.btnConfirmDate));
		TimePicker time = (TimePicker) parking.findViewById(R.id.timerPickerCalendar);
		// TimePicker.setHour and setMinute need API level 23 or higher.
		time.setHour(hour);
		time.setMinute(minute);
		tap(parking.findViewById(R.id.btnConfirmTime));
	}

	/** The car parks of step 2, once the server has answered. */
	private ListView parks(ParkingActivity parking) {
		// The services fragment exists only after Next; the test waits up to 15 s for it, then up
		// to 30 s for the server's car parks.
		AppHost.idleUntil(() -> parking.getSupportFragmentManager().findFragmentByTag(ParkingActivity.FRAG_TAG_SERVICES) != null, 15000);
		ListView parks = (ListView) step(parking, ParkingActivity.FRAG_TAG_SERVICES).findViewById(R.id.lv_parking_services);
		AppHost.idleUntil(() -> parks.getCount() > 0, 30000);
		return parks;
	}

	private void choosePark(ParkingActivity parking, ListView parks, int position) {
		// The row view is passed with its position as both position and id, as a tap on the row
		// would report.
		parks.performItemClick(row(parks, position), position, position);
		AppHost.idle(100);
		tap(step(parking, ParkingActivity.FRAG_TAG_SERVICES).findViewById(R.id.btnNextStep));
		// Next must lead to the upgrades fragment within 30 s.
		AppHost.idleUntil(() -> parking.getSupportFragmentManager().findFragmentByTag(ParkingActivity.FRAG_TAG_UPGRADES) != null, 30000);
	}

	/** Step 3, with or without the valet extra, then Next: the form. */
	private View toTheForm(ParkingActivity parking, boolean valet) {
		View upgrades = step(parking, ParkingActivity.FRAG_TAG_UPGRADES);
		ListView list = (ListView) upgrades.findViewById(R.id.lv_parking_upgrade);
		AppHost.idleUntil(() -> list.getCount() > 0, 30000);
		// The valet box is set to the wanted state whatever it showed before.
		valet(list).setChecked(valet);
		tap(upgrades.findViewById(R.id.btnNextStep));
		AppHost.idle(300);
		return step(parking, ParkingActivity.FRAG_TAG_FORM);
	}

	private void fill(View form, String name, String email, String phone, String plates) {
		((EditText) form.findViewById(R.id.et_parking_name)).setText(name);
		((EditText) form.findViewById(R.id.et_parking_email)).setText(email);
		((EditText) form.findViewById(R.id.et_parking_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_parking_car_plates)).setText(plates);
	}

	/** The web view of step 5, once the server has taken the order. */
	private WebView paymentPage(ParkingActivity parking) {
		AppHost.idleUntil(() -> parking.getSupportFragmentManager().findFragmentByTag(ParkingActivity.FRAG_TAG_PAYMENT) != null, 30000);
		return (WebView) step(parking, ParkingActivity.FRAG_TAG_PAYMENT).findViewById(R.id.webview);
	}

	// ---------------------------------------------------------------- reading the screen

	/** What a user taps: a shown, enabled, clickable view. */
	private static void tap(View view) {
		// Each failing check names the view, so the message shows which tap was refused.
		assertTrue(view + " is not shown", view.isShown());
		assertTrue(view + " can't be tapped", view.isEnabled() && view.isClickable());
		view.performClick();
		// Every tap is followed by 400 ms of idling, so fragments started by it are attached when
		// the next line runs.
		AppHost.idle(400);
	}

	/** The view of the step whose fragment has this tag. */
	private static View step(ParkingActivity parking, String tag) {
		Fragment fragment = parking.getSupportFragmentManager().findFragmentByTag(tag);
		// A step that isn't there fails with its tag instead of a null pointer later.
		assertNotNull("no step " + tag, fragment);
		return fragment.getView();
	}

	/** The cell of the day (days from today) in the calendar shown in this container. */
	private static View dayCell(ParkingActivity parking, int container, int days) {
		String wanted = day(days, "yyyyMMdd");
		View[] found = new View[1];
		// Polls up to 9 s, because the calendar may be built only after the tap that shows it; the
		// lambda stores what it finds in the array.
		AppHost.idleUntil(() -> (found[0] = find(parking.findViewById(container), wanted)) != null, 9000);
		assertNotNull("no day " + wanted + " in the calendar", found[0]);
		return found[0];
	}

	private static View find(View view, String day) {
		// Same day test as collectDays, but returns the first cell whose Date formats to the
		// wanted yyyyMMdd.
		if (view instanceof TextView && view.getTag() instanceof Date
				&& new SimpleDateFormat("yyyyMMdd", Locale.US).format((Date) view.getTag()).equals(day)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String day(int days, String format) {
		// Calendar.add rolls over months and years, so three days from 30 January is 2 February;
		// the format uses the default locale, like month names on the screen.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(format).format(day.getTime());
	}

	/** A list's row as the user sees it, scrolled to if needed. */
	private static View row(ListView list, int position) {
		// Subtracting the first visible position gives the child index; a null child means the row
		// isn't laid out, so the list is scrolled to it and laid out again.
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			AppHost.idle(200);
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String park(ListView parks, int position) {
		View row = row(parks, position);
		// A car park as description and price joined by " | ", e.g. "P3 Low Cost - Low Cost |
		// 38.00".
		return textOf(row, R.id.tv_service_description) + " | " + textOf(row, R.id.tv_service_price);
	}

	private static CheckBox valet(ListView upgrades) {
		return (CheckBox) row(upgrades, 0).findViewById(R.id.checkboxExtrasAssign);
	}

	private static String textOf(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(View view) {
		StringBuilder text = new StringBuilder();
		// Depth-first, each non-empty text followed by " | ": a row with "Parking" over "Book"
		// gives "Parking | Book | ".
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	private static <T> T last(List<T> list) {
		// An empty list throws IndexOutOfBoundsException here, failing the test.
		return list.get(list.size() - 1);
	}

	/** The bookings kept on the device: entry|car park|extra|airport. */
	private List<String> keptBookings() {
		List<String> kept = new java.util.ArrayList<>();
		// Only rows whose parking_active holds the string 'true' are read; try-with-resources
		// closes the cursor even when a read fails.
		try (Cursor cursor = MySQLiteHelper.getDatabase(app()).query("parking", null, "parking_active = 'true'", null, null, null, null)) {
			while (cursor.moveToNext()) {
				// Each booking becomes datetime|type|extra|airport, the form the tests compare
				// with.
				kept.add(cursor.getString(cursor.getColumnIndex("parking_datetime")) + "|" + cursor.getString(cursor.getColumnIndex("parking_type"))
						+ "|" + cursor.getString(cursor.getColumnIndex("parking_extra")) + "|" + cursor.getString(cursor.getColumnIndex("parking_airport")));
			}
		}
		return kept;
	}
}
