package com.obravia.ana;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.devsmart.android.ui.HorizontalListView;
import com.obravia.ana.facebook.AnaFacebookActivity;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.MenuInPath;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.objects.ShopCategory;
import com.obravia.ana.objects.WebAppBarInfo;
import com.obravia.ana.objects.WebAppButton;
import com.obravia.ana.utils.AsynchronousImageSet;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.JavaScriptInterfaceWebButtons;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.DateTimePicker;
import com.obravia.ana.widgets.DetailImageListAdapter;
import com.obravia.ana.widgets.DetailListAdapter;
import com.obravia.ana.widgets.DetailNewsListAdapter;
import com.obravia.ana.widgets.DetailShopsHorizontalListAdapter;
import com.obravia.ana.widgets.DetailSmallListAdapter;
import com.obravia.ana.widgets.PagedView;

import greendroid.widget.AsyncImageView;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Implements the ANAActivity contract (loading overlay, notifier flight updates, redraw) and
 * listens to list scrolling, which only the image-list layout registers for, so thumbnail loading
 * can pause during flings.
 */
public class DetailActivity extends Activity implements ANAActivity, AbsListView.OnScrollListener {

	/**
	 * Assigned in init only after the notifier and stored-flight request are set up; listeners and
	 * handlers read it, and they only run after init has returned.
	 */
	protected Activity thisActivity;
	protected Settings settings;
	protected Notifier notifier;
	/**
	 * Shared by every list draw method and its handler: the draw method must find the view before
	 * requesting data, because the handler only sets the adapter on it.
	 */
	protected ListView lstDetailList;

	/**
	 * Bound only for the shops type; shops listed before the category divider.
	 */
	protected HorizontalListView lstHorDetailList_before;

	/**
	 * Shops listed after the category divider, bound the same way as the before list.
	 */
	protected HorizontalListView lstHorDetailList_after;

	// menu library
	protected ImageView imgDetailList_backarraw;
	protected ImageView imgDetailList_menuicon;
	protected ImageView imgDetailList_iconContext;

	/**
	 * Reassigned by whichever draw path applies (web app, image, text, shop map), so it can be
	 * null for list types; onClickListenerWebBack checks for that.
	 */
	protected WebView webView;
	protected Airport airport;
	protected Typeface tfFoundrySterling;
	protected Typeface tfFoundrySterlingBook;
	protected Typeface tfVinciSans;
	protected Typeface tfVinciSansMedium;

	protected Display display;
	protected RelativeLayout rlHeaderWrapper;
	protected LinearLayout rlHeaderBackWrapper;
	protected LinearLayout rlHeaderMenuWrapper;
	protected LinearLayout webviewWrapper;
	protected LinearLayout llSeparator_before;
	protected LinearLayout llSeparator_after;
	protected RelativeLayout rlWrapper;
	protected Menu mMenu;
	protected Resources resources;
	/**
	 * Horizontal margin in pixels for 20dp, computed in init before any draw method reads it.
	 */
	protected int margin;
	/**
	 * Cleared after the first tracked-flight result has been shown on the notifier.
	 */
	protected boolean firstnotifierDraw = true;

	/**
	 * Read from the Intent or saved state; when it equals TRANSICTION_ALPHA every open and close
	 * of this screen uses the fade animations.
	 */
	protected int transition;
	/**
	 * Closes this screen: finish, optional fade, removal from the application's activities list,
	 * then recycling of async image views under rlWrapper to release their bitmaps.
	 */
	protected View.OnClickListener onClickListenerBack = new View.OnClickListener() {
		public void onClick(View v) {
			thisActivity.finish();
			if (transition == Constants.TRANSICTION_ALPHA)
				thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			// Volta se na lista dei acitivites
			((ANAApplication) thisActivity.getApplication()).activities.remove(thisActivity);

			AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
		}
	};

	/**
	 * Returns to ANAActivity_Phone with CLEAR_TOP and extra type 2, so stacked detail screens
	 * above it are dropped.
	 */
	protected View.OnClickListener onClickListenerMenu = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(thisActivity, ANAActivity_Phone.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", 2);
			startActivityIfNeeded(intent, 2);
			thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
			// Trims the activities list to its first entry, e.g. four entries become one; the list
			// must hold at least one entry for subList(1, size) to be valid.
			ArrayList<ANAActivity> paragem = ((ANAApplication) thisActivity.getApplication()).activities;
			paragem.subList(1, paragem.size()).clear();
		}
	};
	/**
	 * Back for header screens: steps back through WebView history when there is any, showing the
	 * overlay until the previous page finishes; otherwise closes exactly like onClickListenerBack.
	 * Also wired by drawHeader, where webView may be null.
	 */
	protected View.OnClickListener onClickListenerWebBack = new View.OnClickListener() {
		public void onClick(View v) {
			if (webView != null && webView.canGoBack()) {
				showLoading();
				webView.goBack();
			} else {
				thisActivity.finish();
                if (transition == Constants.TRANSICTION_ALPHA)
                    thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				// Volta se na lista dei acitivites
				((ANAApplication) thisActivity.getApplication()).activities.remove(thisActivity);
				AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
			}
		}
	};

	/**
	 * Receives the menu list for the "list" type; only what == 0 carries data, an ArrayList<Menu>
	 * in obj. After binding the adapter it follows a deep-link path: an in-list path of "2" opens
	 * the third entry through goToPath.
	 */
	public Handler handlerList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				hideLoading();
				DetailListAdapter adapter = new DetailListAdapter(DetailActivity.this, (ArrayList<Menu>) msg.obj,
						mMenu.getIcon());
				lstDetailList.setAdapter(adapter);
				hideLoading();

				if (menuInPath != null && menuInPath.getInListPath() != null) {
					int goTo = Integer.parseInt(menuInPath.getInListPath());
					goToPath((ArrayList<Menu>) msg.obj, goTo, mMenu.getIcon());
				}
			}
		}
	};

	/**
	 * Same flow as handlerList for the "smalllist" type, binding DetailSmallListAdapter and
	 * without deep-link handling.
	 */
	public Handler handlerSmallList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				hideLoading();
				DetailSmallListAdapter adapter = new DetailSmallListAdapter(DetailActivity.this,
						(ArrayList<Menu>) msg.obj, mMenu.getIcon());
				lstDetailList.setAdapter(adapter);
				hideLoading();
			}
		}
	};

	/**
	 * Same flow for "imagelist", binding DetailImageListAdapter; rows carry AsyncImageViews that
	 * searchAsyncImageViews pauses during flings.
	 */
	public Handler handlerImageList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				hideLoading();
				DetailImageListAdapter adapter = new DetailImageListAdapter(DetailActivity.this,
						(ArrayList<Menu>) msg.obj, mMenu.getIcon());
				lstDetailList.setAdapter(adapter);
				hideLoading();
			}
		}
	};

	/**
	 * Same flow for "news", binding DetailNewsListAdapter.
	 */
	public Handler handlerNewsList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				hideLoading();
				DetailNewsListAdapter adapter = new DetailNewsListAdapter(DetailActivity.this,
						(ArrayList<Menu>) msg.obj, mMenu.getIcon());
				lstDetailList.setAdapter(adapter);
				hideLoading();
			}
		}
	};

	/**
	 * Receives a ShopCategory for the "shops" type and fills the before and after horizontal
	 * lists; an empty or null side hides its list and separator. Tapping a shop opens a new
	 * DetailActivity of type "shop" carrying the category icon.
	 */
	public Handler handlerShopsList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;

				// Both sides use the same test: a null list and an empty list are treated alike.
				if (((ShopCategory) msg.obj).getBeforeShops() != null
						&& ((ShopCategory) msg.obj).getBeforeShops().size() > 0) {
					DetailShopsHorizontalListAdapter adapter = new DetailShopsHorizontalListAdapter(
							DetailActivity.this, ((ShopCategory) msg.obj).getBeforeShops(), mMenu.getIcon());
					lstHorDetailList_before.setAdapter(adapter);
					lstHorDetailList_before.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							Shop shop = (Shop) parent.getItemAtPosition(position);
							shop.setIcon(mMenu.getIcon());
							shop.setType("shop");
							bundle.putSerializable("menu", shop);
							Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
							intent.putExtras(bundle);

							AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
							thisActivity.startActivityForResult(intent, 0);
						}
					});
				} else {
					llSeparator_before.setVisibility(View.GONE);
					lstHorDetailList_before.setVisibility(View.GONE);
				}

				if (((ShopCategory) msg.obj).getAfterShops() != null
						&& ((ShopCategory) msg.obj).getAfterShops().size() > 0) {
					DetailShopsHorizontalListAdapter adapter = new DetailShopsHorizontalListAdapter(
							DetailActivity.this, ((ShopCategory) msg.obj).getAfterShops(), mMenu.getIcon());
					lstHorDetailList_after.setAdapter(adapter);
					lstHorDetailList_after.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							Shop shop = (Shop) parent.getItemAtPosition(position);
							shop.setIcon(mMenu.getIcon());
							shop.setType("shop");
							bundle.putSerializable("menu", shop);
							Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
							intent.putExtras(bundle);
							thisActivity.startActivityForResult(intent, 0);
						}
					});
				} else {
					llSeparator_after.setVisibility(View.GONE);
					lstHorDetailList_after.setVisibility(View.GONE);
				}

				hideLoading();
			}

			// An in-shop path starts with a side letter followed by an index: "B3" opens the
			// fourth before-shop; any other first letter, e.g. "A0", opens the first after-shop.
			if (menuInPath != null && menuInPath.getInShopPath() != null) {
				boolean before = menuInPath.getInShopPath().substring(0, 1).equals("B");
				int goTo = Integer.parseInt(menuInPath.getInShopPath().substring(1,
						menuInPath.getInShopPath().length()));

				Bundle bundle = new Bundle();
				Shop shop;
				if (before) {
					shop = (Shop) ((ShopCategory) msg.obj).getBeforeShops().get(goTo);
				} else {
					shop = (Shop) ((ShopCategory) msg.obj).getAfterShops().get(goTo);
				}
				shop.setIcon(mMenu.getIcon());
				shop.setType("shop");
				bundle.putSerializable("menu", shop);
				Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
				intent.putExtras(bundle);
				thisActivity.startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * Result of the stored tracked-flight request from init: what == 0 carries a Flight shown on
	 * the notifier; any other code removes the web view's bottom padding reserved for the drawer.
	 */
	public Handler handlerTrackedFlight = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				updateNotifierFlight((Flight) msg.obj, true);
				firstnotifierDraw = false;
			} else {
				if (webviewWrapper != null) {
					webviewWrapper.setPadding(0, 0, 0, 0);
				}
			}
		}
	};

	/**
	 * Set by the shop handlers; click listeners read it at click time, so they see the latest
	 * loaded shop.
	 */
	protected Shop shop;
	protected View bottomViewPadding;
	/**
	 * Optional deep-link target restored in LoadInitialVariables; handlers use it to open a nested
	 * entry automatically once their data arrives.
	 */
	protected MenuInPath menuInPath;

	/**
	 * Header views looked up by drawMenuHeader; handlerShopDetails also looks up some of them
	 * before calling it.
	 */
	private RelativeLayout hh_info, btnBackPage;
	private ImageView btnChooseAirport, imgTopWifi;
	private TextView txtPageName;

	/**
	 * Fills the shared page header: the selected airport state's image, the page name and a blue
	 * background. The airport button sets Utils.page to 1 and restarts SelectAirportStateActivity
	 * as a new task that clears the current one; the back area closes this screen.
	 */
	private void drawMenuHeader(final Airport airport, final String menuName) {
		View.OnClickListener changeAirport;
		ImageView img;
		img = (ImageView) findViewById(R.id.hg_departure);
		if (((ANAApplication) getApplicationContext()).selectedAirportState != null) {
			// The state's image is looked up by drawable name; getIdentifier returns 0 for an
			// unknown name.
			int imageID = getResources().getIdentifier(((ANAApplication) getApplicationContext()).selectedAirportState.getImage(),
					"drawable", getPackageName());
			img.setImageResource(imageID);
		}
		hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
		btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
		btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
		txtPageName = (TextView) findViewById(R.id.txtpage_name);
		imgTopWifi = (ImageView) findViewById(R.id.top_img_wifi);
		txtPageName.setText(menuName);
		txtPageName.setTypeface(tfVinciSansMedium);
		hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

		changeAirport = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Utils.page = 1;
				Intent intent = new Intent(thisActivity.getApplication().getBaseContext(),
						SelectAirportStateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				thisActivity.getApplication().startActivity(intent);
			}
		};

		btnChooseAirport.setOnClickListener(changeAirport);
		btnBackPage.setOnClickListener(onClickListenerBack);

	}

	/**
	 * Colours the status bar before init; drawing the system bar background requires the
	 * translucent flag to be cleared.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        init(savedInstanceState);
	}

	/**
	 * Order matters here: variables must be loaded before setContentView because the layout name
	 * comes from the menu type, and the loading overlay must exist before any draw method calls
	 * showLoading.
	 */
	protected void init(Bundle savedInstanceState){
        LoadInitialVariables(savedInstanceState);

        ANAApplication ap = (ANAApplication) getActivity().getApplication();
        if (!ANAApplication.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout is resolved by name, e.g. type "list" loads layout detail_list; each type
        // needs its own layout with the view ids its draw method looks up.
        setContentView(getResources().getIdentifier("detail_" + mMenu.getType(), "layout", "com.obravia.ana"));
        setOrientation(mMenu.getType());

        // Registers this screen in the application's activities list; the back and close paths
        // remove it again.
        if (((ANAApplication) getApplication()).activities != null)
            ((ANAApplication) getApplication()).activities.add(this);


        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);

        // A translucent full-size overlay with the loading item, added last to rlWrapper and
        // brought to front so it covers the content while data loads.
        loading = new FrameLayout(this);
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
        loading.bringToFront();
        loading.setVisibility(ImageView.GONE);


        // The notification drawer is inflated into rlWrapper and pinned to the bottom; the
        // Notifier starts hidden and is shown by flight or web-bar updates.
        LayoutInflater.from(this).inflate(R.layout.notification_drawer, rlWrapper, true);
        ((RelativeLayout.LayoutParams) findViewById(R.id.slidingDrawer1).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        notifier = new Notifier(this, (SlidingDrawer) findViewById(R.id.slidingDrawer1), airport.getColor(),
                settings.getNotificationSettings());
        notifier.hide();

        // A stored tracked flight is fetched asynchronously and reported to handlerTrackedFlight.
        if (Flight.hasStoredTrackedFlight(this)) {
            Flight.getStoredTrackedFlight(((ANAApplication) getApplication()).settings, handlerTrackedFlight, this, true);
        }

        thisActivity = this;
        display = this.getWindowManager().getDefaultDisplay();
        resources = getResources();
        // get typefaces
        tfFoundrySterling = Typeface.createFromAsset(getAssets(), "fonts/foundrysterling.ttf");
        tfFoundrySterlingBook = Typeface.createFromAsset(getAssets(), "fonts/foundrysterlingbook.ttf");
        // Animation
        if (transition == Constants.TRANSICTION_ALPHA)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // 20dp converted to pixels; with the Utils.getDips conversion at 3x density this would be
        // 60px.
        margin = Utils.getDips(20, this);

        // Dispatch by type: "web" gets its own header and web app; every other type gets
        // drawHeader, and "image" additionally draws the image before the type chain runs.
        if (mMenu.getType().equals(getResources().getString(R.string.web))) {
            drawWebHeader();
            drawWebApp();
        } else {
            drawHeader();
            if (mMenu.getType().equals(getResources().getString(R.string.image))) {
                drawImage();
            }
            if (mMenu.getType().equals(getResources().getString(R.string.list))) {
                drawList();
            } else if (mMenu.getType().equals(getResources().getString(R.string.smalllist))) {
                drawSmallList();
            } else if (mMenu.getType().equals(getResources().getString(R.string.imagelist))) {
                drawImageList();
            } else if (mMenu.getType().equals(getResources().getString(R.string.text))) {
                drawTextList();
            } else if (mMenu.getType().equals(getResources().getString(R.string.news))) {
                drawNewsList();
            } else if (mMenu.getType().equals(getResources().getString(R.string.newsitem))) {
                drawNewsItem();
            } else if (mMenu.getType().equals(getResources().getString(R.string.shops))) {
                // Shop categories load asynchronously; the horizontal lists and separators are
                // looked up first because handlerShopsList only binds or hides them.
                showLoading();
                lstHorDetailList_before = (HorizontalListView) findViewById(R.id.lstHorDetailList_before);
                lstHorDetailList_after = (HorizontalListView) findViewById(R.id.lstHorDetailList_after);
                llSeparator_before = (LinearLayout) findViewById(R.id.llSeparator_before);
                llSeparator_after = (LinearLayout) findViewById(R.id.llSeparator_after);
                ShopCategory.getShopCategory(handlerShopsList, this, mMenu.getFile(), true);
            } else if (mMenu.getType().equals(getResources().getString(R.string.shop))) {
                drawShop();
            } else if (mMenu.getType().equals(getResources().getString(R.string.shopmap))) {
                // A shop map screen reloads the shop details and draws the map image in
                // handlerShopMap.
                showLoading();
                ((Shop) mMenu).getShopDetails(handlerShopMap, getBaseContext(), mMenu.getFile(), true);
            } else if (mMenu.getType().equals(getResources().getString(R.string.web))) {
                drawWebApp();
            }
        }

    }

    /**
     * Intent extras take precedence over saved state for menu, transition and path; airport and
     * settings come first from the application and fall back to saved state.
     */
    protected void LoadInitialVariables(Bundle savedInstanceState) {
        /* Get Initial Variables */
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("menu") != null)
            mMenu = (Menu) bundle.getParcelable("menu");
        else if (savedInstanceState != null && savedInstanceState.getParcelable("menu") != null)
            mMenu = (Menu) savedInstanceState.getParcelable("menu");

        // getInt returns 0 for a missing key, so whenever extras exist their transition wins, even
        // when it was not set; saved state is used only without extras.
        if (bundle != null && bundle.getInt("transition") >= 0)
            transition = bundle.getInt("transition");
        else if (savedInstanceState != null && savedInstanceState.getInt("transition") >= 0)
            transition = savedInstanceState.getInt("transition");

        // Airport and settings may stay null when neither the application nor saved state holds
        // them.
        if (((ANAApplication) getApplication()).selectedAirport != null) {
            airport = ((ANAApplication) getApplication()).selectedAirport;
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("airport") != null)
            airport = (Airport) savedInstanceState.getParcelable("airport");
        if (((ANAApplication) getApplication()).settings != null) {
            settings = ((ANAApplication) getApplication()).settings;
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("settings") != null)
            settings = (Settings) savedInstanceState.getParcelable("settings");

        if (bundle != null && bundle.getParcelable("path") != null)
            menuInPath = (MenuInPath) bundle.getParcelable("path");
        else if (savedInstanceState != null && savedInstanceState.getParcelable("path") != null)
            menuInPath = (MenuInPath) savedInstanceState.getParcelable("path");

    }

    /**
     * Only "image" screens may rotate; every other type is locked to portrait, on tablets as well.
     */
    protected void setOrientation(String type) {
        if (!type.equals(getResources().getString(R.string.image)))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Header for the web type: back and menu arrows tinted in the airport colour, and a grey
     * context icon derived from the menu's icon name. The header views are kept in fields because
     * handlerWebApp later replaces them with page-supplied buttons.
     */
    protected void drawWebHeader() {
	    /* Get Menu Wrappers */
	    rlHeaderWrapper = (RelativeLayout) findViewById(R.id.rlHeaderWrapper);
	    rlHeaderBackWrapper = (LinearLayout) findViewById(R.id.rlHeaderBackWrapper);
	    rlHeaderMenuWrapper = (LinearLayout) findViewById(R.id.rlHeaderMenuWrapper);

        /* Get Menu Items */
	    imgDetailList_backarraw = (ImageView) findViewById(R.id.imgDetailList_backarraw);
	    imgDetailList_menuicon = (ImageView) findViewById(R.id.imgDetailList_menuicon);
	    imgDetailList_iconContext = (ImageView) findViewById(R.id.imgDetailList_iconContext);

        /* Set Menu Back Arrow */
	    imgDetailList_backarraw.setImageBitmap(Utils.getMaskedBitmap(this, airport.getColor(), R.drawable.ic_backarrow));
	    imgDetailList_backarraw.getLayoutParams().height = Utils.getDips(16, this);
	    imgDetailList_backarraw.getLayoutParams().width = Utils.getDips(20, this);
	    ((LinearLayout.LayoutParams) imgDetailList_backarraw.getLayoutParams()).setMargins(margin, 0, margin, 0);

        /* Set Menu Icon */
        imgDetailList_menuicon.setImageBitmap(Utils.getMaskedBitmap(this, airport.getColor(), R.drawable.ic_menu));
        imgDetailList_menuicon.getLayoutParams().height = Utils.getDips(20, this);
	    imgDetailList_menuicon.getLayoutParams().width = Utils.getDips(20, this);
	    ((LinearLayout.LayoutParams) imgDetailList_menuicon.getLayoutParams()).setMargins(margin, 0, margin, 0);

	    rlHeaderBackWrapper.setOnClickListener(onClickListenerWebBack);
	    rlHeaderMenuWrapper.setOnClickListener(onClickListenerMenu);

        /* Put context icon */
        try {

            // The icon name becomes a drawable name: "Shop.PNG" gives "ic_shop", a name without a
            // dot is only prefixed and lowercased. A dot at index 0 counts as no extension.
            int resId = 0;
            if (mMenu.getIcon() != null && !mMenu.getIcon().equals("")) {
                if (mMenu.getIcon().lastIndexOf('.') > 0)
                    resId = resources.getIdentifier("ic_" + mMenu.getIcon().substring(0, mMenu.getIcon().lastIndexOf(".")).toLowerCase(), "drawable", "com.obravia.ana");
                else
                    resId = resources.getIdentifier("ic_" + mMenu.getIcon().toLowerCase(), "drawable", "com.obravia.ana");
            }
            // getIdentifier yields 0 when no drawable matches, in which case the context icon is
            // left unchanged; any exception is ignored as well.
            if (resId > 0) {
                imgDetailList_iconContext.setImageBitmap(Utils.getMaskedBitmap(this, Color.parseColor("#cfcfc3"), resId));
                imgDetailList_iconContext.getLayoutParams().height = Utils.getDips(28, this);
            }
        } catch (Exception e) {
        }

    }

    protected JavaScriptInterfaceWebButtons javaScriptInterface;
    protected ArrayList<View> buttons;
    protected String physicalBackUrl;
    protected boolean drawn;
    protected FrameLayout loading;

    /**
     * Sets up the web app: JavaScript enabled, the interface exposed to pages as HTMLOUT, zoom
     * support and no HTTP cache. Loading starts at the menu's file URL, and every page reports its
     * head markup back through the interface.
     */
    @JavascriptInterface
    public void drawWebApp() {
        showLoading();
        javaScriptInterface = new JavaScriptInterfaceWebButtons(handlerWebApp, getBaseContext());
        webView = (WebView) findViewById(R.id.webview);
        webviewWrapper = (LinearLayout) findViewById(R.id.webviewWrapper);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages call window.HTMLOUT; the interface forwards parsed header buttons and bar info to
        // handlerWebApp.
        webView.addJavascriptInterface(javaScriptInterface, "HTMLOUT");
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load, passing the page's head HTML to processHTML, which
                // leads to handlerWebApp redrawing the header.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('head')[0].innerHTML+'</head>');");
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted navigation shows the overlay and flags the interface to
                // refresh, so the header is rebuilt for the next page.
                showLoading();
                javaScriptInterface.setRefresh(true);
                if (url.startsWith("anaapp://back")) {
                    thisActivity.finish();

                    if (transition == Constants.TRANSICTION_ALPHA)
                        thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return true;
                } else if (url.startsWith("anaapp://qrcode")) {
                    String url_callback = url.replace("anaapp://qrcode:", "");

                    Intent intent = new Intent(thisActivity, QrCodeReaderActivity.class);
                    intent.putExtra("callback", url_callback);
                    startActivityForResult(intent, 99);

                    return true;
                } else if (url.startsWith("anaapp://datetime")) {
                    String url_callback = url.replace("anaapp://datetime:", "");
                    final String callBackFunction = url_callback.split(":")[0];
                    final String inpuId = url_callback.split(":")[1];
                    final Dialog mDateTimeDialog = new Dialog(thisActivity);
                    final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
                    final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
                    android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.TIME_12_24);
                    Button setDateTime = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
                    setDateTime.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mDateTimePicker.clearFocus();
                            String dateTime = mDateTimePicker.getDateString();
                            // E.g. fn "setDate" and input "d1" run setDate('d1','<date>') in the
                            // page.
                            webView.loadUrl("javascript:" + callBackFunction + "('" + inpuId + "','" + dateTime + "');");
                            mDateTimeDialog.dismiss();
                            hideLoading();
                        }
                    });
                    Button cancelDialog = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mDateTimeDialog.cancel();
                            hideLoading();
                        }
                    });
                    // Back in the dialog only hides the overlay; returning false lets the dialog
                    // perform its normal back handling.
                    mDateTimeDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                hideLoading();

                            }
                            return false;
                        }
                    });
                    mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDateTimeDialog.setContentView(mDateTimeDialogView);
                    mDateTimeDialog.show();
                    return true;
                }
                // Other URLs are loaded by the WebView itself; the overlay stays up until
                // onPageFinished.
                return false;
            }
        });
        webView.loadUrl(mMenu.getFile());
        // Set early so hideLoading in onPageFinished can remove the overlay.
        drawn = true;

    }

    /**
     * Rebuilds the web header for each page: obj is an Object[] of button list and bar-info list.
     * Page buttons replace the back arrow and context icon and share the width with the menu area;
     * an "anaapp-backbutton" entry is not drawn but sets the URL the hardware back key loads.
     */
    public Handler handlerWebApp = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showLoading();
                drawn = true;

                // A fresh chrome client is installed on each header update so pages can show
                // JavaScript alerts.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }
                });
                // Remove the buttons of the previous page
                if (buttons != null) {
                    for (View btn : buttons) {
                        btn.setVisibility(View.GONE);
                        rlHeaderWrapper.removeView(btn);
                    }
                }
                ArrayList<WebAppButton> webButtons = (ArrayList<WebAppButton>) ((Object[]) msg.obj)[0];
                ArrayList<WebAppBarInfo> webBarInfo = (ArrayList<WebAppBarInfo>) ((Object[]) msg.obj)[1];

                buttons = new ArrayList<View>();
                int count = 1;
                int last_id = 0;
                int width = 0;
                if (webButtons != null && webButtons.size() > 0) {
                    rlHeaderBackWrapper.setVisibility(View.INVISIBLE);
                    imgDetailList_iconContext.setVisibility(View.GONE);

                    // count ends as the number of drawable buttons, i.e. all except
                    // "anaapp-backbutton".
                    count = 0;
                    for (final WebAppButton button : webButtons) {
                        if (button.getName().equals("anaapp-backbutton")) {
                            physicalBackUrl = button.getFunction();
                        } else
                            count++;
                    }
                    width = display.getWidth();
                    // One slot per button plus one for the menu area: a 1080px display with 3
                    // buttons gives 1080 / 4 = 270px per slot.
                    width = width / (count + 1);
                    // When the slots at 50dp each would not fit the display width, the header
                    // height is set from the slot width through getDips.
                    if (((count + 1) * Utils.getDips(50, thisActivity)) > display.getWidth())
                        rlHeaderWrapper.getLayoutParams().height = Utils.getDips(width, thisActivity);

                    ((LinearLayout.LayoutParams) imgDetailList_menuicon.getLayoutParams()).setMargins(0, 0, 0, 0);
                    rlHeaderMenuWrapper.getLayoutParams().width = width;

                    for (final WebAppButton button : webButtons) {
                        if (button.getName().equals("anaapp-backbutton")) {

                        } else {
                            View btn = LayoutInflater.from(thisActivity).inflate(R.layout.detail_webview_button, null, true);
                            rlHeaderWrapper.addView(btn);
                            btn.getLayoutParams().width = width;
                            // Ids grow as 1000, 2000, 3000…, since each id is the previous id plus
                            // 1000; each button is laid out RIGHT_OF the previous id, the first
                            // one ALIGN_PARENT_LEFT.
                            btn.setId(last_id + 1000);
                            buttons.add(btn);
                            if (last_id != 0) {
                                ((RelativeLayout.LayoutParams) btn.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, last_id);
                            } else {
                                ((RelativeLayout.LayoutParams) btn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            }
                            last_id = btn.getId();
                            if (button.getFunction().equals("anaapp://back")) {
                                btn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        thisActivity.finish();
                                        if (transition == Constants.TRANSICTION_ALPHA)
                                            thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        // Volta se na lista dei acitivites
                                        ((ANAApplication) thisActivity.getApplication()).activities.remove(thisActivity);

                                        AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
                                    }
                                });
                            } else {
                                btn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        showLoading();
                                        javaScriptInterface.setRefresh(true);
                                        webView.loadUrl(button.getFunction());
                                    }
                                });
                            }
                            try {

                                ImageView img = (ImageView) btn.findViewById(R.id.imgButton_icon);
                                Bitmap icon;
                                if (button.getIcon().startsWith("anaapp")) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    String icon_filename = button.getIcon().replace("anaapp://", "");
                                    String resource = "aso_" + icon_filename.substring(0, icon_filename.indexOf("."));
                                    icon = BitmapFactory.decodeResource(resources, getResources().getIdentifier(resource,
                                            "drawable", "com.obravia.ana"), options);
                                } else {
                                    HttpURLConnection http = (HttpURLConnection) new URL(button.getIcon()).openConnection();
                                    http.setDoInput(true);
                                    http.connect();
                                    InputStream inputStream = http.getInputStream();
                                    icon = BitmapFactory.decodeStream(inputStream);
                                }

                                // Tinting: the canvas is filled with the airport colour, then
                                // DST_IN keeps that colour only where the icon has alpha, giving
                                // the icon's shape in the airport colour.
                                Bitmap iconMasked = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas mCanvas = new Canvas(iconMasked);
                                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                mPaint.setColor(airport.getColor());
                                mCanvas.drawRect(0F, 0F, (float) icon.getWidth(), (float) icon.getHeight(), mPaint); // Draw Base Box
                                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                mCanvas.drawBitmap(icon, 0.0f, 0.0f, mPaint);
                                mPaint.setXfermode(null);
                                img.setImageBitmap(iconMasked);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // A page without buttons restores the back arrow.
                    rlHeaderBackWrapper.setVisibility(View.VISIBLE);
                }
                WebAppBarInfo wishListInfo = null;
                WebAppBarInfo cartInfo = null;
                if (webBarInfo != null && webBarInfo.size() > 0) {
                    // Only the bar entries named "anaapp-wishlistcount" and "anaapp-cartcount" are
                    // used; with duplicates the last one wins.
                    for (WebAppBarInfo wabi : webBarInfo) {
                        if (wabi.getName().equals("anaapp-wishlistcount"))
                            wishListInfo = wabi;
                        else if (wabi.getName().equals("anaapp-cartcount"))
                            cartInfo = wabi;
                    }
                    notifier.redrawAsoFromWebView(wishListInfo, cartInfo);
                }
                // The web view keeps 40dp of bottom padding for the drawer when a flight is
                // tracked, or when the wish list or cart count is present and not "0"; otherwise
                // the padding is removed.
                if ((Flight.hasStoredTrackedFlight(thisActivity) || (webBarInfo != null && webBarInfo
                        .size() > 0 && !((wishListInfo == null || wishListInfo.getCount().equals("0")) && (cartInfo == null || cartInfo.getCount().equals("0")))))) {
                    webviewWrapper.setPadding(0, 0, 0, Utils.getDips(40, thisActivity));
                } else {
                    webviewWrapper.setPadding(0, 0, 0, 0);
                }

                hideLoading();
            }
        }
    };

    /**
     * Header for non-web types: menu label, tinted arrows and context icon. Unlike the web header,
     * only rlHeaderWrapper, rlHeaderBackWrapper and the context icon are kept in fields.
     */
    protected void drawHeader() {
        /* Get Menu Wrappers */
        rlHeaderWrapper = (RelativeLayout) findViewById(R.id.rlHeaderWrapper);
        rlHeaderBackWrapper = (LinearLayout) findViewById(R.id.rlHeaderBackWrapper);
        LinearLayout rlHeaderMenuWrapper = (LinearLayout) findViewById(R.id.rlHeaderMenuWrapper);

        /* Get Menu Items */
        ImageView imgDetailList_backarraw = (ImageView) findViewById(R.id.imgDetailList_backarraw);
        ImageView imgDetailList_menuicon = (ImageView) findViewById(R.id.imgDetailList_menuicon);
        TextView txtDetailList_menu = (TextView) findViewById(R.id.txtDetailList_menu);
        imgDetailList_iconContext = (ImageView) findViewById(R.id.imgDetailList_iconContext);

        /* Set Menu texts & fonts */
        txtDetailList_menu.setText(getResources().getString(R.string.menu));
        txtDetailList_menu.setTypeface(tfFoundrySterling);
        txtDetailList_menu.setPaintFlags(txtDetailList_menu.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        /* Set Menu Back Arrow */
        imgDetailList_backarraw.setImageBitmap(Utils.getMaskedBitmap(this, airport.getColor(), R.drawable.ic_backarrow));
        imgDetailList_backarraw.getLayoutParams().height = Utils.getDips(16, this);
        imgDetailList_backarraw.getLayoutParams().width = Utils.getDips(20, this);
        ((LinearLayout.LayoutParams) imgDetailList_backarraw.getLayoutParams()).setMargins(margin, 0, margin, 0);

        /* Set Menu Icon */
        imgDetailList_menuicon.setImageBitmap(Utils.getMaskedBitmap(this, airport.getColor(), R.drawable.ic_menu));
        imgDetailList_menuicon.getLayoutParams().height = Utils.getDips(20, this);
        imgDetailList_menuicon.getLayoutParams().width = Utils.getDips(20, this);
        ((LinearLayout.LayoutParams) imgDetailList_menuicon.getLayoutParams()).setMargins(margin, 0, margin, 0);

        rlHeaderBackWrapper.setOnClickListener(onClickListenerWebBack);
        rlHeaderMenuWrapper.setOnClickListener(onClickListenerMenu);
        /* Put context icon */
        try {
            int resId = 0;
            // A null menu icon throws here; the surrounding catch swallows it and the context icon
            // is left as laid out.
            if (mMenu.getIcon().lastIndexOf('.') > 0)
                resId = resources.getIdentifier("ic_" + mMenu.getIcon().substring(0, mMenu.getIcon().lastIndexOf(".")).toLowerCase(), "drawable", "com.obravia.ana");
            else
                resId = resources.getIdentifier("ic_" + mMenu.getIcon().toLowerCase(), "drawable", "com.obravia.ana");
            if (resId > 0) {
                imgDetailList_iconContext.setImageBitmap(Utils.getMaskedBitmap(this, Color.parseColor("#cfcfc3"), resId));
                imgDetailList_iconContext.getLayoutParams().height = Utils.getDips(28, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the menu file as an image inside generated HTML, so the WebView's built-in zoom
     * controls provide pinch and zoom.
     */
    protected void drawImage() {
		showLoading();
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		RelativeLayout titleWrapper = (RelativeLayout) findViewById(R.id.rlTitleWrapper);
		TextView title = (TextView) findViewById(R.id.txtTitle);

		titleWrapper.setBackgroundColor(airport.getColor());
		wrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));
		title.setText(mMenu.getName().toUpperCase());
		title.setTypeface(tfFoundrySterling);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		String html = "<html><head>";
		html += "<title></title>";
		// Viewport and image width both equal the display width in pixels, e.g. 1080; the initial
		// scale of 0.6 starts the image zoomed out.
		html += "<meta name=\"viewport\" content=\"width=" + screenWidth + ", initial-scale=0.6 \" />";
		html += "</head>";
		html += "<body><center>";
		html += "<img width=\"" + screenWidth + "\" src=\""+ mMenu.getFile() + "\" />";
		html += "</center></body></html>";

		webView.loadData(html, "text/html", null);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		drawn = true;
		hideLoading();
	}

	/**
	 * The "list" type: airport-coloured background, no dividers, and an optional buy link at the
	 * bottom. The menu list loads asynchronously and is bound in handlerList.
	 */
	protected void drawList() {
		showLoading();
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		wrapper.setBackgroundColor(airport.getColor());
		lstDetailList = (ListView) findViewById(R.id.lstDetailList);
		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setPadding(margin, 0, 0, 0);
		lstDetailList.setDivider(null);

		// Kept in a field so updateNotifierFlight can raise this link above the notification
		// drawer.
		bottomViewPadding = wrapper.findViewById(R.id.rlBottomLink);

		// With a buy URL set the bottom link opens a new web-type DetailActivity for a store URL
		// that includes the device language; without one the link is hidden.
		if (mMenu.getBuyButtonUrl() != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					Menu buyNowButton = new Menu();
					buyNowButton.setIcon("icobuynow.png");
					buyNowButton.setType("web");
					buyNowButton.setName("Buy Now");
					String url = "https://dutyfree.example/mobile/"+Utils.getDeviceLanguage()+"/";
					buyNowButton.setSource(url);
					buyNowButton.setFile(url);

					Bundle bundle = new Bundle();
					if (buyNowButton.getIcon() == null)
						buyNowButton.setIcon("");
					bundle.putParcelable("menu", buyNowButton);
					Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
					intent.putExtras(bundle);
					thisActivity.startActivityForResult(intent, 0);
				}
			};
			bottomViewPadding.setOnClickListener(onClickListener);
		} else {
            bottomViewPadding.setVisibility(View.GONE);
        }

        Menu.getList(handlerList, this, mMenu.getFile(), true);
	}

	/**
	 * The "smalllist" type with a title bar; the list gets a 40dp bottom margin when a flight is
	 * tracked so the drawer does not cover its last rows.
	 */
	protected void drawSmallList() {
		showLoading();
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		RelativeLayout titleWrapper = (RelativeLayout) findViewById(R.id.rlTitleWrapper);
		TextView title = (TextView) findViewById(R.id.txtTitle);

		titleWrapper.setBackgroundColor(airport.getColor());
		wrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));
		title.setText(mMenu.getName());
		title.setTypeface(tfFoundrySterling);

		lstDetailList = (ListView) findViewById(R.id.lstDetailList);
		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setDividerHeight(4);
		if (Flight.hasStoredTrackedFlight(this))
			((RelativeLayout.LayoutParams) lstDetailList.getLayoutParams()).bottomMargin = Utils.getDips(40, this);

        Menu.getList(handlerSmallList, this, mMenu.getFile(), true);
	}

	/**
	 * The "imagelist" type; registering this activity as scroll listener makes
	 * onScrollStateChanged pause row image loading during flings.
	 */
	protected void drawImageList() {
		showLoading();
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		RelativeLayout titleWrapper = (RelativeLayout) findViewById(R.id.rlTitleWrapper);
		TextView title = (TextView) findViewById(R.id.txtTitle);

		titleWrapper.setBackgroundColor(airport.getColor());
		wrapper.setBackgroundColor(Color.WHITE);
		title.setText(mMenu.getName());
		title.setTypeface(tfFoundrySterling);

		lstDetailList = (ListView) findViewById(R.id.lstDetailList);
		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setPadding(margin, margin, margin, margin);
		lstDetailList.setDivider(null);
		lstDetailList.setOnScrollListener(this);

        Menu.getList(handlerImageList, this, mMenu.getFile(), true);
	}

	/**
	 * The "text" type: the menu's first text is placed into an HTML template from assets and shown
	 * in a WebView under the shared page header; tapped links open through Link.OpenLink instead
	 * of inside the view.
	 */
	protected void drawTextList() {
		showLoading();

		drawMenuHeader(airport, mMenu.getName());

        // Only a page named exactly "WiFi" shows the top Wi-Fi image.
        if(mMenu.getName().equals("WiFi")){

            imgTopWifi.setVisibility(View.VISIBLE);
            imgTopWifi.setBackgroundResource(R.drawable.services_bg_services);
        }

		webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		try {
			InputStream open = thisActivity.getAssets().open("textemplate.txt");
			StringWriter writer = new StringWriter();
			IOUtils.copy(open, writer, "utf-8");
			String theString = writer.toString();
			// The colour is an ARGB int; dropping the first two hex digits removes alpha, e.g.
			// 0xFF1A2B3C gives "ff1a2b3c" and then "1a2b3c".
			String color = Integer.toHexString(airport.getColor());
			color = color.substring(2);
			// Replaces the [text] and [color] placeholders; getTexts() must hold at least one
			// entry, otherwise the catch logs the failure and nothing is loaded.
			theString = theString.replace("[text]", (String) mMenu.getTexts().get(0));
			theString = theString.replace("[color]", color);
            theString = theString.replace("margin: 21px",  "margin: 0px");
			// The asset base URL lets the template refer to files under assets, such as fonts or
			// styles.
			webView.loadDataWithBaseURL("file:///android_asset/", theString, "text/html", "utf-8", null);
		} catch (Exception e) {
			Utils.printStackTrace(e);
		}

		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Link.OpenLink(url, thisActivity);
				return true;
			}
		};
		webView.setWebViewClient(client);

		// Same 40dp bottom margin for the drawer as in drawSmallList.
		if (Flight.hasStoredTrackedFlight(this))
			((RelativeLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = Utils.getDips(40, this);
		drawn = true;
		hideLoading();
	}

	/**
	 * The "news" type; same setup as drawSmallList but bound through handlerNewsList and without
	 * the drawer margin.
	 */
	protected void drawNewsList() {
		showLoading();
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		RelativeLayout titleWrapper = (RelativeLayout) findViewById(R.id.rlTitleWrapper);
		TextView title = (TextView) findViewById(R.id.txtTitle);

		titleWrapper.setBackgroundColor(airport.getColor());
		wrapper.setBackgroundColor(getResources().getColor(R.color.detail_smallbackground));
		title.setText(mMenu.getName());
		title.setTypeface(tfFoundrySterling);

		lstDetailList = (ListView) findViewById(R.id.lstDetailList);
		lstDetailList.setCacheColorHint(Color.parseColor("#00000000"));
		lstDetailList.setDividerHeight(4);
        Menu.getList(handlerNewsList, this, mMenu.getFile(), true);
	}

	/**
	 * The "newsitem" type draws synchronously from the menu itself: its file is the image URL, its
	 * name the upper-cased title, and its first text the HTML body.
	 */
	protected void drawNewsItem() {
		showLoading();
		AsyncImageView imgItem = (AsyncImageView) findViewById(R.id.imgItem);
		imgItem.setUrl(mMenu.getFile());

		TextView txtTitle = (TextView) findViewById(R.id.txtItem_title);
		TextView txtDate = (TextView) findViewById(R.id.txtItem_date);
		TextView txtBody = (TextView) findViewById(R.id.txtItem_body);
		txtTitle.setTypeface(tfFoundrySterling);
		txtDate.setTypeface(tfFoundrySterlingBook);
		txtBody.setTypeface(tfFoundrySterlingBook);

		txtDate.setPaintFlags(txtDate.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		txtBody.setPaintFlags(txtBody.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		txtTitle.setText(mMenu.getName().toUpperCase());
		txtDate.setText(mMenu.getDate());
		// Html.fromHtml renders the body's basic tags as styled text in the TextView.
		txtBody.setText(Html.fromHtml((String) mMenu.getTexts().get(0)));

        drawn = true;
		hideLoading();
	}

	/**
	 * The "shop" type: the overlay stays until handlerShopDetails receives the shop details.
	 */
	protected void drawShop() {
		showLoading();
		Shop shop = (Shop) mMenu;
		shop.getShopDetails(handlerShopDetails, getBaseContext(), shop.getFile(), true);
	}

	/**
	 * Draws a shop's map image for the "shopmap" type, with the shop's map text as title; the map
	 * is scaled to the display width like drawImage.
	 */
	public Handler handlerShopMap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				shop = (Shop) msg.obj;
				((RelativeLayout) findViewById(R.id.rlTitleWrapper)).setBackgroundColor(airport.getColor());
				((TextView) findViewById(R.id.txtTitle)).setText(shop.getMaptext());
				webView = (WebView) findViewById(R.id.webview);
				webView.getSettings().setBuiltInZoomControls(true);
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				webView.loadData("<html><body><center><img width=\"" + screenWidth + "\" src=\"" + shop.getMap() + "\" /></center></body></html>", "text/html", null);
				hideLoading();
			}
		}
	};

	/**
	 * Fills the shop screen once details arrive: logo, image, title, a contacts/location tab
	 * switch, map link, phone, schedule, a share action and, when the shop has an id for the
	 * product feed, an embedded product page. Missing optional fields hide their rows.
	 */
	public Handler handlerShopDetails = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				drawn = true;
				hideLoading();
				shop = (Shop) msg.obj;

				AsyncImageView imgItemImage = (AsyncImageView) findViewById(R.id.imgItem_image);
				imgItemImage.setInDensity(0);
				AsyncImageView imgItemLogo = (AsyncImageView) findViewById(R.id.imgItem_logo);
				imgItemLogo.setInDensity(0);
				TextView txtItemName = (TextView) findViewById(R.id.txtItem_name);

				hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
				btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
				txtPageName = (TextView) findViewById(R.id.txtpage_name);
				// Draws the shared header with the fixed page name "Stores".
				drawMenuHeader(airport, "Stores");

				RelativeLayout tabContactsShop = (RelativeLayout) findViewById(R.id.tabContactsShop);
				RelativeLayout tabLocationShop = (RelativeLayout) findViewById(R.id.tabLocationShop);

				RelativeLayout infoTabContacts = (RelativeLayout) findViewById(R.id.infoTabContacts);
				RelativeLayout infoTabLocation = (RelativeLayout) findViewById(R.id.infoTabLocation);

				TextView txtTabContacts = (TextView) findViewById(R.id.txtTabContacts);
				LinearLayout lineTabContacts = (LinearLayout) findViewById(R.id.lineTabContacts);

				TextView txtTabLocation = (TextView) findViewById(R.id.txtTabLocation);
				LinearLayout lineTabLocation = (LinearLayout) findViewById(R.id.lineTabLocation);

				TextView txtMoreCategories = (TextView) findViewById(R.id.txtMore_Categorie);
				ListView lstMoreCaterogies = (ListView) findViewById(R.id.listMoreCaterogies);

				txtTabContacts.setTextColor(airport.getColor());
				txtTabContacts.setTypeface(Utils.getFontVinciSans(thisActivity));
				txtTabLocation.setTextColor(airport.getColor());
				txtTabLocation.setTypeface(Utils.getFontVinciSans(thisActivity));
				lineTabContacts.setBackgroundColor(airport.getColor());
				lineTabLocation.setBackgroundColor(airport.getColor());
				txtMoreCategories.setTextColor(airport.getColor());

				// Contacts starts as the non-clickable tab and location as the clickable one; each
				// listener swaps visibility, clickability and underline, so only the hidden tab
				// responds.
				tabContactsShop.setClickable(true);
				tabLocationShop.setClickable(false);

				View.OnClickListener onClickListenerTabContacts = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						infoTabLocation.setVisibility(View.INVISIBLE);
						infoTabContacts.setVisibility(View.VISIBLE);
						tabContactsShop.setClickable(false);
						tabLocationShop.setClickable(true);
						lineTabContacts.setVisibility(View.VISIBLE);
						lineTabLocation.setVisibility(View.INVISIBLE);
					}
				};

				tabContactsShop.setOnClickListener(onClickListenerTabContacts);

				View.OnClickListener onClickListenerTabLocation = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						infoTabContacts.setVisibility(View.INVISIBLE);
						infoTabLocation.setVisibility(View.VISIBLE);
						tabLocationShop.setClickable(false);
						tabContactsShop.setClickable(true);
						lineTabContacts.setVisibility(View.INVISIBLE);
						lineTabLocation.setVisibility(View.VISIBLE);
					}
				};

				tabLocationShop.setOnClickListener(onClickListenerTabLocation);

				TextView txtItemLink = (TextView) findViewById(R.id.txtItem_link);
				TextView txtItemDate = (TextView) findViewById(R.id.txtItem_date);
				TextView txtItemBody = (TextView) findViewById(R.id.txtItem_body);
				TextView txtItemTel = (TextView) findViewById(R.id.txtItem_tel);
				TextView txtItemMapLink = (TextView) findViewById(R.id.txtItem_vermapalink);

				ImageView imgItemLink = (ImageView) findViewById(R.id.imgItem_link);
				ImageView imgItemTel = (ImageView) findViewById(R.id.imgItem_tel);

				final WebView webview = (WebView) findViewById(R.id.webview);

				if (shop.getLogo() != null)
					imgItemLogo.setUrl(shop.getLogo());
				if (shop.getImage() != null)
					imgItemImage.setUrl(shop.getImage());
				if (shop.getTitle() != null)
					txtItemName.setText(shop.getTitle());


				// Set Fonts
				txtItemLink.setTypeface(tfFoundrySterlingBook);
				txtItemDate.setTypeface(tfFoundrySterlingBook);
				txtItemBody.setTypeface(tfFoundrySterlingBook);
				txtItemTel.setTypeface(tfFoundrySterlingBook);
				txtItemMapLink.setTypeface(tfFoundrySterlingBook);

				// Text colors
				txtItemLink.setTextColor(airport.getColor());
				txtItemTel.setTextColor(airport.getColor());
				txtItemMapLink.setTextColor(airport.getColor());
				// Subpixel text rendering
				txtItemBody.setPaintFlags(txtItemBody.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				txtItemDate.setPaintFlags(txtItemDate.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				txtItemLink.setPaintFlags(txtItemLink.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				txtItemTel.setPaintFlags(txtItemTel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				txtItemMapLink.setPaintFlags(txtItemTel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

				if (shop.getText() != null && shop.getText().length() > 0) {
					// Set Body Text
					txtItemBody.setText(Html.fromHtml(shop.getText()));
				}

				// With a map, the map link opens a new DetailActivity of type "shopmap" for this
				// shop; the web link row is hidden in both cases.
				if (shop.getMap() != null && shop.getMap().length() > 0) {

					txtItemMapLink.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
							Bundle bundle = new Bundle();
							shop.setType("shopmap");
							bundle.putSerializable("menu", shop);
							Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
							intent.putExtras(bundle);
							thisActivity.startActivityForResult(intent, 0);
						}
					});
					txtItemLink.setVisibility(View.GONE);
					imgItemLink.setVisibility(View.GONE);

				} else {

					txtItemMapLink.setVisibility(View.GONE);
					txtItemLink.setVisibility(View.GONE);
					imgItemLink.setVisibility(View.GONE);

				}

				// The phone row shows the contact text but dials getContact(); without CALL_PHONE
				// permission a tap does nothing, as no permission is requested here.
				if (shop.getContactText() != null && shop.getContactText().length() > 0) {
					txtItemTel.setText(shop.getContactText());
					setIcon(imgItemTel, R.drawable.ic_telephone);

					// onclick of txtItemTel will make a call
					txtItemTel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + shop.getContact()));
							if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
								thisActivity.startActivity(intent);

							}
						}
					});
				} else {
					txtItemTel.setVisibility(View.GONE);
					imgItemTel.setVisibility(View.GONE);
				}

				// A missing or empty schedule hides both the schedule icon and text.
				if (shop.getSchedule() != null && shop.getSchedule().length() > 0)
					txtItemDate.setText(shop.getSchedule());
				else {
					ImageView imgItemDate = (ImageView) findViewById(R.id.imgItem_date);

					imgItemDate.setVisibility(View.GONE);
					txtItemDate.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams layout = imgItemLogo.getLayoutParams();
				// The logo is sized to a third of the display width, e.g. 1080px gives 360px.
				int width = thisActivity.getWindowManager().getDefaultDisplay().getWidth() / 3;
				layout.width = width;

				RelativeLayout relativeFacebook = (RelativeLayout) findViewById(R.id.rlFacebook);

				// Facebook share
				View.OnClickListener relativeFacebookOnClick = new View.OnClickListener() {
					public void onClick(View v) {
						String facebookTemplate = settings.getShopFacebookShareObject().getTitle();
						String facebookDescription = settings.getShopFacebookShareObject().getDescription();
						String title = facebookTemplate.replace("[shopname]", shop.getTitle()).replace("[airportname]",airport.getName(thisActivity));
						String description = facebookDescription.replace("[shopname]", shop.getTitle()).replace("[airportname]",airport.getName(thisActivity));
						Intent intent = new Intent(thisActivity, AnaFacebookActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("description", description);
						intent.putExtra("type", "shop");
						intent.putExtra("url", URLEncoder.encode(settings.getShopFacebookShareObject().getUrl()));
						intent.putExtra("image", URLEncoder.encode(settings.getShopFacebookShareObject().getImage()));
						intent.putExtra("appNamespace", settings.getFacebookAppNamespace());
						intent.putExtra("postUrl", settings.getFacebookPostUrl());
						AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
						thisActivity.startActivityForResult(intent, 0);
					}
				};
				relativeFacebook.setOnClickListener(relativeFacebookOnClick);

				// Links tapped in the product page open in a new web-type DetailActivity rather
				// than in the embedded view.
				if (shop.getAsoId() != null && shop.getAsoId().length() > 0) {

					webview.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							Menu buyNowButton = new Menu();
							buyNowButton.setIcon("icobuynow.png");
							buyNowButton.setType("web");
							buyNowButton.setName("Buy Now");
							buyNowButton.setSource(url);
							buyNowButton.setFile(url);

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("menu", buyNowButton);
                            Intent intent = new Intent(thisActivity, DetailActivity.class);
                            intent.putExtras(bundle);
                            thisActivity.startActivityForResult(intent, 0);
							return true;
						}
					});

					if (shop.getAsoId() != null || !shop.getAsoId().equals("")) {
						// An id such as "12-5" is split into product id "12" and category "5"; an
						// id without a dash is sent whole. The device language id is appended in
						// both cases.
						if(shop.getAsoId().contains("-")) {
							String[] asoId = shop.getAsoId().split("-");
							webview.loadUrl(getResources().getString(R.string.ASO_PRODUCTS_URL) + asoId[0] + "&category="+asoId[1]+"&language=" + Utils.getDeviceLanguageId());
						}else{
							webview.loadUrl(getResources().getString(R.string.ASO_PRODUCTS_URL) + shop.getAsoId() + "&language=" + Utils.getDeviceLanguageId());
						}
					}
				}
				hideLoading();
			}
		}
	};

	public void onResume() {
		super.onResume();
	}

	/**
	 * Saves the values LoadInitialVariables falls back to when the application or Intent no longer
	 * provides them.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("settings", settings);
        outState.putParcelable("airport", airport);
		outState.putParcelable("menu", mMenu);
		outState.putInt("transition", transition);
		super.onSaveInstanceState(outState);
	}

	public void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	public void onBackPressed() {
        if (notifier != null && notifier.isOpen()) {
            notifier.toggleMore();
        } else {
            if (physicalBackUrl != null) {
                if (physicalBackUrl.equals("anaapp://back")) {
                    super.onBackPressed();

                    if (transition == Constants.TRANSICTION_ALPHA)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    // Volta se na lista dei acitivites
                    ((ANAApplication) getApplication()).activities.remove(this);

                    // on Physical Back Press
                    if (mMenu.getType().equals(getResources().getString(R.string.shops)) || mMenu.getType().equals(getResources().getString(R.string.shop)))
                        AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
                } else {
                    // Loading the page's back URL keeps this screen open and requests a header
                    // refresh for the next page.
                    showLoading();
                    javaScriptInterface.setRefresh(true);
                    webView.loadUrl(physicalBackUrl);
                }
            } else {
                super.onBackPressed();

                if (transition == Constants.TRANSICTION_ALPHA)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // Volta se na lista dei acitivites
                ((ANAApplication) getApplication()).activities.remove(this);

                AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
            }

        }
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			showLoading();
			// A value such as "50%" becomes the literal "50%25" inside quotes, which the decoding
			// turns back into "50%".
			javaScriptInterface.setRefresh(true);
			// the code's text as a script string; the page decodes a javascript: URL's %XX before running it
			webView.loadUrl("javascript:" + data.getExtras().getString("callback") + "("
					+ JSONObject.quote(data.getExtras().getString("arg")).replace("%", "%25") + ");");
		}
	}

	/**
	 * Opens the menu at index goTo as a new DetailActivity, passing the path so the child can
	 * follow deeper levels; a menu without icon inherits the parent's. goTo must be within the
	 * list.
	 */
	private void goToPath(ArrayList<Menu> menus, int goTo, String icon) {
		Bundle bundle = new Bundle();
		if (menus.get(goTo).getIcon() == null)
			menus.get(goTo).setIcon(icon);
		bundle.putParcelable("menu", menus.get(goTo));
		bundle.putSerializable("path", menuInPath);
		Intent intent = new Intent(thisActivity.getBaseContext(), DetailActivity.class);
		intent.putExtras(bundle);
		thisActivity.startActivityForResult(intent, 0);
	}


	/**
	 * Pauses image loading only while flinging; any other state resumes it.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Only visible rows are children of the list, so only their images are paused or resumed; rows
	 * without an imgItem view are skipped.
	 */
	protected void searchAsyncImageViews(ViewGroup listView, boolean pause) {
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.imgItem);
			if (asyncImageView != null)
				asyncImageView.setPaused(pause);
		}
	}

	/**
	 * Tints the drawable in the current airport colour; airport must be set.
	 */
	public void setIcon(ImageView imgView, int resource) {
		setIcon(imgView, resource, this.airport.getColor());
	}

	/**
	 * Same DST_IN masking as the web buttons: the resource's alpha shape is filled with the given
	 * colour.
	 */
	public void setIcon(ImageView imgView, int resource, int color) {


		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap icon = BitmapFactory.decodeResource(resources, resource, options);

		Bitmap iconMasked = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(iconMasked);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(color);
		mCanvas.drawRect(0F, 0F, (float) icon.getWidth(), (float) icon.getHeight(), mPaint); // Draw Base Box
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(icon, 0.0f, 0.0f, mPaint);
		mPaint.setXfermode(null);
		imgView.setImageBitmap(iconMasked);
	}

	/**
	 * Shows the flight on the notifier and moves the bottom link up 40dp while the drawer is
	 * visible, or back to 0 when it is hidden; screens without a bottom link only update the
	 * notifier.
	 */
	@Override
	public void updateNotifierFlight(Flight flight, Boolean openMore) {
        notifier.updateFlight(flight);
        if (!notifier.isVisible()) {
            if (bottomViewPadding != null)
                ((RelativeLayout.LayoutParams) bottomViewPadding.getLayoutParams()).bottomMargin = Utils.getDips(0, this);
        } else {
            if (bottomViewPadding != null)
                ((RelativeLayout.LayoutParams) bottomViewPadding.getLayoutParams()).bottomMargin = Utils.getDips(40, this);
        }
	}

    /**
     * Needs the overlay created in init; calling it earlier would fail.
     */
    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay only once drawn is true, so handlers set drawn before calling it.
     */
    @Override
    public void hideLoading() {
        if (loading != null && drawn)
            loading.setVisibility(View.GONE);
    }

    /**
     * This screen has no paged view.
     */
    @Override
    public PagedView getPagedView() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Changing airport is handled by restarting SelectAirportStateActivity, so this does nothing
     * here.
     */
    @Override
    public void redraw(Airport airport) {

    }

}
