/*
 * Shifts this LinearLayout after each layout at left 0 to make a parallax effect from values set
 * through ParallaxControl. doLayoutX stores a raw horizontal offset, doLayoutY turns a factor into
 * pixels using rect, and onLayout applies half the horizontal offset minus extra at once and the
 * vertical offset in a posted task. setRect must come before any call that reads rect.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewParallax extends LinearLayout implements ParallaxControl {

	private Bitmap bmp;
	private int mOffsetX;
	private int mOffsetY;
	/**
	 * Pixels subtracted from the halved horizontal offset in onLayout.
	 */
	private int extra;
	private Rect rectsrc;
	private Rect rect;
	private boolean drawn;

	public ViewParallax(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewParallax(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewParallax(final Context context) {
		super(context);
	}

	@Override
	public void offsetLeftAndRightTo(final int offset) {

	}

	@Override
	public void doLayoutY(final int y) {
		setmOffsetY(y);
	}

	@Override
	public void doLayoutX(final int x) {
		mOffsetX = x;
	}

	@Override
	public void setExtra(final int extra) {
		this.extra = extra;
	}

	@Override
	public Bitmap getBitmap() {
		return bmp;
	}

	@Override
	public void setBitmap(final Bitmap bitmap) {
		bmp = bitmap;
	}

	@Override
	public double getScale() {
		return 0.5;
	}


	@Override
	public int getmOffsetY() {
		return mOffsetY;
	}

	@Override
	public void setmOffsetY(final int y) {
		// Scales rect.bottom by (1 - y): with bottom 800, y 0 gives 800, y 1 gives 0 and y 2 gives
		// -800.
		mOffsetY = rect.bottom - y * rect.bottom;
	}

	@Override
	public int getmOffsetX() {
		return mOffsetX;
	}

	@Override
	public void setmOffsetX(final int mOffsetX) {
		this.mOffsetX = mOffsetX;
	}

	@Override
	public int getViewWidth() {
		return rect.right;
	}

	@Override
	public int getViewHeight() {
		return rect.bottom;
	}

	public void setDrawn(final boolean drawn) {
		this.drawn = drawn;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(final Rect r) {
		rect = r;
	}

	public Rect getRectsrc() {
		return rectsrc;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		
		super.onLayout(changed, left,top,right,bottom);
		
		if (left == 0) {
			// With mOffsetX 301 and extra 40, 301 * 0.5 = 150.5 truncates to 150, so the view
			// moves 110 px right.
			offsetLeftAndRight((int) (mOffsetX * 0.5) - extra);
			// Vertical offset is applied after the current layout pass
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// mOffsetY is read when the task runs, not when it is posted, so a doLayoutY
					// call made before then decides the shift.
					offsetTopAndBottom(mOffsetY);
				}
			}, 0L);
		}
	}

}
