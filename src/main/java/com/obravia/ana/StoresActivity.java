/*
 * Activity that shows an airport's stores, food-and-drink places, services and offers, either as a
 * filterable list or as the detail page of one shop, service or offer. init reads the launch
 * extras through LoadInitialVariables, picks a layout from the menu type and the tablet
 * orientation, then calls a draw method that queues Volley requests for shop lists, offer lists
 * and shop details. The response listeners fill the category and location spinners, rebuild the
 * list adapter on every selection, and fill the contact, location, promotion slider and
 * related-shop sections. A shared CountDownTimer cancels pending requests when no answer arrives
 * in time, and the loading overlay hides only once the drawn flag is set. The last instance to run
 * init is kept in a static field returned by getInstance, and updateUI changes the flight-tracking
 * badge from any thread.
 */
package com.obravia.ana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.adapters.StoresSpinnerAdapter;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.OfferList;
import com.obravia.ana.modeljson.PromotionsList;
import com.obravia.ana.modeljson.ShopDetail;
import com.obravia.ana.modeljson.ShopList;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.MenuInPath;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.utils.AsynchronousImageSet;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.ImageViewCropTop;
import com.obravia.ana.utils.JavaScriptInterfaceWebButtons;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.SetListViewHeight;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.widgets.CustomHorizontalScrollView;
import com.obravia.ana.widgets.MoreStoresListAdapter;
import com.obravia.ana.widgets.OffersListAdapter;
import com.obravia.ana.widgets.PagedView;
import com.obravia.ana.widgets.StoresListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import greendroid.widget.AsyncImageView;
import greendroid.widget.itemview.ProgressItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Several of the interface methods overridden below do nothing or return fixed values for this
 * screen (redraw, getPagedView, updateNotifierFlight). The scroll listener is used to pause image
 * views in visible rows while a list flings.
 */
public class StoresActivity extends Activity implements ANAActivity, AbsListView.OnScrollListener {
    /**
     * Assigned only in init, to the newest instance, and never reset in this class; getInstance
     * hands it to callers outside the activity.
     */
    private static StoresActivity mainActivityRunningInstance;
    protected Resources resources;
    protected Typeface tfVinciSansMedium;
    protected Typeface tfVinciSans;
    /**
     * Set in init to 20 dp converted to pixels for the current screen density.
     */
    protected int margin;
    protected Activity thisActivity;
    public Airport airport;
    /**
     * Animation mode read from the extras or the saved bundle. When it equals
     * Constants.TRANSICTION_ALPHA, both entering and every way of leaving apply the fade_in and
     * fade_out pair.
     */
    protected int transition;
    private ImageLoader imageLoader;
    private ImageLoader imageLoaderUniv;
    private RelativeLayout relativeInfoLC;
    private RelativeLayout tabContactsShop;
    private RelativeLayout tabLocationShop;
    private RelativeLayout shopLayout;
    private RelativeLayout serviceDetailsLayout;
    private CustomHorizontalScrollView hsPromotions;
    private LinearLayout hsPromotionsChild;
    private LinearLayout bulletLayout;
    private ImageView bullet;
    protected FrameLayout loadingFlight;
    private FrameLayout loadingFrame;
    private TextView txtPromotionsLabel;
    /**
     * Type codes passed to requestAllShops to choose the sort comparator and the category
     * extractor. Because they are final Strings initialised with literals, they count as constants
     * and can serve as switch case labels.
     */
    private final String STORE_TYPE = "ST";
    private final String FOOD_TYPE = "FD";
    private final String SERVICE_TYPE = "SV";
    private LinearLayout llShop;
    private LinearLayout llPromotions;
    private TextView txtPromotionType;
    private ImageView brandLogo;
    private ImageView promoImage;
    private NetworkImageView promotionImage;
    private TextView shopRelation;
    private TextView promoBody;
    private TextView validTxtView;
    private TextView txtOfferShopID;

    private RelativeLayout rlMoreCategories;
    private ListView listMoreShops;
    private RelativeLayout trackRLayout;
    /**
     * Kept in fields so the time-out timer can cancel whichever of these requests is still
     * pending; each new request of the same kind overwrites the field.
     */
    private GsonRequest shopsRequest;
    private GsonRequest offersRequest;
    private GsonRequest promotionRequest;
    private TextView txtMoreCategorie;
    protected MenuInPath menuInPath;
    protected String mAirportIATA;
    protected Settings settings;
    protected Spinner spinnerLocation;
    protected Spinner spinnerCategory;
    protected WebView webView;
    protected RelativeLayout rlWrapper;
    protected LinearLayout rlHeaderBackWrapper;
    protected LinearLayout rlHeaderMenuWrapper;
    protected RelativeLayout rlHeaderWrapper;
    protected String physicalBackUrl;
    protected Display display;
    protected FrameLayout loading;
    protected Menu mMenu;
    protected Menu mMenuTwo;
    private String namePage;
    protected JavaScriptInterfaceWebButtons javaScriptInterface;
    protected Notifier notifier;
    protected ListView lstStores_All;
    private ImageViewCropTop topImage;
    private PauseOnScrollListener listener;
    /**
     * Passed to PauseOnScrollListener so image loading keeps running while the list is dragged and
     * pauses only during a fling.
     */
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    private RelativeLayout hh_info, btnBackPage;
    protected ImageView imgDetailList_menuicon, imgDetailList_backarraw,
            imgDetailList_iconContext;
    /**
     * Filled from the extras for the store, more-stores and service detail types; requestDetail
     * asks for related shops only when it is non-null. requestAllShops works on a local list of
     * the same name, not on this field.
     */
    private ArrayList<ShopList> arrayShopList;
    private ArrayList<ShopList> arrayMoreShops;
    private ArrayList<OfferList> arrayOfferList;
    private ArrayList<PromotionsList> arrayPromotionsList;
    private String mdetailTextHtml;
    private String mContentTypeChild;

    /**
     * Current filter values. An empty string means no filter, and both values go to filterShops or
     * filterOffers on every spinner change, so a location chosen earlier still applies when the
     * category changes.
     */
    private String shopCategorySelected = "";
    private String shopLocationSelected = "";
    /**
     * Category to preselect, taken from the extras (empty when absent) or from the saved bundle.
     * The shop category listener overwrites it on each selection, and onSaveInstanceState stores
     * it.
     */
    private String category;
    protected OfferList mOfferItem;
    /**
     * Shop whose offers and detail should be shown. LoadInitialVariables turns a missing value
     * into the empty string, and init opens the shop-offer detail whenever it is not empty.
     */
    private String mOfferShopID;
    protected ShopList mShopList;
    private AppDataList mServiceItem;
    /**
     * Stops the tracking button from starting a second stored-flight lookup; updateUI actions 1
     * and 4 clear it again.
     */
    private boolean isTrackFlightPressed;

    private ImageView btnChooseAirport;
    private ArrayList<String> categoriesList;
    private ArrayList<String> locationList;
    private TextView txtPageName;
    private RelativeLayout btn_Back_Page;

    private StoresSpinnerAdapter dataCategoryAdapter;
    private StoresSpinnerAdapter dataLocationAdapter;
    private String language;
    /**
     * Last positions reported by the spinner listeners; requestPromotions reselects the location
     * by this position rather than by name.
     */
    private int categorySelectedPos, locationSelectedPos;
    protected PromotionsList mPromotionsItem;
    public static Handler handlerPromotions;
    /**
     * Number of bullets in the promotion row, derived from the offer count in the shop-offers
     * response; handlerPromotions ignores page indexes at or past it.
     */
    private int mTotalBullet;

    private View rootView;
    /**
     * Gate for hideLoading: the overlay only disappears after this is true. requestDetail sets it
     * false before queuing, so the overlay stays until the detail image finishes loading or
     * another response or error sets it back to true.
     */
    protected boolean drawn;

    /**
     * Parse the date part of an offer's validTo as year-month-day and print it as day-month-year
     * in updatePromotionSlider; both are used on the main thread only, where Volley delivers its
     * responses.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat lastformat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Set true by any successful response and false when a list request starts or any request
     * fails; the time-out only cancels and warns while it is still false.
     */
    private boolean requestOK = false;
    protected ShopDetail mMoreShopDetail;
    /**
     * True while the shop detail reached from an offer is shown, so the header back button redraws
     * that offer instead of leaving the screen; drawShopDetailsOffer sets it and the back listener
     * clears it.
     */
    private boolean onstore = false;
    private GsonRequest shopDetailRequest;
    private String ANALYTICS_CATEGORY = "Services&Shopping";

    /**
     * Rebuilds both filter spinners with new StoresSpinnerAdapter instances, each given a hint
     * text, and selects position getCount() on each. The spinners are looked up again each time
     * because setContentView may have replaced the layout since the last call. The selection
     * listeners installed later treat position 0 and the last index of their list as no filter.
     */
    public void fillFilters(ArrayList<String> categoryList, ArrayList<String> locationList) {
        spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        spinnerCategory.setAdapter(null);
        dataCategoryAdapter = new StoresSpinnerAdapter(thisActivity,
                R.layout.custom_simple_spinner_item_filter, categoryList,
                getResources(), getString(R.string.select_category));
        dataCategoryAdapter
                .setDropDownViewResource(R.layout.custom_simple_spinner_item);
        spinnerCategory.setAdapter(dataCategoryAdapter);
        spinnerCategory.setSelection(dataCategoryAdapter.getCount());

        spinnerLocation = (Spinner) findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(null);
        dataLocationAdapter = new StoresSpinnerAdapter(thisActivity,
                R.layout.custom_simple_spinner_item_filter, locationList,
                getResources(), getString(R.string.select_location));
        dataLocationAdapter
                .setDropDownViewResource(R.layout.custom_simple_spinner_item);
        spinnerLocation.setAdapter(dataLocationAdapter);
        spinnerLocation.setSelection(dataLocationAdapter.getCount());

    }

    /**
     * One-shot timer: the total time and the tick interval are both Constants.TIME_OUT_REQUEST, so
     * onTick has nothing to do and only onFinish matters. The list draw methods start it, and
     * every response and error listener cancels it.
     */
    private CountDownTimer timeOut = new CountDownTimer(
            Constants.TIME_OUT_REQUEST, Constants.TIME_OUT_REQUEST) {

        @Override
        public void onTick(long arg0) {

        }

        @Override
        public void onFinish() {
            // Runs only when no response has arrived in time, since a response sets requestOK and
            // cancels the timer itself.
            if (!requestOK) {
                // A request field stays null until its first request is built, hence the null
                // checks; the request object is passed as the tag to the queue's cancelAll.
                if (shopsRequest != null) {
                    VolleyHelper
                            .getInstance(StoresActivity.this.getActivity())
                            .getRequestQueue().cancelAll(shopsRequest);
                }
                if (offersRequest != null) {
                    VolleyHelper
                            .getInstance(StoresActivity.this.getActivity())
                            .getRequestQueue().cancelAll(offersRequest);
                }
                if (shopDetailRequest != null) {
                    VolleyHelper
                            .getInstance(StoresActivity.this.getActivity())
                            .getRequestQueue().cancelAll(shopDetailRequest);
                }
                // The same time-out toast that the error listeners show, so a silent server and a
                // failed request look alike to the user.
                Utils.ToastTimeOut(StoresActivity.this.getActivity());
            }
        }
    };

    /**
     * Receives the answer to the stored-flight lookup started by the tracking button. what 0
     * carries the Flight in obj, which is stored in Utils.flight before its detail screen opens;
     * any other what shows the time-out toast. Created on the main thread as a field initialiser,
     * so it handles messages there.
     */
    public Handler handlerTrackedFlight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.flight = (Flight) msg.obj;
                Utils.showFlightDetail(getActivity());
            } else {
                Utils.ToastTimeOut(getActivity());
            }
        }
    };

    /**
     * Builds a resource name from the selected airport's identifier plus "_cod", resolves it as a
     * string resource of this package and stores the text in mAirportIATA; for an identifier "xyz"
     * it reads R.string.xyz_cod. A NullPointerException, as when no airport is selected, is
     * swallowed and mAirportIATA keeps its previous value.
     */
    protected void setAirportIATA() {
        try {
            Context c = getActivity();
            Resources res = c.getResources();
            mAirportIATA = res
                    .getString(res
                            .getIdentifier(
                                    ((ANAApplication) getActivity()
                                            .getApplication()).selectedAirport
                                            .getIdentifier() + "_cod",
                                    "string", getPackageName()));
        } catch (NullPointerException npe) {

        }
    }

    /**
     * Back action that init attaches to the header back button. It finishes the activity, applies
     * the fade when requested, removes the activity from the application's list and recycles the
     * async image views under rlWrapper. overridePendingTransition has to come right after finish
     * to change the exit animation.
     */
    protected View.OnClickListener onClickListenerBack = new OnClickListener() {

        @Override
        public void onClick(View v) {
            thisActivity.finish();

            if (transition == Constants.TRANSICTION_ALPHA) {
                thisActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            ((ANAApplication) thisActivity.getApplication()).activities.remove(thisActivity);
            AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        Window window = getWindow();
        // The system bar background flag must be set and translucency cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        ANAApplication app = (ANAApplication) getActivity().getApplication();
        // Phones are locked to portrait; tablets keep rotating, and init and the detail methods
        // choose a portrait or landscape tablet layout from the current orientation.
        if (!app.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // init sets the layout and the fields the promotion handler reads, such as bulletLayout,
        // so it runs before the handler is created.
        init(savedInstanceState);

        // Static handler replaced by each new instance. msg.what is the index of the promotion
        // page now shown; with 3 bullets, what 2 makes the third bullet active, while what 3 or
        // more is ignored.
        handlerPromotions = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int pos = msg.what;
                if (pos < mTotalBullet)
                    updatePromotionBullets(mTotalBullet, pos, true);
            }
        };

    }

    /**
     * Sets up the screen in a fixed order: LoadInitialVariables fills mMenu, airport and the ids
     * before anything reads them; setContentView comes before every findViewById; the loading
     * overlay exists before any draw method calls showLoading. The draw branch then queues
     * requests, the header is drawn, an offer shop id switches to the shop detail, and the back
     * listener is attached last.
     */
    protected void init(Bundle savedInstanceState) {
        isTrackFlightPressed = false;
        // Listener reused for every ListView this screen fills, pausing the shared ImageLoader
        // during flings.
        listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

        mainActivityRunningInstance = this;

        // Must run before setAirportIATA and the layout choice, which read the selected airport
        // and mMenu.
        this.LoadInitialVariables(savedInstanceState);
        setAirportIATA();

        requestOK = false;

        // "pt" becomes "pt-pt"; every other language keeps its two-letter code.
        language = Locale.getDefault().getLanguage();
        if(language.equals("pt")){
            language += "-pt";
        }

        rootView = getWindow().getDecorView().getRootView();
        // Types containing "detail" get a detail layout (tablet portrait, tablet landscape or
        // phone); any other type gets the list layout, with the service item's big photo on
        // tablets or normal photo on phones as the top image when one is present.
        if (mMenu != null) {
            if (mMenu.getType().contains("detail")) {
                ANAApplication app = (ANAApplication) getActivity().getApplication();
                if (app.isTablet()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setContentView(R.layout.detail_store_tablet_port);
                    } else {
                        setContentView(R.layout.detail_store_tablet);
                    }
                } else {
                    setContentView(R.layout.detail_store);
                }
            } else {
                ANAApplication app = (ANAApplication) getActivity().getApplication();
                if (app.isTablet()) {
                    setContentView(R.layout.stores_list_tablet);

                    topImage = (ImageViewCropTop) findViewById(R.id.imgTop_Identify_Store);
                    if (mServiceItem != null && mServiceItem.getMainPhotoMenuBig() != null && !mServiceItem.getMainPhotoMenuBig().isEmpty()) {
                        imageLoader.displayImage(mServiceItem.getMainPhotoMenuBig(), topImage);
                    }
                } else {
                    setContentView(R.layout.stores_list);

                    topImage = (ImageViewCropTop) findViewById(R.id.imgTop_Identify_Store);
                    if (mServiceItem != null && mServiceItem.getMainPhotoMenu() != null && !mServiceItem.getMainPhotoMenu().isEmpty()) {
                        imageLoader.displayImage(mServiceItem.getMainPhotoMenu(), topImage);
                    }
                }
            }
        }
        // Registers the activity in the application's list; every back path removes it again.
        if (((ANAApplication) getApplication()).activities != null)
            ((ANAApplication) getApplication()).activities.add(this);
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);

        // Full-size translucent overlay placed over rlWrapper with the loading_item layout inside,
        // hidden until showLoading. Layout params exist only after addView, which is why width and
        // height are set after adding, and bringToFront keeps it above the other children.
        loading = new FrameLayout(this);
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

        LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);

        loading.bringToFront();

        loading.setVisibility(View.GONE);

        // Assigned before the draw calls below, which pass thisActivity to adapters and use it in
        // listeners.
        thisActivity = this;
        display = getWindowManager().getDefaultDisplay();
        resources = getResources();

        tfVinciSansMedium = Utils.getFontVinciSansMedium(thisActivity);
        tfVinciSans = Utils.getFontVinciSans(thisActivity);

        // Applies the fade to the entering animation as well as to the exits.
        if (transition == Constants.TRANSICTION_ALPHA) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // 20 dp is 40 px on a density-2.0 screen.
        margin = Utils.getDips(20, this);

        // Dispatch on the menu type: "services" uses the child content type from the extras to
        // choose a list; the detail types call drawShopDetails with the flags isService, isOffer
        // and isMoreStore; "detail_offer" draws the offer page. A type matching none keeps the
        // layout chosen above without content.
        if (mMenu != null) {
            if (mMenu.getType().equals("services")) {
                // mContentTypeChild was lowercased in LoadInitialVariables before these
                // comparisons with the key strings.
                if (mContentTypeChild != null) {
                    if (mContentTypeChild.equals(getString(R.string.stores_key))) {
                        drawInfoStores();
                    } else if (mContentTypeChild.equals(getString(R.string.offers_key))) {
                        drawInfoOffersDiscounts();
                    } else if (mContentTypeChild.equals(getString(R.string.foods_drinks_key))) {
                        drawInfoFoodDrinks();
                    } else if (mContentTypeChild.equals(getString(R.string.services_key))) {
                        drawInfoServices();
                    } else if (mContentTypeChild.equals(getString(R.string.external_app_key))) {
                        // Logs the visit, stores the configured class name in
                        // Singleton.lastActivity and finishes this screen instead of drawing
                        // anything.
                        try {
                            Utils.generateAnalyticsScreenVisit(getActivity(), "BusinessInTheAir-" + airport.getName(getActivity()));
                            String bitaClassName = getResources().getString(R.string.app_name_bita);
                            Singleton.getInstance().lastActivity = bitaClassName;
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (mMenu.getType().equals("detail_store")) {
                // drawShopDetails assigns bulletLayout only when online, so the visibility change
                // sits inside the same connectivity check.
                if (Utils.isOnline(StoresActivity.this)) {
                    drawShopDetails(false, false, false);
                    bulletLayout.setVisibility(View.VISIBLE);
                } else {
                    Utils.ToastNoConnection(StoresActivity.this);
                }
            } else if (mMenu.getType().equals("detail_more_stores")) {
                if (Utils.isOnline(StoresActivity.this)) {
                    drawShopDetails(false, false, true);
                    bulletLayout.setVisibility(View.VISIBLE);
                } else {
                    Utils.ToastNoConnection(StoresActivity.this);
                }
            } else if (mMenu.getType().equals("detail_store_offer")) {
                if (Utils.isOnline(StoresActivity.this)) {
                    drawShopDetails(false, true, false);
                    // The store-offer detail also shows the horizontal promotion strip, filled
                    // when the shop's offers arrive.
                    hsPromotions.setVisibility(View.VISIBLE);
                    bulletLayout.setVisibility(View.VISIBLE);
                } else {
                    Utils.ToastNoConnection(StoresActivity.this);
                }
            } else if (mMenu.getType().equals("detail_offer")) {
                drawOffersDetails();
            } else if (mMenu.getType().equals("detail_services")) {
                if (Utils.isOnline(StoresActivity.this)) {
                    // Services have no promotions: the label row stays in the layout but is
                    // invisible, and the strip is removed.
                    drawShopDetails(true, false, false);
                    llPromotions.setVisibility(View.INVISIBLE);
                    hsPromotions.setVisibility(View.GONE);
                } else {
                    Utils.ToastNoConnection(StoresActivity.this);
                }
            }
        }

        // Looked up after the draw methods, so it is the back button of whichever layout is
        // current at this point.
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);

        // The detail_offer layout has no header icons, so only the other types look them up;
        // drawMenuHeader with isOffer true does nothing.
        if(!mMenu.getType().equals("detail_offer")){
            hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
            btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
            txtPageName = (TextView) findViewById(R.id.txtpage_name);

            drawMenuHeader(airport, namePage, false);
        }else{
            drawMenuHeader(airport, namePage, true);
        }

        // Non-empty only for "detail_store_offer" extras or a restored value; drawShopDetailsOffer
        // then replaces the layout once more and refreshes btnBackPage.
        if(!"".equals(mOfferShopID)) {
            drawShopDetailsOffer(mOfferShopID);
        }

        // Attached last so it replaces the listener drawMenuHeader set on the same button.
        btnBackPage.setOnClickListener(onClickListenerBack);
    }

    /**
     * Reads the screen's state from the launch extras, falling back to the saved bundle for some
     * values. Everything runs only when the extras carry a "menu" parcelable; otherwise all fields
     * keep their defaults. The "item" extra is cast by menu type: OfferList for detail_offer,
     * ShopList for the store, more-stores and service details, which also receive the surrounding
     * shop list for related-shop lookups.
     */
    protected void LoadInitialVariables(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getParcelable("menu") != null) {
            mMenu = extras.getParcelable("menu");
            if (mMenu.getType().equals("detail_offer")) {
                mOfferItem = (OfferList) extras.getSerializable("item");
            } else if (mMenu.getType().equals("detail_store")) {
                mShopList = (ShopList) extras.getSerializable("item");
                arrayShopList = (ArrayList<ShopList>) extras.getSerializable("shopList");
            } else if (mMenu.getType().equals("detail_more_stores")) {
                // For related shops the target comes in as a full ShopDetail, whose id
                // drawShopDetails uses.
                mMoreShopDetail = (ShopDetail) extras.getSerializable("shopcrossdetail");
                mShopList = (ShopList) extras.getSerializable("item");
                arrayShopList = (ArrayList<ShopList>) extras.getSerializable("shopList");
            } else if (mMenu.getType().equals("detail_store_offer")) {
                mOfferShopID = extras.getString("offerShopID");
            } else if (mMenu.getType().equals("detail_services")) {
                mShopList = (ShopList) extras.getSerializable("item");
                arrayShopList = (ArrayList<ShopList>) extras.getSerializable("shopList");
            } else if (savedInstanceState != null && savedInstanceState.getParcelable("menu") != null) {
                mMenu = savedInstanceState.getParcelable("menu");
            }

            if (extras != null && extras.getParcelable("menuTwo") != null) {
                mMenuTwo = extras.getParcelable("menuTwo");
            }

            if (extras != null && extras.getString("contentTypeChild") != null) {
                // Lowercased so init can compare it with the key strings; the accessItem extra,
                // read alongside, supplies the top image on list layouts.
                mContentTypeChild = extras.getString("contentTypeChild").toLowerCase();
                mServiceItem = (AppDataList) extras.getSerializable("accessItem");
            }

            if (extras != null && extras.getString("namePage") != null) {
                namePage = extras.getString("namePage");
                // Also copied into the shared Utils.namePageTemp.
                Utils.namePageTemp = namePage;
            } else if (savedInstanceState != null && savedInstanceState.getString("namePage") != null) {
                namePage = savedInstanceState.getString("namePage");
            }

            // getInt returns 0 for a missing key, so with extras present this branch wins unless a
            // negative value was stored.
            if (extras != null && extras.getInt("transition") >= 0) {
                transition = extras.getInt("transition");
            } else if (savedInstanceState != null && savedInstanceState.getInt("transition") >= 0) {
                transition = savedInstanceState.getInt("transition");
            }

            // The application's current airport and settings take priority over the copies saved
            // in the bundle.
            if (((ANAApplication) getApplication()).selectedAirport != null) {
                airport = ((ANAApplication) getApplication()).selectedAirport;
            } else if (savedInstanceState != null && savedInstanceState.getParcelable("airport") != null) {
                airport = (Airport) savedInstanceState.getParcelable("airport");
            }

            if (((ANAApplication) getApplication()).settings != null) {
                settings = ((ANAApplication) getApplication()).settings;
            } else if (savedInstanceState != null && savedInstanceState.getParcelable("settings") != null) {
                settings = (Settings) savedInstanceState.getParcelable("settings");
            }

            if (extras != null && extras.getParcelable("path") != null) {
                menuInPath = (MenuInPath) extras.getParcelable("path");
            } else if (savedInstanceState != null && savedInstanceState.getParcelable("path") != null) {
                menuInPath = savedInstanceState.getParcelable("path");
            }

            // A saved offer shop id wins only when the saved bundle exists; otherwise a null id
            // left by the non-offer types becomes the empty string that init tests.
            if (extras != null && savedInstanceState != null && savedInstanceState.getString("mOfferShopID") != null) {
                mOfferShopID = savedInstanceState.getString("mOfferShopID");
            } else if (mOfferShopID == null) {
                mOfferShopID = "";
            }

            // On a fresh start the category comes from the extras or is empty; after recreation
            // the saved value is used as it is.
            if (savedInstanceState == null) {
                if (extras != null && extras.getString("category") != null) {
                    category = extras.getString("category");
                } else {
                    category = "";
                }
            } else {
                category = savedInstanceState.getString("category");
            }
        }
    }

    /**
     * Fills the header of non-offer layouts: the state image resolved by drawable name, the title
     * in the medium typeface, the blue background, the airport chooser, the back button and the
     * tracking button. hh_info, btnChooseAirport and txtPageName must already point into the
     * current layout; init and drawShopDetailsOffer look them up just before calling. With isOffer
     * true nothing happens.
     */
    private void drawMenuHeader(Airport airportTemp,String screenTitle,boolean isOffer){
        if(!isOffer) {
            ImageView hg_departure = (ImageView) findViewById(R.id.hg_departure);
            if(((ANAApplication) thisActivity.getApplication()).selectedAirportState != null) {
                // The selected state's image is a drawable name, turned into a resource id by name
                // lookup in this package.
                hg_departure.setImageResource(thisActivity.getApplication().getResources().getIdentifier(
                        ((ANAApplication) thisActivity.getApplication()).selectedAirportState.getImage(), "drawable",
                        thisActivity.getApplication().getPackageName()
                ));
            }
            txtPageName.setText(screenTitle);
            txtPageName.setTypeface(tfVinciSansMedium);
            hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

            // Resets Utils.page to 1 and restarts the task at the airport chooser: CLEAR_TASK with
            // NEW_TASK drops every activity of the task, and NEW_TASK is required anyway because
            // the start goes through the application context.
            OnClickListener oclAIrport = new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Utils.page = 1;
                    android.content.Intent intent = new android.content.Intent(thisActivity.getApplication()
                            .getBaseContext(), SelectAirportStateActivity.class);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.getApplication().startActivity(intent);

                }
            };
            btnChooseAirport.setOnClickListener(oclAIrport);

            btn_Back_Page = (RelativeLayout) findViewById(R.id.btn_Back_Page);
            // When the shop detail was opened from an offer, back redraws that offer and clears
            // onstore; otherwise it is a normal back. Inside init this listener is replaced by
            // onClickListenerBack, so it only takes effect when drawShopDetailsOffer runs from the
            // offer's shop row.
            btn_Back_Page.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (onstore) {
                        drawOffersDetails();
                        onstore = false;
                    } else {
                        thisActivity.onBackPressed();
                    }

                }
            });

            // Shows or hides the tracking button and its red balloon from the stored flight before
            // the click handler is attached.
            trackRLayout = (RelativeLayout) findViewById(R.id.trackRLayout);
            updateNotificationFlight();
            trackRLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the flight progress views and starts the lookup, which answers through
                    // handlerTrackedFlight; the flag blocks further taps until updateUI clears it.
                    if (!isTrackFlightPressed) {
                        showFlightDialog(true);
                        Flight.getStoredTrackedFlight(((ANAApplication) getActivity().getApplication()).settings, handlerTrackedFlight, getActivity(), true);
                        isTrackFlightPressed = true;
                    }
                }
            });
        }
    }

    /**
     * Offer list screen: logs the visit, shows the overlay, starts the time-out, hides the
     * tracking button and requests every offer without a shop filter, so the response builds both
     * the list and its filters.
     */
    protected void drawInfoOffersDiscounts() {
        if (Utils.isOnline(StoresActivity.this)) {
            Utils.generateAnalyticsScreenVisit(getActivity(), "ListOffers&Discounts-" + airport.getName(getActivity()));

            showLoading();
            requestOK = false;
            timeOut.start();

            trackRLayout = (RelativeLayout) findViewById(R.id.trackRLayout);
            trackRLayout.setVisibility(View.GONE);

            requestAllOffers(airport.getSettings().getListOffers(), null, false);
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }
    }

    /**
     * Store list screen: the shop list URL with STORE_TYPE and isDraw true, so the response fills
     * the list, the filters and their listeners.
     */
    protected void drawInfoStores() {
        if (Utils.isOnline(StoresActivity.this)) {
            Utils.generateAnalyticsScreenVisit(getActivity(), "ListStores-" + airport.getName(getActivity()));

            showLoading();
            requestOK = false;
            timeOut.start();
            requestAllShops(airport.getSettings().getListShops(), true,STORE_TYPE);
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }
    }

    /**
     * Same flow as drawInfoStores with the food list URL and FOOD_TYPE, which picks the food
     * category extractor.
     */
    protected void drawInfoFoodDrinks() {
        if (Utils.isOnline(StoresActivity.this)) {

            Utils.generateAnalyticsScreenVisit(getActivity(), "ListFood&Drinks-" + airport.getName(getActivity()));

            showLoading();
            requestOK = false;
            timeOut.start();
            requestAllShops(airport.getSettings().getListFood(), true,FOOD_TYPE);
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }
    }

    /**
     * Resolves the class by name through reflection and starts it when online;
     * ClassNotFoundException reaches the caller, and requestOK is reset before the start.
     */
    protected void launchAppIntent(String className)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        if (Utils.isOnline(StoresActivity.this)) {
            Utils.generateAnalyticsScreenVisit(getActivity(), "BITA-" + airport.getName(getActivity()));

            requestOK = false;
            startActivity(new Intent(StoresActivity.this, Class
                    .forName(className)));
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }
    }

    /**
     * Same flow as drawInfoStores with the service list URL and SERVICE_TYPE, which sorts by the
     * services comparator and uses the service category extractor.
     */
    protected void drawInfoServices() {
        if (Utils.isOnline(StoresActivity.this)) {
            Utils.generateAnalyticsScreenVisit(getActivity(), "ListServices-" + airport.getName(getActivity()));

            showLoading();
            requestOK = false;
            timeOut.start();
            requestAllShops(airport.getSettings().getListService(), true,SERVICE_TYPE);
        }
        else {
            Utils.ToastNoConnection(StoresActivity.this);
        }
    }

    /**
     * Shows one shop's detail and offers from just its id. It stores the id, picks the detail
     * layout as init does, sets onstore so the header back returns to the offer, redraws the
     * header with the stores title, then queues the shop's offers and its detail. Views and tab
     * listeners are bound after queuing; Volley delivers responses on the main thread after this
     * method returns, so the fields are set by then.
     */
    protected void drawShopDetailsOffer(String mOfferShopID) {
        this.mOfferShopID = mOfferShopID;

        ANAApplication app = (ANAApplication) getActivity().getApplication();
        if (!app.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ANAApplication app1 = (ANAApplication) getActivity().getApplication();
        if (app1.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.detail_store_tablet_port);
            } else {
                setContentView(R.layout.detail_store_tablet);
            }
        } else {
            setContentView(R.layout.detail_store);
        }

        onstore = true;

        hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);

        txtPageName = (TextView) findViewById(R.id.txtpage_name);
        drawMenuHeader(airport, getString(R.string.stores), false);

        if (Utils.isOnline(StoresActivity.this)) {
            requestAllOffers(airport.getSettings().getListOffers(), mOfferShopID, true);
            requestDetail(airport.getSettings().getDetailShops(), false, mOfferShopID);


            shopLayout = (RelativeLayout) findViewById(R.id.shopLayout);
            llPromotions = (LinearLayout) findViewById(R.id.llPromotions);
            relativeInfoLC = (RelativeLayout) findViewById(R.id.relativeInfoLC);
            hsPromotions = (CustomHorizontalScrollView) findViewById(R.id.hsPromotions);
            hsPromotionsChild = (LinearLayout) findViewById(R.id.hsPromotionsChild);
            bulletLayout = (LinearLayout) findViewById(R.id.bulletLayout);
            txtPromotionsLabel = (TextView) findViewById(R.id.tv_promotions_label);

            // The strip field is replaced here by a new view created with the application context,
            // after the lookup just above.
            hsPromotions = new CustomHorizontalScrollView(getApplicationContext());

            tabContactsShop = (RelativeLayout) findViewById(R.id.tabContactsShop);
            tabLocationShop = (RelativeLayout) findViewById(R.id.tabLocationShop);

            final LinearLayout infoTabContacts = (LinearLayout) findViewById(R.id.infoTabContacts);
            final LinearLayout infoTabLocation = (LinearLayout) findViewById(R.id.infoTabLocation);
            final TextView txtTabContacts = (TextView) findViewById(R.id.txtTabContacts);
            final LinearLayout lineTabContacts = (LinearLayout) findViewById(R.id.lineTabContacts);
            final TextView txtTabLocation = (TextView) findViewById(R.id.txtTabLocation);
            final LinearLayout lineTabLocation = (LinearLayout) findViewById(R.id.lineTabLocation);

            rlMoreCategories = (RelativeLayout) findViewById(R.id.relativeMoreCategory);
            listMoreShops = (ListView) findViewById(R.id.listMoreCaterogies);
            txtMoreCategorie = (TextView) findViewById(R.id.txtMore_Categorie);

            // Initial tab state: contacts active with a blue underline, location label faded to
            // 0.3 alpha and its panel removed from the layout.
            txtTabContacts.setTextColor(getResources().getColor(R.color.splash_blue));
            txtTabContacts.setTypeface(Utils.getFontVinciSansMedium(thisActivity));
            txtTabLocation.setTextColor(getResources().getColor(R.color.splash_blue));
            txtTabLocation.setTypeface(Utils.getFontVinciSansMedium(thisActivity));


            lineTabContacts.setBackgroundColor(getResources().getColor(
                    R.color.splash_blue));
            lineTabLocation.setBackgroundColor(getResources().getColor(
                    R.color.disable_tab_color2));
            txtMoreCategorie.setTextColor(getResources().getColor(R.color.splash_blue));
            txtPromotionsLabel.setTypeface(tfVinciSansMedium);

            infoTabLocation.setVisibility(View.GONE);
            infoTabContacts.setVisibility(View.VISIBLE);

            lineTabContacts.setVisibility(View.VISIBLE);
            lineTabLocation.setVisibility(View.VISIBLE);

            txtTabContacts.setAlpha(1f);
            txtTabLocation.setAlpha(0.3f);

            View.OnClickListener tabClick;
            // Contacts tab: shows the contacts panel, brightens its label and moves the blue
            // underline to it; the location tab below is its mirror image.
            tabContactsShop.setOnClickListener(tabClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoTabLocation.setVisibility(View.GONE);
                    infoTabContacts.setVisibility(View.VISIBLE);
                    txtTabContacts.setAlpha(1f);
                    txtTabLocation.setAlpha(0.3f);
                    lineTabContacts.setBackgroundColor(getResources().getColor(
                            R.color.splash_blue));
                    lineTabLocation.setBackgroundColor(getResources().getColor(
                            R.color.disable_tab_color2));
                }
            });

            tabLocationShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoTabContacts.setVisibility(View.GONE);
                    infoTabLocation.setVisibility(View.VISIBLE);
                    lineTabContacts.setBackgroundColor(getResources().getColor(
                            R.color.disable_tab_color2));
                    lineTabLocation.setBackgroundColor(getResources().getColor(
                            R.color.splash_blue));
                    txtTabContacts.setAlpha(0.3f);
                    txtTabLocation.setAlpha(1f);
                }
            });
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }

    }

    /**
     * Detail page for a shop, food place or service. It picks the layout, hides the flight
     * progress views, then, when online, works out the shop id from the flags, queues the shop's
     * offers, binds the views and tab listeners, queues the detail from the service or shop URL
     * and logs the screen. The id comes from mMoreShopDetail, mOfferShopID or mShopList depending
     * on the flags.
     */
    protected void drawShopDetails(boolean isService, boolean isOffer, boolean isMoreStore) {
        ANAApplication app = (ANAApplication) getActivity().getApplication();
        if (app.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.detail_store_tablet_port);
            } else {
                setContentView(R.layout.detail_store_tablet);
            }
        } else {
            setContentView(R.layout.detail_store);
        }


        // Refreshed because setContentView above replaced the view tree.
        rootView = getWindow().getDecorView().getRootView();

        // Both flight progress views start hidden; showFlightDialog shows them for the store and
        // service detail types.
        loadingFlight = (ProgressItemView) findViewById(R.id.loadingFlight);
        loadingFlight.setVisibility(View.GONE);

        loadingFrame = (FrameLayout) findViewById(R.id.loading_frame);
        loadingFrame.setVisibility(View.GONE);

        if (Utils.isOnline(StoresActivity.this)) {
            String shopId = "";
            // isMoreStore wins over isOffer. In the plain case the service id is used when the
            // shop id is null, as for items of the service list.
            if (isMoreStore)
                shopId = mMoreShopDetail.getId();
            else if (isOffer) {
                // All shops are requested with isDraw false, so the response only rebuilds the
                // category and location lists and spinners, not a list view.
                requestAllShops(airport.getSettings().getListShops(), false,STORE_TYPE);
                shopId = mOfferShopID;
            } else {
                shopId = mShopList.getId();
                if (shopId == null)
                    shopId = mShopList.getServiceId();
            }

            // Offers for this shop feed the promotion strip and bullets through the isShopOffers
            // branch.
            requestAllOffers(airport.getSettings().getListOffers(), shopId, true);
            shopLayout = (RelativeLayout) findViewById(R.id.shopLayout);
            relativeInfoLC = (RelativeLayout) findViewById(R.id.relativeInfoLC);

            llPromotions = (LinearLayout) findViewById(R.id.llPromotions);
            hsPromotions = (CustomHorizontalScrollView) findViewById(R.id.hsPromotions);
            hsPromotionsChild = (LinearLayout) findViewById(R.id.hsPromotionsChild);
            bulletLayout = (LinearLayout) findViewById(R.id.bulletLayout);
            txtPromotionsLabel = (TextView) findViewById(R.id.tv_promotions_label);

            tabContactsShop = (RelativeLayout) findViewById(R.id.tabContactsShop);
            tabLocationShop = (RelativeLayout) findViewById(R.id.tabLocationShop);

            final LinearLayout infoTabContacts = (LinearLayout) findViewById(R.id.infoTabContacts);
            final LinearLayout infoTabLocation = (LinearLayout) findViewById(R.id.infoTabLocation);
            final TextView txtTabContacts = (TextView) findViewById(R.id.txtTabContacts);
            final LinearLayout lineTabContacts = (LinearLayout) findViewById(R.id.lineTabContacts);
            final TextView txtTabLocation = (TextView) findViewById(R.id.txtTabLocation);
            final LinearLayout lineTabLocation = (LinearLayout) findViewById(R.id.lineTabLocation);

            rlMoreCategories = (RelativeLayout) findViewById(R.id.relativeMoreCategory);
            listMoreShops = (ListView) findViewById(R.id.listMoreCaterogies);
            txtMoreCategorie = (TextView) findViewById(R.id.txtMore_Categorie);

            txtTabContacts.setTextColor(getResources().getColor(R.color.splash_blue));
            txtTabContacts.setTypeface(Utils.getFontVinciSansMedium(thisActivity));
            // Here the inactive panel is INVISIBLE and keeps its space, while drawShopDetailsOffer
            // uses GONE for the same panel.
            infoTabLocation.setVisibility(View.INVISIBLE);
            infoTabContacts.setVisibility(View.VISIBLE);
            txtTabContacts.setAlpha(1f);
            txtTabLocation.setAlpha(0.3f);
            txtTabLocation.setTextColor(getResources().getColor(R.color.splash_blue));
            txtTabLocation.setTypeface(Utils.getFontVinciSansMedium(thisActivity));

            lineTabContacts.setBackgroundColor(getResources().getColor(
                    R.color.splash_blue));
            lineTabLocation.setBackgroundColor(getResources().getColor(
                    R.color.disable_tab_color2));
            txtMoreCategorie.setTextColor(getResources().getColor(R.color.splash_blue));
            txtPromotionsLabel.setTypeface(tfVinciSansMedium);

            View.OnClickListener tabClick;
            tabContactsShop.setOnClickListener(tabClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoTabLocation.setVisibility(View.INVISIBLE);
                    infoTabContacts.setVisibility(View.VISIBLE);
                    lineTabLocation.setBackgroundColor(getResources().getColor(
                            R.color.disable_tab_color2));
                    lineTabContacts.setBackgroundColor(getResources().getColor(
                            R.color.splash_blue));
                    txtTabContacts.setAlpha(1f);
                    txtTabLocation.setAlpha(0.3f);
                }
            });

            tabLocationShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoTabContacts.setVisibility(View.INVISIBLE);
                    infoTabLocation.setVisibility(View.VISIBLE);
                    lineTabLocation.setBackgroundColor(getResources().getColor(
                            R.color.splash_blue));
                    lineTabContacts.setBackgroundColor(getResources().getColor(
                            R.color.disable_tab_color2));

                    txtTabContacts.setAlpha(0.3f);
                    txtTabLocation.setAlpha(1f);
                }
            });

            // Services use the service detail URL and a serviceID query; shops and food places
            // share the shop detail URL.
            if (isService) {
                requestDetail(airport.getSettings().getDetailService(), isService, shopId);

                Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_CATEGORY + " - " + airport.getName(getActivity()) + " - ServiceDetails - " + mShopList.getServiceBrand());
            } else {
                requestDetail(airport.getSettings().getDetailShops(), false, shopId);

                // Food places carry food categories, so a non-null list selects the food label for
                // analytics.
                if (mShopList.getFoodCategories() != null) {


                    Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_CATEGORY + " - " + airport.getName(getActivity()) + " - Food&DrinksDetails - " + mShopList.getShopBrand());
                } else {

                    Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_CATEGORY + " - " + airport.getName(getActivity()) + " - StoresDetails - " + mShopList.getShopBrand());
                }
            }
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }

    }

    /**
     * Offer detail page from mOfferItem. It switches to the detail_offer layout, wires back to
     * onBackPressed, and when online fills type, brand logo, image, shop name, body and validity.
     * Tapping the shop row opens that shop's detail through drawShopDetailsOffer.
     */
    protected void drawOffersDetails() {

        setContentView(R.layout.detail_offer);
        btn_Back_Page = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        btn_Back_Page.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                thisActivity.onBackPressed();

            }
        });

        if (Utils.isOnline(StoresActivity.this)) {
            showLoading();

            Utils.generateAnalyticsScreenVisit(getActivity(), ANALYTICS_CATEGORY + " - " + airport.getName(getActivity()) + " - Offers&DiscountsDetails - " + mOfferItem.getShopRelation());

            txtPromotionType = (TextView) findViewById(R.id.txtPromotionType);
            brandLogo = (ImageView) findViewById(R.id.imgBrandlogo);
            promoImage = (ImageView) findViewById(R.id.promoImage);
            shopRelation = (TextView) findViewById(R.id.txtShopRelation);
            promoBody = (TextView) findViewById(R.id.bodyShop);
            validTxtView = (TextView) findViewById(R.id.validTxtView);
            txtOfferShopID = (TextView) findViewById(R.id.txtShopId);
            llShop = (LinearLayout) findViewById(R.id.llShop);

            txtPromotionType.setTypeface(tfVinciSansMedium);
            shopRelation.setTypeface(tfVinciSans);
            promoBody.setTypeface(tfVinciSans);
            validTxtView.setTypeface(tfVinciSans);
            txtOfferShopID.setTypeface(tfVinciSansMedium);

            if (mOfferItem.getPromotionType() != null && !mOfferItem.getPromotionType().isEmpty()) {
                txtPromotionType.setText(mOfferItem.getPromotionType());
            }
            if (mOfferItem.getBrandLogo() != null && !mOfferItem.getBrandLogo().equals("")) {
                imageLoader.displayImage(mOfferItem.getBrandLogo(), brandLogo);
            }
            // The promotion image is preferred and the coupon image is the fallback;
            // updatePromotionSlider uses the opposite order.
            if (mOfferItem.getPromotionImage() != null && !mOfferItem.getPromotionImage().equals("")) {
                imageLoader.displayImage(mOfferItem.getPromotionImage(), promoImage);
            } else if (mOfferItem.getCouponImage() != null && !mOfferItem.getCouponImage().equals("")) {
                imageLoader.displayImage(mOfferItem.getCouponImage(), promoImage);
            }

            // The same shop name fills both the relation text and the shop row label.
            if (mOfferItem.getShopRelation() != null && !mOfferItem.getShopRelation().isEmpty()) {
                shopRelation.setText(Html.fromHtml(mOfferItem.getShopRelation()));
                txtOfferShopID.setText(Html.fromHtml(mOfferItem.getShopRelation()));
            }

            if (mOfferItem.getBody() != null && !mOfferItem.getBody().isEmpty()) {
                // Literal backslash-t pairs become three spaces and CR-LF or LF breaks become br
                // tags, because Html.fromHtml collapses raw whitespace; "a\nb" becomes "a<br/>b".
                // LinkMovementMethod makes links in the body tappable.
                String newBody = mOfferItem.getBody().replace("\\t", "   ").replaceAll("(\r\n|\n)", "<br/>");
                promoBody.setText(Html.fromHtml(newBody, null, null));
                promoBody.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                promoBody.setVisibility(View.GONE);
            }

            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (mOfferItem.getValidTo() != null && !mOfferItem.getValidTo().isEmpty()) {
                Date formatDate = null;
                try {
                    // Only the text before the first space is parsed, dropping any time part; a
                    // value that does not parse is logged and the validity line keeps its layout
                    // text.
                    formatDate = isoFormat.parse(mOfferItem.getValidTo().split(" ")[0]);
                    validTxtView.setText(getString(R.string.valid_to) + " " + Html.fromHtml(myFormat.format(formatDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            llShop.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    showLoading();
                    // The offer's shop id replaces mOfferShopID, so the shop detail and a later
                    // state save use it.
                    mOfferShopID = mOfferItem.getShopID();
                    drawShopDetailsOffer(mOfferShopID);

                }
            });
        } else {
            Utils.ToastNoConnection(StoresActivity.this);
        }


    }

    @Override
    public void redraw(Airport newAirport) {
    }

    @Override
    public void onResume() {

        // Refreshes the tracking button and red balloon whenever the screen returns so they match
        // the stored flight; the offer layout has no tracking button.
        if(!mMenu.getType().equals("detail_offer")) {
            trackRLayout = (RelativeLayout) findViewById(R.id.trackRLayout);
            updateNotificationFlight();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match those read by LoadInitialVariables, so a recreated activity restores the same
        // menu, title, transition, category and offer shop id.
        outState.putParcelable("settings", settings);
        outState.putParcelable("airport", airport);
        outState.putParcelable("menu", mMenu);
        outState.putParcelable("menuTwo", mMenuTwo);
        outState.putString("namePage", namePage);
        outState.putInt("transition", transition);
        outState.putString("category", category);
        outState.putString("mOfferShopID", mOfferShopID);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (physicalBackUrl != null) {
            if (physicalBackUrl.equals("anaapp://back")) {
                super.onBackPressed();

                if (transition == Constants.TRANSICTION_ALPHA) {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                ((ANAApplication) getApplication()).activities.remove(this);

                if (mMenu.getType().equals(getResources().getString(R.string.shops)) ||
                        mMenu.getType().equals(getResources().getString(R.string.shop))) {
                    AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
                }
            } else {
                showLoading();
                javaScriptInterface.setRefresh(true);
                webView.loadUrl(physicalBackUrl);
            }
        } else {
            super.onBackPressed();

            if (transition == Constants.TRANSICTION_ALPHA) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            ((ANAApplication) getApplication()).activities.remove(this);
            AsynchronousImageSet.recycleAsyncImageViews(rlWrapper);
        }
    }

    /**
     * Request code 99 with RESULT_OK calls a JavaScript function in the web view: extras callback
     * "cb" and arg "x" produce javascript:cb('x'); the overlay shows and the interface is told to
     * refresh first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                showLoading();
                javaScriptInterface.setRefresh(true);
                webView.loadUrl("javascript:"
                        + intent.getExtras().getString("callback")
                        + "('"
                        + intent.getExtras().getString("arg")
                        + "');");
            }
        }
    }

    /**
     * Pauses the row image views only during a fling and resumes them for any other scroll state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final boolean paused = scrollState == SCROLL_STATE_FLING;
        searchAsyncImageViews(view, paused);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Goes through the direct children of the list, which are its visible rows, and pauses or
     * resumes the AsyncImageView with id imgItem in each; rows without one are skipped.
     */
    protected void searchAsyncImageViews(ViewGroup parent, boolean pause) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            AsyncImageView asyncImageView = (AsyncImageView) child.findViewById(R.id.imgItem);

            if (asyncImageView != null) {
                asyncImageView.setPaused(pause);
            }
        }
    }

    @Override
    public PagedView getPagedView() {
        // This screen has no paged view.
        return null;
    }

    @Override
    public Activity getActivity() {
        // Lets helpers and inner listeners get this screen as a plain Activity.
        return this;
    }

    /**
     * Tints the drawable with the selected airport's color.
     */
    public void setIcon(ImageView img, int drawable) {
        setIcon(img, drawable, airport.getColor());
    }

    /**
     * Tints a drawable: a bitmap of the same size in ARGB_8888 is filled with a color, then the
     * icon is drawn with DST_IN so the fill survives only where the icon is opaque, taking the
     * icon's alpha. The xfermode is cleared afterwards, and the tinted bitmap replaces the view's
     * image.
     */
    public void setIcon(ImageView img, int drawable, int color) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap bmp = BitmapFactory.decodeResource(resources, drawable, options);

        Bitmap bmResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmResult);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(airport.getColor());

        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(bmp, 0, 0, paint);

        paint.setXfermode(null);

        img.setImageBitmap(bmResult);
    }


    @Override
    public void showLoading() {
        // Needs the overlay created in init; calling it before init would throw.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Hides the overlay only after drawn is set, so a response that arrives while the detail
        // image is still loading leaves it visible.
        if (loading != null) {
            if (drawn) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests a shop, food or service list. The response sorts it (services with their own
     * comparator), extracts the categories for the type and the locations, and refills both
     * spinners. With isDraw, lstStores_All shows the list, pre-filtered when a category came in,
     * and the spinner listeners filter again on each change; without it only the spinners are
     * refilled. drawn is set and the overlay hidden at the end on success and on error.
     */
    private void requestAllShops(String listUrl, final boolean isDraw,final String type) {
        showLoading();
        shopsRequest = new GsonRequest<>(listUrl, ShopList[].class, null,
                new Response.Listener<ShopList[]>() {
                    @Override
                    public void onResponse(ShopList[] shopList) {
                        requestOK = true;
                        timeOut.cancel();
                        // An empty array builds nothing; only the closing lines of onResponse run
                        // and hide the overlay.
                        if (shopList.length != 0) {
                            // Local copy of the sorted array; the listeners below capture it and
                            // filter it afresh on every selection.
                            final ArrayList<ShopList> arrayShopList = new ArrayList<ShopList>(
                                    Arrays.asList(shopList));

                            switch (type){
                                case STORE_TYPE:
                                    Collections.sort(arrayShopList, new Utils.orderShopAlphabetically());
                                    categoriesList = Utils
                                            .getShopsCategories(arrayShopList);
                                    break;
                                case FOOD_TYPE:
                                    Collections.sort(arrayShopList, new Utils.orderShopAlphabetically());
                                    categoriesList = Utils
                                            .getFoodCategories(arrayShopList);
                                    break;
                                case SERVICE_TYPE:
                                    Collections.sort(arrayShopList, new Utils.orderServicesAlphabetically());
                                    categoriesList = Utils
                                            .getServicetegories(arrayShopList);
                                    break;
                                default:
                                    break;
                            }

                            locationList = Utils
                                    .getShopsLocation(arrayShopList);

                            fillFilters(categoriesList, locationList);

                            if (isDraw) {
                                lstStores_All = (ListView) findViewById(R.id.lstStores_All);

                                // A preset category filters by that category and the current
                                // location, and moves the category spinner to the category's index
                                // in categoriesList, or to -1 when it is not listed.
                                if (!"".equals(category)) {
                                    ArrayList<ShopList> arrayShopListTemp = Utils.filterShops(arrayShopList, category, shopLocationSelected);
                                    StoresListAdapter listStoresAdapter = new StoresListAdapter(thisActivity, arrayShopListTemp);
                                    lstStores_All.setAdapter(listStoresAdapter);
                                    listStoresAdapter.notifyDataSetChanged();
                                    lstStores_All.setOnScrollListener(listener);
                                    SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);
                                    spinnerCategory.setSelection(getCategorySpinnerPosition(category));
                                    drawn = true;
                                    hideLoading();
                                } else {
                                    // Without a preset category the full sorted list is shown.
                                    final StoresListAdapter listStoresAdapter = new StoresListAdapter(thisActivity, arrayShopList);
                                    lstStores_All.setAdapter(listStoresAdapter);
                                    lstStores_All.setOnScrollListener(listener);
                                }

                                spinnerCategory
                                        .setOnItemSelectedListener(new OnItemSelectedListener() {
                                            public void onItemSelected(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                showLoading();
                                                categorySelectedPos = position;
                                                // With 5 entries in categoriesList, positions 0 and
                                                // 4 clear the category filter and positions 1 to 3
                                                // select categoriesList.get(position).
                                                if (position == 0
                                                        || position == categoriesList
                                                        .size() - 1) {
                                                    shopCategorySelected = "";
                                                } else {
                                                    shopCategorySelected = categoriesList
                                                            .get(position);
                                                }
                                                // Keeps category in step with the spinner so a state
                                                // save restores the last choice.
                                                category = shopCategorySelected;
                                                ArrayList<ShopList> arrayShopListTemp = Utils
                                                        .filterShops(
                                                                arrayShopList,
                                                                shopCategorySelected,
                                                                shopLocationSelected);

                                                StoresListAdapter listStoresAdapter = new StoresListAdapter(
                                                        thisActivity, arrayShopListTemp);
                                                lstStores_All.setAdapter(listStoresAdapter);
                                                listStoresAdapter.notifyDataSetChanged();
                                                lstStores_All.setOnScrollListener(listener);
                                                SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                // After a category is chosen, the location spinner
                                                // lists only the locations of the matching shops;
                                                // clearing the category restores every location. A
                                                // chosen location is reselected by its index in the
                                                // new list when still present, otherwise the spinner
                                                // goes to the position equal to the adapter count.
                                                if (!shopCategorySelected
                                                        .equals("")) {
                                                    locationList = Utils
                                                            .getShopsLocation(arrayShopListTemp);
                                                } else {
                                                    locationList = Utils
                                                            .getShopsLocation(arrayShopList);
                                                }
                                                dataLocationAdapter = new StoresSpinnerAdapter(
                                                        thisActivity,
                                                        R.layout.custom_simple_spinner_item_filter,
                                                        locationList,
                                                        getResources(),
                                                        getString(R.string.select_location));
                                                dataLocationAdapter
                                                        .setDropDownViewResource(R.layout.custom_simple_spinner_item);
                                                spinnerLocation.setAdapter(dataLocationAdapter);
                                                spinnerLocation
                                                        .setSelection(dataLocationAdapter
                                                                .getCount());
                                                if (shopLocationSelected
                                                        .equals("")) {
                                                    spinnerLocation
                                                            .setSelection(dataLocationAdapter
                                                                    .getCount());
                                                } else {
                                                    if (locationList.contains(shopLocationSelected)){
                                                        spinnerLocation.setSelection(locationList.indexOf(shopLocationSelected));
                                                    }else{
                                                        spinnerLocation.setSelection(dataLocationAdapter.getCount());
                                                    }
                                                }
                                                drawn = true;
                                                hideLoading();
                                            }

                                            public void onNothingSelected(
                                                    AdapterView<?> parent) {
                                            }
                                        });


                                spinnerLocation
                                        .setOnItemSelectedListener(new OnItemSelectedListener() {
                                            public void onItemSelected(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                showLoading();
                                                locationSelectedPos = position;
                                                // The location listener filters with the current
                                                // category and location but leaves the category
                                                // spinner unchanged.
                                                if (position == 0
                                                        || position == locationList
                                                        .size() - 1) {
                                                    shopLocationSelected = "";
                                                } else {
                                                    shopLocationSelected = locationList
                                                            .get(position);
                                                }
                                                ArrayList<ShopList> arrayShopListTemp = Utils
                                                        .filterShops(
                                                                arrayShopList,
                                                                shopCategorySelected,
                                                                shopLocationSelected);

                                                StoresListAdapter listStoresAdapter = new StoresListAdapter(
                                                        thisActivity, arrayShopListTemp);
                                                lstStores_All.setAdapter(listStoresAdapter);
                                                listStoresAdapter.notifyDataSetChanged();
                                                lstStores_All.setOnScrollListener(listener);
                                                SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                drawn = true;
                                                hideLoading();
                                            }

                                            public void onNothingSelected(
                                                    AdapterView<?> parent) {
                                            }
                                        });

                            }
                        }
                        drawn = true;
                        hideLoading();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestOK = false;
                timeOut.cancel();
                drawn = true;
                hideLoading();
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        // Caching is off so every visit fetches fresh data; the policy keeps Volley's default
        // timeout with one retry, so a request is tried at most twice before the error listener
        // runs.
        shopsRequest.setShouldCache(false);
        shopsRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(
                this).addToRequestQueue(shopsRequest);
    }

    /**
     * Requests offers. With isShopOffers the shop id is appended as "&ShopID=", so listUrl already
     * has a query string; for shop 42 the URL ends in "&ShopID=42". Non-shop responses build the
     * offer list and its filters; shop responses fill the promotion strip and bullets. An empty
     * non-shop response shows the no-offers message with empty, disabled filters.
     */
    private void requestAllOffers(String listUrl, String shopId, final boolean isShopOffers) {

        showLoading();

        StringBuilder uri = new StringBuilder();

        if (isShopOffers) {
            uri.append(listUrl);
            uri.append("&ShopID=");
            uri.append(shopId);
        } else {
            uri.append(listUrl);
        }

        offersRequest = new GsonRequest<>(uri.toString(),
                OfferList[].class, null, new Response.Listener<OfferList[]>() {
            @Override
            public void onResponse(OfferList[] offerList) {
                requestOK = true;
                timeOut.cancel();

                if (offerList.length != 0) {
                    final ArrayList<OfferList> arrayOfferList = new ArrayList<OfferList>(
                            Arrays.asList(offerList));

                    // Sorted once here; every filtered list keeps this order.
                    Collections.sort(arrayOfferList, new Utils.orderOffersAlphabetically());

                    if (!isShopOffers) {

                        categoriesList = Utils.getOffersCategories(arrayOfferList);
                        locationList = Utils.getOffersLocation(arrayOfferList);
                        fillFilters(categoriesList, locationList);

                        lstStores_All = (ListView) findViewById(R.id.lstStores_All);
                        OffersListAdapter listStoresAdapter = new OffersListAdapter(getActivity(), arrayOfferList);
                        lstStores_All.setAdapter(listStoresAdapter);
                        lstStores_All.setOnScrollListener(listener);

                        // Category changes filter the captured full offer list by category and
                        // current location, using the same first-and-last-position rule as the
                        // shop list.
                        spinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
                                                                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                          showLoading();
                                                                          if (position == 0
                                                                                  || position == categoriesList.size() - 1) {
                                                                              shopCategorySelected = "";
                                                                          } else {
                                                                              shopCategorySelected = categoriesList.get(position);
                                                                          }

                                                                          ArrayList<OfferList> arrayShopListTemp = Utils.filterOffers(arrayOfferList, shopCategorySelected, shopLocationSelected);

                                                                          OffersListAdapter listStoresAdapter = new OffersListAdapter(
                                                                                  thisActivity, arrayShopListTemp);
                                                                          lstStores_All.setAdapter(listStoresAdapter);
                                                                          lstStores_All.setOnScrollListener(listener);
                                                                          listStoresAdapter.notifyDataSetChanged();

                                                                          SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                                          // Unlike the shop list, the location spinner is
                                                                          // rebuilt only when a category is chosen; clearing
                                                                          // the category leaves it unchanged.
                                                                          if (!shopCategorySelected.equals("")) {
                                                                              locationList = Utils.getOffersLocation(arrayShopListTemp);

                                                                              dataLocationAdapter = new StoresSpinnerAdapter(
                                                                                      thisActivity,
                                                                                      R.layout.custom_simple_spinner_item_filter,
                                                                                      locationList,
                                                                                      getResources(),
                                                                                      getString(R.string.select_location));
                                                                              dataLocationAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_item);
                                                                              spinnerLocation.setAdapter(dataLocationAdapter);

                                                                              if (shopLocationSelected.equals("")) {
                                                                                  spinnerLocation.setSelection(dataLocationAdapter.getCount());
                                                                              } else {
                                                                                  if (locationList.contains(shopLocationSelected)){
                                                                                      spinnerLocation.setSelection(locationList.indexOf(shopLocationSelected));
                                                                                  }else{
                                                                                      spinnerLocation.setSelection(dataLocationAdapter.getCount());
                                                                                  }
                                                                              }
                                                                          }
                                                                          drawn = true;
                                                                          hideLoading();
                                                                      }

                                                                      public void onNothingSelected(AdapterView<?> parent) {
                                                                      }
                                                                  }
                        );

                        spinnerLocation.setOnItemSelectedListener(new OnItemSelectedListener() {
                                                                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                          showLoading();
                                                                          if (position == 0
                                                                                  || position == locationList.size() - 1) {
                                                                              shopLocationSelected = "";
                                                                          } else {
                                                                              shopLocationSelected = locationList.get(position);
                                                                          }
                                                                          ArrayList<OfferList> arrayShopListTemp = Utils.filterOffers(
                                                                                  arrayOfferList,
                                                                                  shopCategorySelected,
                                                                                  shopLocationSelected);

                                                                          OffersListAdapter listStoresAdapter = new OffersListAdapter(
                                                                                  thisActivity, arrayShopListTemp);
                                                                          lstStores_All.setAdapter(listStoresAdapter);
                                                                          lstStores_All.setOnScrollListener(listener);
                                                                          listStoresAdapter.notifyDataSetChanged();

                                                                          SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                                          // Categories are narrowed only when a location is
                                                                          // chosen while no category is set, so a category
                                                                          // already chosen is not reset by a location change.
                                                                          if (!shopLocationSelected.equals("") && shopCategorySelected.equals("")) {
                                                                              categoriesList = Utils.getOffersCategories(arrayShopListTemp);

                                                                              dataCategoryAdapter = new StoresSpinnerAdapter(
                                                                                      thisActivity,
                                                                                      R.layout.custom_simple_spinner_item_filter,
                                                                                      categoriesList,
                                                                                      getResources(),
                                                                                      getString(R.string.select_category));
                                                                              dataCategoryAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_item);
                                                                              spinnerCategory.setAdapter(dataCategoryAdapter);
                                                                          }
                                                                          drawn = true;
                                                                          hideLoading();
                                                                      }

                                                                      public void onNothingSelected(AdapterView<?> parent) {
                                                                      }
                                                                  }
                        );
                    } else {
                        // Phones count one bullet per two offers and tablets one per three, with
                        // integer division: 7 offers on a phone give 3 bullets, shown since 3 > 1;
                        // 3 offers give 1 bullet and no row; on a tablet 5 offers give 1 bullet,
                        // also hidden.
                        updatePromotionSlider(arrayOfferList);

                        Boolean showBullets = false;
                        ANAApplication app = (ANAApplication) getActivity().getApplication();
                        if (!app.isTablet()) {
                            mTotalBullet = arrayOfferList.size() / 2;
                            if (arrayOfferList.size() / 2 > 1) {
                                showBullets = true;
                            }
                        } else {
                            mTotalBullet = arrayOfferList.size() / 3;
                            if (arrayOfferList.size() / 3 > 1) {
                                showBullets = true;
                            }
                        }
                        updatePromotionBullets(mTotalBullet, 0, showBullets);
                    }
                } else {
                    // Only the offer list screen has the no-offers message and filters; for a
                    // shop's offers an empty answer leaves the strip as it is.
                    if (!isShopOffers) {
                        RelativeLayout rlListViewStores = (RelativeLayout) findViewById(R.id.rlListViewStores);
                        TextView txtNoOffers = (TextView) findViewById(R.id.message_no_offers);
                        txtNoOffers.setTypeface(tfVinciSans);
                        rlListViewStores.setVisibility(View.GONE);
                        txtNoOffers.setVisibility(View.VISIBLE);

                        ArrayList<OfferList> temp = new ArrayList<OfferList>();
                        categoriesList = Utils.getOffersCategories(temp);
                        locationList = Utils.getOffersLocation(temp);
                        fillFilters(categoriesList, locationList);

                        spinnerCategory.setEnabled(false);
                        spinnerLocation.setEnabled(false);
                    }
                }
                drawn = true;
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestOK = false;
                timeOut.cancel();
                drawn = true;
                hideLoading();

                // Restores the list and hides the no-offers message where those views exist in the
                // current layout, hence the null checks.
                RelativeLayout rlListViewStores = (RelativeLayout) findViewById(R.id.rlListViewStores);
                TextView txtNoOffers = (TextView) findViewById(R.id.message_no_offers);

                if (txtNoOffers != null) {
                    txtNoOffers.setTypeface(tfVinciSans);
                    txtNoOffers.setVisibility(View.GONE);
                }
                if (rlListViewStores != null) {
                    rlListViewStores.setVisibility(View.VISIBLE);
                }
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        offersRequest.setShouldCache(false);
        offersRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(
                this).addToRequestQueue(offersRequest);
    }

    /**
     * Requests one shop or service detail and fills the page: name, body, images, contacts,
     * locations with hours, pickup flag and related shops. The id goes in as "?serviceID=" or
     * "?shopID=", so listUrl must not have a query yet; shop 12 gives "?shopID=12". Only the first
     * element of the answer is used. Views are looked up when the response arrives, so the detail
     * layout must still be current.
     */
    private void requestDetail(String listUrl, final boolean isService, String shopId) {

        // Cleared first so the overlay stays until the feature image has loaded or another
        // listener sets drawn.
        drawn = false;
        showLoading();

        StringBuilder uri = new StringBuilder();

        if (isService) {
            uri.append(listUrl);
            uri.append("?serviceID=");
            uri.append(shopId);
        } else {
            uri.append(listUrl);
            uri.append("?shopID=");
            uri.append(shopId);
        }


        shopDetailRequest = new GsonRequest<>(uri.toString(),
                ShopDetail[].class, null, new Response.Listener<ShopDetail[]>() {
            @Override
            public void onResponse(ShopDetail[] shopDetail) {
                requestOK = true;
                timeOut.cancel();

                // An empty array leaves the page as laid out, with the overlay still up unless
                // another response clears it.
                if (shopDetail.length != 0) {
                    final ShopDetail shop = shopDetail[0];

                    final ImageViewCropTop imageItem = (ImageViewCropTop) findViewById(R.id.imgItem_image);
                    final ImageView logoItem = (ImageView) findViewById(R.id.imgItem_logo);

                    ANAApplication app = (ANAApplication) getActivity().getApplication();
                    // In tablet portrait the logo gets a fixed 150 by 120 dp box.
                    if (app.isTablet() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                        logoItem.getLayoutParams().width = (int) Utils.convertDPtoPX(StoresActivity.this, 150);
                        logoItem.getLayoutParams().height = (int) Utils.convertDPtoPX(StoresActivity.this, 120);
                    }

                    TextView txtItemName = (TextView) findViewById(R.id.txtItem_name);
                    ANAApplication app1 = (ANAApplication) getActivity().getApplication();
                    if (app1.isTablet()) {
                        txtItemName.setTextSize(Utils.convertDPFromPx(getActivity(), 48));
                    }

                    final LinearLayout lineTabLocationView = (LinearLayout) findViewById(R.id.lineTabLocation);
                    final LinearLayout lineTabContactsView = (LinearLayout) findViewById(R.id.lineTabContacts);

                    final TextView txtTabLocationTabView = (TextView) findViewById(R.id.txtTabLocation);
                    final TextView txtTabContactsView = (TextView) findViewById(R.id.txtTabContacts);
                    TextView txtItemTelLabel = (TextView) findViewById(R.id.txtItemTelLabel);
                    final TextView txtItemTel = (TextView) findViewById(R.id.txtItem_tel);
                    TextView txtItemEmailLabel = (TextView) findViewById(R.id.txtItemEmailLabel);
                    final TextView txtItemEmail = (TextView) findViewById(R.id.txtItem_email);
                    final TextView txtItemWebsite = (TextView) findViewById(R.id.txtItem_website);
                    TextView txtItemWebsiteLabel = (TextView) findViewById(R.id.txtItemWebsiteLabel);
                    TextView txtItemLocationLabel = (TextView) findViewById(R.id.txtLocationLabel);
                    TextView txtItemLocation = (TextView) findViewById(R.id.txtItem_location);
                    TextView txtItemOpenningHoursLabel = (TextView) findViewById(R.id.txtOpeningHoursLabel);
                    TextView txtItemOpenningHours = (TextView) findViewById(R.id.txtItem_opening_hours);
                    TextView txtItemOpenningPickupLabel = (TextView) findViewById(R.id.txtPickupOnReturnLabel);
                    LinearLayout pickUpLayout = (LinearLayout) findViewById(R.id.pickUplLayout);
                    TextView txtBody = (TextView) findViewById(R.id.bodyShop);

                    txtBody.setTypeface(tfVinciSans);
                    txtItemTel.setTypeface(tfVinciSans);
                    txtItemTel.setPaintFlags(txtItemTel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                    txtItemTelLabel.setTypeface(tfVinciSansMedium);
                    txtItemTel.setTypeface(tfVinciSans);
                    txtItemEmailLabel.setTypeface(tfVinciSansMedium);
                    txtItemEmail.setTypeface(tfVinciSans);
                    txtItemWebsiteLabel.setTypeface(tfVinciSansMedium);
                    txtItemWebsite.setTypeface(tfVinciSans);
                    txtItemLocationLabel.setTypeface(tfVinciSansMedium);
                    txtItemLocation.setTypeface(tfVinciSans);
                    txtItemOpenningHoursLabel.setTypeface(tfVinciSansMedium);
                    txtItemOpenningHours.setTypeface(tfVinciSans);
                    txtItemOpenningPickupLabel.setTypeface(tfVinciSansMedium);


                    // Shops and food places take name and body from the brand fields, with the
                    // body falling back to the brand body; services use the service fields
                    // instead. The logo is hidden in both cases.
                    if (!isService) {
                        logoItem.setVisibility(View.GONE);

                        // Compared without case, so "Yes" or "YES" shows the pickup row;
                        // getPickupOnReturn must not be null here.
                        if (shop.getPickupOnReturn().toLowerCase().equals("yes")) {
                            pickUpLayout.setVisibility(View.VISIBLE);
                        } else {
                            pickUpLayout.setVisibility(View.GONE);
                        }

                        if (shop.getBrand() != null && !shop.getBrand().isEmpty()) {
                            txtItemName.setText(Html.fromHtml(shop.getBrand()));
                        }

                        if (shop.getBody() != null && !shop.getBody().isEmpty()) {
                            txtBody.setText(Html.fromHtml(shop.getBody(), null, new Utils.HtmlTagHandler()));
                            txtBody.setMovementMethod(LinkMovementMethod.getInstance());
                        } else if (shop.getBrandBody() != null && !shop.getBrandBody().isEmpty()) {
                            txtBody.setText(Html.fromHtml(shop.getBrandBody(), null, new Utils.HtmlTagHandler()));
                            txtBody.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                        // The teaser logo is still loaded into the hidden view.
                        imageLoader.displayImage(shop.getBrandLogoTeaser(), logoItem);
                    } else {
                        logoItem.setVisibility(View.GONE);
                        if(shop.getServiceBrand()!=null && !shop.getServiceBrand().isEmpty()) {
                            txtItemName.setText(Html.fromHtml(shop.getServiceBrand()));
                        }

                        if (shop.getBody() != null && !shop.getBody().isEmpty()) {
                            txtBody.setText(Html.fromHtml(shop.getBody(), null, new Utils.HtmlTagHandler()));
                            txtBody.setMovementMethod(LinkMovementMethod.getInstance());
                        } else if (shop.getServiceBody() != null && !shop.getServiceBody().isEmpty()) {
                            txtBody.setText(Html.fromHtml(shop.getServiceBody(), null, new Utils.HtmlTagHandler()));
                            txtBody.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }

                    if (shop.getFeatureImage() != null && !shop.getFeatureImage().isEmpty()) {
                        // Feature images come as one string separated by comma and space, and only
                        // the first is used. The loadImage callback sets the bitmap and is the
                        // only place in this listener that sets drawn true; displayImage loads the
                        // same image into the same view as well.
                        final String[] fts = shop.getFeatureImage().split(", ");

                        imageLoader
                                .loadImage(fts[0],
                                        new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri,
                                                    View view, Bitmap loadedImage) {
                                                imageItem
                                                        .setImageBitmap(loadedImage);
                                                drawn = true;
                                                hideLoading();
                                            }
                                        });

                        imageLoader.displayImage(fts[0], imageItem);

                    }

                    // Count the filled contact fields and the location block, which decide below
                    // which tabs appear.
                    int countContacts = 0;
                    int countLocation = 0;

                    if (shop.getEmail() != null && !shop.getEmail().isEmpty()) {
                        tabContactsShop.setClickable(true);
                        relativeInfoLC.setVisibility(View.VISIBLE);

                        countContacts++;

                        txtItemEmailLabel.setVisibility(View.VISIBLE);
                        txtItemEmail.setVisibility(View.VISIBLE);
                        txtItemEmail.setText(shop.getEmail());
                        txtItemEmail.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // ACTION_SEND with the email item type and the shop address as
                                // recipient, opened through a chooser; NEW_TASK is added to the
                                // intent.
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setType("vnd.android.cursor.item/email");
                                intent.putExtra(
                                        android.content.Intent.EXTRA_EMAIL,
                                        new String[]{shop.getEmail()});
                                startActivity(Intent.createChooser(intent,
                                        "Send mail using..."));
                            }
                        });
                    }

                    if (shop.getWebsite() != null
                            && !shop.getWebsite().isEmpty()) {
                        tabContactsShop.setClickable(true);
                        relativeInfoLC.setVisibility(View.VISIBLE);

                        countContacts++;

                        txtItemWebsiteLabel.setVisibility(View.VISIBLE);
                        txtItemWebsite.setVisibility(View.VISIBLE);
                        // The website is wrapped in an anchor whose text is the address itself.
                        txtItemWebsite.setText(Html.fromHtml("<a href=" + shop.getWebsite() + ">" + shop.getWebsite() + "</a>"));
                    }

                    if (shop.getLocation() != null && !shop.getLocation().equals("")) {
                        tabLocationShop.setClickable(true);
                        tabLocationShop.setVisibility(View.VISIBLE);
                        relativeInfoLC.setVisibility(View.VISIBLE);
                        // Locations and opening hours are split on comma and space and paired by
                        // index: "Gate A, Gate B" with "8-20" gives Gate A followed by 8-20, and
                        // Gate B with no hours. Each pair adds new TextViews to the location
                        // panel, each hours line with a 15 dp bottom margin.
                        String[] locations = shop.getLocation().split(", ");

                        String[] openingHours = null;

                        if (shop.getOpeningHours() != null && !shop.getOpeningHours().isEmpty()) {
                            openingHours = shop.getOpeningHours().split(", ");
                        }

                        LinearLayout linearParent = (LinearLayout) findViewById(R.id.infoTabLocation);

                        for (int i = 0; i < locations.length; i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            TextView txtLocation = new TextView(StoresActivity.this);
                            txtLocation.setText(locations[i]);
                            txtLocation.setTextColor(ContextCompat.getColor(StoresActivity.this, R.color.blue_bottom_bar));
                            txtLocation.setTypeface(tfVinciSansMedium);
                            txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            txtLocation.setLayoutParams(params);
                            linearParent.addView(txtLocation);

                            if (openingHours != null) {
                                if (i < openingHours.length) {
                                    LinearLayout.LayoutParams paramsLocationHour = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    paramsLocationHour.setMargins(0, 0, 0, (int) Utils.convertDPtoPX(StoresActivity.this, 15));
                                    TextView txtLocationHour = new TextView(StoresActivity.this);
                                    txtLocationHour.setText(openingHours[i]);
                                    txtLocationHour.setTextColor(ContextCompat.getColor(StoresActivity.this, R.color.info_color));
                                    txtLocationHour.setTypeface(tfVinciSans);
                                    txtLocationHour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    txtLocationHour.setLayoutParams(paramsLocationHour);
                                    linearParent.addView(txtLocationHour);
                                }
                            }
                        }
                        countLocation++;
                    }

                    // A telephone counts as a contact and is shown as plain text.
                    if (shop.getTelephone() != null
                            && !shop.getTelephone().equals("")) {
                        countContacts++;
                        relativeInfoLC.setVisibility(View.VISIBLE);
                        tabContactsShop.setClickable(true);
                        txtItemTelLabel.setVisibility(View.VISIBLE);
                        txtItemTel.setVisibility(View.VISIBLE);
                        txtItemTel.setText(shop.getTelephone());

                        txtItemTel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                ANAApplication app = (ANAApplication) getApplication();
                                // Only phones get the call dialog; on tablets tapping the number
                                // does nothing.
                                if (!app.isTablet()) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(StoresActivity.this)
                                                    .setMessage(shop.getTelephone())
                                                    .setCancelable(false)
                                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    })
                                                    .setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // ACTION_CALL dials straight away, which is why the
                                                            // permission check below comes before the start.
                                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                            callIntent.setData(Uri.parse("tel:" + shop.getTelephone()));

                                                            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                                // Calling is only possible with the CALL_PHONE permission
                                                                return;
                                                            }
                                                            thisActivity.startActivity(callIntent);
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    if(shop.getEmail() !=null && "".equals(shop.getEmail())){
                        txtItemEmail.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setType("vnd.android.cursor.item/email");
                                intent.putExtra(
                                        android.content.Intent.EXTRA_EMAIL,
                                        new String[]{shop.getEmail()});
                                startActivity(Intent.createChooser(intent,
                                        "Send mail using..."));
                            }
                        });
                    }

                    // Tab layout from the counts: with email and website but no location,
                    // countContacts is 2 and countLocation 0, so only the contacts tab shows, its
                    // underline is removed and performClick applies its active style. With
                    // neither, the whole contact and location block is removed.
                    if (countContacts != 0 && countLocation != 0) {
                        tabContactsShop.setVisibility(View.VISIBLE);

                        tabContactsShop.performClick();

                        tabLocationShop.setVisibility(View.VISIBLE);
                    } else if (countContacts != 0 && countLocation == 0) {
                        tabContactsShop.setVisibility(View.VISIBLE);
                        tabContactsShop.performClick();
                        tabLocationShop.setVisibility(View.GONE);

                        lineTabContactsView.setVisibility(View.GONE);
                    } else if (countContacts == 0 && countLocation != 0) {
                        tabContactsShop.setVisibility(View.GONE);
                        tabLocationShop.setVisibility(View.VISIBLE);
                        tabLocationShop.performClick();
                        lineTabLocationView.setVisibility(View.GONE);
                    } else if (countContacts == 0 && countLocation == 0) {
                        relativeInfoLC.setVisibility(View.GONE);
                    }

                    // Related shop ids are split on commas and fetched only when a shop list came
                    // in through the extras; the more-stores header and list are shown first.
                    if (shop.getShopCross() != null && !shop.getShopCross().isEmpty()) {
                        String[] cross = shop.getShopCross().split(",");

                        if (arrayShopList != null) {
                            rlMoreCategories.setVisibility(View.VISIBLE);
                            listMoreShops.setVisibility(View.VISIBLE);
                            txtMoreCategorie.setVisibility(View.VISIBLE);
                            txtMoreCategorie.setText(getResources().getString(R.string.more_stores_category));
                            requestMoreShops(airport.getSettings().getDetailShops().toString(), cross);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestOK = false;
                timeOut.cancel();
                drawn = true;
                hideLoading();
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        shopDetailRequest.setShouldCache(false);

        shopDetailRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(
                this).addToRequestQueue(shopDetailRequest);
    }

    /**
     * Sends one detail request per related id, each with a fresh URL. Each answer adds its first
     * element to a shared list and replaces the adapter, so the list grows in arrival order; ids
     * with no data or errors are skipped without notice. Each new request overwrites
     * shopDetailRequest, so only the last one stays in the field.
     */
    private void requestMoreShops(String listUrl, String[] shopId) {

        StringBuilder uri = new StringBuilder();

        final ArrayList<ShopDetail> arrayMoreShops = new ArrayList<>(shopId.length);

        for (int i = 0; i < shopId.length; i++) {
            uri.append(listUrl);
            uri.append("?shopID=");
            uri.append(shopId[i]);

            shopDetailRequest = new GsonRequest<>(uri.toString(),
                    ShopDetail[].class, null, new Response.Listener<ShopDetail[]>() {
                @Override
                public void onResponse(ShopDetail[] shopDetail) {
                    if (shopDetail.length != 0) {

                        final ShopDetail shop = shopDetail[0];
                        arrayMoreShops.add(shop);
                        MoreStoresListAdapter adapter = new MoreStoresListAdapter(getActivity(),arrayMoreShops);
                        listMoreShops.setAdapter(adapter);
                        SetListViewHeight.setListViewHeightBasedOnChildren(listMoreShops);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            shopDetailRequest.setShouldCache(false);
            shopDetailRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleyHelper.getInstance(
                    this).addToRequestQueue(shopDetailRequest);
            // New builder so the next id does not add to the previous URL.
            uri = new StringBuilder();
        }
    }

    /**
     * Adds one inflated slider item per offer to the promotion strip, with type, shop name, body,
     * validity and image. Expects getBody, getValidTo, getCouponImage and getPromotionImage to be
     * non-null for every offer.
     */
    private void updatePromotionSlider(ArrayList<OfferList> arrayOffers) {
        llPromotions.setVisibility(View.VISIBLE);
        for (int i = 0; i < arrayOffers.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.store_promotion_slider, null);
            ImageView imgPromotion = (ImageView) layout.findViewById(R.id.imgPromotion);

            TextView txtPromotionType = (TextView) layout.findViewById(R.id.txtPromotionType);
            TextView txtShopRelation = (TextView) layout.findViewById(R.id.txtShopRelation);
            TextView txtBody = (TextView) layout.findViewById(R.id.txtBodyPromotion);
            TextView txtValidTo = (TextView) layout.findViewById(R.id.txtValidTo);

            txtPromotionType.setTypeface(tfVinciSans);
            txtShopRelation.setTypeface(tfVinciSans);
            txtBody.setTypeface(tfVinciSans);
            txtBody.setTypeface(tfVinciSans);
            txtValidTo.setTypeface(tfVinciSans);

            txtPromotionType.setText(arrayOffers.get(i).getPromotionType());

            txtShopRelation.setText(arrayOffers.get(i).getShopRelation());

            // Only an exactly empty body hides the text view; the HTML is set either way.
            if ("".equals(arrayOffers.get(i).getBody())) {
                txtBody.setVisibility(View.GONE);
            }
            txtBody.setText(Html.fromHtml(arrayOffers.get(i).getBody(), null, new Utils.HtmlTagHandler()));
            txtBody.setMovementMethod(LinkMovementMethod.getInstance());

            // The date part before the first space is parsed with format and printed with
            // lastformat; an unparsable value is logged and leaves the field blank.
            if (!arrayOffers.get(i).getValidTo().isEmpty()) {
                String valid = arrayOffers.get(i).getValidTo().split(" ")[0];
                if (!"".equals(valid)) {
                    Date formatDate = null;
                    try {
                        formatDate = format.parse(valid);
                        txtValidTo.setText(getString(R.string.valid_to) + " " + Html.fromHtml(lastformat.format(formatDate), null, new Utils.HtmlTagHandler()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The coupon image is preferred here, the promotion image is the fallback.
            if (!arrayOffers.get(i).getCouponImage().equals("")) {
                imageLoader.displayImage(arrayOffers.get(i).getCouponImage(), imgPromotion);
            } else if (!arrayOffers.get(i).getPromotionImage().equals("")) {
                imageLoader.displayImage(arrayOffers.get(i).getPromotionImage(), imgPromotion);
            }
            hsPromotionsChild.addView(layout);
        }
    }

    /**
     * Clears the bullet row, then when show is true draws total bullets with the one at selected
     * active; with total 3 and selected 1 the row is inactive, active, inactive. When show is
     * false the row stays empty.
     */
    private void updatePromotionBullets(int total, int selected, Boolean show) {
        bulletLayout.removeAllViews();
        if (show) {
            for (int i = 0; i < total; i++) {
                bullet = new ImageView(getActivity());
                if (i == selected) {
                    bullet.setBackgroundResource(R.drawable.ic_action_bullet_active);
                } else {
                    bullet.setBackgroundResource(R.drawable.ic_action_bullet_inactive);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, (int) Utils.convertDPtoPX(getActivity(), 5), 0);
                // Bullets are 20 raw pixels square, not converted from dp, while their right
                // margin is 5 dp.
                params.height = 20;
                params.width = 20;
                bullet.setLayoutParams(params);
                bulletLayout.addView(bullet);
            }
        }
    }

    /**
     * Linear search for the exact category text in categoriesList; returns -1 when absent, which
     * the caller passes straight to setSelection.
     */
    public int getCategorySpinnerPosition(String category) {
        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Changes the tracking badge on the UI thread, so any thread may call it: 0 shows the button;
     * 1 hides the progress, unlocks the button and hides it; 2 shows button and red balloon; 3
     * hides the balloon; 4 hides the progress and balloon and unlocks the button. Nothing happens
     * when the current layout has no red balloon view.
     */
    public void updateUI(final int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView redBallonImgView = (ImageView) findViewById(R.id.redBallonImgView);
                if (redBallonImgView != null) {
                    switch (action) {
                        case 0:
                            trackRLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            showFlightDialog(false);
                            isTrackFlightPressed = false;
                            trackRLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            trackRLayout.setVisibility(View.VISIBLE);
                            redBallonImgView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            redBallonImgView.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            redBallonImgView.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }

    public static StoresActivity getInstance() {
        // May return null before any instance ran init.
        return mainActivityRunningInstance;
    }

    /**
     * The store and service detail types use the flight progress views found in drawShopDetails;
     * every other type uses the general overlay instead.
     */
    private void showFlightDialog(boolean show) {
        if (show) {
            if (mMenu.getType().equals("detail_store") || mMenu.getType().equals("detail_services")) {
                loadingFlight.setVisibility(View.VISIBLE);
                loadingFrame.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMenu.getType().equals("detail_store") || mMenu.getType().equals("detail_services")) {
                loadingFlight.setVisibility(View.GONE);
                loadingFrame.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the tracking button only when a tracked flight is stored; the red balloon shows when
     * the notification preferences hold 1 under the status key, defaulting to hidden.
     */
    private void updateNotificationFlight() {
        if (Flight.hasStoredTrackedFlight(getActivity().getApplication().getBaseContext())) {
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences prefs = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView redBallonImgView = (ImageView) findViewById(R.id.redBallonImgView);
            if (prefs.getInt(getString(R.string.statusBuble), 0) == 1) {
                redBallonImgView.setVisibility(View.VISIBLE);
            } else {
                redBallonImgView.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateNotifierFlight(Flight flight, Boolean isFlightAvailable) {

    }

    /**
     * Requests promotions from listUrl as given; shopId is not added to the URL. The response
     * handling follows requestAllOffers and branches on isShopOffers, but reads its offers from
     * the arrayOfferList field. Its category listener reselects the location by the stored
     * position locationSelectedPos, and its location listener narrows the categories whenever a
     * location is chosen.
     */
    private void requestPromotions(String listUrl, String shopId, final boolean isShopOffers) {

        showLoading();

        StringBuilder uri = new StringBuilder();

        uri.append("");
        uri.append(listUrl);

        promotionRequest = new GsonRequest<>(uri.toString(),
                PromotionsList[].class, null, new Response.Listener<PromotionsList[]>() {
            @Override
            public void onResponse(PromotionsList[] promotionList) {
                requestOK = true;
                timeOut.cancel();

                if (promotionList.length != 0) {
                    new ArrayList<PromotionsList>(
                            Arrays.asList(promotionList));

                    if (!isShopOffers) {

                        categoriesList = Utils.getOffersCategories(arrayOfferList);
                        locationList = Utils.getOffersLocation(arrayOfferList);
                        fillFilters(categoriesList, locationList);

                        lstStores_All = (ListView) findViewById(R.id.lstStores_All);
                        OffersListAdapter listStoresAdapter = new OffersListAdapter(getActivity(), arrayOfferList);
                        lstStores_All.setAdapter(listStoresAdapter);
                        lstStores_All.setOnScrollListener(listener);

                        spinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
                                                                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                          showLoading();
                                                                          if (position == 0
                                                                                  || position == categoriesList.size() - 1) {
                                                                              shopCategorySelected = "";
                                                                          } else {
                                                                              shopCategorySelected = categoriesList.get(position);
                                                                          }

                                                                          ArrayList<OfferList> arrayShopListTemp = Utils.filterOffers(arrayOfferList, shopCategorySelected, shopLocationSelected);

                                                                          OffersListAdapter listStoresAdapter = new OffersListAdapter(
                                                                                  thisActivity, arrayShopListTemp);
                                                                          lstStores_All.setAdapter(listStoresAdapter);
                                                                          lstStores_All.setOnScrollListener(listener);
                                                                          listStoresAdapter.notifyDataSetChanged();

                                                                          SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                                          if (!shopCategorySelected.equals("")) {
                                                                              locationList = Utils.getOffersLocation(arrayShopListTemp);

                                                                              dataLocationAdapter = new StoresSpinnerAdapter(
                                                                                      thisActivity,
                                                                                      R.layout.custom_simple_spinner_item_filter,
                                                                                      locationList,
                                                                                      getResources(),
                                                                                      getString(R.string.select_location));
                                                                              dataLocationAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_item);
                                                                              spinnerLocation.setAdapter(dataLocationAdapter);

                                                                              if (shopLocationSelected.equals("")) {
                                                                                  spinnerLocation.setSelection(dataLocationAdapter.getCount());
                                                                              } else {
                                                                                  // Reselects by stored position when the new location
                                                                                  // list is long enough, otherwise the position equal
                                                                                  // to the adapter count.
                                                                                  if (locationList.size() > locationSelectedPos){
                                                                                      spinnerLocation.setSelection(locationSelectedPos);
                                                                                  }else{
                                                                                      spinnerLocation.setSelection(dataLocationAdapter.getCount());
                                                                                  }
                                                                              }
                                                                          }
                                                                          drawn = true;
                                                                          hideLoading();
                                                                      }

                                                                      public void onNothingSelected(AdapterView<?> parent) {
                                                                      }
                                                                  }
                        );

                        spinnerLocation.setOnItemSelectedListener(new OnItemSelectedListener() {
                                                                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                          showLoading();
                                                                          if (position == 0
                                                                                  || position == locationList.size() - 1) {
                                                                              shopLocationSelected = "";
                                                                          } else {
                                                                              shopLocationSelected = locationList.get(position);
                                                                          }
                                                                          ArrayList<OfferList> arrayShopListTemp = Utils.filterOffers(
                                                                                  arrayOfferList,
                                                                                  shopCategorySelected,
                                                                                  shopLocationSelected);

                                                                          OffersListAdapter listStoresAdapter = new OffersListAdapter(
                                                                                  thisActivity, arrayShopListTemp);
                                                                          lstStores_All.setAdapter(listStoresAdapter);
                                                                          lstStores_All.setOnScrollListener(listener);
                                                                          listStoresAdapter.notifyDataSetChanged();

                                                                          SetListViewHeight.setListViewHeightBasedOnChildren(lstStores_All);

                                                                          // Unlike requestAllOffers, the category spinner is
                                                                          // rebuilt for any chosen location, even while a
                                                                          // category is set.
                                                                          if (!shopLocationSelected.equals("")) {
                                                                              categoriesList = Utils.getOffersCategories(arrayShopListTemp);

                                                                              dataCategoryAdapter = new StoresSpinnerAdapter(
                                                                                      thisActivity,
                                                                                      R.layout.custom_simple_spinner_item_filter,
                                                                                      categoriesList,
                                                                                      getResources(),
                                                                                      getString(R.string.select_category));
                                                                              dataCategoryAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_item);
                                                                              spinnerCategory.setAdapter(dataCategoryAdapter);
                                                                          }
                                                                          drawn = true;
                                                                          hideLoading();
                                                                      }

                                                                      public void onNothingSelected(AdapterView<?> parent) {
                                                                      }
                                                                  }
                        );
                    } else {
                        updatePromotionSlider(arrayOfferList);

                        // Same bullet count as requestAllOffers: two offers per bullet on phones,
                        // three on tablets, shown only above one bullet.
                        Boolean showBullets = false;
                        ANAApplication app = (ANAApplication) getActivity().getApplication();
                        if (!app.isTablet()) {
                            mTotalBullet = arrayOfferList.size() / 2;
                            if (arrayOfferList.size() / 2 > 1) {
                                showBullets = true;
                            }
                        } else {
                            mTotalBullet = arrayOfferList.size() / 3;
                            if (arrayOfferList.size() / 3 > 1) {
                                showBullets = true;
                            }
                        }
                        updatePromotionBullets(mTotalBullet, 0, showBullets);
                    }
                } else {
                    // As in requestAllOffers, an empty answer on the list screen shows the
                    // no-offers message and disables both filters.
                    if (!isShopOffers) {
                        RelativeLayout rlListViewStores = (RelativeLayout) findViewById(R.id.rlListViewStores);
                        TextView txtNoOffers = (TextView) findViewById(R.id.message_no_offers);
                        txtNoOffers.setTypeface(tfVinciSans);
                        rlListViewStores.setVisibility(View.GONE);
                        txtNoOffers.setVisibility(View.VISIBLE);

                        ArrayList<OfferList> temp = new ArrayList<OfferList>();
                        categoriesList = Utils.getOffersCategories(temp);
                        locationList = Utils.getOffersLocation(temp);
                        fillFilters(categoriesList, locationList);

                        spinnerCategory.setEnabled(false);
                        spinnerLocation.setEnabled(false);
                    }
                }
                drawn = true;
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestOK = false;
                timeOut.cancel();
                drawn = true;
                hideLoading();

                // The error path restores the list and hides the message only where those views
                // exist in the current layout.
                RelativeLayout rlListViewStores = (RelativeLayout) findViewById(R.id.rlListViewStores);
                TextView txtNoOffers = (TextView) findViewById(R.id.message_no_offers);

                if (txtNoOffers != null) {
                    txtNoOffers.setTypeface(tfVinciSans);
                    txtNoOffers.setVisibility(View.GONE);
                }
                if (rlListViewStores != null) {
                    rlListViewStores.setVisibility(View.VISIBLE);
                }
                Utils.ToastTimeOut(getApplicationContext());
            }
        });

        promotionRequest.setShouldCache(false);
        promotionRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(
                this).addToRequestQueue(promotionRequest);
    }

}
