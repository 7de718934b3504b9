/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CaldroidListener (the served caldroid 3.0.1 aar is built on
 * the old support library and cannot join the app's androidx FragmentManager).
 * Told what happens in a CaldroidFragment: a date tapped or long-pressed, the month shown changed, the view built.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	/**
	 * A date that can be selected (within the min and max dates) was tapped; view is its cell.
	 */
	public abstract void onSelectDate(Date date, View view);

	public void onLongClickDate(Date date, View view) {
	}

	/**
	 * The calendar now shows this month (1-12) of this year.
	 */
	public void onChangeMonth(int month, int year) {
	}

	/**
	 * The views are built: the arrows, the title and the grids can be styled.
	 */
	public void onCaldroidViewCreated() {
	}
}
