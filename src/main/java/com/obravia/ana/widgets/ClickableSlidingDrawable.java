/*
 * Extends SlidingDrawer so that a tap on its handle can be reported separately from a drag. Both
 * touch callbacks record whether a press started (down) and whether the finger moved (move). An
 * ACTION_UP in onTouchEvent that follows a down with no move calls the registered
 * OnSlidingDrawableHandleClick instead of passing the release to SlidingDrawer. Every other event
 * goes to the superclass, so dragging still opens and closes the drawer.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

//Class to Pick Up onClick Events.
public class ClickableSlidingDrawable extends SlidingDrawer
{
    private OnSlidingDrawableHandleClick onSlidingDrawableHandleClick;

    /**
     * These flags are shared by onInterceptTouchEvent and onTouchEvent. DOWN and MOVE set them and
     * UP clears them, so one gesture's state does not carry into the next.
     */
    boolean move, down;

    public ClickableSlidingDrawable(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ClickableSlidingDrawable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Interception only records the gesture flags; the decision about whether to intercept stays
     * with SlidingDrawer.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.down = true;
            return super.onInterceptTouchEvent(event);
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            this.move = true;
            return super.onInterceptTouchEvent(event);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            this.move = false;
            this.down = false;
            this.move = false;
            this.down = false;
            return super.onInterceptTouchEvent(event);
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.down = true;
            return super.onTouchEvent(event);
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            this.move = true;
            return super.onTouchEvent(event);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // A single MOVE event, however small, sets move and turns the release into an ordinary
            // drawer release instead of a tap.
            if(this.down && !this.move)
            {
                this.move = false;
                this.down = false;
                // If no listener is registered, the tap is still consumed here and nothing is
                // called.
                if(this.onSlidingDrawableHandleClick != null){
                	this.onSlidingDrawableHandleClick.OnHandleClick();
                }
            	// Returning without calling super means SlidingDrawer never receives the release
            	// of a tap.
            	return false;
            }
            this.move = false;
            this.down = false;
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnSlidingDrawableHandleClick(OnSlidingDrawableHandleClick listener){
    	this.onSlidingDrawableHandleClick = listener;
    }
    
    public interface OnSlidingDrawableHandleClick{
    	public void OnHandleClick();
    }
}
