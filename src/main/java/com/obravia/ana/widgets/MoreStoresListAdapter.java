/*
 * Binds each ShopDetail to a row showing its brand name and logo; a click opens StoresActivity
 * with a detail_more_stores menu for that store. When the first source for the name or logo is
 * null or empty, the second source is used. The click also builds a minimal ShopList entry and
 * forwards the launching intent's shopList extra and Utils.namePageTemp, so the opened detail
 * keeps the same context.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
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
import com.obravia.ana.modeljson.ShopDetail;
import com.obravia.ana.modeljson.ShopList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * "More stores" of a shop detail (its shop cross); a click opens that store
 */
public class MoreStoresListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so changes made to it by the caller show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ShopDetail> list;
    private Activity activity;

    public MoreStoresListAdapter(Activity activity, ArrayList<ShopDetail> list) {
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
        // A recycled row is reused, so every field below must be set again on each bind.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.more_stores_list_item, parent, false);
        }

        final ShopDetail shop = list.get(position);

        TextView txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);
        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);
        // Loads the font from assets on every bind.
        txtNameShop.setTypeface(Utils.getFontVinciSansMedium(activity));

        String name = shop.getBrand() != null && !shop.getBrand().isEmpty() ? shop.getBrand() : shop.getServiceBrand();
        // A null name shows an empty text; otherwise the name is parsed as HTML.
        txtNameShop.setText(name != null ? Html.fromHtml(name) : "");

        String logo = shop.getLogo() != null && !shop.getLogo().isEmpty() ? shop.getLogo() : shop.getBrandLogo();
        // Clearing first stops a recycled row from showing the previous store's logo while
        // loading, or when this store has no logo.
        imgLogo.setImageDrawable(null);
        if (logo != null && !logo.isEmpty()) {
            ImageLoader.getInstance().displayImage(logo, imgLogo);
        }

        RelativeLayout llItemShop = (RelativeLayout) view.findViewById(R.id.llItemShop);
        // The listener is replaced on each bind and captures this row's shop through the final
        // variable.
        llItemShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = new Menu();
                menu.setType("detail_more_stores");

                Bundle bundle = new Bundle();
                bundle.putParcelable("menu", menu);
                // The full ShopDetail goes under "shopcrossdetail", while "item" below carries
                // only the id, the name and the commercial categories.
                bundle.putSerializable("shopcrossdetail", shop);
                // the detail names the store by its list entry, and shows more stores from the list it came from
                ShopList item = new ShopList();
                item.setId(shop.getId());
                item.setShopBrand(shop.getBrand() != null && !shop.getBrand().isEmpty() ? shop.getBrand() : shop.getServiceBrand());
                item.setCommercialCategories(shop.getCommercialCategories());
                bundle.putSerializable("item", item);
                // Passes on the shopList extra of the intent that started this activity, which is
                // null if there was none.
                bundle.putSerializable("shopList", activity.getIntent().getSerializableExtra("shopList"));
                bundle.putString("namePage", Utils.namePageTemp);

                Intent i = new Intent(activity.getBaseContext(), StoresActivity.class);
                i.putExtras(bundle);
                activity.startActivityForResult(i, 0);
            }
        });

        return view;
    }
}
