/*
 * Moves a RelativeLayout sideways at a fixed fraction of its parent's horizontal scroll, giving a
 * parallax effect, and can fade two of its children as it moves. setMaxScroll derives that
 * fraction as scale. doLayoutX and offsetLeftAndRightTo then shift the view by the offset times
 * scale plus a constant extra. onLayout reapplies the stored offset whenever the parent lays the
 * view out at left 0.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.layout.Layout;

public class RollingLayout extends RelativeLayout implements ParallaxControl {
    private int mOffsetY;
    private int mOffsetX;

    private double parentMaxScroll;
    private double scale;

    /**
     * Constant pixel shift added to every horizontal position, on top of the scaled offset.
     */
    private int extra;
    private double startingAlpha;
    private boolean applyAlpha;
    private double ownMaxScroll;

    public RollingLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RollingLayout(Context context){
        super(context);
    }

    /**
     * Draw the given layout
     * @param layout
     */
    public void draw(Layout layout){
        layout.draw();
    }


    /**
     * Perform layout based on a new offset recieved
     * @param offset
     *          X axis offset
     */
    @Override
    public void doLayoutX(int offset) {
        mOffsetX = offset;
        // Places the frame at offset*scale+extra and keeps its size; for example, offset 100,
        // scale 0.5 and extra 10 give a left edge of 60.
        layout((int) (offset*scale)+extra, mOffsetY,(int) (offset*scale)+extra+getWidth(), mOffsetY+getHeight());
    }

    @Override
    public void setExtra(int extra) {
        this.extra = extra;
    }

    @Override
    public void doLayoutY(int offset) {

    }

    @Override
    public int getmOffsetY() {
        return mOffsetY;
    }

    @Override
    public void setmOffsetY(int offsetY) {
        this.mOffsetY = offsetY;
    }

    @Override
    public int getmOffsetX() {
        return mOffsetX;
    }

    @Override
    public void setmOffsetX(int offsetX) {
        this.mOffsetX = offsetX;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {

    }

    @Override
    public void offsetLeftAndRightTo(int delta) {
        // Turns the requested absolute offset into a pixel move; the int cast truncates, so going
        // from 100 to 101 at scale 0.5 moves 0 pixels.
        int corrector = (int) ((delta - mOffsetX)*scale);
        offsetLeftAndRight(corrector);
        // Only the unscaled share of the pixels actually moved is recorded, so small requests
        // build up against the old offset until a whole pixel moves.
        mOffsetX += (int) (corrector * (1/scale));
        // Alpha is |startingAlpha - |mOffsetX|/parentMaxScroll| times 255; with startingAlpha 1
        // and half the parent's scroll this gives 127. Child 0 must be an ImageView and child 2 a
        // TextView.
        if(applyAlpha)
        {
            ((ImageView)getChildAt(0)).setAlpha((int) ((Math.abs(startingAlpha - Math.abs(mOffsetX)/parentMaxScroll))*255));

            TextView item3 = ((TextView)getChildAt(2));

            item3.setTextColor(item3.getTextColors().withAlpha((int) ((Math.abs(startingAlpha - Math.abs(mOffsetX)/parentMaxScroll))*255)));
        }
    }

    @Override
    public int getViewWidth() {
        return this.getWidth();
    }

    @Override
    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale){
        this.scale = scale;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // as in ViewParallax: only where the parent lays it out, doLayoutX's frame is already offset
        if (l == 0)
            offsetLeftAndRight((int)(mOffsetX * this.scale) + extra);
    }

    public void setMaxScroll(double parentMaxScroll, double ownMaxScroll) {
        this.parentMaxScroll = Math.abs(parentMaxScroll);
        this.ownMaxScroll = Math.abs(ownMaxScroll);
        // Both ranges are made positive first; for example, parent 1000 and own 400 give a scale
        // of 0.6.
        this.scale = 1 - (this.ownMaxScroll/this.parentMaxScroll);
    }

    public void setApplyAlpha(boolean b) {
        this.applyAlpha = b;
    }

    public void setStartingAlpha(double startingAlpha) {
        this.startingAlpha = startingAlpha;
    }
}
