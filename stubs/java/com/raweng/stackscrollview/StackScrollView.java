/*
 * Stand-in for com.raweng.stackscrollview.StackScrollView (source-only sample code, not served by any
 * registry; the app used a modified fork with a 3-argument addViewInSlider).
 * The tablet "stack" of panes: a row of fragment containers, laid out left to right from startX. Each
 * fragment the app puts with ft.replace(id, fragment) and then hands to addViewInSlider(fragment, isRoot,
 * width) gets a pane (a FrameLayout with that container id and that width); the pane must exist when the
 * FragmentManager runs the transaction, which happens after addViewInSlider. When the panes are wider than
 * the view, the earlier ones slide to the left under the later ones, each keeping a strip of
 * the given width visible. Dragging sideways slides the stack.
 */
package com.raweng.stackscrollview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class StackScrollView extends ViewGroup {

	private final int mStripWidth;
	private final int mTouchSlop;
	private int mStartX;
	private int mOffset;
	private float mLastX;
	private float mDownX;
	private boolean mDragging;
	private final ArrayList<FrameLayout> mPanes = new ArrayList<FrameLayout>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * @param stripWidth width of a pane that stays visible when later panes cover it
	 */
	public StackScrollView(Context context, int stripWidth) {
		super(context);
		mStripWidth = stripWidth;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * x where the first pane starts.
	 */
	public void setStartX(int startX) {
		mStartX = startX;
		requestLayout();
	}

	/**
	 * Puts the fragment (already given to a transaction with replace/add into a container id) in a pane of
	 * the given width. A pane that already holds that container id is reused, and the panes after it are
	 * dropped; isRoot drops every other pane, the fragment becomes the first of the stack.
	 */
	public void addViewInSlider(Fragment fragment, boolean isRoot, int width) {
		int id = fragment.getId();
		int index = -1;
		for (int i = 0; i < mPanes.size(); i++) {
			if (mPanes.get(i).getId() == id) {
				index = i;
				break;
			}
		}
		if (isRoot) {
			for (int i = mPanes.size() - 1; i >= 0; i--) {
				if (i != index) {
					removePane(i, fragment);
				}
			}
			index = mPanes.isEmpty() ? -1 : 0;
		} else if (index >= 0) {
			while (mPanes.size() > index + 1) {
				removePane(mPanes.size() - 1, fragment);
			}
		}
		FrameLayout pane;
		if (index >= 0) {
			pane = mPanes.get(index);
			mFragments.set(index, fragment);
		} else {
			pane = new FrameLayout(getContext());
			pane.setId(id);
			pane.setBackgroundColor(Color.WHITE);
			mPanes.add(pane);
			mFragments.add(fragment);
			addView(pane);
		}
		pane.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		mOffset = 0;
		requestLayout();
	}

	/**
	 * Takes the last pane, and its fragment, off the stack.
	 */
	public void removeLastSlider() {
		if (!mPanes.isEmpty()) {
			removePane(mPanes.size() - 1, null);
			mOffset = 0;
			requestLayout();
		}
	}

	private void removePane(int index, Fragment keep) {
		FrameLayout pane = mPanes.remove(index);
		Fragment fragment = mFragments.remove(index);
		if (fragment != null && fragment != keep && fragment.isAdded()) {
			FragmentManager fm = fragment.getParentFragmentManager();
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		removeView(pane);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mOffset = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (FrameLayout pane : mPanes) {
			pane.measure(MeasureSpec.makeMeasureSpec(pane.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int total = mStartX;
		for (FrameLayout pane : mPanes) {
			total += pane.getMeasuredWidth();
		}
		// how far the stack is pushed left so that its last pane ends at the right edge, less what the user dragged back
		mOffset = Math.min(mOffset, Math.max(0, total - width));
		int shift = Math.max(0, total - width - mOffset);
		int x = mStartX;
		for (int i = 0; i < mPanes.size(); i++) {
			FrameLayout pane = mPanes.get(i);
			int left = Math.max(x - shift, i * mStripWidth);
			left = Math.min(left, x);
			pane.layout(left, 0, left + pane.getMeasuredWidth(), height);
			x += pane.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop * 2) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset = Math.max(0, mOffset + (int) (ev.getX() - mLastX));
			mLastX = ev.getX();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
