/*
 * Shows the way to and from the selected airport: a map centred on the device or the airport,
 * access text fetched from the airport's configured URL, and a route planner that draws a polyline
 * and a numbered turn list for a driving, walking or transit route. onCreate runs the init steps
 * in a fixed order, and updateView then starts location updates, the async map load and the HTTP
 * request. Their callbacks (onMapReady, the response and location fixes) arrive in any order and
 * share the isloading flag, so the loading overlay stays up until a second one has finished. A
 * computed route is cached in Utils.gMapV2Direction and, with the saved mode and tab, is redrawn
 * in onMapReady when a cached route exists. A tracked-flight shortcut in the header is driven by
 * stored flight state, EventBus TrackingEvent messages, updateUI action codes and
 * handlerTrackedFlight.
 */
package com.obravia.ana;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obravia.ana.EventBus.TrackingEvent;
import com.obravia.ana.GoogleMaps.GMapV2Direction;
import com.obravia.ana.helper.GsonRequest;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AccessMapDetail;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Direction;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.AsynchronousImageSet;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.w3c.dom.Document;

/**
 * The activity is its own map callback. Its fields are shared by the view listeners, the location
 * listener and the request callbacks, which all update the same views and flags.
 */
public class AccessLocationActivity extends FragmentActivity implements OnMapReadyCallback{

    /**
     * Null until onMapReady. onLocationChanged checks it before use, but cleanMap and buildPolygon
     * call it directly, so a route can only be drawn once the map is ready.
     */
    private GoogleMap mMap;
    // ui
    private TextView leaveTxtView,arriveTxtView,titleTxtView,mapTxtView,directionTxtView,descripTxtView,txtPageName,planRouteLabel;
    private ImageView arrowImgView,busImgVIew,carImgView,walkImgView,arrow2ImgView,btnChooseAirport;
    private LinearLayout arriveLLayout,leaveLLayout,walkLLayout,carLLayout,busLLayout,planningLLayout;
    private Button getDirectionBtn,myPositionBtn;
    private EditText destinationeditTxt, origineditTxt;
    private RelativeLayout mainAccessLayout,tabsRLayout,rlAccessWrapper,hh_info,btnBackPage,directionParentLLayout,trackRLayout;
    private LinearLayout mapLLayout,directionLLayout,directionsLLayout,bottom_layout2,body_layout;
    // aux
    private boolean isWalk= false, isCar=true , isBus = false, isArrive = true, isLeave= false,isOpen = false, onMap = true ,isloading , isTrackFlightPressed;
    /**
     * The route-planning panel that planningLLayout slides up and down. buildPolygon reads its
     * visibility to decide whether to close the planner.
     */
    private ViewGroup hiddenPanel;
    private LocationManager mLocationManager;
    private MapFragment mapFragment;
    /**
     * The last fix delivered to mLocationListener. It is null until the first fix arrives, and
     * getMyLocation reads it.
     */
    private Location myLocation;
    private InputMethodManager imm;
    private FrameLayout loading;
    /**
     * The device language code, widened from "pt" to "pt-pt" in initUrlInfo.
     */
    private String language;
    private Airport airport;
    /**
     * selectedState holds the selected airport state's identifier, or "departing" when none is
     * selected. It is compared with the departing_key and arriving_key resources to decide how the
     * fields are prefilled and validated.
     */
    private String mAirportIATA, selectedState;
    /**
     * The launching intent's extras, set in initVariables. It can be null.
     */
    private Bundle bundle;
	/**
	 * One watcher is shared by both address fields. It is created in initVariables, which must run
	 * before initListenners attaches it.
	 */
	private TextWatcher tw;
	private RelativeLayout rlWrapper;
	/**
	 * Set when the planner opens, so that the next close also hides the soft keyboard.
	 */
	private boolean keyboardVisible;
	private View rootView;
	/**
	 * The travel mode sent with a route request: "walking", "driving" or "transit". It is saved in
	 * instance state so onMapReady can redraw the cached route with the same mode.
	 */
	private String mode;
    /**
     * Set to this in initVariables and returned by getInstance. The track-flight click and
     * handlerTrackedFlight use it instead of an outer reference.
     */
    private static AccessLocationActivity mainActivityRunningInstance;

    /* ANALYTICS */
    protected String ANALYTICS_ACCESS_LOCATION = "AccessLocation";
    protected AnalyticsTracker mAnalyticsTracker;
    private String airportName;
	/**
	 * Read from the extras or the saved state in LoadInitialVariables. When it equals
	 * Constants.TRANSICTION_ALPHA, the back button leaves with a fade.
	 */
	private int transition;

    /* ANALYTICS */

	private OnClickListener onClickListenerBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			// Calling overridePendingTransition right after finish sets the exit animation of this
			// closing screen.
			if (transition == Constants.TRANSICTION_ALPHA) {
				AccessLocationActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			((ANAApplication)getApplicationContext()).activities.remove(getApplicationContext());
			AsynchronousImageSet.recycleAsyncImageViews(rlAccessWrapper);
		}
	};

	/**
	 * Registered in updateView and onResume and removed in onDestroy. Each fix is stored, may
	 * prefill the fields, recentres the map at zoom 12 with a marker, and takes part in the
	 * loading-overlay handshake.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
        	myLocation = location;
			// Prefill happens only in the departing state while Utils.myLocation is unset. The
			// origin gets the geocoded locality, and the destination gets the airports label plus
			// the airport name, the same text that formatAddress recognises.
			if(Utils.myLocation == null && selectedState.equals(getResources().getString(R.string.departing_key)))
			{
					String currentCityStr = getCityName(location.getLatitude(), location.getLongitude());
					origineditTxt.setText(currentCityStr);
					destinationeditTxt.setText(getString(R.string.airpots_concat) + " " +airport.getName(AccessLocationActivity.this));
			}

			// Airport coordinates are either "lat,lng" or several such pairs joined by ";".
			// Despite their names, airportLat and airportLong hold the device fix whenever its
			// latitude and longitude are both non-zero. For "10.5,20.25" the split yields one
			// element, giving 10.5 and 20.25. For "10.5,20.25;11.0,21.5" the latitude comes from
			// the first pair (10.5) and the longitude from the second (21.5).
			String [] mLatLngs  = airport.getCoordinates().split(";");
			String airportLat = "";
			String airportLong = "";
			if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
				airportLat = String.valueOf(location.getLatitude());
				airportLong = String.valueOf(location.getLongitude());
			} else if (mLatLngs.length == 1) {
				airportLat = airport.getCoordinates().split(",")[0];
				airportLong = airport.getCoordinates().split(",")[1];
			} else {
				airportLat = mLatLngs[0].split(",")[0];
				airportLong = mLatLngs[1].split(",")[1];
			}

			// Both strings are always assigned, so in practice only mMap decides this. Fixes that
			// arrive before the map is ready move nothing.
			if(airportLat != null && airportLong != null && mMap != null)
			{
				// Float.parseFloat throws NumberFormatException on empty or malformed coordinate
				// text.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(airportLat), Float.parseFloat(airportLong)), 12));
				mMap.addMarker(new MarkerOptions().position(new LatLng(Float.parseFloat(airportLat), Float.parseFloat(airportLong))));
			}

			// Loading handshake: a true isloading means another async step is still outstanding.
			// This completion only clears the flag, and the next completion sees false and hides
			// the overlay. Every later fix also calls hideLoading, which has no visible effect
			// once the overlay is gone.
			if(!isloading){
				hideLoading();
			}
			isloading=false;
		}

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ANAApplication mApplication = (ANAApplication) getApplication();

        // Phones are locked to portrait. Tablets keep whatever orientation they have.
        if(!mApplication.isTablet())
        {

			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_access_location);

        // With no selected airport, airportName stays null and the analytics label becomes
        // "AccessLocation-null" through string concatenation.
        if (((ANAApplication)getApplication()).selectedAirport != null) {
            airportName = ((ANAApplication)getApplication()).selectedAirport.getName(this);
        }

        /* ANALYTICS */
        Utils.generateAnalyticsScreenVisit(this, ANALYTICS_ACCESS_LOCATION + "-" + airportName);
        /* ANALYTICS */

        initVariables(savedInstanceState);
        // The init order matters. initVariables must come first because it sets bundle, which
        // LoadInitialVariables reads inside initViews, and it creates tw, which initListenners
        // attaches. initUrlInfo sets airport, which updateView dereferences. loadFrame must follow
        // initViews because it replaces the loading field.
        initViews(savedInstanceState);
        initListenners();
        initUrlInfo();
        loadFrame();
        drawMenuHeader();
        setFonts();
        updateView();
    }

	private void setFonts() {

		leaveTxtView.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		arriveTxtView.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		getDirectionBtn.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		planRouteLabel.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		mapTxtView.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		directionTxtView.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		destinationeditTxt.setTypeface(Utils.getFontVinciSans(getApplicationContext()));
		origineditTxt.setTypeface(Utils.getFontVinciSans(getApplicationContext()));
	}

	public void initViews(Bundle savedInstanceState){
		// Reset on every init so the track-flight shortcut starts tappable.
		isTrackFlightPressed = false;
		leaveTxtView = (TextView)findViewById(R.id.leaveTxtView);
		arriveTxtView = (TextView)findViewById(R.id.arriveTxtView);
		arrowImgView = (ImageView)findViewById(R.id.arrowImgView);
		arrow2ImgView = (ImageView)findViewById(R.id.arrow2ImgView);
		walkImgView = (ImageView)findViewById(R.id.walkImgView);
		carImgView = (ImageView)findViewById(R.id.carImgView);
		busImgVIew = (ImageView)findViewById(R.id.busImgVIew);
		mainAccessLayout = (RelativeLayout)findViewById(R.id.mainAccessLayout);
		walkLLayout = (LinearLayout)findViewById(R.id.walkLLayout);
		carLLayout = (LinearLayout)findViewById(R.id.carLLayout);
		busLLayout = (LinearLayout)findViewById(R.id.busLLayout);
		arriveLLayout = (LinearLayout)findViewById(R.id.arriveLLayout);
		leaveLLayout = (LinearLayout)findViewById(R.id.leaveLLayout);
		planningLLayout = (LinearLayout)findViewById(R.id.planningLLayout);
		bottom_layout2 = (LinearLayout) findViewById(R.id.bottom_layout2);
        body_layout = (LinearLayout) findViewById(R.id.body_layout);

		destinationeditTxt = (EditText)findViewById(R.id.destinationeditTxt);
		origineditTxt = (EditText)findViewById(R.id.origineditTxt);
		myPositionBtn = (Button)findViewById(R.id.myPositionBtn);
		getDirectionBtn = (Button)findViewById(R.id.getDirectionBtn);
		tabsRLayout = (RelativeLayout)findViewById(R.id.tabsRLayout);
		hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
		btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
		btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
		txtPageName = (TextView) findViewById(R.id.txtpage_name);
		titleTxtView = (TextView)findViewById(R.id.titleTxtView);
		descripTxtView = (TextView)findViewById(R.id.descripTxtView);
		mapLLayout = (LinearLayout)findViewById(R.id.mapLLayout);
		directionLLayout = (LinearLayout)findViewById(R.id.directionLLayout);
		directionsLLayout = (LinearLayout)findViewById(R.id.directionsLLayout);
		directionParentLLayout = (RelativeLayout)findViewById(R.id.directionParentLLayout);
		trackRLayout = (RelativeLayout)findViewById(R.id.trackRLayout);
		planRouteLabel = (TextView)findViewById(R.id.textView5);
		mapTxtView = (TextView)findViewById(R.id.mapTxtView);
		directionTxtView = (TextView)findViewById(R.id.directionTxtView);

		// The planner panel that is animated and shown or hidden by the planningLLayout toggle.
		hiddenPanel = (ViewGroup) this.findViewById(R.id.bottom_body_LLayout);

		// Depends on bundle having been set by initVariables.
		LoadInitialVariables(savedInstanceState);

		rlAccessWrapper = (RelativeLayout)findViewById(R.id.rlAccessWrapper);
		// The loading overlay is a translucent FrameLayout over the wrapper with loading_item
		// inflated into it. It is added to the parent before sizing because getLayoutParams stays
		// null until addView assigns params. It is brought to the front and starts GONE.
		loading = new FrameLayout(this);
		rlAccessWrapper.addView(loading);
		loading.setBackgroundColor(getResources().getColor(R.color.translucent));
		loading.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		loading.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
		loading.bringToFront();

		loading.setVisibility(View.GONE);
		rootView = getWindow().getDecorView().getRootView();

        /*Toggle Flight Track Visibility*/
        trackRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once tapped, further taps are ignored until updateUI action 1 or 4 clears the
                // flag, so only one stored-flight lookup runs at a time. The overlay is shown
                // first and hidden by those same actions. handlerTrackedFlight is passed along,
                // and its message codes are handled below.
                if( !isTrackFlightPressed){
                    showFlightDialog(true);
                    Flight.getStoredTrackedFlight(
                            ((ANAApplication)AccessLocationActivity.getInstance().getApplication()).settings,
                            handlerTrackedFlight,
                            AccessLocationActivity.getInstance(),
                            true);

                    isTrackFlightPressed = true;
                }
            }
        });
	}

	private void drawMenuHeader() {

		/* Buscar imagem cabeçalho */
		ImageView hg_departure = (ImageView) findViewById(R.id.hg_departure);
        // The header image is resolved by resource name from the state's getImage. getIdentifier
        // returns 0 when no drawable has that name.
        if (((ANAApplication)getApplicationContext()).selectedAirportState != null) {
		    int imageId = getResources().getIdentifier(((ANAApplication)getApplicationContext()).selectedAirportState.getImage(), "drawable", getPackageName());
		    hg_departure.setImageResource(imageId);
        }

		hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
		btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
		btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
		txtPageName = (TextView) findViewById(R.id.txtpage_name);

		txtPageName.setText(getResources().getString(R.string.home_access));
		txtPageName.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Utils.page is set to 1 before the picker opens. CLEAR_TASK with NEW_TASK clears
				// the current task, so the picker starts alone and this screen is removed.
				Utils.page = 1;
				Intent intent = new Intent(getApplicationContext(), SelectAirportStateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		btnChooseAirport.setOnClickListener(onClickListener);
		btnBackPage.setOnClickListener(onClickListenerBack);


        // Sets the initial visibility of the track shortcut and its bubble from stored state.
        updateNotificationFlight();

	}
		
	protected void LoadInitialVariables(Bundle savedInstanceState){

		// Bundle.getInt returns 0 for a missing key, so the >=0 test passes for any non-null
		// extras. The extras value wins over saved state, and transition stays 0 when neither
		// bundle exists.
		if(bundle!=null && bundle.getInt("transition")>=0){
			transition= bundle.getInt("transition");
		}
		else if(savedInstanceState!=null && savedInstanceState.getInt("transition")>=0){
			transition= savedInstanceState.getInt("transition");
		}
	}
	
	public void initListenners(){

		destinationeditTxt.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The delete key also refreshes the button state, alongside tw. Returning false
				// lets the field still handle the key.
				if(keyCode == KeyEvent.KEYCODE_DEL)
				{
					setDirectionsBtnStatus();
				}
				return false;
			}
		});

		destinationeditTxt.addTextChangedListener(tw);
		origineditTxt.addTextChangedListener(tw);


		directionLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onMap records the selected tab. It is saved in instance state, and onMapReady
				// re-selects the tab with performClick.
				onMap = false;
				v.setBackgroundResource(R.drawable.border_bottom_blue);
				mapLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
                //openDirectionMenuContent
                directionParentLLayout.setVisibility(View.VISIBLE);
				mapTxtView.setTextColor(getResources().getColor(R.color.map_disable_text_color));
				directionTxtView.setTextColor(getResources().getColor(R.color.splash_blue));


			}
		});
		
		mapLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMap = true;
				v.setBackgroundResource(R.drawable.border_bottom_blue);
				directionLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				//openMapMenuContent
				directionParentLLayout.setVisibility(View.GONE);
				mapLLayout.setVisibility(View.VISIBLE);
				mapTxtView.setTextColor(getResources().getColor(R.color.splash_blue));
				directionTxtView.setTextColor(getResources().getColor(R.color.map_disable_text_color));
			}
		});

		bottom_layout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the bottom bar are forwarded to the planner toggle, so both share one
				// path.
				planningLLayout.performClick();
			}
		});

		planningLLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Whatever status is set in the branches is overwritten at the end from the new
				// isOpen, so only the toggled state decides visibility.
				int status = 0;
				if (isOpen == true) {
					arrow2ImgView.setImageResource(R.drawable.arrow_blue_two);
					arrowImgView.setImageResource(R.drawable.arrow_blue_two);
					status = View.INVISIBLE;

					if (keyboardVisible == true) {
						keyboardVisible = false;

						closeKeyboard();
					}

				}

				else {

					// On opening, the button state is refreshed and keyboardVisible is marked so
					// the next close hides the keyboard. The leave tab is selected so the origin
					// field is shown and focused.
					setDirectionsBtnStatus();
					keyboardVisible = true;
					arrow2ImgView.setImageResource(R.drawable.arrow_blue);
					arrowImgView.setImageResource(R.drawable.arrow_blue);
					leaveLLayout.performClick();

				}

				// isOpen is flipped first, then the panel plays bottom_up when opening or
				// bottom_down when closing. When closed it is INVISIBLE rather than GONE, so it
				// keeps its layout space.
				isOpen = !isOpen;
				if(isOpen){
					Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_up);
					hiddenPanel.startAnimation(slideUp);
				}
				else {
					Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_down);
					hiddenPanel.startAnimation(slideDown);
				}

				status = isOpen == true ? View.VISIBLE : View.INVISIBLE;

				hiddenPanel.setVisibility(status);
			}
		});
		
		walkLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transport tabs keep exactly one of isWalk, isCar and isBus true. The
				// selected icon gets alpha 1 and the others 0.5. Car is the starting choice,
				// matching updateView.
				walkLLayout.setBackgroundResource(R.drawable.border_bottom_blue);
				isWalk = true; isCar = false;
				isBus = false;
				carLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				busLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				busImgVIew.setAlpha(0.5f);
				walkImgView.setAlpha(1f);
				carImgView.setAlpha(0.5f);
			}
		});
		
		carLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				carLLayout.setBackgroundResource(R.drawable.border_bottom_blue);
				isWalk = false; 
				isCar = true;
				isBus = false;
				walkLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				busLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				busImgVIew.setAlpha(0.5f);
				walkImgView.setAlpha(0.5f);
				carImgView.setAlpha(1f);
			}
		});
		
		busLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				busLLayout.setBackgroundResource(R.drawable.border_bottom_blue);
				isWalk = false; isCar = false; 
				isBus = true;
				walkLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				carLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				busImgVIew.setAlpha(1f);
				walkImgView.setAlpha(0.5f);
				carImgView.setAlpha(0.5f);
			}
		});
		
		arriveLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arriveLLayout.setBackgroundResource(R.drawable.border_bottom_blue);
				leaveLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				// Shows only the destination field and focuses it. isArrive flips on each tap
				// rather than being set.
				isArrive = !isArrive;
				destinationeditTxt.setVisibility(View.VISIBLE);
				origineditTxt.setVisibility(View.GONE);
				destinationeditTxt.requestFocus();
				leaveTxtView.setAlpha(0.5f);
				arriveTxtView.setAlpha(1f);
			}
		});
		
		leaveLLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leaveLLayout.setBackgroundResource(R.drawable.border_bottom_blue);
				arriveLLayout.setBackgroundResource(R.drawable.border_bottom_grey);
				// Shows only the origin field. Both isLeave and isArrive flip on each tap.
				isLeave =! isLeave;
				isArrive = !isArrive;
				destinationeditTxt.setVisibility(View.GONE);
				origineditTxt.setVisibility(View.VISIBLE);
				leaveTxtView.setAlpha(1f);
				arriveTxtView.setAlpha(0.5f);
				origineditTxt.requestFocus();
			}
		});
		
		myPositionBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		getDirectionBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Previous markers and routes are cleared only after validation passes. Mode
				// precedence is walk, then car, then transit. An existing cached GMapV2Direction
				// is reused instead of creating a new one.
				if (validateRouteFields()) {
					cleanMap();
					mode = "";
					if (isWalk) mode = "walking"; else if(isCar) mode = "driving"; else mode="transit";
					GMapV2Direction md = (Utils.gMapV2Direction == null) ? new GMapV2Direction() : Utils.gMapV2Direction;
					buildPolygon(md, mode);
				}
			}
		});
	}

	private void buildPolygon(GMapV2Direction md,String mode){

		// Both fields pass through formatAddress, and then spaces become %20 before getDocument,
		// whose result is used directly in this call. For example, "Main Street 5" becomes
		// "Main%20Street%205". A null document does nothing.
		Document doc = md.getDocument(formatAddress(origineditTxt.getText().toString()).replace(" ", "%20"), formatAddress(destinationeditTxt.getText().toString()).replace(" ", "%20"), mode ,getApplicationContext());
		if(doc != null){
			// A positive duration is the test for a usable route. Otherwise a no-results toast is
			// shown.
			if (md.getDurationValue(doc) > 0) {
				try {
					ArrayList<LatLng> directionPoints = md.getDirection(doc);

					// The route is drawn as a 9-pixel splash_blue geodesic line through the points
					// in order. An exception while drawing is printed, and the lists and header
					// are still built.
					PolylineOptions rectLine = new PolylineOptions().width(9).color(getResources().getColor(R.color.splash_blue)).geodesic(true);

					for (int i = 0; i < directionPoints.size(); i++) {
						rectLine.add(directionPoints.get(i));
					}

					mMap.addPolyline(rectLine);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The planner is closed only while visible, because closeRoutePlanningMenu toggles
				// through performClick and would otherwise open it.
				if(hiddenPanel.getVisibility() == View.VISIBLE){
					closeRoutePlanningMenu();
				}

				buildDirectionInterface(md);
				buildAdressesInterface(md);
				// Caching the route object lets onMapReady redraw it after the screen is rebuilt,
				// and lets the next request reuse it.
				Utils.gMapV2Direction = md;
				tabsRLayout.setVisibility(View.VISIBLE);
			}
			else{
				Toast.makeText(getApplicationContext(),getString(R.string.get_directions_without_results), Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void setDirectionsBtnStatus()
	{
		// The button is enabled only when both fields are non-empty. With an origin of 5
		// characters and an empty destination, it is disabled and uses search_text_color.
		int destLength = destinationeditTxt.length();
		int startLength = origineditTxt.length();
		getDirectionBtn.setTextColor(getResources().getColor(startLength != 0 && destLength != 0 ? R.color.white : R.color.search_text_color));
		getDirectionBtn.setEnabled(startLength != 0 && destLength != 0);
	}

    public void buildAdressesInterface(GMapV2Direction md){

		TextView subtitleHeader= (TextView)findViewById(R.id.headerTxtView);
		// Uses the first two entries of getAddressesStruct as the start and end of the "from … to
		// …" header.
		String subtitle= getString(R.string.direction_from)+" "+ md.getAddressesStruct().get(0)+ " "+getString(R.string.to_direction)+" "+md.getAddressesStruct().get(1);
		subtitleHeader.setText(subtitle);
	}
    
    public String formatAddress(String address){

		// Each branch compares the lowercased input with the lowercased airports label, a space
		// and one airport's name. On a match it returns a fixed, already %20-encoded query; other
		// input is returned unchanged. This matches the text updateView and onLocationChanged
		// write into the fields.
		if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.lisbon_airport).toLowerCase()))
			return "Aeroporto%20de%20Lisboa";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.porto_airport).toLowerCase()))
			return "Aeroporto%20Francisco%20Sá%20Carneiro";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.madeira_airport).toLowerCase()))
			return "Aeroporto%20da%20Madeira";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.faro_airport).toLowerCase()))
			return "Aeroporto%20de%20Faro";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.pontadelgada_airport).toLowerCase()))
			return "Aeroporto%20de%20Ponta%20Delgada%20João%20Paulo%20II";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.horta_airport).toLowerCase()))
			return "Aeroporto%20da%20Horta";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.santamaria_airport).toLowerCase()))
			return "Aeroporto%20de%20Santa%20Maria";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.flores_airport).toLowerCase()))
			return "Aeroporto%20das%20Flores";
		else if(address.toLowerCase().equals(getString(R.string.airpots_concat).toLowerCase()+" "+ getString(R.string.portosanto_airport).toLowerCase()))
			return "Aeroportodo%20Porto%20Santo";

		return address;
	}
    
    public void buildDirectionInterface(GMapV2Direction md){

		int num=0;
		TextView rowIndideTxtView;
		TextView instructionTxtView;
		TextView distanceTxtView;
		ImageView thumbImgView;
		ImageView lnThumbViewFirst;
		ImageView lnThumbView;
		ImageView directionImgView;
		ImageView separatorImgView;
		RelativeLayout separatorRLayout;
		// Old rows are removed so the list shows only the current route.
		directionsLLayout.removeAllViews();

		for(Direction direction: md.getDirectionStruct()){

			num= num+1;
			ViewGroup directionLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.directions_layout, null);

			rowIndideTxtView =  (TextView) directionLayout.findViewById(R.id.rowIndideTxtView);
			instructionTxtView =  (TextView) directionLayout.findViewById(R.id.instructionTxtView);
			distanceTxtView =  (TextView) directionLayout.findViewById(R.id.distanceTxtView);
			directionImgView =  (ImageView) directionLayout.findViewById(R.id.directionImgView);
			separatorImgView =  (ImageView) directionLayout.findViewById(R.id.separatorImgView);
			separatorRLayout =  (RelativeLayout)directionLayout.findViewById(R.id.searatorRLayout);
			thumbImgView =  (ImageView) directionLayout.findViewById(R.id.thumbImgView);
			lnThumbViewFirst =  (ImageView) directionLayout.findViewById(R.id.lnThumbViewFirst);
			lnThumbView =  (ImageView) directionLayout.findViewById(R.id.lnThumbView);

			// Rows are numbered from 1: "1.", "2.", and so on.
			rowIndideTxtView.setText(String.valueOf(num)+".");
			// The non-greedy pattern strips each HTML tag on its own. "Turn <b>left</b>" becomes
			// "Turn left".
			instructionTxtView.setText((direction.getInstructions()).replaceAll("<.*?>", ""));
			distanceTxtView.setText(direction.getKilometers());
			
			// Only the first row shows lnThumbViewFirst. Every later row shows lnThumbView
			// instead.
			if(num  == 1){
				lnThumbViewFirst.setVisibility(View.VISIBLE);
				lnThumbView.setVisibility(View.GONE);
			}else{
				lnThumbViewFirst.setVisibility(View.GONE);
				lnThumbView.setVisibility(View.VISIBLE);
			}
			
			// Odd rows (1, 3, 5…) get the grey bordered background. Even rows keep the layout's
			// default.
			if(num%2 != 0)
				directionLayout.setBackgroundResource(R.drawable.relativelayout_boder_grey_grey_bg);
		

			// Maps each maneuver name to its icon. An unlisted value leaves the icon unset.
			switch(direction.getManeuver()){

			case "turn-slight-left": directionImgView.setBackgroundResource(R.drawable.turn_slight_left);
			break;
			
			case "uturn-left": directionImgView.setBackgroundResource(R.drawable.uturn_left);
			break;
			
			case "ramp-right": directionImgView.setBackgroundResource(R.drawable.ramp_right);
			break;
			
			case "ramp-left": directionImgView.setBackgroundResource(R.drawable.ramp_left);
			break;
			
			case "turn-sharp-right": directionImgView.setBackgroundResource(R.drawable.turn_sharp_right);
			break;
			
			case "roundabout-left": directionImgView.setBackgroundResource(R.drawable.roundabout_left);
			break;
			
			case "turn-right": directionImgView.setBackgroundResource(R.drawable.turn_right);
			break;

			case "uturn-right": directionImgView.setBackgroundResource(R.drawable.uturn_right);
			break;
			
			case "turn-left": directionImgView.setBackgroundResource(R.drawable.turn_left);
			break;
			
			case "merge": directionImgView.setBackgroundResource(R.drawable.merge);
			break;
			
			case "roundabout-right": directionImgView.setBackgroundResource(R.drawable.roundabout_right);
			break;
			
			case "turn-slight-right": directionImgView.setBackgroundResource(R.drawable.turn_slight_right);
			break;

			case "turn-sharp-left": directionImgView.setBackgroundResource(R.drawable.turn_sharp_left);
			break;
			
			case "fork-right": directionImgView.setBackgroundResource(R.drawable.fork_right);
			break;
			
			case "fork-left": directionImgView.setBackgroundResource(R.drawable.fork_left);
			break;
			
			case "straight": directionImgView.setBackgroundResource(R.drawable.straight);
			break;
			
			default:;
			}

			directionsLLayout.addView(directionLayout);
		}
	}

    public void initVariables(Bundle savedInstanceState){
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Looked up through the platform fragment manager, not the support one.
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

     	mainActivityRunningInstance = this;
		
		bundle= this.getIntent().getExtras();

		mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
		if (((ANAApplication) this.getApplication()).selectedAirportState == null) {
			selectedState = "departing";
		} else {
			selectedState = ((ANAApplication) this.getApplication()).selectedAirportState.getIdentifier();
		}

    	if(savedInstanceState!=null){
    		// mode is restored only when the saved value is not "". A missing key yields null,
    		// which is assigned as well. onMap falls back to false when its key is missing.
    		if(!"".equals(savedInstanceState.getString("mode")))
    			mode = savedInstanceState.getString("mode");
    		onMap = savedInstanceState.getBoolean("onMap");
    	}

		tw = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after each edit in either field, so typing or setText keeps the directions
				// button in step.
				setDirectionsBtnStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}                     
		};
	}
	
	public void updateView(){
		/* Keep the soft keyboard hidden when the screen opens */
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		titleTxtView.setTypeface(Utils.getFontVinciSansMedium(getApplicationContext()));
		// These alphas match the default isCar selection.
		busImgVIew.setAlpha(0.5f);
		walkImgView.setAlpha(0.5f);
		carImgView.setAlpha(1f);
		
		// The network provider is preferred over GPS, with a 3 ms minimum time and a 3 m minimum
		// distance. Only one provider is registered. If neither is available, an alert is shown
		// instead.
		if (Utils.isNetworkAvailable(getApplicationContext()))
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 3, mLocationListener);
		else if (Utils.isGPSEnabled(getApplicationContext()))
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3, 3, mLocationListener);
		else {
			Utils.showSimpleAlertDialog("",getString(R.string.location_error),"Ok",this).show();
		}

		// onMapReady runs later with the map.
		mapFragment.getMapAsync(this);

		// The URL comes from the airport settings, so initUrlInfo must already have set airport.
		// This call raises isloading before onMapReady can run.
		requestLocation(airport.getSettings().getAirportGmap());

		// Departing: the origin gets Utils.myLocation and the destination the airport label.
		// Arriving: the airport is the origin and the destination is left empty. Otherwise both
		// are cleared. tw is already attached, so each setText refreshes the button.
		if(selectedState.equals(getResources().getString(R.string.departing_key)))	{
			origineditTxt.setText(Utils.myLocation);
			destinationeditTxt.setText(getString(R.string.airpots_concat) + " " + airport.getName(getApplicationContext()));
		} else if (selectedState.equals(getResources().getString(R.string.arriving_key))) {
			origineditTxt.setText(getString(R.string.airpots_concat) + " " + airport.getName(getApplicationContext()));
			destinationeditTxt.setText("");
		} else {
			origineditTxt.setText("");
			destinationeditTxt.setText("");
		}
		
		// The screen opens on the map tab with the directions panel hidden.
		directionParentLLayout.setVisibility(View.GONE);
	}
	
	/** Get the current location */
	private void getMyLocation() {
		// Without a fix yet, only a toast is shown.
		if (myLocation != null) {
			double latitude = myLocation.getLatitude();
			double longitude = myLocation.getLongitude();

			mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
			mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));

		} else {
			Toast.makeText(this, "Unable to fetch the current location",
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		// isloading is set to true before this callback's own handshake check, so onMapReady never
		// hides the overlay itself. It only clears the flag so that the next completion hides it.
		isloading = true;
		this.mMap = googleMap;


		String context = getApplicationContext().LOCATION_SERVICE;
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(context);
		boolean isGPSEnabled = false;
		// getting GPS status
		try{
			// A provider query that throws leaves that provider treated as disabled.
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e){}

		// getting network status
		boolean isNetworkEnabled = false;
		try {
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {}


		// With no provider enabled, the map centres on the airport at zoom 12. Unlike
		// onLocationChanged, both values come from the first pair.
		if(!isGPSEnabled && !isNetworkEnabled) {
			String [] mLatLngs2 = airport.getCoordinates().split(";");
			String airportLat2;
			String airportLong2;
			if (mLatLngs2.length == 1) {
				airportLat2 = airport.getCoordinates().split(",")[0];
				airportLong2 = airport.getCoordinates().split(",")[1];
			} else {
				airportLat2 = mLatLngs2[0].split(",")[0];
				airportLong2 = mLatLngs2[0].split(",")[1];
			}

			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(airportLat2),Float.parseFloat(airportLong2)), 12));
			mMap.addMarker(new MarkerOptions().position(new LatLng(Float.parseFloat(airportLat2),Float.parseFloat(airportLong2))));
		}

		/* Restore a previously computed route */
		if(Utils.gMapV2Direction!=null){
			// Redraws the cached route with the restored mode, then rebuilds the header and the
			// turn list from the same object.
			buildPolygon(Utils.gMapV2Direction, mode);
			buildAdressesInterface(Utils.gMapV2Direction);
			buildDirectionInterface(Utils.gMapV2Direction);
		
			// performClick re-applies the saved tab's colours and panel visibility.
			if(!onMap)
				directionLLayout.performClick();
			else
				mapLLayout.performClick();
		}

		if(!isloading){
			hideLoading();
		}
		isloading = false;
	}
	
	public boolean validateRouteFields() {
		// Each failing field shows its own message and stops validation.
		if ("".equals(destinationeditTxt.getText().toString())) {
			Toast.makeText(getApplicationContext(), getString(R.string.err_destination_empty), Toast.LENGTH_SHORT).show();
			return false;
		}

		if ("".equals(origineditTxt.getText().toString())) {
			// A departing trip with an empty origin offers the location-settings dialog when GPS
			// is off. When GPS is on, it returns false without a message.
			if ((selectedState.equals(getResources().getString(R.string.departing_key)))) {
				if (!Utils.isGPSEnabled(getApplicationContext())) {
					buildAlertMessageNoGps();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), getString(R.string.err_starting_point_empty), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		return true;
	}
	
	public void closeRoutePlanningMenu(){
		// Hides the keyboard and then toggles the planner. This closes it only when it is open,
		// because performClick flips isOpen.
		closeKeyboard();
		planningLLayout.performClick();
	}
	
	public void resetFields(){
		origineditTxt.setText("");
		destinationeditTxt.setText("");
	}
	
	public void cleanMap(){
		// Removes every marker and polyline, including the airport or position marker.
		mMap.clear();
	}
	
	public void closeKeyboard(){
		// The hide call runs only when isAcceptingText is false and a focused view with a window
		// token exists. The null checks keep getWindowToken from being called with nothing
		// focused.
		if(!imm.isAcceptingText() && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Requests the access information of the selected airport.
	 */
	private void requestLocation(String url) {
		// The overlay is shown and isloading is raised before the request is queued, so the first
		// completion to arrive only clears the flag.
		showLoading();
		isloading=true;
		GsonRequest<AccessMapDetail[]> locRequest = new GsonRequest<>(url, AccessMapDetail[].class, null, new Response.Listener<AccessMapDetail[]>(){

			@Override

			public void onResponse(AccessMapDetail[] response) {
				// A null or empty response, or a null first entry, falls through to the timeout
				// toast.
				if(response!=null && response.length>0 && response[0]!=null){
					AccessMapDetail mapInfo = response[0];
					// When the first entry's content type is "Map", the text comes from the second
					// entry instead.
					if(response[0].getContentType().equals("Map")){
						mapInfo=response[1];
					}
					
					/*MainInfo part*/
					titleTxtView.setText(Html.fromHtml(mapInfo.getMainHtml() != null ? mapInfo.getMainHtml() : ""));
					titleTxtView.setMovementMethod(LinkMovementMethod.getInstance());
					descripTxtView.setText(Html.fromHtml(mapInfo.getDetailTextHtml() != null ? mapInfo.getDetailTextHtml() : ""));
			 		descripTxtView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				/*If Empty*/
				else{
					Utils.ToastTimeOut(AccessLocationActivity.this.getApplicationContext());
				}
				if(!isloading){
					hideLoading();
				}
				isloading=false;
			}
		},

		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.ToastTimeOut(AccessLocationActivity.this.getApplicationContext());
				if(!isloading){
					hideLoading();
				}
				isloading=false;
			}
		});
		// Caching is off so the text is fetched fresh each time. DefaultRetryPolicy gets the
		// timeout in milliseconds, 1 retry and a backoff of 1.0, so one retry uses the same
		// timeout.
		locRequest.setShouldCache(false);
		locRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIME_OUT_REQUEST,1,1.0f));
		VolleyHelper.getInstance(this).addToRequestQueue(locRequest);
	}

	public void showLoading(){
		// Acts on whichever overlay the loading field refers to. After onCreate, that is the one
		// from loadFrame.
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading(){
		if(loading != null){
			loading.setVisibility(View.GONE);
		}
	}

	public void loadFrame(){
		// Builds a second overlay the same way as initViews and reassigns loading. From then on
		// showLoading, hideLoading and showFlightDialog act on this one, while the earlier overlay
		// stays GONE.
		rlWrapper = (RelativeLayout)findViewById(R.id.rlAccessWrapper);
		loading = new FrameLayout(this);
		rlWrapper.addView(loading);
		loading.setBackgroundColor(getResources().getColor(R.color.translucent));
		loading.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		loading.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
		loading.bringToFront();

		loading.setVisibility(View.GONE);
	}

	public void initUrlInfo(){

		// Sets the airport that updateView, the location listener and onMapReady all read.
		airport=((ANAApplication)getApplicationContext()).selectedAirport;
		setAirportIATA();
		language = Locale.getDefault().getLanguage();
		// Only Portuguese gets a region suffix: "pt" becomes "pt-pt". Any other language keeps its
		// bare code.
		if(language.equals("pt")){
			language=language+"-pt";
		}
	}

	private void setAirportIATA() {

		Resources resources = getResources();
		// Looks up a string resource named after the airport identifier plus "_cod". If none
		// exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
		mAirportIATA = resources.getString(resources.getIdentifier(airport.getIdentifier() + "_cod", "string", getPackageName()));
	}

	private void buildAlertMessageNoGps() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_yes_no);

		/*Fazendo com que o fundo da caixa yes/no fique transparente*/
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialogButtonYes);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonNo);
		TextView textViewMessage = (TextView) dialog.findViewById(R.id.dialogText);

		textViewMessage.setText(getString(R.string.err_enable_gps));

		// "Yes" closes the dialog and opens the system location settings. "No" only closes it.
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});

		dialogButtonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	private String getCityName(final double lat, final double lng) {
		// Asks the geocoder for at most one match. An IOException or an empty result gives null,
		// and getLocality may also be null.
		final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
     List<Address> matches = null;
     try {
         matches = geocoder.getFromLocation(lat, lng, 1);
     } catch (IOException e) {
         e.printStackTrace();
     }
		if (matches == null || matches.isEmpty()) {
			return null;
		}
		return matches.get(0).getLocality();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the departing state re-registers on resume, with 0 ms and 0 m minimums so every
		// update is delivered. The provider order and the alert fallback match updateView.
		if(selectedState.equals(getResources().getString(R.string.departing_key)))	{
			if (Utils.isNetworkAvailable(getApplicationContext()))
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
			else if (Utils.isGPSEnabled(getApplicationContext()))
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			else {
				Utils.showSimpleAlertDialog("",getString(R.string.location_error),"Ok",this).show();
			}
		}
	}


    @Subscribe
    public void onEvent(TrackingEvent event){
        // Shows or hides the track shortcut from each posted TrackingEvent.
        if(event.istracking()){
            trackRLayout.setVisibility(View.VISIBLE);
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means TrackingEvent messages arrive
        // only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            // The same listener object is used for every registration, so one removeUpdates covers
            // those from updateView and onResume.
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    //update the UI elements from any thread
    public void updateUI(final int action) {

        // runOnUiThread lets callers on any thread change views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imgBuble = (ImageView) findViewById(R.id.redBallonImgView);
                // Nothing happens when the bubble view is absent.
                if (imgBuble != null) {
                    switch (action) {
                        // Action codes: 0 shows the shortcut. 1 hides the overlay, re-enables the
                        // tap and hides the shortcut. 2 shows the shortcut and the bubble. 3 hides
                        // the bubble. 4 hides the overlay and the bubble and re-enables the tap.
                        // Other codes are ignored.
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
                            imgBuble.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            imgBuble.setVisibility(View.GONE);
                            break;
                        case 4:
                            showFlightDialog(false);
                            imgBuble.setVisibility(View.GONE);
                            isTrackFlightPressed = false;
                            break;
                    }
                }
            }
        });
    }
    public static AccessLocationActivity getInstance(){
        return  mainActivityRunningInstance;
    }

    /**
     * Created with the no-argument constructor, so the handler binds to the looper of the thread
     * that builds the activity, and handleMessage runs there. Code 0 stores the Flight in
     * Utils.flight and opens its detail. Any other code shows the timeout toast.
     */
    public Handler handlerTrackedFlight = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Utils.ToastTimeOut(AccessLocationActivity.getInstance());
                break;
            case 0:
                Utils.flight = (Flight) msg.obj;
                Utils.showFlightDetail(AccessLocationActivity.getInstance());
                break;
            default:
                Utils.ToastTimeOut(AccessLocationActivity.getInstance());
            }
        };
    };
    private void showFlightDialog(boolean show){
        // Uses the same overlay as showLoading and hideLoading, so either path can hide what the
        // other showed.
        if(show)loading.setVisibility(View.VISIBLE);
        else loading.setVisibility(View.GONE);
    }
    private void updateNotificationFlight() {

        // With a stored tracked flight, the shortcut is shown, and the statusBuble preference
        // decides the bubble: 1 shows it, while any other value, including the default 0, hides
        // it.
        if(Flight.hasStoredTrackedFlight(getApplication().getBaseContext())){
            trackRLayout.setVisibility(View.VISIBLE);
            SharedPreferences preferences = getSharedPreferences(getString(R.string.notificationStatus), Context.MODE_PRIVATE);
            ImageView imgBuble = (ImageView) findViewById(R.id.redBallonImgView);
            if (preferences.getInt(getString(R.string.statusBuble),0) == 1) {
                imgBuble.setVisibility(View.VISIBLE);
            }
            else {
                imgBuble.setVisibility(View.GONE);
            }
        } else {
            trackRLayout.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These two values are read back in initVariables when the activity is recreated.
		outState.putString("mode", mode);
		outState.putBoolean("onMap", onMap);
	}
}
