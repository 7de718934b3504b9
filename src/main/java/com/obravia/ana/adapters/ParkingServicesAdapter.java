/*
 * Binds cursor rows of parking products into a list where each row shows an icon, name, price in
 * euros, a stacked list of included services, walking and bus times, an expandable detail panel
 * and a selection marker. Two SparseBooleanArrays keyed by cursor position keep per-row state
 * across view recycling: selectionArray marks the selected row and expandedArray records which
 * detail panels are open. bindView restores both states every time a row is bound, the detail
 * toggle writes expandedArray on click, and setSelected replaces the selection. Binding the
 * selected row also reports that product to the OnServicesListItemClickListener.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obravia.ana.R;
import com.obravia.ana.interfaces.OnServicesListItemClickListener;
import com.obravia.ana.utils.Utils;

public class ParkingServicesAdapter extends CursorAdapter {

    /**
     * Caches child views found once per inflated row; optionsDetails is looked up again on every
     * bind.
     */
    public class ViewHolder {
        public TextView description;
        public TextView price;
        public TextView priceCurrency;
        public ImageView imgIcon;
        public ImageView imgDetail;
        public RelativeLayout layDetail;
        public TextView detail;
        public RelativeLayout optionsDetails;
        public RelativeLayout rlClickShowDetails;
        public RelativeLayout radioBtn;

        public TextView txtPersonDistance;
        public TextView txtBusDistance;
        public RelativeLayout imgbusDistance;
        public RelativeLayout iv_detailRLayout;
    }

	private Context mContext;

    /**
     * Holds at most one entry after any setSelected call, because that call replaces the whole
     * array; a missing position reads as false.
     */
    private SparseBooleanArray selectionArray = new SparseBooleanArray();

    /**
     * Open or closed state per cursor position, so a recycled view shows the panel state of the
     * row it now displays.
     */
    private SparseBooleanArray expandedArray = new SparseBooleanArray();
	
	/**
	 * Milliseconds for both arrow rotations.
	 */
	static final long ANIMATION_DURATION = 300l;	
	
	private final OnServicesListItemClickListener mItemListener;
	private final LayoutInflater mLayoutInflater;
	
	public ParkingServicesAdapter(Context context, Cursor cursor, OnServicesListItemClickListener itemListener) {
		// The false flag turns off auto-requery; the caller swaps the cursor to refresh the list.
		super(context, cursor, false);
		
		this.mContext = context;
		this.mItemListener = itemListener;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	}


    /**
     * Expand the detail view.
     * @param view The detail view.
     */
    public static void expandDetail(View view) {
        // Measure the view with its content height
        view.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = view.getMeasuredHeight();

        // Show the expanded view and change the layout parameters
        view.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Changing the height in place takes effect only once requestLayout triggers a new layout
        // pass; WRAP_CONTENT lets that pass size the panel to its content.
        view.requestLayout();
    }

    /**
     * Collapse the detail view.
     * @param view The detail view.
     */
    public static void collapseDetail(final View view) {
        // Get the measurement settings of the view
        int targtetHeight = view.getMeasuredHeight();

        // Change collapsed view layout parameters
        view.getLayoutParams().height = 0;
        // A height of 0 hides the panel's content while keeping it in the layout; the click
        // handler treats this 0 as the collapsed marker.
        view.requestLayout();
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.adapter_parking_service, parent, false);
	}

    /**
     * Selecting position 3 and then 5 leaves only 5 selected. Rows already on screen keep their
     * marker until they are bound again.
     */
    public void setSelected(int position, boolean selected) {
        selectionArray = new SparseBooleanArray();
        selectionArray.put(position, selected);
    }

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The cursor is already moved to the row being bound, so its position is the key into both
        // state arrays.
        int position = cursor.getPosition();

        // An unset position reads as false, so rows start unselected.
        boolean selected = selectionArray.get(position);

		if(viewHolder == null) {
			viewHolder = new ViewHolder();

            viewHolder.rlClickShowDetails = (RelativeLayout) view.findViewById(R.id.rlClickShowDetails);
            viewHolder.imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.description = (TextView) view.findViewById(R.id.tv_service_description);
            viewHolder.price = (TextView) view.findViewById(R.id.tv_service_price);
            viewHolder.priceCurrency = (TextView) view.findViewById(R.id.tv_service_price_currency);
            viewHolder.imgDetail = (ImageView) view.findViewById(R.id.iv_detail);
            viewHolder.layDetail = (RelativeLayout) view.findViewById(R.id.lay_detail);
            viewHolder.detail = (TextView) view.findViewById(R.id.tv_detail);

            viewHolder.txtPersonDistance = (TextView) view.findViewById(R.id.txtPersonDistance);
            viewHolder.txtBusDistance = (TextView) view.findViewById(R.id.txtBusDistance);
            viewHolder.radioBtn = (RelativeLayout) view.findViewById(R.id.radioBtn);
            viewHolder.imgbusDistance = (RelativeLayout) view.findViewById(R.id.imgbusDistance);
            viewHolder.iv_detailRLayout = (RelativeLayout) view.findViewById(R.id.iv_detailRLayout);

            view.setTag(viewHolder);
		}

        // radioBtnCheck is looked up on each bind instead of through the holder.
        ImageView radioBtnCheck = (ImageView) view.findViewById(R.id.radioBtnCheck);

        final String itemId = cursor.getString(cursor.getColumnIndex("_id"));
        final String itemProductId = cursor.getString(cursor.getColumnIndex("productId"));
        String itemName = cursor.getString(cursor.getColumnIndex("name"));
        String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
		// A name "P1" and shortName "Covered" give "P1 - Covered"; this combined string is also
		// the description reported to the listener.
		final String description = itemName + " - " + shortName;
		final String price = cursor.getString(cursor.getColumnIndex("price"));
		final String services = cursor.getString(cursor.getColumnIndex("services"));
        final String walkDistance = cursor.getString(cursor.getColumnIndex("walkDistance"));
        final String busDistance = cursor.getString(cursor.getColumnIndex("busDistance"));
        String airportColorStr = cursor.getString(cursor.getColumnIndex("color"));
        final String icon = cursor.getString(cursor.getColumnIndex("icon"));

        //Load fonts
		final Typeface fontLight = Utils.getFontVinciSans(mContext);
		final Typeface fontBold = Utils.getFontVinciSansMedium(mContext);

        //Apply icon, description and price
        Glide.with(mContext).load(icon).into(viewHolder.imgIcon);

        viewHolder.description.setText(description);
        viewHolder.description.setTypeface(fontLight);

        viewHolder.price.setText(price);
		viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.splash_blue));
        viewHolder.price.setTypeface(fontBold);
		// The currency symbol is fixed; the price column text is shown as it is.
		viewHolder.priceCurrency.setText("€");
		viewHolder.priceCurrency.setTextColor(mContext.getResources().getColor(R.color.splash_blue));
		viewHolder.priceCurrency.setTypeface(fontBold);

        // Apply Services
        String[] servicesArray = services.split(",");

        // A services value "Covered,CCTV,Valet" gives three item views with top margins of 0, 45
        // and 90 pixels, so each sits below the previous one inside the RelativeLayout.
        int counter = 0;
        int marginCounter = 0;

        viewHolder.optionsDetails = (RelativeLayout) view.findViewById(R.id.optionsDetails);
        // Cleared first because a recycled row still holds the service views of the row it showed
        // before.
        viewHolder.optionsDetails.removeAllViews();
        while (servicesArray.length>counter) {
            RelativeLayout.LayoutParams row = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            if (counter+1 == servicesArray.length) {
                row.setMargins(0,marginCounter,0,0);
            } else {
                row.setMargins(0,marginCounter,0,0);
            }

            View selectItemLayout = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_parking_service_item, null);
            RelativeLayout lyParent = (RelativeLayout) selectItemLayout.findViewById(R.id.rlSelectorDetails);
            lyParent.setLayoutParams(row);

            //Apply values
            ((TextView)selectItemLayout.findViewById(R.id.txtSelectorDetails)).setText(servicesArray[counter]);
            ((TextView)selectItemLayout.findViewById(R.id.txtSelectorDetails)).setTextSize(12);
            ((TextView)selectItemLayout.findViewById(R.id.txtSelectorDetails)).setTypeface(fontBold);
            //... add to the grid
            viewHolder.optionsDetails.addView(selectItemLayout);

            marginCounter = marginCounter + 45;
            counter++;
        }

        // An empty walk time is shown as "0 min."; a walk time of "0" is still shown.
        String pWalk = walkDistance;
        if (walkDistance != null) {
            if (walkDistance.isEmpty()) {
                pWalk = "0";
            }
        }

        viewHolder.txtPersonDistance.setText(pWalk + " min.");
        viewHolder.txtPersonDistance.setTypeface(fontBold);

        // A null or empty bus time becomes "0", and a value of exactly "0" hides both the bus text
        // and its icon.
        String bWalk = busDistance == null ? "0" : busDistance;
        if (busDistance != null) {
            if (busDistance.isEmpty()) {
                bWalk = "0";
            }
        }

        if (bWalk.equals("0")) {
            viewHolder.txtBusDistance.setVisibility(View.GONE);
            viewHolder.imgbusDistance.setVisibility(View.GONE);

        } else {
            viewHolder.imgbusDistance.setVisibility(View.VISIBLE);
            viewHolder.txtBusDistance.setVisibility(View.VISIBLE);
            viewHolder.txtBusDistance.setText(bWalk + " min.");
            viewHolder.txtBusDistance.setTypeface(fontBold);
        }

        //Restore the detail state of this row
        boolean expanded = expandedArray.get(position);
        // Restores the panel height from expandedArray without animation; clearAnimation resets
        // the arrow, then an expanded row replays the 0-to-180 turn so the arrow ends flipped.
        viewHolder.layDetail.getLayoutParams().height = expanded ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0;
        viewHolder.layDetail.requestLayout();
        viewHolder.imgDetail.clearAnimation();
        if (expanded) {
            rotateAnimation(viewHolder.imgDetail, viewHolder.imgDetail.getLayoutParams().width / 2, viewHolder.imgDetail.getLayoutParams().height / 2);
        }
        view.findViewById(R.id.imageviewTopArrow).setVisibility(expanded ? View.VISIBLE : View.GONE);

        //Hide/show details for each row
        viewHolder.iv_detailRLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Views are found from the row captured at bind time, so the click acts on that
                // row's own arrow, panel and top arrow.
                ImageView iv_detail = (ImageView)view.findViewById(R.id.iv_detail);
                // Pivot from the layout params with integer division, so a width of 25 gives 12.0.
                float centerX = iv_detail.getLayoutParams().width / 2;
                float centerY = iv_detail.getLayoutParams().height / 2;

                RelativeLayout layDetail = (RelativeLayout) view.findViewById(R.id.lay_detail);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layDetail.getLayoutParams();

                //Show/hide top arrow
                ImageView imTopArrow = (ImageView) view.findViewById(R.id.imageviewTopArrow);

                // The current panel height, not expandedArray, decides the direction: 0 means
                // collapsed, so the tap expands, and any other height collapses.
                if (layoutParams.height == 0) {
                    rotateAnimation(iv_detail, centerX, centerY);
                    expandDetail(layDetail);
                    // position is the one captured by this bind; each new bind sets a new listener
                    // with the current position.
                    expandedArray.put(position, true);

                    imTopArrow.setVisibility(View.VISIBLE);
                } else {
                    rotateAnimationReverse(iv_detail, centerX, centerY);
                    collapseDetail(layDetail);
                    expandedArray.put(position, false);

                    imTopArrow.setVisibility(View.GONE);
                }
            }
        });


        // For the selected row the marker is shown and the listener receives the product id,
        // description and price; this runs on every bind of that row, not only after a tap.
        if (selected) {
            radioBtnCheck.setVisibility(View.VISIBLE);

        // Color.parseColor throws IllegalArgumentException when the row's color string is not in a
        // format it accepts.
        int airportColor = Color.parseColor(airportColorStr);
        Bitmap parkingSelectedMarker = Utils.getMaskedBitmap(mContext, airportColor, R.drawable.base_bullet_parking);
        radioBtnCheck.setImageBitmap(parkingSelectedMarker);
        mItemListener.onServiceSelectionClick(itemProductId, description, price);
        }else if (!selected) {
            radioBtnCheck.setVisibility(View.GONE);
        }


    }

    /**
     * Rotate detail animation.
     * @param centerX The center x.
     * @param centerY The center y.
     */
    protected void rotateAnimation(ImageView iv_detail, float centerX, float centerY) {
        // Flips the detail arrow from 0 to 180 degrees; setFillAfter holds the final angle after
        // the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, centerX, centerY);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setFillAfter(true);
        iv_detail.startAnimation(rotateAnimation);
    }

    /**
     * Rotate reverse animation.
     * @param centerX The center x.
     * @param centerY The center y.
     */
    protected void rotateAnimationReverse(ImageView iv_detail, float centerX, float centerY) {
        // Turns the arrow back from 180 to 0 degrees when the panel collapses.
        RotateAnimation rotateAnimationReserse = new RotateAnimation(180, 0, centerX, centerY);
        rotateAnimationReserse.setDuration(ANIMATION_DURATION);
        rotateAnimationReserse.setFillAfter(true);
        iv_detail.startAnimation(rotateAnimationReserse);
    }
}
