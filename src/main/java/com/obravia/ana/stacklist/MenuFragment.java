package com.obravia.ana.stacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

/**
 * Root menu of the stack. Its detail fragment goes into container id 1 and is added to the slider
 * with true, unlike deeper levels.
 */
public class MenuFragment extends ListFragment {

	private boolean mDualPane;
	private int mCurCheckPosition;
	private ANAActivity activity;
	private int itemDetailsId;
	private static final int mId = 1;
	private ArrayList<Menu> menuList;

	/**
	 * Used when the framework recreates the fragment. menuList is then null, so onActivityCreated
	 * only logs and returns.
	 */
	public MenuFragment() {

	}

	public MenuFragment(ANAActivity activity, int itemDetailsId,
			ArrayList<Menu> menuList, int defaultSelected) {
		this.itemDetailsId = itemDetailsId;
		this.activity = activity;
		this.menuList = menuList;
		this.mCurCheckPosition = defaultSelected;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (menuList == null) {
			Utils.writeELog("menufragment: null");
			return;
		}

		MenuStackListAdapter plAdapter = new MenuStackListAdapter(activity,
				this, menuList);
		plAdapter.setSelected(mCurCheckPosition);
		setListAdapter(plAdapter);

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View detailsFrame = getActivity().findViewById(itemDetailsId);
		mDualPane = detailsFrame != null
				&& detailsFrame.getVisibility() == View.VISIBLE;

		mDualPane = true;

		// A saved position takes precedence over defaultSelected.
		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}

		if (mDualPane) {
			// mCurCheckPosition must be a valid index into menuList. It is not checked here.
			Menu item = menuList.get(mCurCheckPosition);

			// In dual-pane mode, the list view highlights the selected item.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			showDetails(mCurCheckPosition, item);

		}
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
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Helper function to show the details of a selected item by displaying a
	 * fragment in-place in the current UI.
	 */
	public void showDetails(int index, Menu menu) {
		mCurCheckPosition = index;

		if (mDualPane) {
			// We can display everything in-place with fragments, so update
			// the list to highlight the selected item and show the data.
			getListView().setItemChecked(index, true);
			getListView().setCacheColorHint(0);

			// Check what fragment is currently shown, replace if needed.
			Fragment details = getFragmentManager().findFragmentById(mId);
			// The detail fragment is rebuilt only when none exists or it shows a different index,
			// so tapping the selected row again does nothing. The current fragment must implement
			// DataViewFragment for the cast to work.
			if (details == null || ((DataViewFragment) details).getShownIndex() != index) {
				if (menu.getIcon() == null) {
					menu.setIcon(menuList.get(mCurCheckPosition).getIcon());
				}
				Fragment newfragment = ViewFragmentHelper.getNewFragment(activity.getActivity().getApplicationContext(), index, mId, menu);

				// Execute a transaction, replacing any existing
				// fragment
				// with this one inside the frame.
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();

				ft.replace(mId, newfragment);
				ft.commit();

				((DetailStackActivity) getActivity())
						.getStackScrollView()
						.addViewInSlider(newfragment, true,
								ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));
			}
		}
		// The rows are redrawn so the adapter's selection state shows.
		getListView().invalidateViews();
	}
}
