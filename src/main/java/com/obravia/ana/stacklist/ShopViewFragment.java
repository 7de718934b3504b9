/*
 * Shows the detail page of one shop inside a stack of sliding fragments. onCreateView inflates the
 * layout, hides its header and asks the Shop passed in the arguments to load its details, handing
 * over handlerShopDetails. When that handler gets a message with what 0 and a Shop, it fills the
 * images, body text, schedule and phone row, and wires the map link, the Facebook share row and
 * the product web view. onActivityCreated derives sId from the previous fragment id, and
 * showDetails uses sId as the container for the next fragment it pushes. The view field is shared
 * by onCreateView and the handler, so details can only be shown once the layout is inflated.
 */
package com.obravia.ana.stacklist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailActivity;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.facebook.AnaFacebookActivity;
import com.obravia.ana.objects.FacebookShareObject;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.utils.Utils;

import greendroid.widget.AsyncImageView;

import java.net.URLEncoder;

public class ShopViewFragment  extends Fragment implements DataViewFragment {
	
	/**
	 * Root of the inflated layout. It is set in onCreateView and read by handlerShopDetails for
	 * every view lookup.
	 */
	private View view;
	
	/**
	 * Fills the page on the main thread once details arrive. Only messages with what 0 are
	 * handled, and msg.obj must be a Shop. Several later steps check getActivity() because the
	 * fragment can already be detached when a message is processed.
	 */
	public Handler handlerShopDetails = new Handler() {
        public void handleMessage(Message msg) {
        	
        	if (msg.what==0){
            	
            	 Shop shop = (Shop) msg.obj;
            	 
            	 AsyncImageView image = (AsyncImageView) view.findViewById(R.id.imgItem_image);
     	        AsyncImageView logo = (AsyncImageView) view.findViewById(R.id.imgItem_logo);
     	        TextView txtLink = (TextView) view.findViewById(R.id.txtItem_link);
     	       TextView txtDate = (TextView) view.findViewById(R.id.txtItem_date);
     	       TextView txtBody = (TextView) view.findViewById(R.id.txtItem_body);
     	       TextView txtTel = (TextView) view.findViewById(R.id.txtItem_tel);
     	       TextView txtVer = (TextView) view.findViewById(R.id.txtItem_vermapalink);
     	       ImageView imgLink = (ImageView) view.findViewById(R.id.imgItem_link);
    	        ImageView imgTel = (ImageView) view.findViewById(R.id.imgItem_tel);
     	        
 	            // Each image is only requested when the shop has a URL for it; otherwise the
 	            // layout's default image stays.
 	            if (shop.getLogo() != null)
 	                logo.setUrl(shop.getLogo());


 	            if (shop.getImage() != null)
 	                image.setUrl(shop.getImage());

 	            // Each text view gets the same asset font. The null checks let the step be skipped
 	            // when a view is absent from the layout or the fragment is detached.
 	            if (txtLink!=null && getActivity()!=null)
	                txtLink.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterlingbook.ttf"));
	            if (txtDate!=null && getActivity()!=null)
	            	txtDate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterlingbook.ttf"));
	            if (txtBody!=null && getActivity()!=null)
	            	txtBody.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterlingbook.ttf"));
	            if (txtTel!=null && getActivity()!=null)
	            	txtTel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterlingbook.ttf"));
	            if (txtVer!=null && getActivity()!=null)
	            	txtVer.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterlingbook.ttf"));
	            
	            // Link, phone and map texts take the selected airport's color, the same color
	            // setIcon uses to tint the phone icon.
	            if (txtLink!=null && getActivity()!=null)
	            	txtLink.setTextColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	            if (txtTel!=null && getActivity()!=null)
	            	txtTel.setTextColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	            if (txtVer!=null && getActivity()!=null)
	            	txtVer.setTextColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	            
	            if (txtVer!=null && txtTel!=null){
		        	// Copies the phone text's paint flags to the map text and adds subpixel
		        	// rendering, so both rows draw with matching flags.
		        	txtVer.setPaintFlags(txtTel.getPaintFlags() |  Paint.SUBPIXEL_TEXT_FLAG);
		        }
     	        
     	      // Body text is parsed as HTML; with missing or empty text the layout's default is
     	      // kept.
     	      if (shop.getText() != null && shop.getText().length() > 0) {
     	    	  txtBody.setText(Html.fromHtml(shop.getText()));
     	      }
     	      
     	     // With a map, the map text becomes a link and the plain link row is hidden. Without
     	     // one, the map text is hidden as well. The link row is hidden in both branches.
     	     if  (shop.getMap() != null && shop.getMap().length() > 0) {
     	       	txtVer.setOnClickListener(new View.OnClickListener() {
     				@Override
     				public void onClick(View view) {
     					Bundle detailsBundle = new Bundle();
     					// The type is switched to shopmap only while the detail screen is started,
     					// then set back to shop so the same Shop object keeps its usual type for
     					// later taps.
     					shop.setType("shopmap");
     					detailsBundle.putSerializable("menu", shop);
     					Intent intent = new Intent(getActivity()
     							.getBaseContext(), DetailActivity.class);
     					intent.putExtras(detailsBundle);
     					getActivity().startActivityForResult(intent, 0);
     					shop.setType("shop");
     				}
     			});
     	    	 txtLink.setVisibility(View.GONE);
     	    	 imgLink.setVisibility(View.GONE);
     	        } else {
     	        	txtVer.setVisibility(View.GONE);
     	        	txtLink.setVisibility(View.GONE);
     	        	imgLink.setVisibility(View.GONE);
     	        }
     	       
     	        // The phone row shows the contact text but dials getContact(), so the label and
     	        // the dialled number can differ.
     	        if (shop.getContactText() != null
 					&& shop.getContactText().length() > 0) {
		            
		            txtTel.setText(shop.getContactText());
		            
		            // Tints the phone icon with the airport color through the two-argument
		            // setIcon.
		            setIcon(imgTel,
							R.drawable.ic_telephone);
		         
		            txtTel.setOnClickListener(new View.OnClickListener() {
		                  public void onClick(View v) {
		                      Intent intent = new Intent(Intent.ACTION_CALL);
		                      intent.setData(Uri.parse("tel:" + shop.getContact()));
		              		// ACTION_CALL needs CALL_PHONE. If it is not granted, the tap does
		              		// nothing and no permission is requested here.
		              		if( ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			            	  getActivity().startActivity(intent); 
		            		}
		                 }
		              });
    	        	 
                } else {
                    txtTel.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                }
     	        
     	       // Without a schedule, both the date text and its icon are hidden.
     	       if (shop.getSchedule() != null && shop.getSchedule().length() > 0) {
     	        	txtDate.setText(shop.getSchedule());
    	        } else {
    	        	ImageView imgDate = (ImageView) view.findViewById(R.id.imgItem_date);
    	        	imgDate.setVisibility(View.GONE);
    	        	txtDate.setVisibility(View.GONE);
    	        }	
    	        
     	      RelativeLayout rlFacebook = (RelativeLayout) view.findViewById(R.id.rlFacebook);
    		   
 	         
	 	         // Returns when the fragment is detached, leaving the Facebook row and web view
	 	         // unset.
	 	         if (getActivity() == null)
	 	        	 return;
	 	         FacebookShareObject fb_settings = ((ANAApplication) getActivity().getApplication())
					.settings.getShopFacebookShareObject();
			final FacebookShareObject shopFacebookSettings = fb_settings;
	 	    // Placeholders are filled at tap time, not at load time. For a title template Visit
	 	    // [shopname] and a shop titled Duty Free, the title becomes Visit Duty Free;
	 	    // [airportname] takes the selected airport's name.
	 	    rlFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tmpTitle = shopFacebookSettings.getTitle();
					String tmpDescription = shopFacebookSettings.getDescription();
					String title_final = tmpTitle.replace(
							"[shopname]", shop.getTitle()).replace("[airportname]",
									((ANAApplication) getActivity().getApplication()).selectedAirport.getName(getActivity()));
					String description_final = tmpDescription
							.replace("[shopname]",
									shop.getTitle())
							.replace(
									"[airportname]",
									((ANAApplication) getActivity()
											.getApplication()).selectedAirport
											.getName(getActivity()));
					Intent intent = new Intent(getActivity(),
							AnaFacebookActivity.class);
					intent.putExtra("title", title_final);
					intent.putExtra("description", description_final);
					intent.putExtra("type", "shop");
					// The share URL and image are URL-encoded before being passed, while the title
					// and description go as plain text.
					intent.putExtra("url",
							URLEncoder.encode(shopFacebookSettings.getUrl()));
					intent.putExtra("image", URLEncoder
							.encode(shopFacebookSettings.getImage()));
					intent.putExtra("appNamespace",
							((ANAApplication) getActivity()
									.getApplication()).settings
									.getFacebookAppNamespace());
					intent.putExtra("postUrl",
							((ANAApplication) getActivity()
									.getApplication()).settings
									.getFacebookPostUrl());
					getActivity().startActivityForResult(intent, 0);
				}
				});
     	       
     	       // The web view only loads when the shop has an id; without one it stays empty.
     	       WebView webview =(WebView) view.findViewById(R.id.webview);
     	       if (shop.getAsoId() != null && shop.getAsoId().length() > 0) {
	     	       
	     	       // the id may carry a category after a dash: "<store>-<category>"
	     	       if (shop.getAsoId().contains("-")){
		     	       // Only the first two pieces are used: 12-5 gives store_id=12&category=5,
		     	       // and 1-2-3 drops the 3.
		     	       String[] asoid = shop.getAsoId().split("-");
		     	  webview.loadUrl("https://shop-catalog.example/mobile/appana.productsstore.php?store_id="+asoid[0]+"&category="+asoid[1]+"&language="+Utils.getDeviceLanguageId());
	     	       } else {
	     	    	  webview.loadUrl("https://shop-catalog.example/mobile/appana.productsstore.php?store_id="+shop.getAsoId()+"&language="+Utils.getDeviceLanguageId());
	     	       }
     	       }
        	}
        }
    };
    
    /**
     * Position saved and restored under curChoice and updated by showDetails.
     */
    private int mCurCheckPosition = 0;
    /**
     * Id of the container the next fragment goes into. It starts at 273 and is replaced in
     * onActivityCreated by the previous fragment id plus one.
     */
    private int sId = 273;
	
    /**
     * Stores index, menu and previous fragment id in the arguments, which the getters below read
     * back, so they survive re-creation of the fragment.
     */
    public static ShopViewFragment newInstance(int index, int prevFragmentId, Menu menu) {
    	ShopViewFragment f = new ShopViewFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("menu", menu);
        args.putInt("prevFragmentId", prevFragmentId);
        f.setArguments(args);

        return f;
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }
    
    public int getPreviousFragmentId() {
        // Falls back to the current sId, which is 273 before onActivityCreated runs, so a missing
        // id yields sId 274.
        return getArguments().getInt("prevFragmentId", sId);
    }
  
    public Menu getMenu(){
    	 return (Menu) getArguments().getParcelable("menu");
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root.
		view = inflater.inflate(R.layout.detail_shop, null, true);
		drawHeader(view);
        
        // The menu argument must be a Shop. The handler is passed to getShopDetails and fills the
        // view once the details arrive.
        Shop shop = (Shop) this.getMenu();
        shop.getShopDetails(handlerShopDetails, getActivity().getBaseContext(), shop.getFile(), true);
        
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Example: with prevFragmentId 300, sId becomes 301, and showDetails places the next
	    // fragment in container 301.
	    sId = this.getPreviousFragmentId()+1;
	    
	    if (savedInstanceState != null) {
	        // Restore last state for checked position.
	        mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
	    }
	    
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("curChoice", mCurCheckPosition);
	}
	
	/**
	 * Hides the shared header, so this detail page shows no back arrow or title bar.
	 */
	private void drawHeader(View view){
		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.rlHeaderWrapper); 
		header.setVisibility(View.GONE);
	}
	
	/**
	 * Puts the detail for index into container sId and adds it to the stack scroll view. This only
	 * happens when that container is empty or shows another index, so repeating the current
	 * selection does nothing.
	 */
	protected void showDetails(int index, Menu menu) {
		
        mCurCheckPosition = index;
       

        Fragment currentFrag = getFragmentManager().findFragmentById(sId);
        if (currentFrag == null || ((DataViewFragment) currentFrag).getShownIndex() != index) {

            // Make new fragment to show this selection.
            if (menu.getIcon()==null)
                   menu.setIcon(this.getMenu().getIcon());

            // A menu without an icon has already inherited this fragment's menu icon before the
            // new fragment is built.
            Fragment details = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, menu);
       
            // Execute a transaction, replacing any existing fragment
            // with this one inside the frame.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(sId, details);
            ft.commit();

            ((DetailStackActivity) getActivity()).getStackScrollView().addViewInSlider(details, false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));

        }
        
    }
	
	public void setIcon(ImageView view, int id) {
		setIcon(view, id, ((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	}
	
	/**
	 * Tints a drawable with a solid color. The color fills a bitmap of the icon's size, then
	 * DST_IN keeps it only where the icon has alpha, scaled by that alpha. For example, an icon
	 * pixel at alpha 128 gives the color at half opacity.
	 */
	public void setIcon(ImageView view, int id, int color) {
		Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), id);
		Bitmap iconTinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(iconTinted);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(icon, 0, 0, paint);
		paint.setXfermode(null);
		view.setImageBitmap(iconTinted);
	}

}
