/*
 * Maps a Menu's type string to the stack panel that displays it and to that panel's width. Types
 * are compared against string resources, so matching follows the app's resource values, and each
 * call reads those resources again.
 */
package com.obravia.ana.stacklist;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

public class ViewFragmentHelper {
	/**
	 * index and prevSId go straight to the chosen newInstance; SmallListViewFragment and
	 * TextListViewFragment then use prevSId plus one as their own container id.
	 */
	public static Fragment getNewFragment(Context context, int index, int prevSId, Menu menu) {
		// Checks run in order and the first match wins; a type that matches none gets a
		// ListViewFragment.
		if (menu.getType().equals(context.getResources().getString(R.string.list))) {
			return ListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.smalllist))) {
			return SmallListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.imagelist))) {
			return ImageListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.text))) {
			return TextListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.news))) {
			return NewsListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.newsitem))) {
			return NewsViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.shops))) {
			return ShopsListViewFragment.newInstance(index, prevSId, menu);
		} else if (menu.getType().equals(context.getResources().getString(R.string.shop))) {
			return ShopViewFragment.newInstance(index, prevSId, menu);
		} else { // Else set ListView as detail
			return ListViewFragment.newInstance(index, prevSId, menu);
		}
	}
	
	/**
	 * Panels for text, newsitem and shops take the display width minus getDips(400); every other
	 * type, including unknown ones, takes getDips(320). For example, if getDips returns 400 on a
	 * display 1280 pixels wide, a text panel is 880 wide.
	 */
	public static int getViewFragmentWidth(Activity activity, Menu menu) {
		if (menu.getType().equals(activity.getResources().getString(R.string.list))) {
			return Utils.getDips(320, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.smalllist))) {
			return Utils.getDips(320, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.imagelist))) {
			return Utils.getDips(320, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.text))) {
			return activity.getWindowManager().getDefaultDisplay().getWidth()-Utils.getDips(400, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.news))) {
			return Utils.getDips(320, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.newsitem))) {
			return activity.getWindowManager().getDefaultDisplay().getWidth()-Utils.getDips(400, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.shops))) {
			return activity.getWindowManager().getDefaultDisplay().getWidth()-Utils.getDips(400, activity);
		} else if (menu.getType().equals(activity.getResources().getString(R.string.shop))) {
			return Utils.getDips(320, activity);
		} else { // Else use the list width
			return Utils.getDips(320, activity);
		}
	}
}
