/*
 * Binds cursor rows into a list of numbered parking steps, each showing its id, an icon and an
 * upper-cased description whose colours reflect the step's progress. The "done" and "active"
 * columns are compared with the string "true", and done takes precedence over active for the text
 * colours and the icon alike. newView inflates the row and bindView fills it, caching child
 * lookups in a ViewHolder tag. A click on a row is forwarded to the OnMenuListItemClickListener
 * with the row's id, after which the row's icon plays a rotation.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.AirportUtils;

public class ParkingMenuAdapter extends CursorAdapter {

    /**
     * Receives the _id string of the tapped row.
     */
    public interface OnMenuListItemClickListener {
        public void onMenuSelectionClick(String id);
    }
	
	private Context mContext;
	/**
	 * Colour int used for the text of rows that are done.
	 */
	private int    mAirportColor;
	
	/**
	 * Durations in milliseconds: the long one drives the click rotation, the short one the reverse
	 * rotation.
	 */
	static final long ANIMATION_DURATION = 300l;
	static final long ANIMATION_LONG_DURATION = 1000l;	
	
	private final OnMenuListItemClickListener mItemListener;
	private final LayoutInflater mLayoutInflater;
	
	public ParkingMenuAdapter(Context context, Cursor cursor, int airportColor, OnMenuListItemClickListener itemListener) {
		// The false flag turns off auto-requery, so the caller must supply a new cursor when the
		// data changes.
		super(context, cursor, false);
		
		this.mContext = context;
		this.mAirportColor = airportColor;
		this.mItemListener = itemListener;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.adapter_parking_menu, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder is created on the first bind of a view and kept in its tag, so later binds of
		// a recycled row skip the findViewById lookups.
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		if(viewHolder == null) {
			viewHolder = new ViewHolder();

			viewHolder.txtPosition = (TextView) view.findViewById(R.id.tv_position);
			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.description = (TextView) view.findViewById(R.id.tv_service_description);			
			
			view.setTag(viewHolder);
		}
		
		// The cursor must contain the _id, description, active and done columns; all four are read
		// as strings.
		final String itemId = cursor.getString(cursor.getColumnIndex("_id"));
		final String description = cursor.getString(cursor.getColumnIndex("description"));
        final String active = cursor.getString(cursor.getColumnIndex("active"));
        final String done = cursor.getString(cursor.getColumnIndex("done"));

		// The typefaces are loaded from assets on every bind; only the bold one is applied below.
		Typeface fontCondBlack = Typeface.createFromAsset(mContext.getAssets(), "fonts/oswald.ttf");		 
		Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/foundrysterling.ttf");
		Typeface fontLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/foundrysterlingbook.ttf");
				
		viewHolder.txtPosition.setText(itemId);
        viewHolder.txtPosition.setTypeface(fontBold);
        // Three states: done uses the airport colour, active but not done uses white, and anything
        // else uses the fixed inactive colour.
        if (done.equals("true")) {
            viewHolder.txtPosition.setTextColor(mAirportColor);
        } else if (active.equals("true")) {
            viewHolder.txtPosition.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.txtPosition.setTextColor(Color.parseColor("#65696e"));
        }

        // Done rows get the "parking_mark_green" mark through AirportUtils; the other states set a
        // background drawable and clear the image bitmap so a recycled view does not keep an image
        // set for an earlier row.
        if (done.equals("true")) {
            AirportUtils b = new AirportUtils();
            b.setAiportColorOnView(mContext, viewHolder.imgIcon, "parking_mark_green");

        } else if (active.equals("true")) {

            viewHolder.imgIcon.setBackgroundResource(R.drawable.parking_mark_white);
            viewHolder.imgIcon.setImageBitmap(null);
        } else {
            viewHolder.imgIcon.setBackgroundResource(R.drawable.parking_mark_grey);
            viewHolder.imgIcon.setImageBitmap(null);
        }

		// The description is upper-cased with the default locale of toUpperCase().
		viewHolder.description.setText(description.toUpperCase());
        viewHolder.description.setTypeface(fontBold);
        if (done.equals("true")) {
            viewHolder.description.setTextColor(mAirportColor);
        } else if (active.equals("true")) {
            viewHolder.description.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.description.setTextColor(Color.parseColor("#65696e"));
        }

		// The listener is replaced on every bind and captures this row's itemId and done values.
		view.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View view) {
                //Disable if not done

                if (done.equals("false")) {
                    // Only the exact string "false" blocks the click; any other value reaches the
                    // listener and the animation.
                    return;
                }

                if(mItemListener != null) {
                    mItemListener.onMenuSelectionClick(itemId);
                }

                ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
                // The integer division happens before widening to float, so a measured width of 45
                // gives a pivot of 22.0.
                float centerX = iv_icon.getMeasuredWidth() / 2;
                float centerY = iv_icon.getMeasuredHeight() / 2;

                rotateAnimation(iv_icon, centerX, centerY);
            }

        });
		
	}

    /**
     * Rotate icon animation.
     * @param centerX The center x.
     * @param centerY The center y.
     */
    protected void rotateAnimation(ImageView iv_icon, float centerX, float centerY) {
        // Turns the icon from 90 degrees back to 0 over one second; setFillAfter keeps it at 0
        // once the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(90, 0, centerX, centerY);
        rotateAnimation.setDuration(ANIMATION_LONG_DURATION);
        rotateAnimation.setFillAfter(true);
        iv_icon.startAnimation(rotateAnimation);
    }

    /**
     * Rotate reverse animation.
     * @param centerX The center x.
     * @param centerY The center y.
     */
    protected void rotateAnimationReverse(ImageView iv_icon, float centerX, float centerY) {
        // The opposite turn, 0 to 90 degrees over 300 ms, leaving the icon rotated.
        RotateAnimation rotateAnimationReserse = new RotateAnimation(0, 90, centerX, centerY);
        rotateAnimationReserse.setDuration(ANIMATION_DURATION);
        rotateAnimationReserse.setFillAfter(true);
        iv_icon.startAnimation(rotateAnimationReserse);
    }

	public class ViewHolder {
        public TextView description;
       	public ImageView imgIcon;
		public TextView txtPosition;
	}
}
