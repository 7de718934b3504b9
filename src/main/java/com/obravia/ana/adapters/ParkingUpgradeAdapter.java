/*
 * Binds cursor rows into list items of two kinds. Rows whose type column is "upgrade" show an
 * upgrade panel with a radio-style button that posts a ParkingUpgradeEvent on the default
 * EventBus. Every other row shows an extra-service panel whose checkbox reports to the
 * OnUpgradeListItemClickListener. Checkbox choices are remembered per itemId in checkedItems, so a
 * recycled view shows that row's own state, and the constructor flag is the default. The last
 * cursor handed to bindView is kept so a radio click can read its row again, and the static
 * helpers resize a view by changing its layout height.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obravia.ana.EventBus.ParkingUpgradeEvent;
import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ParkingUpgradeAdapter extends CursorAdapter {

    private String mOrderToken;
    private final LayoutInflater mLayoutInflater;
    private final OnUpgradeListItemClickListener mItemListener;
    /**
     * Static, so it is shared by every instance of this adapter and is replaced whenever a new one
     * is constructed.
     */
    private static Context mContext;
    /**
     * Holder of the row bound most recently; bindView reassigns it on every call before using it.
     */
    private ViewHolder vHolder;
    /**
     * Set on every bind; the radio click handler moves this cursor back to its own row before
     * reading it.
     */
    private Cursor cursor;
    static final long ANIMATION_DURATION = 300;
    private String currentUpgradeName;
    /**
     * Default checkbox state for extra rows that have no entry in checkedItems yet.
     */
    private boolean isChecked;
    /**
     * Maps itemId to the last state the user gave that row's checkbox, so state survives view
     * recycling and rebinding.
     */
    private final Map<String, Boolean> checkedItems = new HashMap<String, Boolean>();

    public ParkingUpgradeAdapter(Context context, Cursor cursor,
                                 OnUpgradeListItemClickListener itemListener,
                                 boolean isChecked, String currentUpgradeName) {
        // Passing false turns off automatic requery when the cursor's content changes.
        super(context, cursor, false);
        this.currentUpgradeName = currentUpgradeName;
        // The shared Utils flag is seeded here and then overwritten by each checkbox toggle, so it
        // holds the most recent choice from any row.
        Utils.isChecked = isChecked;
        this.isChecked = isChecked;
        mContext = context;
        mItemListener = itemListener;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.adapter_parking_upgrade, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        // Kept for the radio click handler, which runs later, when the cursor may sit on another
        // row.
        this.cursor = cursor;
        vHolder = (ViewHolder) view.getTag();
        // Views are looked up once per inflated view and cached in its tag; rebinding a recycled
        // view reuses the holder.
        if (vHolder == null) {
            vHolder = new ViewHolder();
            // typeface
            Typeface tfVinciSans = Utils.getFontVinciSans(mContext);

            vHolder.upgradeDivider = (View) view.findViewById(R.id.upgradeDivider);
            vHolder.layAdapter = (RelativeLayout) view.findViewById(R.id.lay_adapter_parking_upgrade);
            vHolder.rlExtraItens = (RelativeLayout) view.findViewById(R.id.rlExtraItens);
            vHolder.layExtrasInfo = (RelativeLayout) view.findViewById(R.id.layExtrasInfo);
            vHolder.txtExtrasName = (TextView) view.findViewById(R.id.txtExtrasName);
            vHolder.txtExtrasPrice = (TextView) view.findViewById(R.id.txtExtrasPrice);
            vHolder.layExtrasDescription = (RelativeLayout) view.findViewById(R.id.layExtrasDescription);
            vHolder.txtExtrasDescription = (TextView) view.findViewById(R.id.txtExtrasDescription);
            vHolder.iconExtras = (ImageView) view.findViewById(R.id.iconExtras);
            vHolder.layExtrasAdd = (RelativeLayout) view.findViewById(R.id.layExtrasAdd);
            vHolder.checkboxExtrasAssign = (CheckBox) view.findViewById(R.id.checkboxExtrasAssign);
            vHolder.checkboxExtrasBackground = view.findViewById(R.id.checkboxExtrasBackground);
            vHolder.rlUpgradeItens = (RelativeLayout) view.findViewById(R.id.rlUpgradeItens);
            vHolder.layUpgradeInfo = (RelativeLayout) view.findViewById(R.id.layUpgradeInfo);
            vHolder.radioUpgradeBtn = (RelativeLayout) view.findViewById(R.id.radioUpgradeBtn);
            vHolder.iconUpgrade = (ImageView) view.findViewById(R.id.iconUpgrade);
            vHolder.txtUpgradeName = (TextView) view.findViewById(R.id.txtUpgradeName);
            vHolder.rlClickArrow = (RelativeLayout) view.findViewById(R.id.rlClickArrow);
            vHolder.txtUpgradePrice = (TextView) view.findViewById(R.id.txtUpgradePrice);
            vHolder.txtUpgradeLabel = (TextView) view.findViewById(R.id.upgradeLabel);
            vHolder.txtUpgradeDescription = (TextView) view.findViewById(R.id.txtUpgradeDescription);
            // typeface
            vHolder.txtUpgradeLabel.setTypeface(tfVinciSans);
            view.setTag(vHolder);
        }

        // The row's position is captured so the click handler can move the shared cursor back to
        // this row.
        final int position = cursor.getPosition();
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        final String TYPE = cursor.getString(cursor.getColumnIndex("type"));
        final String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        String icon = cursor.getString(cursor.getColumnIndex("icon"));
        final String itemName = cursor.getString(cursor.getColumnIndex("name"));
        final String itemPrice = cursor.getString(cursor.getColumnIndex("price"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String isValid = cursor.getString(cursor.getColumnIndex("isValid"));
        String isSelected = cursor.getString(cursor.getColumnIndex("selected"));
        String parkingType = cursor.getString(cursor.getColumnIndex("shortName"));

        // typeface
        Typeface tfVinciSans = Utils.getFontVinciSans(mContext);
        Typeface tfVinciSansMedium = Utils.getFontVinciSansMedium(mContext);

        // The type column must be non-null, and any value other than "upgrade" is treated as an
        // extra service.
        if (TYPE.equals("upgrade")) {
            vHolder.rlExtraItens.setVisibility(View.GONE);
            vHolder.rlUpgradeItens.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(icon).into(vHolder.iconUpgrade);

            // Name and short name are joined, so "Premium" and "P1" display as "Premium - P1"; the
            // click handler builds the same string for the event.
            vHolder.txtUpgradeName.setText(itemName + " - " + parkingType);
            vHolder.txtUpgradeName.setTypeface(tfVinciSans);

            // Prefixes a euro sign and appends an asterisk, so a price of "12.50" shows as
            // "€12.50*".
            vHolder.txtUpgradePrice.setText("\u20AC" + itemPrice+"*");
            vHolder.txtUpgradePrice.setTypeface(tfVinciSansMedium);

            // The HTML-parsed name is joined to a plain string, so only its text is kept and any
            // styling is dropped.
            vHolder.txtUpgradeDescription.setText(mContext.getString(R.string.upgrade_description) + " " + Html.fromHtml(currentUpgradeName));
            vHolder.txtUpgradeDescription.setTypeface(tfVinciSans);

            TextView txtUpgradeTryMore = (TextView) view.findViewById(R.id.txtUpgradeTryMore);
            txtUpgradeTryMore.setTypeface(tfVinciSans);

            final RelativeLayout layDescription = (RelativeLayout) view.findViewById(R.id.layUpgradeDescription);

            final ImageView radioUpgradeBtnCheck = (ImageView) view.findViewById(R.id.radioUpgradeBtnCheck);
            // Each bind resets the bullet to the white mask, so the blue look from an earlier
            // click is cleared whenever this row is rebound.
            radioUpgradeBtnCheck.setVisibility(View.VISIBLE);

            Bitmap mask2 = Utils.getMaskedBitmap(mContext, Color.parseColor("#ffffff"), R.drawable.base_bullet_parking);

            radioUpgradeBtnCheck.setImageBitmap(mask2);


            vHolder.radioUpgradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioUpgradeBtnCheck.setVisibility(View.VISIBLE);
                    Bitmap mask2 = Utils.getMaskedBitmap(mContext, Color.parseColor("#0061c2"), R.drawable.base_bullet_parking);

                    radioUpgradeBtnCheck.setImageBitmap(mask2);

                    // Reads the row again through the stored cursor at the captured position,
                    // instead of using the values captured at bind time.
                    Cursor current = ParkingUpgradeAdapter.this.cursor;
                    current.moveToPosition(position);
                    String itemId = current.getString(current.getColumnIndex("itemId"));
                    String itemName =current.getString(current.getColumnIndex("name"))+ " - " +current.getString(current.getColumnIndex("shortName"));
                    String itemPrice = current.getString(current.getColumnIndex("price"));

                    // Upgrade selection goes out as an event on the default bus, not through
                    // mItemListener.
                    EventBus.getDefault().post(new ParkingUpgradeEvent(itemId, itemName, itemPrice));
                }
            });
        } else {
            // Any value other than "false" shows the add area, while the checkbox below is enabled
            // only for exactly "true".
            if (isValid.equals("false")) {
                vHolder.layExtrasAdd.setVisibility(View.GONE);
            } else {
                vHolder.layExtrasAdd.setVisibility(View.VISIBLE);
            }
            vHolder.rlExtraItens.setVisibility(View.VISIBLE);
            vHolder.rlUpgradeItens.setVisibility(View.GONE);

            Glide.with(mContext).load(icon).into(vHolder.iconExtras);

            vHolder.txtExtrasName.setText(itemName.toUpperCase());
            vHolder.txtExtrasName.setTypeface(tfVinciSans);

            vHolder.txtExtrasPrice.setText("\u20AC" + itemPrice);
            vHolder.txtExtrasPrice.setTypeface(tfVinciSansMedium);

            vHolder.txtExtrasDescription.setText(Html.fromHtml(Utils.decodingStringToLatin(description)));
            vHolder.txtExtrasDescription.setTypeface(tfVinciSans);

            if (isValid.equals("true")) {
                vHolder.checkboxExtrasAssign.setEnabled(true);
            } else {
                vHolder.checkboxExtrasAssign.setEnabled(false);
                vHolder.checkboxExtrasBackground.setBackgroundColor(mContext.getResources().getColor(R.color.bpDark_gray));
            }

            // A null or empty description hides the panel with INVISIBLE, which still reserves its
            // space in the layout.
            if (description == null || description.equals("")) {
                vHolder.layExtrasDescription.setVisibility(View.INVISIBLE);
            } else {
                vHolder.layExtrasDescription.setVisibility(View.VISIBLE);
                expandDescription(vHolder.layExtrasDescription);
            }

            // The old listener is removed first, so restoring the checked state on a recycled view
            // does not report a toggle for the previous row.
            vHolder.checkboxExtrasAssign.setOnCheckedChangeListener(null);
            Boolean itemChecked = checkedItems.get(itemId);
            // Uses the remembered value for this itemId if there is one, else the adapter default;
            // for example, an item unticked earlier stays unticked even when the default is true.
            vHolder.checkboxExtrasAssign.setChecked(itemChecked != null ? itemChecked : isChecked);

            // click on checkbox assign
            vHolder.checkboxExtrasAssign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Toggles are recorded in checkedItems and the shared flag only when a
                    // listener is present.
                    if (mItemListener != null) {
                        Utils.isChecked = isChecked;
                        checkedItems.put(itemId, isChecked);

                        mItemListener.onAddServiceSelectionClick(itemId, itemName, itemPrice, isChecked);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Turns the view from 0 to 180 degrees around the absolute pivot (x, y) over
     * ANIMATION_DURATION ms, and fill-after keeps the end angle.
     */
    protected void rotateAnimation(ImageView view, float x, float y) {
        RotateAnimation anim = new RotateAnimation(0.0f, 180.0f, x, y);
        anim.setDuration(ANIMATION_DURATION);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Mirror of rotateAnimation, turning from 180 back to 0 degrees with the same duration and
     * pivot.
     */
    protected void rotateAnimationReverse(ImageView view, float x, float y) {
        RotateAnimation anim = new RotateAnimation(180.0f, 0.0f, x, y);
        anim.setDuration(ANIMATION_DURATION);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Sets the height to WRAP_CONTENT and requests layout, so the view grows to fit its full
     * content.
     */
    public static void expandDescription(View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeigth = v.getMeasuredHeight();
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    /**
     * A height of 0 hides the content while the view stays in the layout.
     */
    public static void collapseDescription(View v) {
        v.getLayoutParams().height = 0;
        v.requestLayout();
    }

    /**
     * Within these adapters, onUpgradeSelectionClick is called only by the tablet adapter; this
     * adapter calls only onAddServiceSelectionClick.
     */
    public interface OnUpgradeListItemClickListener {

        public void onAddServiceSelectionClick(String itemId, String name, String price, boolean isChecked);

        public void onUpgradeSelectionClick(String itemId, boolean isChecked);
    }

    /**
     * Caches the looked-up child views of one row; it is stored in the row's tag.
     */
    public class ViewHolder {
        public View upgradeDivider;
        public RelativeLayout layAdapter;
        public RelativeLayout rlExtraItens, layExtrasInfo, layExtrasDescription, layExtrasAdd;
        public TextView txtExtrasName, txtExtrasPrice, txtExtrasDescription;
        public ImageView iconExtras;
        public RelativeLayout rlUpgradeItens, layUpgradeInfo, radioUpgradeBtn;
        public ImageView iconUpgrade;
        public CheckBox checkboxExtrasAssign;
        public View checkboxExtrasBackground;
        public TextView txtUpgradeName, txtUpgradeDescription, txtUpgradeLabel, txtUpgradePrice;
        public RelativeLayout rlClickArrow;
    }
}
