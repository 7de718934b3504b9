/*
 * Turns a held long press into a repeating action. When the view's long click fires, a Runnable
 * calls the wrapped listener and then reposts itself every delay ms (500) through a Handler
 * message tagged WHAT. onTouch stops the loop when the finger lifts, the gesture is cancelled, or
 * the touch leaves the view's hit rectangle.
 */
package com.obravia.ana.widgets;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class ContinuousLongClickListener implements View.OnTouchListener,
		View.OnLongClickListener {

	public static final int WHAT = 264776257;
	private final View.OnLongClickListener onLongClickListener;
	private int delay;
	private final Handler handler;

	/**
	 * The constructor installs this object as both the long-click and touch listener, replacing
	 * any listeners the view already had.
	 */
	public ContinuousLongClickListener(final View view,
			View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		this.delay = 500;
		this.handler = new Handler();

		view.setOnLongClickListener(this);
		view.setOnTouchListener(this);
	}

	/**
	 * Returns true to consume the long click; the wrapped listener's return value is ignored.
	 */
	public boolean onLongClick(final View view) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				// Perform the original long click
				onLongClickListener.onLongClick(view);

				// set the message for loop
				final Message msg = Message.obtain(handler, this);
				msg.what = WHAT;

				// delay it
				handler.sendMessageDelayed(msg, delay);
			}
		});

		return true;
	}

	public boolean onTouch(final View view, final MotionEvent event) {
		Rect r = new Rect();

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			handler.removeMessages(WHAT);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			r = new Rect(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
		} else {
			view.getHitRect(r);
			// Event coordinates are relative to the view, and adding getX and getY moves them into
			// the parent's space that getHitRect uses. For example, a view at x 100 touched at 20
			// is tested at 120.
			if (!r.contains(Math.round(view.getX() + event.getX()),
					Math.round(view.getY() + event.getY()))) {
				handler.removeMessages(WHAT);
			}
		}

		// Returning false leaves the view's normal touch handling in place, including the
		// detection that triggers onLongClick.
		return false;
	}
}
