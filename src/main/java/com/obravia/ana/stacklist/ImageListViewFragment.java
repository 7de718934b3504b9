/*
 * A panel in a stack of sliding detail views that lists a Menu's child entries as image rows.
 * onCreateView lays out a title bar coloured after the application's selected airport and then
 * asks Menu.getList to load the entries from the menu's file. The result comes back as a message
 * with what 0 on handlerList, which stores it and installs a DetailImageListStackAdapter.
 * showDetails builds the next panel for a chosen entry, puts it in container sId and adds it to
 * the activity's stack scroll view. While the list flings, image loading in the visible rows is
 * paused.
 */
package com.obravia.ana.stacklist;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class ImageListViewFragment extends Fragment implements
AbsListView.OnScrollListener, DataViewFragment{
	// Remember the selected item so it can be restored with the saved
	// instance state.
	private int mCurCheckPosition = 0;
	private ListView lstDetailList;
	/**
	 * Container id for the next panel. It starts at 273 and is reset in onActivityCreated to the
	 * previous fragment's id plus one, so a fragment created with prevFragmentId 5 puts its child
	 * in container 6.
	 */
	private int sId = 273;
	private ArrayList<Menu> menuList;
	/**
	 * Held so the anonymous Handler can pass this fragment to the adapter, because inside
	 * handleMessage the word this refers to the Handler.
	 */
	private ImageListViewFragment thisClass;

	/**
	 * Values go into the arguments Bundle so the getters below can read them again after the
	 * fragment is recreated. For that reason the Menu must be Parcelable.
	 */
	public static ImageListViewFragment newInstance(int index, int prevFragmentId, Menu menu) {
		ImageListViewFragment f = new ImageListViewFragment();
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
		// The default is whatever sId holds when this is called. Before onActivityCreated that is
		// 273, which would make sId 274.
		return getArguments().getInt("prevFragmentId", sId);
	}

	@Override
	public Menu getMenu() {
		return getArguments().getParcelable("menu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.detail_imagelist, null, true);
		drawHeader(view);
		final RelativeLayout rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);
		final RelativeLayout rlTitleWrapper = (RelativeLayout) view.findViewById(R.id.rlTitleWrapper);
		final TextView title = (TextView) view.findViewById(R.id.txtTitle);
		lstDetailList = (ListView) view.findViewById(R.id.lstDetailList);

		// The cast requires the application object to be an ANAApplication with selectedAirport
		// already set.
		rlTitleWrapper.setBackgroundColor(((ANAApplication) getActivity().getApplication())
				.selectedAirport.getColor());
		rlTitleWrapper.getLayoutParams().height = Utils.getDips(45, getActivity());
		rlWrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));

		title.setText(getMenu().getName());
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/foundrysterling.ttf"));

		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setDivider(null);
		lstDetailList.setOnScrollListener(this);
		thisClass = this;
		
		// Loading restarts every time the view is created. lstDetailList must already be assigned,
		// because the handler sets the adapter on it.
		Menu.getList(handlerList, getActivity(), getMenu().getFile(), true);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so sId holds its final value only from here on.
		sId = getPreviousFragmentId() + 1;
		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}

	private void drawHeader(View view) {
		RelativeLayout header = (RelativeLayout) 
				view.findViewById(R.id.rlHeaderWrapper);
		header.setVisibility(View.GONE);

	}
	
	protected void showDetails(int index, Menu menu) {
		mCurCheckPosition = index;

		// Check what fragment is shown, replace if needed.
		Fragment details = getFragmentManager().findFragmentById(sId);

		// An entry without its own icon borrows this panel's menu icon, so the next panel still
		// has one.
		if (menu.getIcon() == null) {
			menu.setIcon(getMenu().getIcon());
		}
		Fragment newfragment;
		newfragment = ViewFragmentHelper.getNewFragment(getActivity()
				.getApplicationContext(), index, sId, menu);
		// Execute a transaction, replacing any existing
		// fragment
		// with this one inside the frame.
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// replace swaps out any fragment already held in container sId for the new panel.
		ft.replace(sId, newfragment);
		ft.commit();

		((DetailStackActivity) getActivity()).getStackScrollView().addViewInSlider(newfragment,
				false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only SCROLL_STATE_FLING pauses loading; idle and touch scrolling resume it.
		searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	// Pause image loading while the list is flinging
	private void searchAsyncImageViews(ViewGroup list, boolean paused) {
		// Only the rows now attached to the list are visited. Each row's imgItem must be an
		// AsyncImageView or the cast fails, and rows without one are skipped.
		int childCount = list.getChildCount();
		View child;
		AsyncImageView image;
		for (int i = 0; i < childCount; i++) {
			child = list.getChildAt(i);
			image = (AsyncImageView) child.findViewById(R.id.imgItem);
			if (image != null) {
				image.setPaused(paused);
			}
		}
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so handleMessage runs
	 * there and can touch views. Messages with any what other than 0 are ignored.
	 */
	public Handler handlerList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// We got our menu data
				menuList = (ArrayList<Menu>) msg.obj;

				DetailImageListStackAdapter plAdapter = new DetailImageListStackAdapter(
						getActivity(), thisClass, menuList);
				lstDetailList.setAdapter(plAdapter);

				break;
			}

		}
	};

}
