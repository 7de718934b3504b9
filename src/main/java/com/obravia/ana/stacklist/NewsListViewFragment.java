/*
 * Shows a titled list of entries for one parent Menu, as one slider inside DetailStackActivity's
 * stack scroll view. newInstance stores the index, the menu and the previous fragment id as
 * arguments. onCreateView draws the header and passes the menu's file to Menu.getList. handlerList
 * receives the resulting list and binds it through DetailNewsListStackAdapter. onActivityCreated
 * sets sId to the previous id plus one. showDetails later uses sId as the container to replace
 * with the chosen entry's fragment, and it also pushes that fragment onto the stack scroll view,
 * so it depends on sId having been set first.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class NewsListViewFragment extends Fragment implements DataViewFragment {
    /**
     * Last index passed to showDetails; it is saved as "curChoice" and restored in
     * onActivityCreated.
     */
    private int mCurCheckPosition = 0;

    private ListView lstDetailList;
    private ArrayList<Menu> menuList;
    /**
     * Captured in onCreateView because inside the Handler's anonymous class, this refers to the
     * handler and not to the fragment.
     */
    private NewsListViewFragment thisClass;
    
    /**
     * Fallback for getPreviousFragmentId; onActivityCreated replaces it with the previous id plus
     * one.
     */
    private int sId = 273;
    
    public static NewsListViewFragment newInstance(int position, int prevId, Menu menu) {
    	NewsListViewFragment f = new NewsListViewFragment();

        Bundle args = new Bundle();
        
        args.putInt("index", position);
        args.putParcelable("menu", menu);
        args.putInt("prevFragmentId", prevId);
        
        f.setArguments(args);

        return f;
    }

    @Override
    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }
    
    @Override
    public int getPreviousFragmentId() {
        // newInstance always sets the key, so sId is only returned when the arguments lack it.
        return getArguments().getInt("prevFragmentId", sId);
    }
    
    @Override
    public Menu getMenu() {
        return getArguments().getParcelable("menu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The parent is null, so the root keeps its own layout attributes and attachToRoot has no
    	// effect.
    	View root = inflater.inflate(R.layout.detail_news, null, true);
    	
    	drawHeader(root);
    	
    	final RelativeLayout rlWrapper = (RelativeLayout) root.findViewById(R.id.rlWrapper);
    	final RelativeLayout rlTitleWrapper = (RelativeLayout) root.findViewById(R.id.rlTitleWrapper);
    	final TextView txtTitle = (TextView) root.findViewById(R.id.txtTitle);
    	lstDetailList = (ListView) root.findViewById(R.id.lstDetailList);
    	
    	rlTitleWrapper.setBackgroundColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
    	// 45dp is converted to pixels before it is set as the title bar height.
    	rlTitleWrapper.getLayoutParams().height = Utils.getDips(45, getActivity());
    	
    	rlWrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));
    	
    	txtTitle.setText(getMenu().getName());
    	txtTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/foundrysterling.ttf"));
    	
    	// A transparent cache colour hint keeps the list from painting a solid colour behind rows
    	// while it scrolls.
    	lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
    	lstDetailList.setDividerHeight(4);
    	
    	thisClass = this;
    	
    	// The list comes back through handlerList as a message whose what is 0 and whose obj holds
    	// the list.
    	Menu.getList(handlerList, getActivity(), getMenu().getFile(), true);
    	
    	return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Builds a chain of container ids: a previous id of 273 gives 274 here.
        sId = getPreviousFragmentId() + 1;
        
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }
    
    public Handler handlerList= new Handler() {
        public void handleMessage(Message msg) {
			// Only what == 0 is handled; any other message leaves the list without an adapter.
			if( msg.what== 0 ) {
				menuList = (ArrayList<Menu>) msg.obj;
				
				lstDetailList.setAdapter(new DetailNewsListStackAdapter(getActivity(), thisClass, menuList));
			}
        }
    };
    
    private void drawHeader(View view) {
    	Bitmap originalBitmap;
    	Bitmap derivedBitmap;
    	Paint paint;
    	Canvas mCanvas;
    	
    	final RelativeLayout rlHeaderWrapper = (RelativeLayout) view.findViewById(R.id.rlHeaderWrapper);
    	final ImageView imgDetailList_backarraw = (ImageView) view.findViewById(R.id.imgDetailList_backarraw);
    	final ImageView imgDetailList_iconContext = (ImageView) view.findViewById(R.id.imgDetailList_iconContext);
    	
    	final RelativeLayout rlHeaderBackWrapper = (RelativeLayout) view.findViewById(R.id.rlHeaderBackWrapper);
    	
    	// The header is 45dp, the same height as the title bar set in onCreateView.
    	rlHeaderWrapper.getLayoutParams().height = Utils.getDips(45, getActivity());
    	
    	// Tint the back arrow with the airport color, using the arrow's alpha as mask
    	int drawableResourceId = R.drawable.ic_backarrow;
		originalBitmap = BitmapFactory.decodeResource(getActivity().getResources(),drawableResourceId);
	    derivedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),Bitmap.Config.ARGB_8888);
	    mCanvas = new Canvas(derivedBitmap);
	    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(((ANAApplication) getActivity().getApplication()).selectedAirport.getColor());
	    mCanvas.drawRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	    mCanvas.drawBitmap(originalBitmap, 0, 0, paint);
	    paint.setXfermode(null);
	    imgDetailList_backarraw.setImageBitmap(derivedBitmap);
	    
	    // The arrow is 16dp high with 15dp margins on both sides, converted to pixels.
	    imgDetailList_backarraw.getLayoutParams().height = Utils.getDips(16, getActivity());
	    RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams)imgDetailList_backarraw.getLayoutParams();
		rll.setMargins(Utils.getDips(15, getActivity()), 0, Utils.getDips(15, getActivity()), 0);
		
		// Requires the host activity to be a DetailStackActivity; a tap pops the top slider off
		// its stack.
		rlHeaderBackWrapper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DetailStackActivity) getActivity()).getStackScrollView().removeLastSlider();
			}
		});
		
    	String drawableName = "";
		// lastIndexOf with the char '.' matches lastIndexOf("."), so "News.png" becomes ic_news.
		if (getMenu().getIcon().lastIndexOf(".".charAt(0)) > 0)
			drawableName = "ic_" + getMenu().getIcon().substring(0,getMenu().getIcon().lastIndexOf(".")).toLowerCase();
		else
			drawableName = "ic_" + getMenu().getIcon().toLowerCase();
		
		drawableResourceId = getResources().getIdentifier(drawableName, "drawable", "com.obravia.ana");
		if (drawableResourceId > 0) {
			originalBitmap = BitmapFactory.decodeResource(getResources(), drawableResourceId);
		    derivedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),Bitmap.Config.ARGB_8888);
		    mCanvas = new Canvas(derivedBitmap);
		    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The context icon uses a fixed colour instead of the airport colour, and it is only
			// drawn when a drawable with that name exists.
			paint.setColor(Color.parseColor("#cfcfc3"));
		    mCanvas.drawRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), paint);
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		    mCanvas.drawBitmap(originalBitmap, 0, 0, paint);
		    paint.setXfermode(null);
			
		    imgDetailList_iconContext.setImageBitmap(derivedBitmap);
		    imgDetailList_iconContext.getLayoutParams().height = Utils.getDips(28, getActivity());
		}
    }
    
    /**
     * Skips the replacement when the fragment in container sId is a DataViewFragment already
     * showing this index, so a second tap on the same entry does nothing.
     */
    protected void showDetails(int index, Menu menu) {
        mCurCheckPosition = index;

        Fragment current = getFragmentManager().findFragmentById(sId);
        if (!(current instanceof DataViewFragment) || ((DataViewFragment) current).getShownIndex() != index) {
        
        	// An entry with no icon inherits the parent menu's icon, so its header can still find
        	// a drawable.
        	if (menu.getIcon() == null)
            	menu.setIcon(getMenu().getIcon());
            
            // ViewFragmentHelper picks the fragment for this menu and receives sId as the previous
            // fragment id.
            Fragment details = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, menu);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(sId, details);
            // commit runs asynchronously. The same fragment is then added to the stack scroll
            // view, with a width taken from ViewFragmentHelper for this menu.
            ft.commit();
            
            ((DetailStackActivity) getActivity()).getStackScrollView().addViewInSlider(details, false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), menu));
        }
    }
}
