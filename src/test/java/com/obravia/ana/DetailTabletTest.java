package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.raweng.stackscrollview.StackScrollView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/**
 * The airport information pages on a tablet: DetailStackActivity shows the airport's menus (the list the app
 * loaded from the server) beside a stack of panes, one per menu opened. As in DetailTest, nothing on the home pages
 * opens it in this code: the test opens it with the menus and the chosen one, as its extras say.
 */
public class DetailTabletTest extends AppTest {

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void theMenusOpenInTheStackOfPanes() {
		openHome("lisbon");
		int information = 0;
		// The last menu with that name wins. With none, index 0 is opened.
		for (int i = 0; i < app().infos.size(); i++) {
			if (app().infos.get(i).getName().equals("Airport information")) {
				information = i;
			}
		}
		Intent intent = new Intent(app(), DetailStackActivity.class)
				.putParcelableArrayListExtra("menu", app().infos).putExtra("selectedItem", information);
		DetailStackActivity stack = AppHost.start(DetailStackActivity.class, intent);
		StackScrollView panes = stack.getStackScrollView();
		AppHost.idleUntil(() -> DetailTest.texts(panes).length() > 0, 30000);

		// The menu column lists the Book entries ahead of the information menus.
		assertTrue(AppHost.visibleText(stack).startsWith("Parking | Hotels | Lounge | Fast Track | Airport information | "));
		assertEquals(1, panes.getChildCount());
		assertEquals("SERVICES | GALLERY | NEWS | TERMINAL PLAN | ABOUT THE AIRPORT | SHOPPING | DUTY FREE", DetailTest.texts(pane(panes, 0)));

		// a news list, then one of its news, each in a pane of its own
		open(panes, 0, "NEWS");
		assertEquals(2, panes.getChildCount());
		assertEquals("News | New routes this summer | 2024-05-02 | Works in the car parks | 2024-04-18 | Press room",
				DetailTest.texts(pane(panes, 1)));
		open(panes, 1, "Works in the car parks");
		assertEquals(3, panes.getChildCount());
		assertEquals("WORKS IN THE CAR PARKS | 2024-04-18 | The car parks of Aeroporto Humberto Delgado are being renewed.",
				DetailTest.texts(pane(panes, 2)));

		// another menu of the first pane takes the place of the news, and a shop opens beside it
		open(panes, 0, "SHOPPING");
		// Opening from pane 0 drops every pane after it, so the count falls back to 2 before the
		// shop adds a third.
		assertEquals(2, panes.getChildCount());
		GridView after = pane(panes, 1).findViewById(R.id.grdShopsList_after);
		AppHost.idleUntil(() -> after.getChildCount() > 0, 15000);
		assertEquals(6, after.getAdapter().getCount());
		after.getChildAt(0).findViewById(R.id.llItem1).performClick();
		// The shop pane fills in asynchronously. The wait ends on its opening texts.
		AppHost.idleUntil(() -> DetailTest.texts(pane(panes, 2)).startsWith("Back | Airport | Lusitania"), 30000);
		assertEquals(3, panes.getChildCount());
		assertTrue(DetailTest.texts(pane(panes, 2)).startsWith("Back | Airport | Lusitania Duty Free welcomes you at Terminal 1"));
		// its phone is called only with the permission to call, and once
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		// The started-activity queue was emptied just above, so a null below means this tap
		// started nothing without CALL_PHONE.
		pane(panes, 2).findViewById(R.id.txtItem_tel).performClick();
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		pane(panes, 2).findViewById(R.id.txtItem_tel).performClick();
		assertEquals("tel:+351 21 841 1001", shadowOf(app()).getNextStartedActivity().getDataString());
		// A single tap starts exactly one call.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		// an image opens full screen
		DetailTest.tap(DetailTest.row(find(pane(panes, 0)), "TERMINAL PLAN").findViewById(R.id.llWrapper));
		// An image does not take a pane: it starts a full-screen DetailActivity.
		Intent image = shadowOf(app()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("image", ((com.obravia.ana.objects.Menu) image.getParcelableExtra("menu")).getType());
	}

	private static ViewGroup pane(StackScrollView panes, int index) {
		return (ViewGroup) panes.getChildAt(index);
	}

	/** Taps the row with this text in the list of that pane and waits for the pane it opens to show its texts. */
	private static void open(StackScrollView panes, int index, String text) {
		ListView list = find(pane(panes, index));
		DetailTest.tap(DetailTest.row(list, text).findViewById(R.id.llWrapper));
		// Waits until the next pane exists and shows more than one text, i.e. its content and not
		// just a title.
		AppHost.idleUntil(() -> panes.getChildCount() > index + 1 && DetailTest.texts(pane(panes, index + 1)).contains(" | "), 15000);
	}

	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// Depth-first: the first ListView in the pane is taken.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = find(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
