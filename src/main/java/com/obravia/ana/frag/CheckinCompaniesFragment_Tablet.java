/*
 * Tablet variant that inflates its own layout and, instead of pages, lists companies three to a
 * row. refreshCompanies inflates a checkin_company_3row layout for each row, fills its left,
 * middle and right slots through the logo setters and appends it to companiesLinearLayout. It
 * replaces the parent's refreshCompanies, so the onAndroid filter and the bullets are not applied
 * here.
 */
package com.obravia.ana.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obravia.ana.R;
import com.obravia.ana.objects.CheckInCompany;

import java.util.ArrayList;

public class CheckinCompaniesFragment_Tablet extends CheckinCompaniesFragment{

	public static CheckinCompaniesFragment_Tablet newInstance() {
		CheckinCompaniesFragment_Tablet f = new CheckinCompaniesFragment_Tablet();   
		f.setArguments(new Bundle());
		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.checkin_companies_frag_tablet,
				container, false);
	}

	@Override
	protected void refreshCompanies(ArrayList<CheckInCompany> list) {
		int rowsLimit = list.size();

		// Each pass uses up to three companies, since i is also incremented twice inside: with 5,
		// the first row shows 0, 1 and 2, and the second shows 3 and 4 with hideRightLogo called
		// for the empty third slot.
		for (int i = 0; i < list.size(); i++) {
			// Inflated with a null parent, so the row's root layout attributes are dropped and
			// addView gives it default parameters.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.checkin_company_3row, null);
			
			setLeftLogo(list,i,layout);

			i++; //seconda colonna
			if(i<rowsLimit){
				setMiddleLogo(list, i, layout);
			} else {
				hideMiddleLogo(layout);
			}
			
			i++; //terza colonna
			if(i<rowsLimit){
				setRightLogo(list, i, layout);
			} else {
				hideRightLogo(layout);
			}
			
			
			companiesLinearLayout.addView(layout);
		}
	}
	
	// Tablet
	private void setMiddleLogo(ArrayList<CheckInCompany> list, int i, RelativeLayout layout) {
		companiesArray.add(list.get(i).getIataCode());

		final String middleURL = list.get(i).getUrl();
		final String ICAOCode= list.get(i).getIcao();
		final String middleIATACode = list.get(i).getIataCode();
		ImageView imageViewMiddle = (ImageView) layout.findViewById(R.id.imageView_company_middle);

		String logoMiddleUrl = getResources().getString(R.string.CHECKIN_COMPANY_LOGO_URL);
		logoMiddleUrl = logoMiddleUrl.replace("%icao", ICAOCode);

        // Unlike the side logos, the middle one is loaded without centerCrop.
        Glide.with(getContext()).load(logoMiddleUrl).into(imageViewMiddle);
		imageViewMiddle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedUrl = middleURL;
				if (mListener!=null) {
					mListener.onCompanySelection(mSelectedUrl, middleIATACode);
				}
			}
		});
	}
	
	// Tablet
	private void hideMiddleLogo(RelativeLayout layout) {
		// hiding middle
		layout.findViewById(R.id.relativeLayout_checkin_companies_middle).setVisibility(View.GONE);
	}
	
	
	
}
