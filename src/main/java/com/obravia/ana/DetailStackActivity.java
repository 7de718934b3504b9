/*
 * Hosts a two-pane detail screen built in code: a MenuFragment list on the left and a
 * StackScrollView on the right, fed by the menu items and selected index passed in the intent. On
 * top of these sit a loading overlay, toggled through showLoading and hideLoading, and a bottom
 * notification drawer managed by NotifierTablet. A stored tracked flight, if any, is fetched at
 * startup and shown in the notifier through handlerTrackedFlight.
 */
package com.obravia.ana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SlidingDrawer;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.stacklist.MenuFragment;
import com.obravia.ana.utils.NotifierTablet;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.PagedView;
import com.raweng.stackscrollview.StackScrollView;

import java.util.ArrayList;

public class DetailStackActivity extends FragmentActivity implements ANAActivity {

	private StackScrollView stackScrollView;
	private ArrayList<Menu> menuList;
	private int selectedItem;
	private NotifierTablet notifier;
	private FrameLayout loading;

	public StackScrollView getStackScrollView() {
		return stackScrollView;
	}

	public void setStackScrollView(StackScrollView stackScrollView) {
		this.stackScrollView = stackScrollView;
	}

	@Override
	public void updateNotifierFlight(Flight flight, Boolean open) {
		// Needs notifier, which onCreate creates before requesting the stored flight.
		notifier.updateFlight(flight);
	}

	@Override
	public void redraw(Airport airport) {
	}

	@Override
	public PagedView getPagedView() {
		return null;
	}

	@Override
	public void showLoading() {
		// loading exists only after onCreate, so show and hide must be called after it.
		loading.setVisibility(View.VISIBLE);

	}

	@Override
	public void hideLoading() {
		loading.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// Back closes an open notification drawer before leaving the screen.
		if (notifier.isOpen()) {
			notifier.toggleMore();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the scroll view is told of the change; the list width set in setupViews stays as
		// first computed.
		if (stackScrollView != null) {
			stackScrollView.onConfigurationChanged(newConfig);
		}
	}

	public void onCreate(Bundle icicle) {
		// Passing null to super.onCreate restores no saved fragment state, so setupViews always
		// builds the fragments fresh.
		super.onCreate(null);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		Window window = this.getWindow();
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

		Bundle extras = getIntent().getExtras();
		// The menu and selectedItem extras are required; getExtras returning null would throw
		// here.
		menuList = extras.getParcelableArrayList("menu");
		selectedItem = extras.getInt("selectedItem");

		init();
		View ret = setupViews();
		setContentView(ret);

		// Loading
		loading = new FrameLayout(this);
		((ViewGroup) ret).addView(loading);
		// The overlay is added after the panes, so the FrameLayout draws it above them, covering
		// the full screen with the translucent color.
		loading.setBackgroundColor(getResources().getColor(R.color.translucent));
		loading.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		loading.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
		loading.setVisibility(View.GONE);

		// The drawer is inflated last so it draws above both panes and the loading overlay; its
		// gravity is then set to the bottom.
		LayoutInflater.from(this).inflate(R.layout.notification_drawer, (ViewGroup) ret, true);
		((FrameLayout.LayoutParams) ((SlidingDrawer) findViewById(R.id.slidingDrawer1)).getLayoutParams()).gravity = Gravity.BOTTOM;

		// The notifier uses the selected airport's color and the notification settings.
		notifier = new NotifierTablet(this, (SlidingDrawer) findViewById(R.id.slidingDrawer1),
				((ANAApplication) getApplication()).selectedAirport.getColor(),
				((ANAApplication) getApplication()).settings.getNotificationSettings());

		if (Flight.hasStoredTrackedFlight(this)) {
			Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings, handlerTrackedFlight, this, true);
		}
	}

	/**
	 * {@link Handler} receiving the stored tracked flight
	 * */
	public Handler handlerTrackedFlight = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 carries the stored Flight in obj and shows it in the notifier; -1 is ignored.
			case 0:
				Flight f = (Flight) msg.obj;
				updateNotifierFlight(f, true);
				break;
			case -1:
				break;
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	protected View setupViews() {

		FrameLayout main = new FrameLayout(this.getApplicationContext());
		main.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		main.setBackgroundColor(Color.parseColor("#242930"));

		FrameLayout itemsList = new FrameLayout(this.getApplicationContext());
		// The list pane is 420 pixels wide in landscape and 160 otherwise; the same width is the
		// scroll view's starting x, so the stack begins where the list ends.
		int listWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 420 : 160;
		itemsList.setLayoutParams(new FrameLayout.LayoutParams(listWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		itemsList.setId(R.id.ITEMS_LIST_ID);
		if (menuList == null) {
			Utils.writeELog("DetailStackActivity: null");
		}
		// The menu fragment is given the details container id and the selected index; a null menu
		// list is only logged.
		MenuFragment menuFragment = new MenuFragment(this, R.id.ITEM_DETAILS_ID, menuList, selectedItem);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.ITEMS_LIST_ID, menuFragment);
		ft.commit();

		FrameLayout itemDetails = new FrameLayout(this.getApplicationContext());
		itemDetails.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		itemDetails.setId(R.id.ITEM_DETAILS_ID);

		stackScrollView = new StackScrollView(this.getApplicationContext(), Utils.getDips(45, this));
		stackScrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		stackScrollView.setStartX(listWidth);
		itemDetails.addView(stackScrollView);

		main.addView(itemsList);
		main.addView(itemDetails);

		return main;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Any loading overlay left visible is hidden when the screen returns.
		hideLoading();
	}

	private void init() {
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
