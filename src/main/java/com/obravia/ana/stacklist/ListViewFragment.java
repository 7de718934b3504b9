/*
 * Same role as ImageListViewFragment, built on ListFragment's own ListView and using
 * DetailListStackAdapter for plain rows. It keeps the same arguments, the same container-id scheme
 * (previous id plus one) and the same loading through Menu.getList and handlerList. Setup runs in
 * onActivityCreated, where the list is put in single-choice mode and wrapped in spacer header and
 * footer views. Taps arrive through onListItemClick, which maps the list position back to a
 * menuList index before showDetails opens the next panel.
 */
package com.obravia.ana.stacklist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class ListViewFragment extends ListFragment implements DataViewFragment {
	// Remember the selected item so it can be restored with the saved
	// instance state.
	private int mCurCheckPosition = 0;
	/**
	 * Starts at 273 and becomes prevFragmentId plus one in onActivityCreated; the child panel is
	 * placed in that container.
	 */
	private int sId = 273;
	private ArrayList<Menu> menuList;
	private ListViewFragment thisClass;

	public static ListViewFragment newInstance(int index, int prevFragmentId,
			Menu menu) {
		ListViewFragment f = new ListViewFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putParcelable("menu", menu);
		args.putInt("prevFragmentId", prevFragmentId);
		f.setArguments(args);

		return f;
	}

	@Override
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public int getPreviousFragmentId() {
		return getArguments().getInt("prevFragmentId", sId);
	}

	@Override
	public Menu getMenu() {
		return getArguments().getParcelable("menu");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sId = getPreviousFragmentId() + 1;

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}

		// Single-choice mode lets setItemChecked in showDetails keep exactly one row highlighted.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setCacheColorHint(0);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.listview_headerfooter, getListView(), false);
		// Header and footer are added before handlerList sets the adapter, an order older ListView
		// versions require. Passing false as isSelectable keeps the spacers from being tapped or
		// selected.
		getListView().addHeaderView(header, null, false);
		ViewGroup footer = (ViewGroup) inflater.inflate(
				R.layout.listview_headerfooter, getListView(), false);
		getListView().addFooterView(footer, null, false);
		thisClass = this;

		// Loading starts only here, after getListView is usable and thisClass is set, since
		// handleMessage relies on both.
		Menu.getList(handlerList, getActivity(), getMenu().getFile(), true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setBackgroundColor(((ANAApplication) getActivity()
				.getApplication()).selectedAirport.getColor());
		// Horizontal padding of 16 dp on the list view; top and bottom spacing comes from the
		// header and footer views instead.
		view.setPadding(Utils.getDips(16, getActivity()), 0,
				Utils.getDips(16, getActivity()), 0);
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position counts the header view. With one header, a tap on the first entry gives
		// position 1 and index 0. showDetails receives the raw position, which setItemChecked
		// needs, so the index handed to the next panel also counts the header.
		Menu item = menuList.get(position - l.getHeaderViewsCount());
		if (item.getIcon() == null) {
			item.setIcon(getMenu().getIcon());
		}
		showDetails(position, item);
	}

	protected void showDetails(int index, Menu menu) {
		mCurCheckPosition = index;

		// Update the list to highlight the selected item and show the data.
		getListView().setItemChecked(index, true);

		// Check what fragment is currently shown, replace if needed.
		Fragment details = getFragmentManager().findFragmentById(sId);

		// The same icon check as in onListItemClick, repeated so that direct callers of
		// showDetails also get the fallback.
		if (menu.getIcon() == null) {
			menu.setIcon(getMenu().getIcon());
		}

		Fragment newfragment;
		
		newfragment = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, menu);

		// Execute a transaction, replacing any existing fragment
		// with this one inside the frame.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any panel already held in container sId is replaced by the new one.
		ft.replace(sId, newfragment);
		ft.commit();

		((DetailStackActivity) getActivity())
				.getStackScrollView()
				.addViewInSlider(newfragment, false,
						ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));
	}

	/**
	 * Handler() binds to the creating thread's looper, so setListAdapter runs on that thread.
	 * Messages with any what other than 0 are ignored.
	 */
	public Handler handlerList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// We got our menu data
				menuList = (ArrayList<Menu>) msg.obj;

				DetailListStackAdapter plAdapter = new DetailListStackAdapter(
						getActivity(), thisClass, menuList);
				setListAdapter(plAdapter);

				break;

			}

		}
	};

}
