/*
 * Shows a menu's child entries in a compact list inside a stacked detail view, and opens the
 * chosen entry as the next panel. newInstance stores the index, menu and previous container id in
 * the arguments bundle, and the getters read them back. onCreateView styles the title bar and then
 * passes handlerList to Menu.getList; a message with what 0 binds the returned Menu list through
 * DetailSmallListStackAdapter, which is handed this fragment. showDetails builds the next fragment
 * with ViewFragmentHelper, places it in container sId and adds it to the activity's stack scroll
 * view.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

/**
 * Little List Fragment
 */
public class SmallListViewFragment extends Fragment implements DataViewFragment {
	private int mCurCheckPosition = 0;
	
	private ArrayList<Menu> menuList;

	private ListView lstDetailList;
	
	/**
	 * Holds this fragment so the anonymous Handler can pass it to the adapter, because inside the
	 * Handler the keyword this refers to the Handler.
	 */
	private SmallListViewFragment thisClass;
	
	/**
	 * Container id for the next panel; it starts at 273 and onActivityCreated replaces it with the
	 * previous id plus one.
	 */
	private int sId = 273;

	public SmallListViewFragment() {
	}

	/**
	 * Create a new instance of this SmallListViewFragment
	 */
	public static SmallListViewFragment newInstance(int index, int sId, Menu aMenu) {
		SmallListViewFragment f = new SmallListViewFragment();
		
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putParcelable("menu", aMenu);
        b.putInt("prevFragmentId", sId);
        
        f.setArguments(b);
		
		return f;
	}

	@Override
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}
	
	@Override
	public int getPreviousFragmentId() {
		// When the argument is missing it falls back to the current sId, which is still 273 if
		// this runs before onActivityCreated.
		return getArguments().getInt("prevFragmentId", sId);
	}
	
	@Override
	public Menu getMenu() {
        return getArguments().getParcelable("menu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_smalllist, null, true);
		drawHeader(view);
		RelativeLayout rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);
		RelativeLayout rlTitleWrapper = (RelativeLayout) view.findViewById(R.id.rlTitleWrapper);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		// Kept in a field because handlerList sets its adapter later.
		lstDetailList = (ListView) view.findViewById(R.id.lstDetailList);
		
		rlTitleWrapper.setBackgroundColor(((ANAApplication)getActivity().getApplication()).selectedAirport.getColor());
		rlTitleWrapper.getLayoutParams().height = Utils.getDips(45, getActivity());
		
		rlWrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));
		
		txtTitle.setText(getMenu().getName());
		txtTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterling.ttf"));
		
		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setDividerHeight(4);
		
		thisClass = this;
		
		// The result arrives at handlerList, so lstDetailList must be assigned before this call.
		Menu.getList(handlerList, getActivity(), getMenu().getFile(), true);
		
		return view;
	}

	public Handler handlerList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, and obj is taken as an ArrayList of Menu; any other code
			// leaves the list without an adapter.
			if(msg.what == 0) {
				menuList = (ArrayList<Menu>) msg.obj;
				
				lstDetailList.setAdapter(new DetailSmallListStackAdapter(getActivity(), thisClass, menuList));
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// For example, a panel created with prevFragmentId 273 gets sId 274, so its own child goes
		// into container 274.
		sId = getPreviousFragmentId()+1;

		if (savedInstanceState != null) {
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}
	
	private void drawHeader(View view) {
		RelativeLayout rlHeaderWrapper = (RelativeLayout) view.findViewById(R.id.rlHeaderWrapper);
		rlHeaderWrapper.setVisibility(View.GONE);
	}

	protected void showDetails(int index, Menu aMenu) {
		mCurCheckPosition = index;

		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.findFragmentById(sId);
		
		// A child menu without an icon inherits this panel's menu icon before the next fragment is
		// built.
		if(aMenu.getIcon()==null) {
			aMenu.setIcon(getMenu().getIcon());
		}
		
		Fragment newFragment = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, aMenu);
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The container is replaced on every call, even when it already shows the same index.
		ft.replace(sId, newFragment);
		ft.commit();
		
		((DetailStackActivity)getActivity()).getStackScrollView().addViewInSlider(newFragment, false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), aMenu));
	}
}
