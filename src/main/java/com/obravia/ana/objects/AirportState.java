/*
 * Describes a selectable airport state by name, identifier and image. It persists the user's
 * choice of state in the selectedAirportState preferences and loads the full list from
 * airportstates.xml on a background thread. getList posts a Message to the caller's Handler whose
 * what is the parse result, or -1 on an exception, and whose obj is the parsed list. Instances
 * cross component boundaries as Parcelables.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.obravia.ana.xml.AirportStatesHandler;
import com.obravia.ana.xml.Parser;

public class AirportState implements Parcelable {

    private String name;

    private String identifier;

    private String image;


    public AirportState() {
        super();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * commit saves synchronously before returning, so getStoredAirportStateIdentifier reads the
     * new value right after; a null identifier removes the stored choice.
     */
    public void setSelectedAirportState(Context context) {
        SharedPreferences selectedAirportState = context.getSharedPreferences("selectedAirportState", 0);
        SharedPreferences.Editor editor = selectedAirportState.edit();
        editor.putString("identifier", identifier);
        editor.commit();
    }

    /**
     * Null means no state was saved; the catch maps a read failure, such as a non-String value
     * under the key, to null as well.
     */
    public static String getStoredAirportStateIdentifier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("selectedAirportState", 0);
        try {
            return preferences.getString("identifier", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * msg.obj is set even when the result is non-zero, so receivers should check what first.
     */
    public static void getList(final Handler handler,final Context context, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Parser parser = new Parser("airportstates.xml", context);
                    AirportStatesHandler handlerXML = new AirportStatesHandler();
                    int result = parser.parse(handlerXML, 4);
                    Message msg = Message.obtain();
                    msg.what = result;
                    msg.obj = handlerXML.getList();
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

    // ============= Parcelable Methods ============ //

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order name, identifier, image must match the private Parcel constructor below.
        out.writeString(name);
        out.writeString(identifier);
        out.writeString(image);
    }

    private AirportState(Parcel in) {
        name = in.readString();
        identifier = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<AirportState> CREATOR = new Parcelable.Creator<AirportState>() {
        public AirportState createFromParcel(Parcel in) {
            return new AirportState(in);
        }

        public AirportState[] newArray(int size) {
            return new AirportState[size];
        }
    };


}
