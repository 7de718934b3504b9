/*
 * Binds each OfferList to a row with its name, promotion type and brand logo; a click opens
 * StoresActivity with a detail_offer menu and the whole offer. The shop relation is shown as the
 * name when it is set, otherwise the title. Utils.namePageTemp goes along as the page name.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.modeljson.OfferList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Offers and discounts list; a click opens the offer detail
 */
public class OffersListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference; the caller's changes show up after notifyDataSetChanged.
     */
    private ArrayList<OfferList> list;
    private Activity activity;

    public OffersListAdapter(Activity activity, ArrayList<OfferList> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so every view below is set again on each bind.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.offers_list_item, parent, false);
        }

        final OfferList offer = list.get(position);

        TextView txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);
        TextView txtPromotionType = (TextView) view.findViewById(R.id.txtOfferPromotionType);
        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);

        // Two fonts are loaded from assets on every bind: the medium one for the name and the
        // regular one for the promotion type.
        Typeface typeFaceRegular = Utils.getFontVinciSansMedium(activity);
        txtNameShop.setTypeface(typeFaceRegular);
        txtPromotionType.setTypeface(Utils.getFontVinciSans(activity));

        // A null or empty shop relation falls back to the title; if both are missing, the text is
        // empty.
        String name = offer.getShopRelation() != null && !offer.getShopRelation().isEmpty() ? offer.getShopRelation() : offer.getTitle();
        txtNameShop.setText(name != null ? Html.fromHtml(name) : "");
        txtPromotionType.setText(offer.getPromotionType() != null ? offer.getPromotionType() : "");

        // Cleared so that a recycled row shows no stale logo while loading or when the offer has
        // no logo.
        imgLogo.setImageDrawable(null);
        if (offer.getBrandLogo() != null && !offer.getBrandLogo().isEmpty()) {
            ImageLoader.getInstance().displayImage(offer.getBrandLogo(), imgLogo);
        }

        RelativeLayout llItemShop = (RelativeLayout) view.findViewById(R.id.llItemShop);
        // Replaced on each bind, and the listener captures this row's offer.
        llItemShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = new Menu();
                menu.setType("detail_offer");

                Bundle bundle = new Bundle();
                bundle.putParcelable("menu", menu);
                // The whole offer is passed under "item", which requires OfferList to be
                // Serializable.
                bundle.putSerializable("item", offer);
                bundle.putString("namePage", Utils.namePageTemp);

                Intent i = new Intent(activity.getBaseContext(), StoresActivity.class);
                i.putExtras(bundle);
                activity.startActivityForResult(i, 0);
            }
        });

        return view;
    }
}
