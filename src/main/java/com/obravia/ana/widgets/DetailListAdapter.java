/*
 * Binds Menu items to rows that show the uppercased name and an arrow, with padding chosen by
 * position. Every row reports itself disabled, so the list's own click handling is bypassed.
 * Instead, a touch listener on each row's wrapper swaps the text color and arrow image while the
 * row is pressed. On release it opens DetailActivity with the item as a "menu" extra. The observer
 * methods keep no registrations.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.DetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class DetailListAdapter implements ListAdapter {
	private Activity activity;
	private ArrayList<Menu> menuList;
	private Typeface tfFoundrySterling;
	private String icon;
	
	public DetailListAdapter(Activity a, ArrayList<Menu> list, String icon){
		activity=a;
		menuList=list;
		this.icon = icon;
		tfFoundrySterling=Typeface.createFromAsset(activity.getAssets(), "fonts/foundrysterling.ttf");
	}
	
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int pos) {
		return menuList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every item reports id 0, in line with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// Only the layout is reused; the child views are looked up again on every call.
		if(view==null)
			view = activity.getLayoutInflater().inflate(R.layout.detail_list_item, parent, false);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.llWrapper);
		final TextView txtItem=(TextView) view.findViewById(R.id.txtItem);
		final ImageView imgArrow=(ImageView) view.findViewById(R.id.imgArrow);
		
		// Only the outer rows get an extra 20dp edge. With three items, row 0 gets top and right
		// padding, row 1 right only, and row 2 right and bottom. A single item takes the first
		// branch, so it gets no bottom padding.
		if(pos==0)
			layout.setPadding(0, Utils.getDips(20, activity), Utils.getDips(20, activity), 0);
		else if (pos==getCount()-1)
			layout.setPadding(0, 0, Utils.getDips(20, activity), Utils.getDips(20, activity));
		else
			layout.setPadding(0, 0, Utils.getDips(20, activity), 0);
		
		
		txtItem.setText(menuList.get(pos).getName().toUpperCase());
		txtItem.setTypeface(tfFoundrySterling);
		// Reset on every bind so that a reused row starts in the unselected color.
		txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_selected));
						imgArrow.setImageResource(R.drawable.front_arrow_selected);
						break;
					// Navigation fires on any ACTION_UP, without checking where the finger was
					// released.
					case MotionEvent.ACTION_UP:
						txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
						imgArrow.setImageResource(R.drawable.front_arrow);
						Bundle bundle = new Bundle();
						if(menuList.get(pos).getIcon()==null)
							menuList.get(pos).setIcon(icon);
						bundle.putParcelable("menu", (Parcelable) menuList.get(pos));
						Intent i = new Intent(activity.getBaseContext(), DetailActivity.class);
						i.putExtras(bundle);
						activity.startActivityForResult(i, 0);
						
						break;
					// Cancel restores the idle look without opening anything.
					case MotionEvent.ACTION_CANCEL: 
						txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
						imgArrow.setImageResource(R.drawable.front_arrow);
						break;
					
				}
				// Every event is consumed, ACTION_DOWN included, which keeps the later events of
				// the gesture coming to this listener.
				return true;
			}
		});
		
		
		
		return view;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows stay unclickable for the list itself; interaction goes only through the touch listener.
	 */
	@Override
	public boolean isEnabled(int pos) {
		return false;
	}

}
