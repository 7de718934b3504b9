/*
 * Contract for a pager page: build it, expose its view, and flag then perform redrawing.
 */
package com.obravia.ana.layout;

import android.view.View;

/**
 * Generic Airport Layout
 */
public interface Layout {

	void draw();

	View getView();

	void setRedraw();

	void redraw();
}
