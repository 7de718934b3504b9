/*
 * Adapts a list of airport names for a spinner and appends a hint text to that same list, so the
 * caller's list gains one extra entry. getCount hides that entry from the count, which makes its
 * index equal to getCount(). getView shows it as an empty field with the hint, and shows every
 * other position as blue airport text. Each call to either view method inflates a new row.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

/**
 * Airports spinner; the entry after the airports is the hint shown while no
 * airport is chosen (position getCount())
 */
public class AirportSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Obtained once in the constructor from the context's layout inflater service.
     */
    LayoutInflater inflater;
    private Context context;
    /**
     * The same list object the caller passed, and the one the ArrayAdapter super class holds, so
     * the hint added in the constructor is also counted by super.getCount().
     */
    private ArrayList<String> data;
    public Resources res;
    private int resource;
    /**
     * Starts equal to resource and only changes through setDropDownViewResource.
     */
    private int dropDownResource;

    public AirportSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects, Resources resLocal) {
        super(context, textViewResourceId, objects);

        this.context = context;
        data = objects;
        res = resLocal;
        resource = textViewResourceId;
        dropDownResource = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after super so the hint becomes the last entry. For example, three airports
        // give a list of four, getCount() returns 3, and index 3 is the hint.
        data.add(res.getString(R.string.airport_spinner_hint));
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // Kept here because getDropDownView inflates its own rows instead of relying on the super
        // class.
        dropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is built from dropDownResource on every call, and convertView is not reused.
        View row = inflater.inflate(dropDownResource, parent, false);
        TextView textViewAirportName = (TextView) row.findViewById(R.id.textViewSpinnerItem);

        textViewAirportName.setTypeface(Utils.getFontVinciSansMedium(context));
        textViewAirportName.setText(data.get(position));
        textViewAirportName.setTextColor(res.getColor(R.color.splash_blue));
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(resource, parent, false);
        TextView textViewAirportName = (TextView) row.findViewById(R.id.textViewSpinnerItem);
        textViewAirportName.setTypeface(Utils.getFontVinciSansMedium(context));

        // Only the hint index reaches this branch. It clears the text and sets the hint, so the
        // hint keeps the layout's hint colour instead of splash_blue.
        if (position == getCount()) {
            textViewAirportName.setText("");
            textViewAirportName.setHint(data.get(position));
        } else {
            textViewAirportName.setText(data.get(position));
            textViewAirportName.setTextColor(res.getColor(R.color.splash_blue));
        }
        return row;
    }

    // The trailing hint entry is not counted as a selectable airport
    @Override
    public int getCount() {
        // super.getCount() still counts the hint entry, so one is subtracted; with an empty
        // airport list this returns 0.
        return super.getCount() - 1;
    }
}
