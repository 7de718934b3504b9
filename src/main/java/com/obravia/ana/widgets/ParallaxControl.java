package com.obravia.ana.widgets;

import android.graphics.Bitmap;

/**
 * Background that follows the pages of a PagedView / VerticalPagedView
 * (set with setParallaxBack): the pager hands it its scroll through doLayoutX / doLayoutY.
 */
public interface ParallaxControl {

	void doLayoutX(int offset);

	void doLayoutY(int offset);

	void setExtra(int extra);

	int getmOffsetY();

	void setmOffsetY(int offsetY);

	int getmOffsetX();

	void setmOffsetX(int offsetX);

	Bitmap getBitmap();

	void setBitmap(Bitmap bitmap);

	void offsetLeftAndRightTo(int offset);

	int getViewWidth();

	int getViewHeight();

	double getScale();
}
