package com.obravia.ana.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.layout.Layout;
import com.obravia.ana.layout.LayoutAccess;
import com.obravia.ana.layout.LayoutExplore;
import com.obravia.ana.layout.LayoutHome;

/**
 * Pages of the VerticalPagedView: 0 access, 1 home, 2 services (explore).
 * Each page is inflated once and drawn by its Layout, which redraws it when it becomes the current page; the access page comes first,
 * LayoutHome.draw updates its footer.
 */
public class VerticalPagedViewAdapter extends PagedAdapter {

	private ANAActivity activity;
	private Layout[] views;

	public VerticalPagedViewAdapter(ANAActivity activity, int pageCount) {
		this.activity = activity;
		this.views = new Layout[pageCount];
		((ANAApplication) activity.getActivity().getApplication()).scrollerController
				.setVerticalPagedViewAdapter(this);
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object getItem(int position) {
		return views[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (views[position] != null) {
			// the page becomes the current one
			views[position].redraw();
			return views[position].getView();
		}
		LayoutInflater inflater = LayoutInflater.from(activity.getActivity());
		switch (position) {
		case 0:
			convertView = inflater.inflate(R.layout.page_access, parent, false);
			views[position] = new LayoutAccess(convertView, activity, this);
			break;
		case 1:
			convertView = inflater.inflate(R.layout.page_home, parent, false);
			views[position] = new LayoutHome(convertView, activity.getActivity());
			break;
		default:
			convertView = inflater.inflate(R.layout.page_explore, parent, false);
			views[position] = new LayoutExplore(convertView, activity, this);
			break;
		}
		views[position].draw();
		return convertView;
	}

	@Override
	public void setRedraw() {
		for (Layout layout : views) {
			if (layout != null) {
				layout.setRedraw();
			}
		}
	}
}
