/*
 * Stand-in for android-wheel's kankan.wheel.widget.WheelView (android-wheel is a source-only library, not
 * served by any registry).
 * A vertical picker showing its current item in its middle, between the items before and after it (taken
 * from its WheelViewAdapter), with lines around the current one and the others shaded. Dragging up or down moves the current item one step
 * per item height (scrolling listeners are told when the drag starts and ends); tapping an item tells the
 * clicking listeners; every change of the current item is told to the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

	/** Items shown: the current one and two on each side (centred, the outer ones cut by a short view). */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final int touchSlop;
	private float downY;
	private float lastStepY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		shadePaint.setColor(0x88FFFFFF);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item (an index out of the adapter's range is ignored) and tells the changing
	 * listeners. The change is shown at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuildItems() {
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			cached.add(getChildAt(i));
		}
		removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int first = currentItem - VISIBLE_ITEMS / 2;
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = first + i;
			boolean exists = index >= 0 && index < viewAdapter.getItemsCount();
			View cachedView = cached.isEmpty() ? null : cached.remove(0);
			// an item before the first or after the last keeps its place, invisible, with the current item's size
			View item = viewAdapter.getItem(exists ? index : currentItem, cachedView, this);
			if (item == null) {
				continue;
			}
			if (item.getParent() != null) {
				item = viewAdapter.getItem(exists ? index : currentItem, null, this);
			}
			item.setVisibility(exists ? View.VISIBLE : View.INVISIBLE);
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == VISIBLE_ITEMS) {
			View center = getChildAt(VISIBLE_ITEMS / 2);
			canvas.drawRect(0, 0, getWidth(), center.getTop(), shadePaint);
			canvas.drawRect(0, center.getBottom(), getWidth(), getHeight(), shadePaint);
			canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
			canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastStepY = y;
			scrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : Math.max(1, getHeight() / VISIBLE_ITEMS);
				while (y - lastStepY >= itemHeight) {
					setCurrentItem(currentItem - 1);
					lastStepY += itemHeight;
				}
				while (lastStepY - y >= itemHeight) {
					setCurrentItem(currentItem + 1);
					lastStepY -= itemHeight;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (y >= child.getTop() && y < child.getBottom()) {
						int index = currentItem - VISIBLE_ITEMS / 2 + i;
						if (index >= 0 && index < viewAdapter.getItemsCount()) {
							for (OnWheelClickedListener listener : clickingListeners) {
								listener.onItemClicked(this, index);
							}
						}
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
