/*
 * Tablet variant that binds the same cursor columns, plus an isChecked column, into one shared row
 * layout with a name, price, description and checkbox. For upgrade rows it shows the upgrade title
 * and reports checkbox toggles through onUpgradeSelectionClick with the row's _id, but only when
 * isValid is "true". Other rows show the services title only when _id is "1", and route toggles
 * through onItemSelection, which recolours the row and calls onAddServiceSelectionClick. Rows
 * whose isChecked column is "true" are shown as selected during binding.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;

public class ParkingUpgradeAdapter_Tablet extends CursorAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * Reuses the listener interface declared by the phone adapter.
     */
    private final ParkingUpgradeAdapter.OnUpgradeListItemClickListener mItemListener;
    private Context mContext;

    public ParkingUpgradeAdapter_Tablet(Context context, Cursor cursor,
                                        ParkingUpgradeAdapter.OnUpgradeListItemClickListener itemListener) {
        super(context, cursor, false);
        mContext = context;
        mItemListener = itemListener;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.adapter_parking_upgrade_tablet, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        // Child views are looked up once per inflated view and cached in its tag, which
        // onItemSelection also reads.
        ViewHolder vHolder = (ViewHolder) view.getTag();
        if (vHolder == null) {
            vHolder = new ViewHolder();

            vHolder.layTitle = (RelativeLayout) view.findViewById(R.id.lay_title);
            vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            vHolder.layItem  = (LinearLayout) view.findViewById(R.id.lay_item);
            vHolder.name    = (TextView) view.findViewById(R.id.tv_upgrade_name);
            vHolder.price  = (TextView)  view.findViewById(R.id.tv_upgrade_price);
            vHolder.priceCurrency   = (TextView)  view.findViewById(R.id.tv_upgrade_price_currency);
            vHolder.description  = (TextView)  view.findViewById(R.id.tv_description);
            vHolder.layAdd  = (RelativeLayout)  view.findViewById(R.id.lay_service_add);
            vHolder.checkBoxAdd  = (CheckBox)  view.findViewById(R.id.check_assign);
            vHolder.checkBoxBg  = (View)  view.findViewById(R.id.checkbox_background);
            view.setTag(vHolder);
        }

        final String objectId = cursor.getString(cursor.getColumnIndex("_id"));
        final String TYPE = cursor.getString(cursor.getColumnIndex("type"));
        final String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        String icon = cursor.getString(cursor.getColumnIndex("icon"));
        final String itemName = cursor.getString(cursor.getColumnIndex("name"));
        final String itemPrice = cursor.getString(cursor.getColumnIndex("price"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String isValid = cursor.getString(cursor.getColumnIndex("isValid"));
        String isSelected = cursor.getString(cursor.getColumnIndex("selected"));
        String parkingType = cursor.getString(cursor.getColumnIndex("shortName"));
        String isChecked = cursor.getString(cursor.getColumnIndex("isChecked"));

        if (TYPE.equals("upgrade")) {
            vHolder.layTitle.setVisibility(RelativeLayout.VISIBLE);
            vHolder.tvTitle.setText(mContext.getResources().getString(R.string.parking_upgrade));

            vHolder.description.setTextColor(mContext.getResources().getColor(R.color.black));
            // The listener is cleared before unchecking, so resetting a recycled view sends no
            // callback.
            vHolder.checkBoxAdd.setOnCheckedChangeListener(null);
            vHolder.checkBoxAdd.setChecked(false);

            // Upgrade rows whose isValid is not exactly "true" get no listener, so ticking them
            // reports nothing.
            if (isValid.equals("true"))
                vHolder.checkBoxAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (mItemListener != null){
                            // Sends the row's _id rather than its itemId.
                            mItemListener.onUpgradeSelectionClick(objectId, isChecked);
                        }
                    }
                });
        } else {
            // Only the row whose _id is "1" shows the services title; every other extra row hides
            // it.
            if (objectId.equals("1")) {
                vHolder.layTitle.setVisibility(RelativeLayout.VISIBLE);
                vHolder.tvTitle.setText(mContext.getResources().getString(R.string.parking_services_plus));
            } else {
                vHolder.layTitle.setVisibility(RelativeLayout.GONE);
            }

            // This orange name colour is replaced by onItemSelection whenever that method runs for
            // the row.
            vHolder.name.setTextColor(Color.parseColor("#f76013"));
            // This listener is attached before the isChecked handling below, so the
            // setChecked(true) call there fires it and recolours the row.
            vHolder.checkBoxAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onItemSelection(view, itemId, itemName, itemPrice, isChecked);
                }
            });
        }

        // The three typefaces are loaded from assets on every bind.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/oswald.ttf");
        Typeface font_price = Typeface.createFromAsset(mContext.getAssets(), "fonts/foundrysterling.ttf");
        Typeface font_description = Typeface.createFromAsset(mContext.getAssets(), "fonts/foundrysterlingbook.ttf");

        vHolder.name.setText(itemName.toUpperCase());
        vHolder.name.setTypeface(font);

        vHolder.price.setText(itemPrice);
        vHolder.price.setTypeface(font_price);

        vHolder.priceCurrency.setText("€");
        vHolder.priceCurrency.setTypeface(font_price);

        vHolder.description.setText(description);
        vHolder.description.setTypeface(font_description);

        // The isChecked column must be non-null. Trace for an extra row: if unchecked,
        // setChecked(true) fires the listener and onItemSelection runs once; if already checked,
        // nothing fires, so onItemSelection is called directly.
        if (isChecked.equals("true"))
        {
            // let's make a fake click on add extra
            boolean isCurrentlyChecked = vHolder.checkBoxAdd.isChecked();

            if (!isCurrentlyChecked)
                vHolder.checkBoxAdd.setChecked(true);

            // Upgrade rows are always unchecked at this point, so setChecked(true) ran above; for
            // a valid row that reported onUpgradeSelectionClick, and this call adds the colouring
            // and onAddServiceSelectionClick.
            if (isCurrentlyChecked || TYPE.equals("upgrade"))
                onItemSelection(view, itemId, itemName, itemPrice, true);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Colours the row by state, then notifies the listener. Unchecked rows get a grey background,
     * an orange name and a black price; checked rows get an orange background with white text. If
     * the tag is missing it builds a holder with only the four views used here.
     */
    private void onItemSelection(View view, String itemId, String itemName, String itemPrice, boolean isChecked)
    {
        ViewHolder vHolder = (ViewHolder) view.getTag();
        if (vHolder == null) {
            vHolder = new ViewHolder();
            vHolder.layItem  = (LinearLayout) view.findViewById(R.id.lay_item);
            vHolder.name    = (TextView) view.findViewById(R.id.tv_upgrade_name);
            vHolder.price  = (TextView)  view.findViewById(R.id.tv_upgrade_price);
            vHolder.priceCurrency   = (TextView)  view.findViewById(R.id.tv_upgrade_price_currency);

            view.setTag(vHolder);
        }

        int txtBG = mContext.getResources().getColor(R.color.parking_grey);
        int txtName = mContext.getResources().getColor(R.color.parking_orange);
        int txtPrice = mContext.getResources().getColor(R.color.parking_black);

        if (isChecked)
        {
            txtBG = mContext.getResources().getColor(R.color.parking_orange);
            txtName = mContext.getResources().getColor(R.color.parking_white);
            txtPrice = mContext.getResources().getColor(R.color.parking_white);
        }

        vHolder.layItem.setBackgroundColor(txtBG);
        vHolder.name.setTextColor(txtName);

        vHolder.priceCurrency.setTextColor(txtPrice);
        vHolder.price.setTextColor(txtPrice);

        if (mItemListener != null)
            mItemListener.onAddServiceSelectionClick(itemId, itemName, itemPrice, isChecked);
    }

    public class ViewHolder {
        public LinearLayout layItem;
        public TextView name, description, tvTitle;
        public TextView price, priceCurrency;
        public CheckBox checkBoxAdd;
        public RelativeLayout layTitle, layAdd;
        public View checkBoxBg;
    }
}
