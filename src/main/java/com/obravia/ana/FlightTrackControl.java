/*
 * Looks up the flight behind the first active tracked-flight row and starts live tracking for it.
 * checkFlightTrack reads that row, keeps its flight number, airport and date in fields, and calls
 * getList. getList queries the flights service on a background thread and posts the parsed list to
 * handlerFlightsList. The handler picks the flight whose scheduled local date matches the stored
 * date and starts tracking it, with this object as listener. onTrackFlight then pushes the tracked
 * flight and the result to every activity registered on the application.
 */
package com.obravia.ana;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.Settings;
import com.obravia.ana.sql.SQLFlightTrack;
import com.obravia.ana.sql.SQLFlightTrackDataSource;
import com.obravia.ana.xml.FlightHandler;
import com.obravia.ana.xml.Parser;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightTrackControl implements Flight.OnTrackFlightListener{

    private static FlightTrackControl instance;
    private Context mContext = null;
    /**
     * Flight picked by handlerFlightsList when tracking starts; onTrackFlight passes this same
     * object to the activities.
     */
    protected Flight flight;
    /**
     * Filled by checkFlightTrack from the active track row; flightDate is later compared
     * text-for-text with each returned flight's schedule.
     */
    private String flightNumber,airportIATA, flightDate;
    protected SQLFlightTrackDataSource mFlightTrackDataSource;
    protected Flight.OnTrackFlightListener mListenerTrack;


    /**
     * The data source is opened here so the query methods below can be called right after
     * construction; the field is null on a new object, so a new data source is always created.
     */
    public FlightTrackControl(Context pContext) {
        mContext = pContext;
        mListenerTrack = this;
        if (mFlightTrackDataSource == null){
            mFlightTrackDataSource = new SQLFlightTrackDataSource(mContext);
        }
        if (!mFlightTrackDataSource.isOpen()){
            mFlightTrackDataSource.open();
        }
    }

    /**
     * Takes the first row of the data source's last-track query, or returns null when the query
     * gives no rows.
     */
    public SQLFlightTrack getLastFlightTrack() {
        SQLFlightTrack lSQLFlightTrack = null;
        List<SQLFlightTrack> lSQLFlightTrackList = mFlightTrackDataSource.getLastFlightTrack();
        if (lSQLFlightTrackList.size() != 0) {
            lSQLFlightTrack = lSQLFlightTrackList.get(0);
        }
        return lSQLFlightTrack;
    }

    /**
     * Same pattern as getLastFlightTrack but over the active tracks; null means no flight is being
     * tracked.
     */
    public SQLFlightTrack getFlightTrack() {
        SQLFlightTrack lSQLFlightTrack = null;
        List<SQLFlightTrack> lSQLFlightTrackList = mFlightTrackDataSource.getActiveFlightTracks();
        if (lSQLFlightTrackList.size() != 0) {
            lSQLFlightTrack = lSQLFlightTrackList.get(0);
        }
        return lSQLFlightTrack;
    }

    /**
     * lFlightDataExpired is never assigned, so this returns null in every case; the real effect is
     * the asynchronous fetch that ends in handlerFlightsList. With no active track nothing is
     * requested and the fields keep their old values.
     */
    public String checkFlightTrack() {
        String lFlightDataExpired = null;

        SQLFlightTrack lSQLFlightTrack = null;
        List<SQLFlightTrack> lSQLFlightTrackList = mFlightTrackDataSource.getActiveFlightTracks();
        if (lSQLFlightTrackList.size() != 0) {
            lSQLFlightTrack = lSQLFlightTrackList.get(0);

            // Spaces are stripped before the number goes into the query string, so "TP 123" is
            // sent as "TP123".
            flightNumber = lSQLFlightTrack.getFlightNumber().replace(" ", "");
            airportIATA = lSQLFlightTrack.getAirport();
            flightDate = lSQLFlightTrack.getFlightDatetime();

            getList(flightNumber, airportIATA, handlerFlightsList, mContext);
        }

        return lFlightDataExpired;
    }

    /**
     * Created on the thread that constructs this object, so getList's worker thread hands its
     * results back to that thread's looper. Any what > 0 is handled: 1 and 2 are parsed lists, and
     * a positive parser code is also let through; -1 is ignored.
     */
    public Handler handlerFlightsList = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what > 0){
                ArrayList<Flight> lFlights = (ArrayList<Flight>) msg.obj;
                // With several matches, the first flight whose schedule date equals flightDate is
                // tracked and the loop stops, so at most one flight is tracked per response.
                if (lFlights.size() > 1){
                    for (Flight flight : lFlights) {
                        // The first ten characters of the schedule's string form must equal the
                        // stored date string exactly; a list where no flight matches starts no
                        // tracking.
                        if (flight.getScheduleDatetimeLocal().toString().substring(0, 10).equals(flightDate)){
                            Settings lSettings = ((ANAApplication) mContext.getApplicationContext()).settings;
                            // The loop variable hides the field, so the field is set through
                            // FlightTrackControl.this so that onTrackFlight later reports this
                            // flight.
                            FlightTrackControl.this.flight = flight;
                            flight.startTracking(lSettings, mContext, mListenerTrack);
                            break;
                        }
                    }
                }else if (lFlights.size() == 1){
                    // Here the name refers to the field, which is set even when the date check
                    // below fails and tracking is not started.
                    flight = lFlights.get(0);
                    if (flight.getScheduleDatetimeLocal().toString().substring(0, 10).equals(flightDate)){
                        Settings lSettings = ((ANAApplication) mContext.getApplicationContext()).settings;
                        flight.startTracking(lSettings, mContext, mListenerTrack);
                    }
                }
            }
        }
    };

    /**
     * Static and thread-based: the network call and XML parse run off the caller's thread, and
     * exactly one Message is sent to handler per call, either an error or a result.
     */
    public static void getList(final String pFlighNumber, final String pAirportIATA, final Handler handler, final Context context) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                FlightHandler dataHandler;
                int successful;
                try {
                    Settings lSettings = ((ANAApplication) context.getApplicationContext()).settings;
                    String lRequestQuery = "";
                    StringBuilder websiteURL = new StringBuilder();

                    // Departure flights matching the query at the given airport
                    websiteURL.append(lSettings.getGetflightsmobile()).append("?Query=").append(pFlighNumber)
                            .append("&ANAAirport=").append(pAirportIATA).append("&MovType=D");

                    // Query part of the URL
                    if (websiteURL.toString().lastIndexOf('?') < 0)
                        lRequestQuery = websiteURL.toString();
                    else
                        lRequestQuery = websiteURL.toString().substring(websiteURL.toString().lastIndexOf('?') + 1);

                    // lRequestQuery holds the text after the last '?', e.g. base "<base>" with
                    // flight TP123 at LIS gives "Query=TP123&ANAAirport=LIS&MovType=D", passed
                    // next to the full URI.
                    Parser parser = new Parser(new URI(websiteURL.toString()), lRequestQuery, context, false);
                    dataHandler = new FlightHandler();

                    // Get information from Flight API
                    successful = parser.parse(dataHandler, 2);
                } catch (Exception e) {
                    // Any failure while building the URL or parsing is reported as what = -1 with
                    // no list, and returning here keeps the result code below from being sent as
                    // well.
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = dataHandler.getListFlights();
                // Parser result 0 maps to what 1 when the handler says more flights exist and 2
                // when it does not; any other parser code is forwarded unchanged, always with the
                // parsed list attached.
                if (successful == 0){
                    if (dataHandler.HasMoreFlights()){
                        msg.what =1;
                    }else{
                        msg.what =2;
                    }
                }else{
                    msg.what = successful;
                }
                handler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Callback from Flight.startTracking: sends the tracked flight and the success flag to each
     * activity in the application's list; the two branches differ only in the flag passed.
     */
    @Override
    public void onTrackFlight(boolean result) {
        if (result) {
            ANAApplication settings = (ANAApplication) mContext.getApplicationContext();
            List<ANAActivity> list = settings.activities;
            for (final ANAActivity activity : list) {
                activity.updateNotifierFlight(flight, true);
            }
        } else {
            ANAApplication settings = (ANAApplication) mContext.getApplicationContext();
            List<ANAActivity> list = settings.activities;
            for (final ANAActivity activity : list) {
                activity.updateNotifierFlight(flight, false);
            }
        }
    }
}
