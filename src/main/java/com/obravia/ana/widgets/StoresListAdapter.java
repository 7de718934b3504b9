/*
 * Builds list rows for shops and services, choosing a services layout when a shop has service
 * categories and a store layout otherwise. A service with a non-empty premium id shows a premium
 * badge instead of its logo. Tapping that row calls clickOnPremiumBookButton, which fetches
 * booking data with Volley and opens BookActivity with the first result. Every other row opens
 * StoresActivity for a result, passing the tapped shop and the whole list. Logos load by URL
 * through the shared ImageLoader, and the hosting activity must be a StoresActivity for premium
 * taps.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obravia.ana.BookActivity;
import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.ShopList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StoresListAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<ShopList> list;
    private Activity activity;
    /**
     * Every getView call overwrites this field, so after drawing it refers to the name view of the
     * last row built.
     */
    private TextView txtNameShop;
    private ImageLoader imageLoader;
    
    protected String ANALYTICS_MENU_SERVICES  = "Book";

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    DisplayImageOptions imageDisplayOptions;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions defaultOptions;

    public StoresListAdapter(Activity activity,
                      ArrayList<ShopList> list) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is only tested here. Both branches below run the same steps and each
        // inflates a new row, so any change must be made in both.
        View view = convertView;

        if (view == null) {
        	
        	final ShopList shop = list.get(position);
        	// premium services open the booking screen instead of the detail screen
        	boolean insertBook = false;
        	
        	// Only a non-null service categories value picks the services layout. The premium test
        	// below applies to that layout alone.
        	if(shop.getServiceCategories() != null){
                view = activity.getLayoutInflater().inflate(R.layout.stores_services_list_item, parent, false);
                txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);

                RelativeLayout relativeRemium = (RelativeLayout) view.findViewById(R.id.relativeLayoutPremium);
                ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);

                TextView textViewPremium = (TextView) view.findViewById(R.id.textViewPremium);
                textViewPremium.setTypeface(Utils.getFontVinciSansMedium(this.activity));

                // A premium id that is null or empty leaves the row as a plain service with its
                // logo. Any other value hides the logo, shows the premium badge and makes a tap
                // book instead of opening details.
                if(shop.getPremiumNid()!= null && !shop.getPremiumNid().equals("")){
                    relativeRemium.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.GONE);
                    insertBook = true;
                }else{
                    relativeRemium.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.VISIBLE);
                    String logo = list.get(position).getLogo();
                    imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(logo, imgLogo);
                }

                // An empty or missing service brand leaves the name at its layout default.
                if(list.get(position).getServiceBrand() != null && !list.get(position).getServiceBrand().equals("")) {
                    txtNameShop.setText(Html.fromHtml(list.get(position).getServiceBrand()));
                }

            }else{

                view = activity.getLayoutInflater().inflate(R.layout.stores_list_item, parent, false);
                txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);
                ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);

                String logo = list.get(position).getLogo();
                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(logo, imgLogo);

                // The store branch checks only for null, so an empty brand shows as empty text.
                if(list.get(position).getShopBrand() != null) {
                    txtNameShop.setText(Html.fromHtml(list.get(position).getShopBrand()));
                }

            }
            
            // Both layouts must contain llItemShop and txtNameShop, because the click listener and
            // font are set on them for every row.
            RelativeLayout llItemShop = (RelativeLayout) view.findViewById(R.id.llItemShop);

            Typeface typeFaceRegular = Utils.getFontVinciSansMedium(this.activity);
            txtNameShop.setTypeface(typeFaceRegular);
            
            if(insertBook){
            	llItemShop.setOnClickListener(new View.OnClickListener() {

            		@Override
            		public void onClick(View v) {
            			clickOnPremiumBookButton(shop);
            		}
            	});
            }else{
            	llItemShop.setOnClickListener(new View.OnClickListener() {

            		@Override
            		public void onClick(View v) {

            			Menu menu = new Menu();

            			Bundle bundle = new Bundle();

            			// Service categories are checked again at tap time to pick the detail type
            			// passed in the Menu.
            			if(shop.getServiceCategories() != null){

            				menu.setType("detail_services");

            			}else{

            				menu.setType("detail_store");

            			}

            			bundle.putParcelable("menu", menu);

            			bundle.putSerializable("item", shop);

            			bundle.putString("namePage", Utils.namePageTemp);

            			bundle.putSerializable("shopList", list);					

            			// The whole ArrayList is serialized into the extras alongside the tapped
            			// shop, so the extras grow with the list. The result uses request code 0.
            			Intent i = new Intent(activity.getBaseContext(), StoresActivity.class);
            			i.putExtras(bundle);

            			// Launching new activity
            			activity.startActivityForResult(i, 0);
            		}
            	});
            }            
        } else {	
        	
        	// Runs the same steps as the branch above, for a recycled convertView, which is
        	// replaced by a freshly inflated row.
        	final ShopList shop = list.get(position);
        	boolean insertBook = false;
        	
        	if(shop.getServiceCategories() != null){
                view = activity.getLayoutInflater().inflate(R.layout.stores_services_list_item, parent, false);
                txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);

                RelativeLayout relativeRemium = (RelativeLayout) view.findViewById(R.id.relativeLayoutPremium);
                ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);

                TextView textViewPremium = (TextView) view.findViewById(R.id.textViewPremium);
                textViewPremium.setTypeface(Utils.getFontVinciSansMedium(this.activity));

                if(shop.getPremiumNid()!= null && !shop.getPremiumNid().equals("")){
                    relativeRemium.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.GONE);
                    insertBook = true;
                }else{
                    relativeRemium.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.VISIBLE);
                    String logo = list.get(position).getLogo();
                    imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(logo, imgLogo);
                }

                if(list.get(position).getServiceBrand() != null && !list.get(position).getServiceBrand().equals("")) {
                    txtNameShop.setText(Html.fromHtml(list.get(position).getServiceBrand()));
                }

            }else{

                view = activity.getLayoutInflater().inflate(R.layout.stores_list_item, parent, false);
                txtNameShop = (TextView) view.findViewById(R.id.txtNameShop);
                ImageView imgLogo = (ImageView) view.findViewById(R.id.imgItem1);

                String logo = list.get(position).getLogo();
                imageLoader = ImageLoader.getInstance();

                imageLoader.displayImage(logo, imgLogo);

                if(list.get(position).getShopBrand() != null) {
                    txtNameShop.setText(Html.fromHtml(list.get(position).getShopBrand()));
                }

            }
        	
        	RelativeLayout llItemShop = (RelativeLayout) view.findViewById(R.id.llItemShop);
        	
        	Typeface typeFaceRegular = Utils.getFontVinciSansMedium(this.activity);
        	txtNameShop.setTypeface(typeFaceRegular);
        	
        	if(insertBook){
        		llItemShop.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				clickOnPremiumBookButton(shop);
        			}
        		});
        	}else{
        		llItemShop.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {

        				Menu menu = new Menu();

        				Bundle bundle = new Bundle();

        				if(shop.getServiceCategories() != null){

        					menu.setType("detail_services");

        				}else{

        					menu.setType("detail_store");

        				}

        				bundle.putParcelable("menu", menu);

        				bundle.putSerializable("item", shop);

        				bundle.putString("namePage", Utils.namePageTemp);

        				bundle.putSerializable("shopList", list);					

        				Intent i = new Intent(activity.getBaseContext(), StoresActivity.class);
        				i.putExtras(bundle);

        				// Launching new activity
        				activity.startActivityForResult(i, 0);
        			}
        		});
        	}
        }      

        return view;
    }
	
    private void clickOnPremiumBookButton(final ShopList shopBookItem){
    	// The cast throws ClassCastException unless the adapter was built with a StoresActivity.
    	// The loading indicator shown here is hidden in both the success and the error callbacks.
    	final StoresActivity s = (StoresActivity) activity;

        s.showLoading();
        String menu_book = s.airport.getSettings().getMenuBook();

        String premiumNid = shopBookItem.getPremiumNid();

        
        // The request URL is the airport's menu-book setting with &Nid= and the premium id
        // appended. The JSON body is parsed into an AppDataList array.
        GsonRequest<AppDataList[]> request = new GsonRequest<AppDataList[]>(menu_book+"&Nid="+premiumNid, AppDataList[].class, null, new Response.Listener<AppDataList[]>() {
        	@Override
        	public void onResponse(AppDataList[] response) {
        		// An empty array opens nothing but still hides the loading indicator. When several
        		// entries arrive, only the first is used.
        		if(response.length != 0){
        			ArrayList<AppDataList> list1 = new ArrayList<AppDataList>(Arrays.asList(response));
        			
        			Menu menu = new Menu();
                    menu.setType("info");
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
                    

                    AppDataList appDataList = list1.get(0);
                    
                    // A missing title becomes an empty page name rather than null.
                    if(appDataList.getTitle()!=null){
                        bundle.putString("name_page",appDataList.getTitle());
                    }else{
                        bundle.putString("name_page","");
                    }

                    bundle.putString("contentTypeChild", appDataList.contentTypeChild);

                    bundle.putParcelable("menu", menu);
                    bundle.putSerializable("bookItem", appDataList);
                    
                    Intent i = null;
                    i = new Intent(activity, BookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is set before the extras are added, and the booking
                    // screen is started without a result.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    i.putExtras(bundle);
                    
                    activity.startActivity(i);
        		}
        		
                s.hideLoading();
        	}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley error, not only a timeout, hides the loading indicator and shows the
                // timeout toast.
                s.hideLoading();
                Utils.ToastTimeOut(s.getActivity());
            }
        });
        
        // Responses are not cached, so each tap fetches fresh data. The timeout comes from
        // Constants, while retries and backoff use Volley's defaults.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(activity).addToRequestQueue(request);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows report as disabled, so the list gives them no item clicks or selection. Taps reach
        // only the llItemShop listeners set in getView.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // isEmpty returns false even when the list has no shops.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * These two overrides keep observers from registering, so notifyDataSetChanged reaches no list
     * view.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    /**
     * Fades an image in over 500 ms the first time a URI finishes loading with a bitmap. The URI
     * list is static and synchronized, so every adapter shares it and the same URI fades only once
     * per process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
