/*
 * Models one flight record and bundles static network calls that load flight lists, single
 * flights, search results and airline data, each through Parser with a matching handler class. The
 * background calls run on a new thread and report to a Handler with a Message whose what is -1 on
 * any exception and otherwise a result code, with the payload in obj. The tracked flight's id,
 * logo and remarks live in the "trackedFlight" shared preferences, which setTrackedFlight writes
 * and several other methods read. Starting or stopping tracking first updates those preferences
 * and the listener, then sends a subscribe or unsubscribe request in the background. Flights move
 * between components as Parcelables whose write and read orders mirror each other.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.modeljson.PersonalizationFlightTrack;
import com.obravia.ana.modeljson.PersonalizationIn;
import com.obravia.ana.sql.SQLFlightTrackDataSource;
import com.obravia.ana.utils.AirportUtils;
import com.obravia.ana.utils.DeviceUtils;
import com.obravia.ana.xml.AirlineHandler;
import com.obravia.ana.xml.FlightDetailHandler;
import com.obravia.ana.xml.FlightHandler;
import com.obravia.ana.xml.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.joda.time.DateTime;

public class Flight implements Parcelable{

	/**
	 * Only checks that an id is stored, so an empty id still counts as stored here, while
	 * getStoredTrackedFlight skips an empty one; any exception reading preferences yields false.
	 */
	public static boolean hasStoredTrackedFlight(Context context){
		  SharedPreferences settings = context.getSharedPreferences("trackedFlight", 0);
		  try{
				String flightId = settings.getString("id", null);
				if(flightId !=null){
					return true;
				}
			
		  }catch(Exception ex){
		  }
			return false;
	 }
	
	
	


	/**
	 * Called synchronously by setTrackedFlight with true after tracking starts and false after it
	 * stops, before any network reply arrives.
	 */
	public static interface OnTrackFlightListener{
		public void onTrackFlight(boolean succeed);
	}

	/**
	 * Values of type; sendPersonalization sends "true" for departure only, so any other value
	 * reports as an arrival.
	 */
	public static int TYPE_DEPARTURE = 1;
	public static int TYPE_ARRIVAL = 2;
	/**
	 * Codes held in status and turned into display text by getStatusString.
	 */
	public static int STATUS_BOARDING = 1;
	public static int STATUS_CLOSED = 2;
	public static int STATUS_DEPARTED = 3;
	public static int STATUS_ARRIVED = 4;
	public static int STATUS_ESTIMATED = 5;
	public static int STATUS_CANCELED = 6;
	public static int STATUS_DEFAULT = 0;




	private String id;
	private int type;
	/**
	 * Scheduled time as parsed; the estimated and actual times below are forced to a zero offset
	 * by their String setters.
	 */
	private DateTime scheduleDatetimeLocal;
	private DateTime estimatedDatetimeLocal;
	private DateTime actualDatetimeLocal;
	private String code;
	private AirlineCompany airlineCompany;
	private int status;
	private String airport;
	private String originDestination;
	private String terminal;
	private String checkin;
	private String gate;
	/**
	 * Copied into the "trackedFlight" preferences on tracking and laid back over the parsed flight
	 * by the async getFlight.
	 */
	private String logoTeaser;
	private String remarks;
	private String exitDoor;
	private String codeShare;
	private String belt;
	private String remarksCode;
	private String airlineICAO;
	private String airlineIATA;
	private String remarkColorCode;
	private String countryCode;
	private String via;

	/**
	 * Maps a status code to its localized string through an if-else chain; a code matching no
	 * constant returns an empty string, not null.
	 */
	public static String getStatusString(int status, final Context context){
		String sReturn = "";

		if(status == Flight.STATUS_ARRIVED){
			sReturn = context.getResources().getString(R.string.arrived);
		}
		else if(status == Flight.STATUS_BOARDING){
			sReturn = context.getResources().getString(R.string.boarding);
		}
		else if(status == Flight.STATUS_CANCELED){
			sReturn = context.getResources().getString(R.string.canceled);
		}
		else if(status == Flight.STATUS_CLOSED){
			sReturn = context.getResources().getString(R.string.closed);
		}
		else if(status == Flight.STATUS_DEFAULT){
			sReturn = context.getResources().getString(R.string.defaultstatus);
		}
		else if(status == Flight.STATUS_DEPARTED){
			sReturn = context.getResources().getString(R.string.departed);
		}
		else if(status == Flight.STATUS_ESTIMATED){
			sReturn = context.getResources().getString(R.string.estimated);
		}
		return sReturn;
	}

	/***
	 * LIST OPERATION
	 */
	public static void getList(final String aiportCode, final String movType, final String index, final String maxResults, final int mode,
			final Handler handler, final Context context, boolean useCache) {
		// Builds the request, parses it and posts one Message to handler from a new thread, so
		// handler decides which thread sees the result.
		new Thread(new Runnable(){
			@Override
			public void run() {
				int responseStatus;
				FlightHandler flightHandler;
				try{
					String url = ((ANAApplication) context.getApplicationContext()).settings.getGetflightsmobile() + "?";
					String sAirportParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_AIRPORT_PARAM);
					String sMaxResultParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_MAXRESULTS_PARAM);
					String sStartIndexParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_STARTINDEX_PARAM);
					String sMovTypeParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_MOVTYPE_PARAM);
					// The current time in milliseconds is appended as an extra parameter, making
					// each request URL distinct; with index "0" and maxResults "20" the query
					// carries both values after their resource parameter names.
					url += sAirportParam + aiportCode + "&" + sMaxResultParam + maxResults + "&" + sStartIndexParam + index + "&" + sMovTypeParam + movType
							+ String.format("&%d", System.currentTimeMillis());

					java.net.URI uri = new URI(url);
					Parser parser = new Parser(uri, context);
					flightHandler = new FlightHandler();
					responseStatus = parser.parse(flightHandler, 2);
				}
				catch(Exception e){
					// what -1 marks an exception while building the URL or parsing; no list is
					// attached.
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message msg = Message.obtain();
				msg.obj = flightHandler.getListFlights();
				// A zero parse status is split into 1 when the handler reports more flights to
				// page in and 2 when the list is complete; any other status is passed through as
				// what, with the list still attached.
				if(responseStatus == 0){
					if(flightHandler.HasMoreFlights()){
						msg.what = 1;
					}
					else{
						msg.what = 2;
					}
				}
				else{
					msg.what = responseStatus;
				}
				handler.sendMessage(msg);
			}	
		}).start();
	}

	


	/***
	 * FLIGHT DEMAND OPERATION
	 * @param flightnumber
	 */
	public static Flight getFlight(String getFlightOnDemand, String flightnumber, final Context context, boolean useCache) {
		// Runs on the caller's thread and returns null for a non-zero parse status or any
		// exception, so callers cannot tell a missing flight from a failed request.
		Flight flight;
		try {
			String fullUrl = getFlightOnDemand + "?" + context.getResources().getString(R.string.FLIGHTSONDEMAND_SERVICE_FLIGHTID) + flightnumber;
			int responseStatus;
			FlightDetailHandler flightDetailHandler;

			java.net.URI uri = new URI(fullUrl);
			// The query part after the last '?' is handed to Parser separately; for
			// "base?FlightId=ABC" q becomes "FlightId=ABC". The URL is built with a '?', so the
			// else branch only keeps the whole URL as a fallback.
			String q = "";
			if(fullUrl.lastIndexOf('?') >= 0) {
				q = fullUrl.substring(fullUrl.lastIndexOf('?') + 1);
			}
			else{
				q = fullUrl;
			}

			Parser parser = new Parser(uri, q, context, false);
			flightDetailHandler = new FlightDetailHandler();
			responseStatus = parser.parse(flightDetailHandler, 2);

			if(responseStatus != 0){
				return null;
			}

			flight = flightDetailHandler.getFlight();
		}
		catch(Exception e){
			return null;
		}
		return flight;
	}



	/***
	 * SEARCH FLIGHTS OPERATION
	 */
	public static void searchFlights(final String flightnumber, String searchFlightsOnDemand, String query, final String aiportCode, final String movType, String maxResults, String startIndex,
			final Handler handler, final Context context, boolean useCache) {

		// Unlike getList, the parse status is sent unchanged as what, with no split into
		// more-flights codes.
		new Thread(new Runnable(){
			@Override
			public void run(){
				int responseStatus;
				FlightHandler flightHandler;
				try {
					String url = ((ANAApplication) context.getApplicationContext()).settings.getGetflightsmobile() + "?";
					String sAirportParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_AIRPORT_PARAM);
					String sMovTypeParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_MOVTYPE_PARAM);
					String queryParam = context.getResources().getString(R.string.FLIGHTS_SERVICE_QUERY_PARAM);
					// The search text is taken from flightnumber and placed after the query
					// parameter name.
					url += sAirportParam + aiportCode + "&" + sMovTypeParam + movType + "&" + queryParam + flightnumber;

					String q = "";
					if(url.lastIndexOf('?') >= 0) {
						q = url.substring(url.lastIndexOf('?') + 1);
					}
					else{
						q = url;
					}

					java.net.URI uri = new URI(url);

					Parser parser = new Parser(uri, q, context, false);
					flightHandler = new FlightHandler();
					responseStatus = parser.parse(flightHandler, 2);
				}
				catch(Exception ex){
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message msg = Message.obtain();
				msg.what = responseStatus;
				msg.obj = flightHandler.getListFlights();
				handler.sendMessage(msg);
			}
		}).start();
		
	}

	/***
	 * AirlineMobile
	 * @param getComanyInfo
	 * @param airportName
	 * @param companyName
	 */
	public static void getCompanyInfo(String getComanyInfo, final String airportName, final String companyName, final Handler handler, final Context context, boolean useCache) {

		// Loads the airline list from the configured URL and lets AirlineHandler pick the company
		// matching companyName and airportName.
		new Thread(new Runnable(){
			@Override
			public void run() {
				AirlineHandler aHandler;
				try{

					//URL existe sempre
					String url = ((ANAApplication) context.getApplicationContext()).settings.getGetairlines();

					java.net.URI uri = new URI(url);
					Parser parser = new Parser(uri, context);
					aHandler = new AirlineHandler(companyName, airportName);
					// The parse status is ignored here: what is 0 whenever no exception was
					// thrown, and obj is whatever company the handler holds, possibly null.
					parser.parse(aHandler, 2);
				}
				catch(Exception ex){
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message msg = Message.obtain();
				msg.obj = aHandler.getCompany();
				msg.what = 0;
				handler.sendMessage(msg);
			}	
		}).start();
	}
	



	/***
	 * GET STORED FLIGHT
	 * @param context
	 */
	public static void getStoredTrackedFlight(Settings settings, Handler handler, Context context, boolean useCache){
		  // Does nothing and sends no Message when no non-empty id is stored or reading fails;
		  // otherwise the async getFlight below reports to handler.
		  SharedPreferences settingsStoredFlight = context.getSharedPreferences("trackedFlight", 0);
		  try{
				String flightId = settingsStoredFlight.getString("id", null);
				if(flightId !=null && !flightId.equals("")){
					getFlight(settings.getGetflightondemand(), handler , flightId, context, false);
				}
		  }catch(Exception ex){
		  }
	}

	public static void getFlight(final String getFlightonDemand, final Handler handler, final String idFlight, final Context context, boolean useCache) {

		// Fetches flight details by id on a new thread, then reapplies the logo saved when
		// tracking started before posting the flight.
		new Thread(new Runnable(){
			@Override
			public void run() {

				SharedPreferences settingsStoredFlight = context.getSharedPreferences("trackedFlight", 0);
				int responseStatus;
				FlightDetailHandler flightDetailHandler;
				try{

					// The parameter name is written literally here, unlike the synchronous
					// getFlight which reads it from resources.
					String url = getFlightonDemand + "?FlightId=" + idFlight;

					java.net.URI uri = new URI(url);

					String q = "";
					if(url.lastIndexOf('?') >= 0) {
						q = url.substring(url.lastIndexOf('?') + 1);
					}
					else{
						q = url;
					}

					Parser parser = new Parser(uri, q, context, false);
					Log.d("getFlightURL", url);

					flightDetailHandler = new FlightDetailHandler();
					responseStatus = parser.parse(flightDetailHandler, 2);

				}
				catch(Exception e){
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				//ir buscar o logo do voo
				String logoTeaser = settingsStoredFlight.getString("logo", null);
				Message msg = Message.obtain();
				msg.what = responseStatus; 
				msg.obj = flightDetailHandler.getFlight();
				//e o logo do voo
				Flight flight = (Flight)msg.obj;
				if(logoTeaser!=null && flight!=null){
					flight.setLogoTeaser(logoTeaser);
				}
				msg.obj = flight;
				handler.sendMessage(msg);
			}	
		}).start();
	}

	/**
	 * Order: preferences are written and the listener told true before the subscribe request runs,
	 * so the listener reflects local state, not the server's reply. The request path is the push
	 * base URL, "/subscribe/", the device registration id and this flight's id.
	 */
	public void startTracking(Settings settings, Context context, OnTrackFlightListener listener){

		startPushNotification(settings, context);
		
		setTrackedFlight(context, true, listener);
		String url = settings.getPushnotifications() + "/subscribe/" + Settings.getRegistrationId(context) + "/" + this.id;
		String[] params = new String[2];
		params[0] = url;
		params[1] = "true"; 
		// Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
		// serial default executor.
		new TrackFlightTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		sendPersonalization(context);
	}
	
	
	private void startPushNotification(Settings settings, Context context){
		
	    Log.d("C2DM", "Sending registration for flight");
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	

	    HttpGet get = new HttpGet(settings.getPushnotifications() + "/subscribe/" + Settings.getRegistrationId(context) + "/" + this.id);
        Log.d("C2DM", (settings.getPushnotifications() + "/subscribe/" + Settings.getRegistrationId(context) + "/" + this.id));
	
	}
	
	private void stopPushNotification(Settings settings, Context context){
		
	    Log.d("C2DM", "Sending unregistration for flight");
	    DefaultHttpClient httpClient = new DefaultHttpClient();

	    HttpGet get = new HttpGet(settings.getPushnotifications() + "/unsubscribe/" + Settings.getRegistrationId(context) + "/" + this.id);
        Log.d("C2DM", (settings.getPushnotifications() + "/unsubscribe/" + Settings.getRegistrationId(context) + "/" + this.id));
	
	}
	
	
	
	/**
	 * Mirrors startTracking with "/unsubscribe/", clears the stored flight and then updates the
	 * active flight track in the local database.
	 */
	public void stopTracking(Settings settings, Context context, OnTrackFlightListener listener){
		
		stopPushNotification(settings, context);
		
		setTrackedFlight(context, false, listener);
		String url = settings.getPushnotifications() + "/unsubscribe/" + Settings.getRegistrationId(context) + "/" + this.id;
		String[] params = new String[2];
		params[0] = url;
		params[1] = "false";
		new TrackFlightTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		
		SQLFlightTrackDataSource ds = new SQLFlightTrackDataSource(context);
		ds.open();
		ds.updateActiveFlightTrack();
	}
	
	/***
	 * Metodo para invocar o serviço de tracking de atividades do utilizador
	 * Json in: personalization flight track
	 * Json out: DeviceUID e UserID caso exista informacao nestes campos
	 */
	private void sendPersonalization(Context context){
		//ler o uid do shared preferences, se nao existir meter ""
		//so guardo o uid da resposta se ainda nao existir nenhum guardado
		SharedPreferences settings = context.getSharedPreferences("wsPersonalization", 0);
		String uid = settings.getString("deviceUID", null);
		
		PersonalizationFlightTrack personalizationFlightTrack = new  PersonalizationFlightTrack();
		personalizationFlightTrack.uID = "";
		if(uid!=null){
			personalizationFlightTrack.uID = uid;
		}
		
		personalizationFlightTrack.oS = "Android";
		personalizationFlightTrack.oSVersion = DeviceUtils.getAndroidVersion();
		personalizationFlightTrack.deviceModel = DeviceUtils.getDeviceModel();
		personalizationFlightTrack.deviceBrand = DeviceUtils.getDeviceBrand();
		personalizationFlightTrack.flightNumber = this.getCodeShare();
		if(this.getAirlineCompany()!=null){
			personalizationFlightTrack.airportFrom = this.getAirlineCompany().getAirport();
		}else{
			personalizationFlightTrack.airportFrom = "";
		}
		personalizationFlightTrack.airportTo = this.getOriginDestination();
		// Requires a schedule time; the first ten characters of Joda's ISO string are its
		// year-month-day part.
		personalizationFlightTrack.dateFlight = this.getScheduleDatetimeLocal().toString().substring(0, 10);
		personalizationFlightTrack.departure = this.getType() == Flight.TYPE_DEPARTURE?"true":"false";
		personalizationFlightTrack.companyIATA = this.getAirlineIATA();
		
		Gson gson = new Gson();
		String inJson = gson.toJson(personalizationFlightTrack);
		
		ANAApplication app = (ANAApplication) context.getApplicationContext();
		ANAWebClient.postPersonalizationFlightTrackAsync(app.settings.getWSPersonalization(), inJson, new ANACallback<PersonalizationIn>(context) {
			@Override
			public void onResponse(PersonalizationIn response) {
				if(response != null && response.d != null) {
					String errorCode = response.d.getErrorCode();
					String errorMessage = response.d.getErrorMessage();
					String deviceUID = response.d.getDeviceUID();
					String userId = response.d.getUserID();
					SharedPreferences sharedPreferences = context.getSharedPreferences("wsPersonalization", 0);
					String deviceUIDStored = sharedPreferences.getString("deviceUID", null);
					if(deviceUIDStored==null){
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("deviceUID", deviceUID);
						editor.commit();
					}
				}
			}
		});

	}


	/**
	 * Sends one GET given as params[0] and logs the response body; params[1] is "true" for
	 * subscribe and "false" for unsubscribe.
	 */
	private class TrackFlightTask  extends AsyncTask<String, Void, HttpResponse> {
		private Context mContext;
		private OnTrackFlightListener mListener;
		private boolean isStart;
		
		TrackFlightTask(Context context, OnTrackFlightListener listener){
			mContext = context;
			mListener = listener;
		}
	
		@Override
		protected HttpResponse doInBackground(String... params) {
			String url = params[0]; 
			isStart = Boolean.valueOf(params[1]);
			DefaultHttpClient client = new DefaultHttpClient();
		    HttpGet get = new HttpGet(url);
		    try {
		        // Any client or I/O failure returns null, which makes onPostExecute do nothing.
		        return client.execute(get);
		    } catch (ClientProtocolException e) {  
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    return null;    
		}

		@Override  
		protected void onPostExecute(HttpResponse result) {  
		    super.onPostExecute(result);
		    
		    // Reads the body line by line on the main thread and writes each line to the error
		    // log.
		    if(result != null){
		    	    try {
						if(result.getEntity() != null){
								if(result.getEntity().getContent() != null){
									BufferedReader rd = new BufferedReader(new InputStreamReader(result.getEntity().getContent()));		   
									String line;
									while ((line = rd.readLine()) != null) {
										Log.e("HttpResponse",line);
									}
								}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
		    }

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate();
		}

	}
	
	/**
	 * True only when this flight's id equals the stored id; a null id throws inside the try and
	 * yields false.
	 */
	public boolean isBeingTracked(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("trackedFlight", 0);
		try{
			String storedFlightId = sharedPreferences.getString("id", null);
			if(this.id.equals(storedFlightId))
				return true;
		}catch(Exception ex){
		}
		return false;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DateTime getScheduleDatetimeLocal() {
		return scheduleDatetimeLocal;
	}

	public void setScheduleDatetimeLocal(String scheduleDatetimeLocal) {
		this.scheduleDatetimeLocal = new DateTime(scheduleDatetimeLocal);
	}

	public void setScheduleDatetimeLocal(DateTime scheduleDatetimeLocal) {
		this.scheduleDatetimeLocal = scheduleDatetimeLocal;
	}

	public DateTime getEstimatedDatetimeLocal() {
		return estimatedDatetimeLocal;
	}

	public void setEstimatedDatetimeLocal(String estimatedDatetimeLocal) {
		// Drops everything from the first '+' (at index above 0) and replaces it with "+00",
		// keeping the wall-clock time: "T10:30:00+01:00" becomes "T10:30:00+00". Without such a
		// '+' only the last character is cut, so a trailing "Z" is swapped for "+00".
		int timezoneOffset = estimatedDatetimeLocal.indexOf("+") > 0 ? estimatedDatetimeLocal.indexOf("+") : estimatedDatetimeLocal.length() - 1;
		String dt = estimatedDatetimeLocal.substring(0, timezoneOffset);
		this.estimatedDatetimeLocal = new DateTime(dt+"+00");
	}

	public void setEstimatedDatetimeLocal(DateTime estimatedDatetimeLocal) {
		this.estimatedDatetimeLocal = estimatedDatetimeLocal;
	}

	public DateTime getActualDatetimeLocal() {
		return actualDatetimeLocal;
	}

	public void setActualDatetimeLocal(String actualDatetimeLocal) {
		// Same offset rewrite as the estimated time: the text after the first '+' becomes "+00",
		// or the last character is cut when there is none.
		int timezoneOffset = actualDatetimeLocal.indexOf("+") > 0 ? actualDatetimeLocal.indexOf("+") : actualDatetimeLocal.length() - 1;
		String dt = actualDatetimeLocal.substring(0, timezoneOffset);
		this.actualDatetimeLocal = new DateTime(dt+"+00");
	}



	public void setActualDatetimeLocal(DateTime actualDatetimeLocal) {
		this.actualDatetimeLocal = actualDatetimeLocal;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public AirlineCompany getAirlineCompany() {
		return airlineCompany;
	}

	public void setAirlineCompany(AirlineCompany airlineCompany) {
		this.airlineCompany = airlineCompany;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getAirportCompleteName(Context context){
		return AirportUtils.getAirportCompleteName(context, airport);
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public String getLogoTeaser() {
		return logoTeaser;
	}

	public void setLogoTeaser(String logoTeaser) {
		this.logoTeaser = logoTeaser;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getRemarks() {
		return remarks;
	}


	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * The three resource arrays are matched by index, so they must keep the same length and order.
	 * For "pt" or "es" the first English entry that remarks starts with is replaced by the entry
	 * at that index; any other language, or no match, returns remarks unchanged. Needs non-null
	 * remarks for those two languages.
	 */
	public String getRemarksByLang(String lang, Context context) {
		String[] sEn = context.getResources().getStringArray(R.array.remarks_en);
		String[] sPt = context.getResources().getStringArray(R.array.remarks_pt);
		String[] sEs = context.getResources().getStringArray(R.array.remarks_es);
		if(lang.equals("pt")) {
			for (int i = 0; i<sEn.length;i++) {
				if (remarks.startsWith(sEn[i])) {
					// String.replace swaps every occurrence of the matched English text, not only
					// the leading one.
					return remarks.replace(sEn[i], sPt[i]);
				}
			}
		}
		else if(lang.equals("es")){
            for (int i = 0; i<sEn.length;i++) {
                if (remarks.startsWith(sEn[i])) {
                    return remarks.replace(sEn[i], sEs[i]);
                }
            }
        }

		return remarks;

	}


	public String getExitDoor() {
		return exitDoor;
	}


	public void setExitDoor(String exitDoor) {
		this.exitDoor = exitDoor;
	}


	public String getCodeShare() {
		return codeShare;
	}


	public void setCodeShare(String codeShare) {
		this.codeShare = codeShare;
	}


	public String getBelt() {
		return belt;
	}


	public void setBelt(String belt) {
		this.belt = belt;
	}

	public String getRemarksCode() {
		return remarksCode;
	}


	public void setRemarksCode(String remarksCode) {
		this.remarksCode = remarksCode;
	}


	public String getAirlineICAO() {
		return airlineICAO;
	}


	public void setAirlineICAO(String airlineICAO) {
		this.airlineICAO = airlineICAO;
	}


	public String getAirlineIATA() {
		return airlineIATA;
	}


	public void setAirlineIATA(String airlineIATA) {
		this.airlineIATA = airlineIATA;
	}


	public String getRemarkColorCode() {
		return remarkColorCode;
	}


	public void setRemarkColorCode(String remarkColorCode) {
		this.remarkColorCode = remarkColorCode;
	}


	public String getOriginDestination() {
		return originDestination;
	}


	public void setOriginDestination(String originDestination) {
		this.originDestination = originDestination;
	}


	public String getCountryCode() {
		return countryCode;
	}


	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getVia() {
		return via;
	}


	public void setVia(String via) {
		this.via = via;
	}

	public String getViaCompleteName(Context context){
		return AirportUtils.getAirportCompleteName(context, via);
	}

	/**
	 * Null and empty are both treated as no intermediate stop.
	 */
	public boolean hasVia(){
		return via != null && !via.equals("");
	}

	/**
	 * commit writes synchronously before the listener runs, so a listener that reads the
	 * "trackedFlight" preferences sees the new state.
	 */
	private void setTrackedFlight(Context context, boolean add, OnTrackFlightListener listener){

		SharedPreferences settings = context.getSharedPreferences("trackedFlight", 0);
		SharedPreferences.Editor editor = settings.edit();

		if(add){
			editor.putString("id", this.id);
			editor.putString("logo", logoTeaser);
			editor.putString("remarks",remarks);
			editor.commit();
			if(listener!=null){
				listener.onTrackFlight(true);
			}
		}
		else {
			// Removes all three keys together so no stale logo or remarks outlive the tracked id.
			editor.remove("id");
			editor.remove("logo");
			editor.remove("remarks");
			editor.commit();
			if(listener!=null){
				listener.onTrackFlight(false);
			}
		}
	}
	
	
	


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in a fixed order that the Parcel constructor reads back one to one; adding
		// or moving a field means changing both.
		dest.writeString(this.id);
		dest.writeInt(this.type);
		// DateTime and AirlineCompany go in as Serializable objects, so a null field comes back
		// null.
		dest.writeSerializable(this.scheduleDatetimeLocal);
		dest.writeSerializable(this.estimatedDatetimeLocal);
		dest.writeSerializable(this.actualDatetimeLocal);
		dest.writeString(this.code);
		dest.writeSerializable(this.airlineCompany);
		dest.writeInt(this.status);
		dest.writeString(this.airport);
		dest.writeString(this.originDestination);
		dest.writeString(this.terminal);
		dest.writeString(this.checkin);
		dest.writeString(this.gate);
		dest.writeString(this.belt);
		dest.writeString(this.airlineIATA);
		dest.writeString(this.via);
		dest.writeString(this.remarks);
		dest.writeString(this.remarkColorCode);
		dest.writeString(this.remarksCode);
		dest.writeString(this.airlineICAO);
		dest.writeString(this.codeShare);
		dest.writeString(this.exitDoor);
		dest.writeString(this.countryCode);
		dest.writeString(this.logoTeaser);
	}

	public Flight() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	private Flight(Parcel in) {
		this.id = in.readString();
		this.type = in.readInt();
		this.scheduleDatetimeLocal = (DateTime) in.readSerializable();
		this.estimatedDatetimeLocal = (DateTime) in.readSerializable();
		this.actualDatetimeLocal = (DateTime) in.readSerializable();
		this.code = in.readString();
		this.airlineCompany = (AirlineCompany) in.readSerializable();
		this.status = in.readInt();
		this.airport = in.readString();
		this.originDestination = in.readString();
		this.terminal = in.readString();
		this.checkin = in.readString();
		this.gate = in.readString();
		this.belt = in.readString();
		this.airlineIATA = in.readString();
		this.via = in.readString();
		this.remarks = in.readString();
		this.remarkColorCode = in.readString();
		this.remarksCode = in.readString();
		this.airlineICAO = in.readString();
		this.codeShare = in.readString();
		this.exitDoor = in.readString();
		this.countryCode = in.readString();
		this.logoTeaser = in.readString();
	}

	/**
	 * Lets Android rebuild Flight objects and arrays from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<Flight> CREATOR = new Parcelable.Creator<Flight>() {
		public Flight createFromParcel(Parcel source) {
			return new Flight(source);
		}

		public Flight[] newArray(int size) {
			return new Flight[size];
		}
	};

}
