/*
 * Binds cursor rows of flight shortcuts to views. Each row is read as a SQLFlightShortcut, which
 * decides its icon, its description and whether it shows at all. A check-in shortcut is visible
 * only while the flight is open. Taps are reported to the caller's listener with the shortcut
 * type.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.sql.SQLFlightShortcut;

public class FlightShortcutAdapter extends CursorAdapter{
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * This flag controls both the check-in icon and whether a check-in row with a description is
     * shown.
     */
    private final boolean isFlightOpen;
    private final OnShortcutListClickListener mItemListener;


    public FlightShortcutAdapter(Context context, Cursor c, boolean isFlightOpen, OnShortcutListClickListener listener) {
        // Passing false means the adapter is created without the auto-requery flag.
        super(context, c, false);
        mContext = context;
        this.isFlightOpen = isFlightOpen;
        mItemListener = listener;

        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.adapter_flight_shortcut, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Child view lookups are cached in the view's tag, so findViewById runs only the first
        // time a view is bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.rlInfo_bar);
            holder.iconType = (ImageView) view.findViewById(R.id.iv_icon_type);
            holder.description = (TextView) view.findViewById(R.id.tv_description);
            holder.goToArrow = (ImageView) view.findViewById(R.id.iv_icon_goto);
            view.setTag(holder);
        }

        // The item is built from the cursor's current row and is final so the click listener below
        // captures this row's values.
        final SQLFlightShortcut item = new SQLFlightShortcut(cursor);

        if (item.getType() != null && !item.getType().isEmpty()){
            Drawable icon = null;
            // The check-in icon is used only while the flight is open. Any other unmatched type
            // leaves icon null, and the view's background is not changed.
            if (item.getType().equals("checkin") && isFlightOpen)
                icon = view.getResources().getDrawable(R.drawable.ic_shortcut_checkin);
            else if (item.getType().equals("parking"))
                icon = view.getResources().getDrawable(R.drawable.ic_shortcut_parking);
            else if (item.getType().equals("sharefb"))
                icon = view.getResources().getDrawable(R.drawable.ic_shortcut_share);

            if (icon != null)
                holder.iconType.setBackgroundDrawable(icon);
        }

        // Visibility is reset on every bind because a recycled view may have been hidden for a
        // closed check-in row.
        holder.container.setVisibility(View.VISIBLE);
        if (item.getDescription() != null && !item.getDescription().isEmpty()){
            // This condition reduces to "type is not checkin, or the flight is open". For example,
            // type checkin with isFlightOpen false hides the container. A row with an empty
            // description is not checked here and stays visible.
            if (!"checkin".equals(item.getType()) ||
                    ("checkin".equals(item.getType()) && isFlightOpen))
                holder.description.setText(item.getDescription());
            else
                holder.container.setVisibility(View.GONE);
        }

        // A click listener is set only when the arrow view is visible; rows whose arrow is hidden
        // get none here.
        if (holder.goToArrow.getVisibility() == View.VISIBLE) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the tap is then ignored.
                    if (mItemListener != null)
                        mItemListener.onItemClick(item.getType());
                }
            });
        }
    }

    public interface OnShortcutListClickListener {
        void onItemClick(String type);
    }

    public class ViewHolder {
        public RelativeLayout container;
        public ImageView iconType;
        public TextView description;
        public ImageView goToArrow;
    }
}
