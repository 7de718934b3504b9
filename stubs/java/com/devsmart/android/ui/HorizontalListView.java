/*
 * Stand-in for com.devsmart.android.ui.HorizontalListView (source-only library, not served by any registry).
 * An AdapterView that lays its adapter's views side by side, each as wide as it wants to be and as high as
 * the list, scrolls them sideways by dragging or flinging, and reports a tap on an item to its
 * OnItemClickListener (whatever the adapter's isEnabled says, as the app's adapter disables every item).
 * It shows the views of the items in sight and hands the others back to the adapter as convertViews.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mFirstPosition;
	private int mScrollX;
	private int mMaxScrollX = Integer.MAX_VALUE;
	private int mFirstLeft;
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private boolean mDataChanged;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, Math.max(0, mMaxScrollX), 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		mScrollX = 0;
		mMaxScrollX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		requestLayout();
	}

	private void scrollBy(int dx) {
		mScrollX = Math.max(0, Math.min(mScrollX + dx, mMaxScrollX));
		requestLayout();
	}

	private View obtainView(int position) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		int height = (getHeight() > 0 ? getHeight() : getMeasuredHeight()) - getPaddingTop() - getPaddingBottom();
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// as high as the first item wants to be
			View first;
			if (getChildCount() > 0) {
				first = getChildAt(0);
			} else {
				first = mAdapter.getView(0, mRecycled.poll(), this);
				mRecycled.add(first);
			}
			LayoutParams params = first.getLayoutParams();
			first.measure(params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int wanted = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged || changed) {
			// lay the items out again from the first one, keeping the scroll position
			mDataChanged = false;
			for (int i = 0; i < getChildCount(); i++) {
				mRecycled.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			mFirstPosition = 0;
			mFirstLeft = 0;
			mMaxScrollX = Integer.MAX_VALUE;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = Math.max(0, Math.min(mScroller.getCurrX(), mMaxScrollX));
		}
		int width = right - left;
		int height = bottom - top;
		int count = mAdapter.getCount();

		// drop the items that went out of sight to the left
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() - mScrollX <= 0) {
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			mFirstPosition++;
			removeViewInLayout(child);
			mRecycled.add(child);
		}
		// add the items that came into sight on the left
		while (mFirstPosition > 0 && mFirstLeft - mScrollX > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			addViewInLayout(child, 0, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			mFirstLeft -= child.getMeasuredWidth();
		}
		// add the items that came into sight on the right, and drop those out of sight
		int x = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		while (mFirstPosition + getChildCount() < count && x - mScrollX < width) {
			View child = obtainView(mFirstPosition + getChildCount());
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			x += child.getMeasuredWidth();
		}
		while (getChildCount() > 1 && x - getChildAt(getChildCount() - 1).getMeasuredWidth() - mScrollX >= width) {
			View child = getChildAt(getChildCount() - 1);
			x -= child.getMeasuredWidth();
			removeViewInLayout(child);
			mRecycled.add(child);
		}
		if (mFirstPosition + getChildCount() >= count) {
			mMaxScrollX = Math.max(0, x - width);
			if (mScrollX > mMaxScrollX) {
				mScrollX = mMaxScrollX;
			}
		}

		int childLeft = mFirstLeft - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childTop = getPaddingTop();
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), Math.max(childTop, height - getPaddingBottom()));
			childLeft += child.getMeasuredWidth();
		}
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
