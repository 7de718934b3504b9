/*
 * Lists Menu items as news rows, with title and date in a book typeface over a transparent
 * background. Like the other ListAdapter implementations here, it reports every row disabled and
 * handles presses with a touch listener. The background highlights on press and clears on release
 * or cancel. On release, an item whose type matches the web string resource is opened as a link
 * through Link.OpenLink with its file value. Any other item opens DetailActivity with a "menu"
 * extra.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.DetailActivity;
import com.obravia.ana.Link;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class DetailNewsListAdapter implements ListAdapter {
	private Activity activity;
	private ArrayList<Menu> menuList;
	private Typeface tfFoundrySterlingbook;
	private String icon;
	
	public DetailNewsListAdapter(Activity a, ArrayList<Menu> list, String icon){
		activity=a;
		menuList=list;
		this.icon = icon;
		tfFoundrySterlingbook=Typeface.createFromAsset(activity.getAssets(), "fonts/foundrysterlingbook.ttf");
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
		if(view==null)
			view = activity.getLayoutInflater().inflate(R.layout.detail_news_item, parent, false);
		final RelativeLayout llWrapper=(RelativeLayout) view.findViewById(R.id.llWrapper);
		final TextView txtItemTitle=(TextView) view.findViewById(R.id.txtItem_title);
		final TextView txtItemDate=(TextView) view.findViewById(R.id.txtItem_date);
		
		// The ARGB string has zero alpha, so the background is fully transparent; setting it on
		// each bind clears a highlight left on a reused row.
		llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
		// Every position gets the same padding: 20dp on the sides and 5dp top and bottom.
		llWrapper.setPadding(Utils.getDips(20, activity), Utils.getDips(5, activity), Utils.getDips(20, activity), Utils.getDips(5, activity));
		
		txtItemTitle.setText(menuList.get(pos).getName());
		txtItemTitle.setTypeface(tfFoundrySterlingbook);
		txtItemDate.setText(menuList.get(pos).getDate());
		txtItemDate.setTypeface(tfFoundrySterlingbook);

		// OR-ing keeps the existing flags and adds subpixel text; repeating it on a reused view
		// changes nothing.
		txtItemTitle.setPaintFlags(txtItemTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		txtItemDate.setPaintFlags(txtItemDate.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		llWrapper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						llWrapper.setBackgroundColor(activity.getResources().getColor(R.color.detail_smallitem_selected));
						break;
					case MotionEvent.ACTION_UP:
						llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
						//controlliamo se è un link o un elemento a menu
						final Menu m = menuList.get(pos);
						// getType must not be null. It is compared with the localized value of
						// R.string.web, not with a fixed constant.
						if(m.getType().equals(activity.getResources().getString(R.string.web)))
							Link.OpenLink(m.getFile(), activity);
						else{
							Bundle bundle = new Bundle();
							// The icon fallback is stored in the Menu held in menuList, so it
							// remains for later taps.
							if(menuList.get(pos).getIcon()==null)
								menuList.get(pos).setIcon(icon);
							bundle.putParcelable("menu", (Parcelable) menuList.get(pos));
							Intent i = new Intent(activity.getBaseContext(), DetailActivity.class);
							i.putExtras(bundle);
							activity.startActivityForResult(i, 0);
						}
						
						break;
					case MotionEvent.ACTION_CANCEL: 
						llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
						break;
					
				}
				// Returning true for every action, ACTION_DOWN included, keeps the rest of the
				// gesture routed to this listener.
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

	@Override
	public boolean isEnabled(int pos) {
		return false;
	}

}
