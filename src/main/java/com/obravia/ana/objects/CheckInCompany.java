/*
 * Represents an airline check-in entry with IATA and ICAO codes, a logo, a URL and an onAndroid
 * flag string, and loads the list of such entries. getList reads the list URL from the
 * application's settings object, parses it with a CheckInHandler on a new thread and posts the
 * companies to the caller's Handler. Unlike the other loaders, a parse result of 0 is reported as
 * what = 1.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.xml.CheckInHandler;
import com.obravia.ana.xml.Parser;

import java.io.Serializable;
import java.net.URI;

public class CheckInCompany implements Serializable {


    public String iataCode;

    public String icao;

    public String logo;

    public String url;

    public String onAndroid;

    /**
     * Maps the code LIS, in any letter case, to lisbon and returns every other value unchanged; a
     * null argument throws NullPointerException.
     */
    private static String getCorrectAirportName(String airportString) {
        if (airportString.equalsIgnoreCase("LIS")) {
            airportString = "lisbon";
        }
        return airportString;
    }

    public String getOnAndroid() {
        return onAndroid;
    }

    public void setOnAndroid(String onAndroid) {
        this.onAndroid = onAndroid;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcao() {
        return icao;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public static void getList(final String source, final Handler handler, final Context context, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The URL is read from ANAApplication's settings, so the application context
                    // must be an ANAApplication; otherwise the cast throws and -1 is posted.
                    String sourceStr = ((ANAApplication) context.getApplicationContext()).settings.getCheckinlist();
                    Parser parser = new Parser(new URI(sourceStr), context);
                    CheckInHandler handlerXML = new CheckInHandler();
                    int result = parser.parse(handlerXML, 2);
                    Message msg = Message.obtain();
                    msg.obj = handlerXML.getListCompanies();

                    // Success becomes 1, so receivers test for what == 1 here; other results pass
                    // through unchanged, and obj is set in both cases.
                    if (result == 0) {
                        msg.what = 1;
                    } else {
                        msg.what = result;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }
}
