/*
 * Lets the user pick an airport from a spinner and one of four travel states, then loads that
 * airport's data before opening the main screen. A spinner choice enables the Continue button.
 * Pressing Continue, or tapping a state once an airport is chosen, stores both choices on the
 * application object and starts a chain of three loads: settings, then the info list, then the
 * terminal list. Each load reports back through its own Handler, which starts the next step. Any
 * failure code shows a timeout toast and hides the loading overlay, leaving the user here to try
 * again.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obravia.ana.adapters.AirportSpinnerAdapter;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.AirportSettings;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Terminal;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Utils;

import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SelectAirportStateActivity extends Activity {
	
	// Auxiliary Int
	private int airportSelectedIndex = -1, stateSelectedIndex = 1, currentSelectedIndex;
	/**
	 * Spinner position applied by initSpinnerData and set inside getSpinnerData. It differs from
	 * airportSelectedIndex, which tracks the live choice and uses -1 for none.
	 */
	private int airportIndexSelected;
	private TextAttribute textAttribute;
	
	// Auxiliary Strings
	
	protected String selectedStatus;
	
	// Variables
	private ArrayList<Airport> airportArrayList;
	
	// UI
	private Spinner spinnerAirports;
	private LinearLayout linearLayoutArriving, linearLayoutDeparting, linearLayoutConnection, linearLayoutPickingDropping, continueButtonLL;
	private TextView textViewStatesTitle, textViewArriving, textViewDeparting, textViewConnection, textViewPickingDropping, selectAirportLabel;
	private ImageView imageViewArriving, imageViewDeparting, imageViewConnection, imageViewPickingDropping;
	
	private RelativeLayout rlAccessWrapper;
	/**
	 * Translucent overlay built by updateViews and made visible while the airport data loads; it
	 * is null until updateViews has run.
	 */
	private FrameLayout loading;
	
	// Analytics
	protected AnalyticsTracker mAnalyticsTracker;
	/**
	 * Prefix of the event that canContinue logs; the chosen airport's identifier is appended after
	 * " - ".
	 */
	protected String ANALYTICS_AIRPORT = "AirportSelected";
	protected String ANALYTICS_AIRPORT_SCREENVIEW = "AirportSelection";
	
	// Other
	private boolean loaded;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loaded = false;
		
		// setStatusBarColor only takes effect when the window draws system bar backgrounds and the
		// status bar is not translucent, so both flags are set first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
		
		ANAApplication app = ((ANAApplication)getApplication());
		// Tablets keep free rotation and use their own layout, while phones are locked to
		// portrait. changeSelectedStateOption checks the same flag to pick drawables that fit each
		// layout.
		if (app.isTablet()) {
			setContentView(R.layout.activity_select_airport_state_tablet);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_select_airport_state);
		}
		Utils.generateAnalyticsScreenVisit(this, ANALYTICS_AIRPORT_SCREENVIEW);
		
		// Order matters: initViews fills the view fields that the listeners and fonts use, and
		// getSpinnerData (run inside initSpinnerData) sets airportIndexSelected before
		// setSelection reads it.
		initViews();		
		initListeners();
		initStateOptionsListeners();
		setFonts();
		initSpinnerData();
		updateViews();
	}
	
	@SuppressWarnings("deprecation")
	public void updateViews() {
		
		rlAccessWrapper = (RelativeLayout)findViewById(R.id.rlAccessWrapper);
		
		loading = new FrameLayout(this);
		
		// The view is added before getLayoutParams is read because a new view has no layout params
		// until a parent assigns them.
		rlAccessWrapper.addView(loading);
		
		loading.setBackgroundColor(getResources().getColor(R.color.translucent));
		loading.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		loading.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

		
		LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
		
		// Raised above the wrapper's other children so it covers them when shown, then hidden
		// until showLoading.
		loading.bringToFront();
		loading.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	
	private void initViews() {
		spinnerAirports = (Spinner) findViewById(R.id.spinnerAirports);
		
		linearLayoutArriving = (LinearLayout) findViewById(R.id.linearLayoutArriving);
		linearLayoutDeparting = (LinearLayout) findViewById(R.id.linearLayoutDeparting);
		linearLayoutConnection = (LinearLayout) findViewById(R.id.linearLayoutConnection);
		linearLayoutPickingDropping = (LinearLayout) findViewById(R.id.linearLayoutPickingDropping);
		
		textViewStatesTitle = (TextView) findViewById(R.id.textViewStatesTitle);
		textViewArriving = (TextView) findViewById(R.id.textViewArriving);
		textViewDeparting = (TextView) findViewById(R.id.textViewDeparting);
		textViewConnection = (TextView) findViewById(R.id.textViewConnection);
		textViewPickingDropping = (TextView) findViewById(R.id.textViewPickingDropping);
		
		imageViewArriving = (ImageView) findViewById(R.id.imageViewArriving);
		imageViewDeparting = (ImageView) findViewById(R.id.imageViewDeparting);
		imageViewConnection = (ImageView) findViewById(R.id.imageViewConnection);
		imageViewPickingDropping = (ImageView) findViewById(R.id.imageViewPickingDropping);
		
		selectAirportLabel = (TextView) findViewById(R.id.selectAirportLabel);
		continueButtonLL = (LinearLayout) findViewById(R.id.continueLayout);
	}
	
	
	private void initListeners() {
		
		// Continue takes the same path as an automatic continue from a state tap.
		// setContinueButton enables it only while an airport is selected.
		continueButtonLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setAirportData();
			}
		});
		
	}
	
	private void initStateOptionsListeners() {
		// The option numbers 0 to 3 become stateSelectedIndex, which setCurrentState uses as an
		// index into the application's airportStates.
		linearLayoutArriving.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeSelectedStateOption(0);
			}
		});
		
		linearLayoutDeparting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeSelectedStateOption(1);
			}
		});
		
		linearLayoutConnection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeSelectedStateOption(2);
			}
		});
		
		linearLayoutPickingDropping.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeSelectedStateOption(3);
			}
		});
	}
		
	
	
	private void setFonts() {
		textViewStatesTitle.setTypeface(Utils.getFontVinciSans(getBaseContext()));
		
		textViewArriving.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
		textViewDeparting.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
		textViewConnection.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
		textViewPickingDropping.setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));
		
		selectAirportLabel.setTypeface(Utils.getFontVinciSans(getBaseContext()));
		((TextView)findViewById(R.id.continueTxtView)).setTypeface(Utils.getFontVinciSansMedium(getBaseContext()));

	}
	
	
	private void initSpinnerData() {
		// getSpinnerData fills airportArrayList in the same order as the labels it returns, so
		// spinner position p maps to airportArrayList.get(p).
		final AirportSpinnerAdapter dataAdapter = new AirportSpinnerAdapter(this, 
				R.layout.custom_simple_spinner_item, getSpinnerData(), this.getResources());
		dataAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_item);
		spinnerAirports.setAdapter(dataAdapter);
		spinnerAirports.setSelection(airportIndexSelected);
		
		
		
		spinnerAirports.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
				// When no airport is set yet, getSpinnerData starts the spinner at
				// airportArrayList.size(). If the adapter reports that same number as its count,
				// this branch keeps that position, shows the unselected background and passes -1,
				// so Continue stays disabled.
				if (((ANAApplication)getApplication()).selectedAirport == null && position == dataAdapter.getCount()) {
					spinnerAirports.setSelection(dataAdapter.getCount());
					changeSpinnerBackground(-1);
				} else {
					// changeSpinnerBackground runs first so that airportSelectedIndex, the
					// Continue state and the analytics event reflect the new position before the
					// airport is stored on the application.
					changeSpinnerBackground(position);
					((ANAApplication)getApplication()).selectedAirport = airportArrayList.get(position);	
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
	}
	
	private ArrayList<String> getSpinnerData() {
		
		// Both lists are rebuilt on each call. An airport is added to airportArrayList only
		// alongside its label, which keeps the two lists the same length and order.
		airportArrayList = new ArrayList<Airport>();
		ArrayList<String> spinnerArray = new ArrayList<String>();
		String selectedRootIdentifier = null;
		// The chosen airport's display name is matched against each label below to find its
		// spinner position. It is also kept in Utils.airportName.
		if (((ANAApplication)getApplication()).selectedAirport != null) {
			selectedRootIdentifier = ((ANAApplication)getApplication()).selectedAirport.getName(this);
			Utils.airportName = selectedRootIdentifier;
		} 
		
		for (Airport ap : ((ANAApplication) getApplication()).airports) {
			// This runs only when an airport is already chosen and fromInsideApp is false. Storing
			// indexOf plus one makes any found position at least 1, so the < 1 guard ends the
			// search after the first match.
			if ((((ANAApplication)getApplication()).selectedAirport != null && !((ANAApplication) getApplication()).fromInsideApp) && currentSelectedIndex < 1) {
				// Island airports are nested as sub airports of their region
				if (ap.getRootIdentifier().equals(getResources().getString(R.string.madeira)) || 
						ap.getRootIdentifier().equals(getResources().getString(R.string.azores))) {
					for (Airport paux : ap.getSubAirports()) {
						if (paux.getRootIdentifier().equals(((ANAApplication)getApplication()).selectedAirport.getRootIdentifier())) {
							currentSelectedIndex = ((ANAApplication)getApplication()).airports.indexOf(paux) + 1;
							break;
						}
					}
				} else if (ap.getRootIdentifier().equals(((ANAApplication)getApplication()).selectedAirport.getRootIdentifier())) {
					currentSelectedIndex = ((ANAApplication)getApplication()).airports.indexOf(ap) + 1;
				}
			}
			
			// Lisbon, Faro and Porto are added from the top-level list. The fixed indexes (Lisbon
			// 0, Porto 1, Faro 2, Funchal 3, Porto Santo 4, Azores 5 to 8) match list positions
			// only when the airports arrive in that order.
			if (ap.getRootIdentifier().equals(getResources().getString(R.string.lisbon))) {
				spinnerArray.add(getString(R.string.lisbon_airport));
				airportArrayList.add(ap);
				if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.lisbon_airport))) {
					airportIndexSelected = 0;
				}
			} else if (ap.getRootIdentifier().equals(getResources().getString(R.string.faro))) {
				spinnerArray.add(getString(R.string.faro_airport));
				airportArrayList.add(ap);
				if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.faro_airport))) {
					airportIndexSelected = 2;
				}
			} else if (ap.getRootIdentifier().equals(getResources().getString(R.string.porto))) {
				spinnerArray.add(getString(R.string.porto_airport));
				airportArrayList.add(ap);
				if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.porto_airport))) {
					airportIndexSelected = 1;
				}
			} else if (ap.getRootIdentifier().equals(getResources().getString(R.string.azores))) {
				// Only the four named Azores sub-airports are added, and each one's fixed index
				// assumes the sub-airports are listed in that order. Any other sub-airport gets no
				// spinner entry.
				for (Airport paux : ap.getSubAirports()) {
					if (paux.getRootIdentifier().equals(getResources().getString(R.string.pontadelgada))) {
						spinnerArray.add(getString(R.string.pontadelgada_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.pontadelgada_airport))) {
							airportIndexSelected = 5;
						}
					} else if (paux.getRootIdentifier().equals(getResources().getString(R.string.horta))) {
						spinnerArray.add(getString(R.string.horta_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.horta_airport))) {
							airportIndexSelected = 6;
						}
					} else if (paux.getRootIdentifier().equals(getResources().getString(R.string.santamaria))) {
						spinnerArray.add(getString(R.string.santamaria_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.santamaria_airport))) {
							airportIndexSelected = 7;
						}
					}  else if (paux.getRootIdentifier().equals(getResources().getString(R.string.flores))) {
						spinnerArray.add(getString(R.string.flores_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.flores_airport))) {
							airportIndexSelected = 8;
						}
					}
				}
			} else {
				// Any top-level airport not matched above is searched for Funchal and Porto Santo
				// sub-airports. If it has neither, it adds nothing to the spinner.
				for (Airport paux : ap.getSubAirports()) {
					if (paux.getRootIdentifier().equals(getResources().getString(R.string.funchal))) {
						spinnerArray.add(getString(R.string.funchal_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.funchal_name))) {
							airportIndexSelected = 3;
						}
					} else if (paux.getRootIdentifier().equals(getResources().getString(R.string.portosanto))) {
						spinnerArray.add(getString(R.string.portosanto_airport));
						airportArrayList.add(paux);
						if (selectedRootIdentifier != null && selectedRootIdentifier.equals(getString(R.string.portosanto_airport))) {
							airportIndexSelected = 4;
						}
					}
				}
			}
		}

		
		// With nothing chosen, the initial position is one past the last airport. For example,
		// with nine entries it is 9.
		if (selectedRootIdentifier == null)
			airportIndexSelected = airportArrayList.size();
		
		return spinnerArray;
	}
	
	
	/**
	 * Stores the airport on the application before its settings are requested. getSettings reports
	 * back through handlerAirportSettings, which drives the rest of the loading chain.
	 */
	private void setCurrentAirport(Airport selectedAirport) {
		
		((ANAApplication)getApplication()).selectedAirport = selectedAirport;
		((ANAApplication)getApplication()).selectedAirport.setSelectedAirport(getBaseContext());
		
		
		String lang = Utils.getDeviceLanguage();
		// The device language code fills the %s in the settings file name, so each language loads
		// its own settings file.
		String filename = String.format("https://www.airports.example/mobile_app/settings_v7_%s.xml", lang);
		((ANAApplication)getApplication()).selectedAirport.getSettings(handlerAirportSettings, this, filename, false);
		
	}
	
	/**
	 * stateSelectedIndex starts at 1, so continuing without tapping a state uses the departing
	 * entry, index 1.
	 */
	private void setCurrentState() {

		((ANAApplication)getApplication()).selectedAirportState = 
				((ANAApplication)getApplication()).airportStates.get(stateSelectedIndex);
		((ANAApplication)getApplication()).selectedAirportState.setSelectedAirportState(getBaseContext());
	
	}
	
	/**
	 * -1 means no airport is chosen. This value becomes airportSelectedIndex, which canContinue
	 * and setAirportData both read.
	 */
	private void changeSpinnerBackground(int index) {
		airportSelectedIndex = index;
		
		if (index < 0) {
			spinnerAirports.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_dropdow));
		}	
		else {
			spinnerAirports.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_dropdow_selected));
		}
		
		setContinueButton(canContinue());
	}
	

	/**
	 * A disabled button stays visible but is dimmed to 15% opacity. The Boolean argument is
	 * unboxed, so passing null would throw.
	 */
	private void setContinueButton(Boolean can) {
		continueButtonLL.setEnabled(can);
		if (can) {
			continueButtonLL.setAlpha(1.0f);
		} else {
			continueButtonLL.setAlpha(0.15f);
		}
	}
	
	/**
	 * Clears all four options, then highlights the tapped one with a white icon and text. Phone
	 * and tablet layouts use different corner drawables, so each has its own switch.
	 */
	private void changeSelectedStateOption(int option) {

		ANAApplication app = ((ANAApplication)getApplication());
		
		if (!app.isTablet()) {
			
			resetStateOptions();
			
			stateSelectedIndex = option;
			
			switch (option) {
			case 0:
				selectedStatus = "arriving";
				linearLayoutArriving.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.top_left_rounded_selected));
				imageViewArriving.setImageResource(R.drawable.splash_1_d_arriving_hover);
				textViewArriving.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 1:
				selectedStatus = "departing";
				linearLayoutDeparting.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.top_right_rounded_selected));
				imageViewDeparting.setImageResource(R.drawable.splash_1_departure_hover);
				textViewDeparting.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 2:
				selectedStatus = "in_connection";
				linearLayoutConnection.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.bottom_left_rounded_selected));
				imageViewConnection.setImageResource(R.drawable.splash_1_d_connection_hover);
				textViewConnection.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 3:
				selectedStatus = "picking_droping";
				linearLayoutPickingDropping.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.bottom_right_rounded_selected));
				imageViewPickingDropping.setImageResource(R.drawable.splash_1_d_picking_hover);
				textViewPickingDropping.setTextColor(getResources().getColor(android.R.color.white));
				break;
				
			// The listeners only pass 0 to 3. Any other value leaves every option cleared, but
			// stateSelectedIndex still takes that value.
			default:
				resetStateOptions();
			}
			
		} else {
			
			resetStateOptionsTablet();
			
			stateSelectedIndex = option;
			
			switch (option) {
			case 0:
				selectedStatus = "arriving";
				linearLayoutArriving.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.left_rounded_selected));
				imageViewArriving.setImageResource(R.drawable.splash_1_d_arriving_hover);
				textViewArriving.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 1:
				selectedStatus = "departing";
				linearLayoutDeparting.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.select_airport_no_rounded_blue));
				imageViewDeparting.setImageResource(R.drawable.splash_1_departure_hover);
				textViewDeparting.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 2:
				selectedStatus = "in_connection";
				linearLayoutConnection.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.select_airport_no_rounded_blue));
				imageViewConnection.setImageResource(R.drawable.splash_1_d_connection_hover);
				textViewConnection.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 3:
				selectedStatus = "picking_droping";
				linearLayoutPickingDropping.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.right_rounded_selected));
				imageViewPickingDropping.setImageResource(R.drawable.splash_1_d_picking_hover);
				textViewPickingDropping.setTextColor(getResources().getColor(android.R.color.white));
				break;
				
			default:
				resetStateOptionsTablet();
			}
			
		}
		
		// When an airport is already chosen, tapping a state starts loading at once without
		// Continue. canContinue also logs the airport event here.
		if (canContinue()) {
			setAirportData();
		}
		
	}
	
	private void resetStateOptions() {
		linearLayoutArriving.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.top_left_rounded));
		imageViewArriving.setImageResource(R.drawable.splash_1_d_arriving);
		textViewArriving.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutDeparting.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.top_right_rounded));
		imageViewDeparting.setImageResource(R.drawable.splash_1_departure);
		textViewDeparting.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutConnection.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.bottom_left_rounded));
		imageViewConnection.setImageResource(R.drawable.splash_1_d_connection);
		textViewConnection.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutPickingDropping.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.bottom_right_rounded));
		imageViewPickingDropping.setImageResource(R.drawable.splash_1_d_picking);
		textViewPickingDropping.setTextColor(getResources().getColor(R.color.splash_blue));
	}
	
	private void resetStateOptionsTablet() {
		linearLayoutArriving.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.left_rounded_white));
		imageViewArriving.setImageResource(R.drawable.splash_1_d_arriving);
		textViewArriving.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutDeparting.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.select_airport_no_round_white));
		imageViewDeparting.setImageResource(R.drawable.splash_1_departure);
		textViewDeparting.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutConnection.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.select_airport_no_round_white));
		imageViewConnection.setImageResource(R.drawable.splash_1_d_connection);
		textViewConnection.setTextColor(getResources().getColor(R.color.splash_blue));
		
		linearLayoutPickingDropping.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.right_rounded_white));
		imageViewPickingDropping.setImageResource(R.drawable.splash_1_d_picking);
		textViewPickingDropping.setTextColor(getResources().getColor(R.color.splash_blue));
	}
	
	/**
	 * Logs the airport-selected event each time it returns true, so every spinner change to a real
	 * airport and every state tap with one chosen sends an event. For example,
	 * airportSelectedIndex 2 logs the prefix plus airportArrayList.get(2)'s identifier.
	 */
	private boolean canContinue() {
		if (airportSelectedIndex > -1) {
			generateAnalyticsEvent(ANALYTICS_AIRPORT + " - " + airportArrayList.get(airportSelectedIndex).getIdentifier());
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Needs airportSelectedIndex to be 0 or more, which the Continue enabling and the canContinue
	 * check before the automatic path both ensure. showLoading needs updateViews to have created
	 * the overlay.
	 */
	private void setAirportData() {
		
		showLoading();
		
        Date currentDate = new Date(System.currentTimeMillis());
		// commit writes the timestamp at once, before the loading chain starts.
		SharedPreferences save = getSharedPreferences("user",MODE_PRIVATE);
		SharedPreferences.Editor edit = save.edit();
        edit.putLong("LOCALLY_SAVED_AT", currentDate.getTime());
		edit.commit();
		
		// The state is stored before the airport because setCurrentAirport starts the asynchronous
		// chain that ends by leaving this screen.
		setCurrentState();
    	setCurrentAirport(airportArrayList.get(airportSelectedIndex));
	}
	
	
	
	
	/**
	 * Created during construction with no Looper argument, so it runs on the main thread and can
	 * change views. Code 0 moves on to the info list. Any other code ends the chain with a timeout
	 * toast.
	 */
	public Handler handlerAirportSettings = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0) {
				loadDataForCurrentAirport();
				
			}
			else {
				Utils.ToastTimeOut(getBaseContext());
				hideLoading();
			}
		}
	};
	
	/**
	 * Code 0 stores the delivered list, and -1 stores an empty list. Both continue to the
	 * terminals, so a missing list does not stop navigation. Any other code ends the chain.
	 */
	public Handler handlerInfos = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0) {
				((ANAApplication)getApplication()).infos = (ArrayList)msg.obj;
				loadTerminalsData();
			}
			else if(msg.what==-1) {	
				((ANAApplication)getApplication()).infos = new ArrayList<>();
				loadTerminalsData();

			}
			else {
				Utils.ToastTimeOut(getBaseContext());
				hideLoading();
			}
		}
	};
	
	/**
	 * Last step of the chain. Code 0 stores the list, and -1 stores an empty one. Either way the
	 * home screen opens, while other codes end the chain with a timeout toast.
	 */
	public Handler handlerTerminals = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0) {
				((ANAApplication)getApplication()).terminals = (ArrayList)msg.obj;
				goToHomeView();
			}
			else if(msg.what==-1) {	
				((ANAApplication)getApplication()).terminals = new ArrayList<>();
				goToHomeView();

			}
			else {
				Utils.ToastTimeOut(getBaseContext());
				hideLoading();
			}
		}
	};
	
	/**
	 * Unlike hideLoading there is no null check, so this must not run before updateViews.
	 */
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The null check allows a call before the overlay has been created.
	 */
	public void hideLoading() {		
		if (loading != null)
			loading.setVisibility(View.GONE);	
	}
	
	/**
	 * finish removes this screen, so Back from the home screen does not return here.
	 */
	private void goToHomeView() {
		
		loaded = true;

		Intent intent = new Intent(this, ANAActivity_Phone.class);
		startActivity(intent);
		finish();	
	}

	/**
	 * Clears the previous airport's infos, terminals, departures and arrivals so none of them is
	 * shown with the new airport. handlerInfos and handlerTerminals then fill infos and terminals
	 * again.
	 */
	private void loadDataForCurrentAirport() {
		
		((ANAApplication)getApplication()).infos = null;
		((ANAApplication)getApplication()).terminals = null;
		((ANAApplication)getApplication()).departures = null;
		((ANAApplication)getApplication()).arrivals = null;
		
		
		AirportSettings settings = ((ANAApplication)getApplication()).selectedAirport.getSettings();
		// A missing settings object is replaced by a default AirportSettings, so the info list
		// request still goes out.
		if (settings == null) {
			settings = new AirportSettings();
		}
		// The info list source comes from the settings' menu book entry, and the result arrives in
		// handlerInfos.
		Menu.getList(handlerInfos, this, settings.getMenuBook(), false);
		
	}
	
	private void loadTerminalsData() {
	
		AirportSettings settings = ((ANAApplication)getApplication()).selectedAirport.getSettings();
		
		// Uses the same fallback as loadDataForCurrentAirport, so a missing settings object still
		// lets the terminals load.
		if (settings == null) {
			settings = new AirportSettings();
		}
		
		// Terminals come from the settings' services and shopping entry, and the result arrives in
		// handlerTerminals.
		Terminal.getList(handlerTerminals, this, settings.getMenuServicesshopping(), false);
		
	}
	
	/**
	 * Gets the tracker from the application on every call and passes empty strings and -1 as the
	 * remaining arguments.
	 */
	protected void generateAnalyticsEvent(String actionName) {		
		mAnalyticsTracker = ((ANAApplication) getApplication()).getAnalyticsTracker();
		mAnalyticsTracker.createEventTrack(actionName, "", "", -1);
	}

}
