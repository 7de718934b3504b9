/*
 * Shows one row per string in the list, each with that string as a title and an editable name
 * field. Typed text is stored in mNames under the row's position and put back whenever the row is
 * rebuilt. getView inflates a new row on every call and ignores convertView, so each row gets its
 * own EditText and watcher.
 */
package com.obravia.ana.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class PersonInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Static, so it is shared by all instances and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<String> mPersons;
    private Typeface tfVinciSans;
    private Typeface tfVinciSansMedium;
    /**
     * Maps row position to the name typed there; a position with no entry yields null, which shows
     * as empty text.
     */
    private SparseArray<String> mNames = new SparseArray<>();

    public PersonInfoAdapter(Activity context, ArrayList<String> personNameResultList) {
        super();

        mContext = context;
        mPersons = personNameResultList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // typeface
        tfVinciSans = Utils.getFontVinciSans(mContext);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(mContext);
    }

    @Override
    public int getCount() {
        return mPersons.size();
    }

    @Override
    public String getItem(int position) {
        return mPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    public class Holder {
        TextView txtTitlePersonalInfo;
        EditText editTextName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.lounge_form_person_info_row, null);

        holder.txtTitlePersonalInfo = (TextView) rowView.findViewById(R.id.txtTitlePersonalInfo);
        holder.editTextName = (EditText) rowView.findViewById(R.id.editText_lounge_form_adult_name);
        // set typeface
        holder.txtTitlePersonalInfo.setTypeface(tfVinciSansMedium);
        holder.editTextName.setTypeface(tfVinciSans);

        holder.txtTitlePersonalInfo.setText(mPersons.get(position));
        // The saved name is set before the watcher is added, so restoring text does not write it
        // back into mNames.
        holder.editTextName.setText(mNames.get(position));
        holder.editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the entry for this row's position, keeping the latest
                // text.
                mNames.put(position, s.toString());
            }
        });

        return rowView;
    }
}
