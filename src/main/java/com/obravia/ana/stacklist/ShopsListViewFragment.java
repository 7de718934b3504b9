/*
 * Shows a shop category as two grids of shops, labelled before and after, inside the sliding
 * detail stack. onCreateView styles the title bar and configures both grids. onActivityCreated
 * derives sId, stores the fragment in thisClass and starts loading the category from the menu's
 * file with handlerShopsList. The handler then gives each non-empty list an adapter, which also
 * receives thisClass and the menu icon, and hides an empty grid. showDetails replaces container
 * sId with the chosen item's fragment and pushes it onto the stack scroll view.
 */
package com.obravia.ana.stacklist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.ShopCategory;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class ShopsListViewFragment extends Fragment implements DataViewFragment {
	
	/**
	 * Grids for the before and after lists. They are created in onCreateView, before loading
	 * starts, and later filled or hidden by handlerShopsList.
	 */
	private GridView gridViewBefore;
	private GridView gridViewAfter;
	private ArrayList<Menu> menuList;
	/**
	 * Set in onActivityCreated before the load starts, so it is in place when the handler builds
	 * adapters.
	 */
	private ShopsListViewFragment thisClass;
	private int mCurCheckPosition = 0;
	private int sId = 273;
	
	/**
	 * Only what 0 is handled, and msg.obj must be a ShopCategory. A null or empty list hides its
	 * grid instead of getting an adapter, and each adapter gets the menu icon as well.
	 */
	public Handler handlerShopsList = new Handler() {
        public void handleMessage(Message msg) {
        	
        	if (msg.what==0){
        		
        		if (((ShopCategory) msg.obj).getBeforeShops()!=null && ((ShopCategory) msg.obj).getBeforeShops().size()>0){
        			gridViewBefore.setAdapter(new DetailShopsListStackAdapter(getActivity(), thisClass, ((ShopCategory) msg.obj).getBeforeShops(), getMenu().getIcon()));
                } else {
                	gridViewBefore.setVisibility(GridView.GONE);
                }
                if (((ShopCategory) msg.obj).getAfterShops()!=null && ((ShopCategory) msg.obj).getAfterShops().size()>0){
                	gridViewAfter.setAdapter(new DetailShopsListStackAdapter(getActivity(), thisClass, ((ShopCategory) msg.obj).getAfterShops(), getMenu().getIcon()));
                   } else {
                	   gridViewAfter.setVisibility(GridView.GONE);
                   }
        	}
        }
    };

 

	public static ShopsListViewFragment newInstance(int index, int prevFragmentId, Menu menu) {
		ShopsListViewFragment f = new ShopsListViewFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("menu", menu);
        args.putInt("prevFragmentId", prevFragmentId);
        f.setArguments(args);

        return f;
	}

	@Override
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}
	
	public int getPreviousFragmentId() {
        // Falls back to the current sId, which is 273 before onActivityCreated, so a missing id
        // yields sId 274.
        return getArguments().getInt("prevFragmentId", sId);
    }

	@Override
	public Menu getMenu() {
		return (Menu) getArguments().getParcelable("menu");
	}
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflated without a parent, so the container's layout parameters are not applied to the root.
View view = inflater.inflate(R.layout.detail_shops_tablet, null,true);
drawHeader(view);

RelativeLayout rl_background = (RelativeLayout)view.findViewById(R.id.rlWrapper);
RelativeLayout rl_title = (RelativeLayout)view.findViewById(R.id.rlTitleWrapper);
TextView txt_title = (TextView)view.findViewById(R.id.txtTitle);
TextView txt_after = (TextView)view.findViewById(R.id.txtAfter);
TextView txt_before = (TextView)view.findViewById(R.id.txtBefore);

// The title bar takes the airport color and a height of 45 dp, converted to pixels by
// Utils.getDips.
rl_title.setBackgroundColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
rl_title.getLayoutParams().height = Utils.getDips(45,getActivity());

rl_background.setBackgroundColor(this.getResources().getColor(R.color.detail_smallbackground));

// The title comes from the menu name. The two section labels keep their layout text and are only
// upper-cased here.
txt_title.setText(this.getMenu().getName().toUpperCase());
txt_after.setText(txt_after.getText().toString().toUpperCase());
txt_before.setText(txt_before.getText().toString().toUpperCase());
txt_title.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/foundrysterling.ttf"));
txt_after.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/foundrysterling.ttf"));
txt_before.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/foundrysterling.ttf"));

gridViewBefore = (GridView)view.findViewById(R.id.grdShopsList_before);
// Columns are 140 dp wide, as many as fit, with spare width spread evenly as spacing. Padding is
// 15 dp top and bottom and 10 dp right, with 5 dp gaps between cells.
gridViewBefore.setColumnWidth(Utils.getDips(140, getActivity().getApplicationContext()));
gridViewBefore.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
gridViewBefore.setNumColumns(GridView.AUTO_FIT);
gridViewBefore.setGravity(Gravity.LEFT);
gridViewBefore.setPadding(0,Utils.getDips(15, getActivity()),Utils.getDips(10, getActivity()),Utils.getDips(15,getActivity()));
gridViewBefore.setVerticalSpacing(Utils.getDips(5, getActivity()));
gridViewBefore.setHorizontalSpacing(Utils.getDips(5, getActivity()));

// Configured with exactly the same settings as the before grid.
gridViewAfter = (GridView)view.findViewById(R.id.grdShopsList_after);
gridViewAfter.setColumnWidth(Utils.getDips(140, getActivity().getApplicationContext()));
gridViewAfter.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
gridViewAfter.setNumColumns(GridView.AUTO_FIT);
gridViewAfter.setGravity(Gravity.LEFT);
gridViewAfter.setPadding(0,Utils.getDips(15, getActivity()),Utils.getDips(10, getActivity()),Utils.getDips(15,getActivity()));
gridViewAfter.setVerticalSpacing(Utils.getDips(5, getActivity()));
gridViewAfter.setHorizontalSpacing(Utils.getDips(5, getActivity()));


    return view;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Example: prevFragmentId 300 gives sId 301, the container showDetails fills.
    sId = this.getPreviousFragmentId()+1;
    
    if (savedInstanceState != null) {
        // Restore last state for checked position.
        mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
    }
    
    // Set before getShopCategory is called, so the handler can pass this fragment to each adapter.
    thisClass = this;
    ShopCategory.getShopCategory(handlerShopsList,  getActivity(), this.getMenu().getFile(), true);
}

@Override
public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("curChoice", mCurCheckPosition);
}

private void drawHeader(View view){
	RelativeLayout header = (RelativeLayout) view.findViewById(R.id.rlHeaderWrapper); 
	ImageView imgBack = (ImageView) view.findViewById(R.id.imgDetailList_backarraw);
	ImageView imgIcon = (ImageView) view.findViewById(R.id.imgDetailList_iconContext);
	RelativeLayout backwrapper = (RelativeLayout) view.findViewById(R.id.rlHeaderBackWrapper);

	// Header height is 45 dp, matching the title bar set in onCreateView.
	header.getLayoutParams().height = Utils.getDips(45,getActivity());
	
	// The back arrow is tinted with the airport color: the color fills a bitmap of the arrow's
	// size, and DST_IN keeps it only where the arrow has alpha.
	Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_backarrow);
	Bitmap iconTinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(iconTinted);
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	canvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), paint);
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	canvas.drawBitmap(icon, 0, 0, paint);
	paint.setXfermode(null);
	imgBack.setImageBitmap(iconTinted);

	imgBack.getLayoutParams().height = Utils.getDips(16,getActivity());
	RelativeLayout.LayoutParams bk_lp = (RelativeLayout.LayoutParams) imgBack.getLayoutParams(); 
	bk_lp.setMargins(Utils.getDips(15,getActivity()), 0, Utils.getDips(15,getActivity()), 0);
	
	// Tapping the back area removes the last slider from the stack scroll view.
	backwrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        
        	((DetailStackActivity) getActivity()).getStackScrollView().removeLastSlider();

        }
    });
	
	// Stays 0 when no drawable matches, since getIdentifier returns 0 for an unknown name.
	// Example: icon Shops.png looks up ic_shops. A name with no dot, or whose only dot is its
	// first character, is used whole.
	int icon_resource = 0;
       
	// drawable name is "ic_" plus the icon name without its file extension
	if (getMenu().getIcon().lastIndexOf('.')>0)
		icon_resource = (int) getResources().getIdentifier("ic_"+((String) getMenu().getIcon().substring(0,  getMenu().getIcon().lastIndexOf("."))).toLowerCase(), "drawable", "com.obravia.ana");
	else 
        	icon_resource = (int) getResources().getIdentifier("ic_"+((String) getMenu().getIcon()).toLowerCase(), "drawable", "com.obravia.ana");
        
        // Only a found drawable is shown, tinted with a fixed grey and set to 28 dp high;
        // otherwise the icon view keeps its layout default.
        if (icon_resource>0){
       
		   icon = BitmapFactory.decodeResource(getResources(), icon_resource);
		   iconTinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
          	   canvas = new Canvas(iconTinted);
          	   paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          	   paint.setColor(Color.parseColor("#cfcfc3"));
          	   canvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), paint);
          	   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
          	   canvas.drawBitmap(icon, 0, 0, paint);
          	   paint.setXfermode(null);
          	   imgIcon.setImageBitmap(iconTinted);
          
          	   imgIcon.getLayoutParams().height = Utils.getDips(28,getActivity());
           
        }

}



/**
 * Unlike ShopViewFragment.showDetails, this always builds and commits a new fragment, even for the
 * index already shown. A menu without an icon first inherits this list's icon.
 */
protected void showDetails(int index, Menu menu) {
	mCurCheckPosition = index;
    
    Fragment currentFrag = getFragmentManager().findFragmentById(sId);
    
    if (menu.getIcon()==null)
           menu.setIcon(this.getMenu().getIcon());

    Fragment details = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, menu);
   
    // Execute a transaction, replacing any existing fragment
    // with this one inside the frame.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    // The new fragment replaces whatever is in container sId. It is then added to the stack scroll
    // view with a width that ViewFragmentHelper derives from this menu.
    ft.replace(sId, details);
    ft.commit();

    ((DetailStackActivity) getActivity()).getStackScrollView().addViewInSlider(details, false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));
    
}

}
