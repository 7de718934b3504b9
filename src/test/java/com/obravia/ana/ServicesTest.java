/*
 * Walks from the home screen's info icon to the Services entry of the Shops & Services list, then
 * into a category and one service, checking the visible text at each step. openServices finds the
 * entry by its title in the adapter and taps the matching child, openCategory taps the row whose
 * title matches, and openFirstService taps the first shop. A Runnable hook runs just before the
 * Services tap, which lets the offline test stop the server after the list has loaded, so it sees
 * only All and a time-out toast.
 */
package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obravia.ana.modeljson.AppDataList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

/** The airport's services by category, from the home screen's Shops & Services page. */
public class ServicesTest extends AppTest {

	@Test
	public void theServicesOfTheAirportComeByCategoryAndAServiceOpensItsDetail() {
		ServicesInterActivity services = openServices("lisbon");
		// More than one row is awaited, since a single row is what the offline case shows.
		AppHost.idleUntil(() -> list(services).getChildCount() > 1, 30000);
		assertEquals("Back | Airport | Services | All | Banking & Exchange | Car Rental | Pharmacy | Information | Luggage | Lounges",
				AppHost.visibleText(services));

		StoresActivity pharmacy = openCategory(services, "Pharmacy");
		assertEquals("Back | Airport | Services | Pharmacy | Farmacia do Aeroporto", AppHost.visibleText(pharmacy));
		StoresActivity detail = openFirstService(pharmacy);

		assertTrue(AppHost.visibleText(detail).startsWith("Back | Airport | Services | Farmacia do Aeroporto | "));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void onATabletTheServicesOpenTheSameWay() {
		ServicesInterActivity services = openServices("faro");
		AppHost.idleUntil(() -> list(services).getChildCount() > 1, 30000);

		// The tablet case goes through All and checks only that the detail shows a Telephone
		// entry.
		StoresActivity detail = openFirstService(openCategory(services, "All"));

		assertTrue(AppHost.visibleText(detail).contains("Telephone"));
	}

	@Test
	public void withoutTheServerTheCategoriesFallBackToAll() {
		// The server stops after the Shops & Services list is loaded but before Services is
		// tapped, so only the category request fails.
		ServicesInterActivity services = openServices("lisbon", () -> server.stop());
		AppHost.idleUntil(() -> list(services).getChildCount() > 0, 30000);

		assertEquals("Back | Airport | Services | All", AppHost.visibleText(services));
		assertEquals(services.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
	}

	private ServicesInterActivity openServices(String airport) {
		return openServices(airport, () -> { });
	}

	/** Home, the Shops & Services page with its list from the server, and its Services entry. */
	private ServicesInterActivity openServices(String airport, Runnable beforeTap) {
		ANAActivity_Phone home = openHome(airport);
		home.findViewById(R.id.imgIcon_info).performClick();
		// Tablets show the entries in a grid and phones in a list; isTablet picks the view id.
		AbsListView list = (AbsListView) home.findViewById(ANAApplication.isTablet() ? R.id.servicesGridView : R.id.servicesListView);
		assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 30000));
		int position = 0;
		// Scans the adapter items for the Services title; the list must contain it.
		while (!"Services".equals(((AppDataList) list.getAdapter().getItem(position)).getTitle())) {
			position++;
		}
		beforeTap.run();
		// Subtracting the first visible position is needed because getChildAt counts only the rows
		// on screen.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		return follow(ServicesInterActivity.class);
	}

	private StoresActivity openCategory(ServicesInterActivity services, String category) {
		ListView list = list(services);
		// Titles are compared on visible children only, so the category must be on screen for the
		// tap to happen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (category.equals(((TextView) list.getChildAt(i).findViewById(R.id.titleTxtView)).getText().toString())) {
				list.getChildAt(i).performClick();
			}
		}
		StoresActivity stores = follow(StoresActivity.class);
		// The list view can still be absent when follow returns, hence the null check before
		// counting rows.
		AppHost.idleUntil(() -> stores.findViewById(R.id.lstStores_All) != null
				&& ((ListView) stores.findViewById(R.id.lstStores_All)).getChildCount() > 0, 30000);
		return stores;
	}

	private StoresActivity openFirstService(StoresActivity stores) {
		((ListView) stores.findViewById(R.id.lstStores_All)).getChildAt(0).findViewById(R.id.llItemShop).performClick();
		StoresActivity detail = follow(StoresActivity.class);
		AppHost.idleUntil(() -> AppHost.visibleText(detail).contains("Farmacia do Aeroporto"), 30000);
		// A further 300 ms lets the rest of the detail settle before the caller reads it.
		AppHost.idle(300);
		return detail;
	}

	private static ListView list(Activity services) {
		return (ListView) services.findViewById(R.id.serviceInterListView);
	}
}
