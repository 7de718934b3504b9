/*
 * Holds a set of string settings read from a remote XML document and loads them in the background.
 * getSettings runs a Parser with an AdvancedSettingsHandler on a new thread, then posts the
 * outcome to the caller's Handler as a Message. Its what is the parse result, or -1 if anything
 * throws, and its obj is the handler's settings object. The class is Serializable, so instances
 * can be passed through Java serialization, and its public fields are also reachable through plain
 * getters and setters.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.xml.AdvancedSettingsHandler;
import com.obravia.ana.xml.Parser;

import java.io.Serializable;
import java.net.URI;

public class AdvancedSettings implements Serializable {
    public String promotions;

    public String alerts;

    public String parkingDescription;

    public String gateMinutes;

    public String checkInList;

    public String checkInDescription;

    public String parkingActive;

    public String identifier;

    public String checkInActive;

    public String shareDescription;

    public String shareActive;

    /**
     * Nothing is returned directly; the outcome arrives later as a message on the thread that owns
     * handler.
     */
    public static void getSettings(final Handler handler, final Context context, final String source, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The cache name keeps the slash: for a source ending in /cfg/settings.xml it
                    // is /settings.xml, and a source with no slash is used whole.
                    String name = source.lastIndexOf('/') >= 0 ? source.substring(source.lastIndexOf('/')) : source;
                    name = name.replace("?", "");
                    // Seconds since the epoch are appended as a query, so the request URL changes
                    // from one second to the next while the cache name, built before this step,
                    // stays the same across calls.
                    String timestamp = Long.toString(System.currentTimeMillis() / 1000);
                    Parser parser = new Parser(new URI(source + "?" + timestamp), name, context, Boolean.valueOf(cacheString));
                    AdvancedSettingsHandler handlerXML = new AdvancedSettingsHandler("settings");
                    int result = parser.parse(handlerXML, 2);
                    Message msg = Message.obtain();
                    msg.what = result;
                    // obj is filled even when result signals failure, so receivers should check
                    // what before using the settings.
                    msg.obj = handlerXML.getSettings();
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // Any exception, including a malformed URI, yields a message with what -1 and
                    // no obj.
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

            }
        });
        thread.start();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }

    public String getAlerts() {
        return alerts;
    }

    public void setAlerts(String alerts) {
        this.alerts = alerts;
    }


    public String getCheckInList() {
        return checkInList;
    }

    public void setCheckInList(String checkInList) {
        this.checkInList = checkInList;
    }

    public String getGateMinutes() {
        return gateMinutes;
    }

    public void setGateMinutes(String gateMinutes) {
        this.gateMinutes = gateMinutes;
    }

    public String getCheckInDescription() {
        return checkInDescription;
    }

    public void setCheckInDescription(String checkInDescription) {
        this.checkInDescription = checkInDescription;
    }


    public String getCheckInActive() {
        return checkInActive;
    }

    public void setCheckInActive(String checkInActive) {
        this.checkInActive = checkInActive;
    }

    public String getParkingDescription() {
        return parkingDescription;
    }

    public void setParkingDescription(String parkingDescription) {
        this.parkingDescription = parkingDescription;
    }

    public String getParkingActive() {
        return parkingActive;
    }

    public void setParkingActive(String parkingActive) {
        this.parkingActive = parkingActive;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareActive() {
        return shareActive;
    }

    public void setShareActive(String shareActive) {
        this.shareActive = shareActive;
    }

}
