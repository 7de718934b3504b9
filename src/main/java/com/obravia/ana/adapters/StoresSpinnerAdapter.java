/*
 * Spinner adapter for store categories that turns the caller's list into [all-categories label,
 * categories..., hint] and hides the trailing hint from the count. The closed spinner draws the
 * all-categories label grey and other entries blue. When asked for the position equal to
 * getCount(), it shows an empty field with the hint. Dropdown rows start blue and turn white on
 * hover.
 */
package com.obravia.ana.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class StoresSpinnerAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    private Activity activity;
    private ArrayList<String> data;
    public Resources res;

    public StoresSpinnerAdapter(Activity activitySpinner, int textViewResourceId, ArrayList objects,
                                Resources resLocal, String hintText) {
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        // The list is modified in place. The insertions below change the caller's list, and
        // because ArrayAdapter keeps the list it was given, they also change super.getCount().
        data = objects;
        res = resLocal;
        inflater = (LayoutInflater) activitySpinner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // First entry is "all categories", last entry is the hint
        data.add(0, res.getString(R.string.all_category));
        // For example, ["Food", "Shops"] becomes [all, "Food", "Shops", hint], so super.getCount()
        // is 4 and getCount() is 3.
        data.add(data.size(), hintText);
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every dropdown position, so the hover colour set below affects
        // only this row instance.
        View row = inflater.inflate(R.layout.custom_simple_spinner_item, parent, false);
        final TextView textViewCategoryName = (TextView) row.findViewById(R.id.textViewSpinnerItem);

        textViewCategoryName.setTypeface(Utils.getFontVinciSansMedium(activity));
        textViewCategoryName.setText(data.get(position));
        textViewCategoryName.setTextColor(res.getColor(R.color.splash_blue));
        
        // The listener only switches the text to white and returns false. Nothing here restores
        // blue after hovering, and the event still reaches other handlers.
        textViewCategoryName.setOnHoverListener(new View.OnHoverListener() {
			
			@Override
			public boolean onHover(View hoveredView, MotionEvent event) {
				textViewCategoryName.setTextColor(res.getColor(R.color.white));
		        
				return false;
			}
		});

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.custom_simple_spinner_item, parent, false);

        TextView textViewCategoryName = (TextView) row.findViewById(R.id.textViewSpinnerItem);
        textViewCategoryName.setTypeface(Utils.getFontVinciSansMedium(activity));

        textViewCategoryName.setText(data.get(position));
        Paint paint = textViewCategoryName.getPaint();
        paint.measureText(data.get(position));

        // position == getCount() is the index of the hint entry (3 in the example above). getItem
        // reads from the full list, so it returns the hint even though getCount excludes it.
        if (position == getCount()){
            textViewCategoryName.setText("");
            textViewCategoryName.setHint(getItem(getCount())); // show the hint entry as hint text
        }
        // Position 0 is the all-categories label and is drawn grey. Every other position,
        // including the hint row, is drawn blue.
        if (position == 0){
            textViewCategoryName.setTextColor(res.getColor(R.color.gray));
        } else {
            textViewCategoryName.setTextColor(res.getColor(R.color.splash_blue));
        }
        return row;
    }

    // The trailing hint entry is not counted as a selectable item
    @Override
    public int getCount() {
        return super.getCount() - 1;
    }
}
