/*
 * Models one airport: its identifier, display colour, coordinates, city and hotel strings,
 * settings, weather, sub-airports, and city and airline lists, and moves it between components as
 * a Parcelable. Several methods load data in the background, each on its own thread. Each runs a
 * Parser with a matching XML handler and posts a Message to the caller's Handler, with what set to
 * the parse result or to -1 on an exception, and the instance loaders copy the parsed value into a
 * field of this object. Display names, airport codes and weather parameters are string resources
 * keyed by identifier, so identifier must be set before those calls. The chosen airport's
 * identifier is kept in the selectedAirport shared preferences.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.AirlineDefinitionHandler;
import com.obravia.ana.xml.AirportSettingsHandler;
import com.obravia.ana.xml.AirportsHandler;
import com.obravia.ana.xml.CityDefinitionHandler;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.WeatherHandler;

import java.net.URI;
import java.util.ArrayList;

public class Airport implements Parcelable {
    private String name;

    private String identifier;

    private int color;

    private String coordinates;

    private String cityCode;

    private String highlightedHotels;

    private String cityWeather;

    private AirportSettings settings;

    private Weather weather;

    private ArrayList<Airport> subAirports;

    private ArrayList<String> destinationCityList;

    private ArrayList<String> arrivalCityList;

    private ArrayList<AirlineCompany> airlineList;

    /**
     * Selects which list getCityList fetches and fills; any value other than ARRIVALCITYLIST is
     * treated as the departure list.
     */
    public final static int ARRIVALCITYLIST = 0;

    public final static int DESTINATIONCITYLIST = 1;

    /**
     * Parses airports.xml through the Parser constructor that takes a file name; msg.obj carries
     * the handler's list even when the result is non-zero.
     */
    public static void getList(final Handler handler, final Context context, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Parser parser = new Parser("airports.xml", context);
                    AirportsHandler handlerXML = new AirportsHandler();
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

    /**
     * Returns null if no airport was ever saved; the catch also turns a read failure, such as a
     * non-String value under the key, into null.
     */
    public static String getStoredAirportIdentifier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("selectedAirport", 0);
        try {
            return preferences.getString("identifier", null);
        } catch (Exception e) {
            return null;
        }
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Resolves the string resource named <identifier>_name in the app package. If no such resource
     * exists, getIdentifier yields 0 and getString throws Resources.NotFoundException. getName
     * performs the same lookup.
     */
    public String getRootName(Context context) {
        return context.getResources().getString(context.getResources().getIdentifier(identifier + "_name", "string", "com.obravia.ana"));
    }

    public String getName(Context context) {
        return context.getResources().getString(context.getResources().getIdentifier(identifier + "_name", "string", "com.obravia.ana"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootIdentifier() {
        return identifier;
    }

    public int getRootColor() {
        return color;
    }

    /**
     * Expects decimal components as "r,g,b". For example, "0,102,204" gives Color.rgb(0, 102,
     * 204), fully opaque. Fewer than three parts throw ArrayIndexOutOfBoundsException and
     * non-numbers throw NumberFormatException. Spaces are not trimmed, so "0, 102, 204" fails.
     */
    public void setColorRGB(String value) {
        String[] values = value.split(",");
        this.color = Color.rgb(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
    }

    public int getColor() {
        return color;
    }

    /**
     * Accepts the formats Color.parseColor understands, such as #RRGGBB or #AARRGGBB, and throws
     * IllegalArgumentException otherwise.
     */
    public void setColor(String value) {
        this.color = Color.parseColor(value);
    }

    public String getCityCoode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getHighlightedHotels() {
        return highlightedHotels;
    }

    public void setHighlightedHotels(String highlightedHotels) {
        this.highlightedHotels = highlightedHotels;
    }

    public String getCityWeather() {
        return cityWeather;
    }

    public void setCityWeather(String cityWeather) {
        this.cityWeather = cityWeather;
    }

    public AirportSettings getSettings() {
        return settings;
    }

    public void setSettings(AirportSettings airportSettings) {
        this.settings = airportSettings;
    }

    /**
     * commit writes synchronously, so getStoredAirportIdentifier sees the value as soon as this
     * returns; a null identifier clears the stored choice.
     */
    public void setSelectedAirport(Context context) {
        SharedPreferences selectedAirport = context.getSharedPreferences("selectedAirport", 0);
        SharedPreferences.Editor editor = selectedAirport.edit();
        editor.putString("identifier", identifier);
        editor.commit();
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public ArrayList<AirlineCompany> getAirlineList() {
        return this.airlineList;
    }

    public void setAirlineList(ArrayList<AirlineCompany> airlineList) {
        this.airlineList = airlineList;
    }

    public ArrayList<String> getDestinationCityList() {
        return this.destinationCityList;
    }

    public void setDestinationCityList(ArrayList<String> cityList) {
        this.destinationCityList = cityList;
    }

    public ArrayList<String> getArrivalCityList() {
        return this.arrivalCityList;
    }

    public void setArrivalCityList(ArrayList<String> cityList) {
        this.arrivalCityList = cityList;
    }

    public ArrayList<Airport> getSubAirports() {
        return this.subAirports;
    }

    /**
     * The list is created lazily, so getSubAirports returns null until the first sub-airport is
     * added.
     */
    public void addSubAirport(Airport subAirport) {
        if (this.subAirports == null) {
            this.subAirports = new ArrayList<Airport>();
        }
        this.subAirports.add(subAirport);
    }

    /**
     * Uses the same URL and cache-name scheme as AdvancedSettings.getSettings, but parses with an
     * AirportSettingsHandler built for this airport's identifier. settings is replaced only on
     * result 0, while the message still carries whatever the handler produced.
     */
    public void getSettings(final Handler handler, final Context context, final String source, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String name = source.lastIndexOf('/') >= 0 ? source.substring(source.lastIndexOf('/')) : source;
                    name = name.replace("?", "");
                    String timestamp = Long.toString(System.currentTimeMillis() / 1000);
                    Parser parser = new Parser(new URI(source + "?" + timestamp), name, context, Boolean.valueOf(cacheString));
                    AirportSettingsHandler handlerXML = new AirportSettingsHandler(identifier);
                    int result = parser.parse(handlerXML, 2);
                    if (result == 0) {
                        settings = handlerXML.getSettings();
                    }
                    Message msg = Message.obtain();
                    msg.what = result;
                    msg.obj = handlerXML.getSettings();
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

    /**
     * weather is never left null once the thread finishes, because a failed lookup or parse
     * installs an empty Weather. The message carries only the result code, so receivers read
     * getWeather afterwards.
     */
    public void getWeatherData(final Handler handler, final Context context, final String source, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                WeatherHandler handlerXML = null;
                int result = -1;
                try {
                    int resourceId = context.getResources().getIdentifier(identifier + "_weather", "string",
                            "com.obravia.ana");
                    // The per-airport parameter comes from the <identifier>_weather resource and
                    // is appended straight to source with no separator. The cache name drops the
                    // slash, so a source ending in /w/forecast with parameter P yields
                    // weather_forecastP.
                    String name = "weather_" + (source.lastIndexOf('/') >= 0 ? source.substring(source.lastIndexOf('/') + 1) : source) + context.getResources().getString(resourceId);
                    name = name.replace("?", "");
                    Parser parser = new Parser(new URI(source + context.getResources().getString(resourceId)), name,
                            context, Boolean.valueOf(false));
                    handlerXML = new WeatherHandler();
                    // The document is decoded explicitly as ISO-8859-1, whereas the other loaders
                    // use the two-argument parse.
                    result = parser.parse(handlerXML, "ISO-8859-1", 2);
                } catch (Exception e) {
                    result = -1;
                }
                // handlerXML is non-null whenever result is 0, since result only becomes 0 after
                // the handler is created.
                if (result == 0) {
                    weather = handlerXML.getWeather();
                } else {
                    weather = new Weather();
                }
                Message msg = Message.obtain();
                msg.what = result;
                handler.sendMessage(msg);


            }
        });
        thread.start();
    }

    /**
     * Builds source?<airport param><code>&<movement param> followed by A for arrivals or D
     * otherwise. The airport code is the <identifier>_cod resource and both parameter names are
     * string resources. The cache name is "city" plus everything after the last '?', so each
     * airport's arrival and departure lists cache separately.
     */
    public void getCityList(final String source, final int cityListType, final Handler handler, final Context context,
                            final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String cityCodeStr = context.getResources().getString(R.string.CITYS_ANAAIRPORT_PARAM);
                    String cityArrivalOrDepartString = context.getResources().getString(R.string.CITYS_MOVTYPE_PARAM);
                    String airport = context.getResources().getString(
                            context.getResources().getIdentifier(getIdentifier() + "_cod", "string", "com.obravia.ana"));
                    String fullSource = source + "?" + cityCodeStr + airport + "&" + cityArrivalOrDepartString
                            + (cityListType == ARRIVALCITYLIST ? "A" : "D");
                    String name = "city" + (fullSource.lastIndexOf('?') >= 0 ? fullSource.substring(fullSource.lastIndexOf('?') + 1) : fullSource);
                    name = name.replace("?", "");
                    Parser parser = new Parser(new URI(fullSource), name, context, Boolean.valueOf(cacheString));
                    CityDefinitionHandler handlerXML = new CityDefinitionHandler();
                    int result = parser.parse(handlerXML, 2);
                    if (result == 0) {
                        // Stores into the matching list only on result 0, leaving any previously
                        // loaded list in place on failure.
                        if (cityListType == ARRIVALCITYLIST) {
                            arrivalCityList = handlerXML.getList();
                        } else {
                            destinationCityList = handlerXML.getList();
                        }
                    }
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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Follows the getCityList scheme with only the airport parameter: the URL is source?<airline
     * param><code> and the cache name is "airlines" plus the query. Failures are logged through
     * Utils.printStackTrace before -1 is posted.
     */
    public void getAirlineList(final String source, final Handler handler, final Context context, final boolean cacheString) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String airlineCodeStr = context.getResources().getString(R.string.AIRLINES_ID_ANAAIRPORT_PARAM);
                    String airport = context.getResources().getString(
                            context.getResources().getIdentifier(getIdentifier() + "_cod", "string", "com.obravia.ana"));
                    String fullSource = source + "?" + airlineCodeStr + airport;
                    String name = "airlines" + (fullSource.lastIndexOf('?') >= 0 ? fullSource.substring(fullSource.lastIndexOf('?') + 1) : fullSource);
                    name = name.replace("?", "");
                    Parser parser = new Parser(new URI(fullSource), name, context, Boolean.valueOf(cacheString));
                    AirlineDefinitionHandler handlerXML = new AirlineDefinitionHandler();
                    int result = parser.parse(handlerXML, 2);
                    if (result == 0) {
                        airlineList = handlerXML.getList();
                    }
                    Message msg = Message.obtain();
                    msg.what = result;
                    msg.obj = handlerXML.getList();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Utils.printStackTrace(e);
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    // ============= Parcelable Methods ============ //

    public Airport() {
        super();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the private Parcel constructor exactly; a new field goes
        // into both at the same position. Settings, weather and the three lists use Java
        // serialization, so their contents must be Serializable at runtime.
        out.writeString(name);
        out.writeString(identifier);
        out.writeInt(color);
        out.writeString(cityCode);
        out.writeString(highlightedHotels);
        out.writeString(cityWeather);
        out.writeString(coordinates);
        out.writeSerializable(settings);
        out.writeSerializable(weather);
        // writeTypedList writes each sub-airport with its own writeToParcel, recursively, and
        // encodes a null list so it reads back as null.
        out.writeTypedList(subAirports);
        out.writeSerializable(airlineList);
        out.writeSerializable(destinationCityList);
        out.writeSerializable(arrivalCityList);
    }

    private Airport(Parcel in) {
        name = in.readString();
        identifier = in.readString();
        color = in.readInt();
        cityCode = in.readString();
        highlightedHotels = in.readString();
        cityWeather = in.readString();
        coordinates = in.readString();
        settings = (AirportSettings) in.readSerializable();
        weather = (Weather) in.readSerializable();
        // Rebuilds nested sub-airports with this class's CREATOR; returns null when a null list
        // was written.
        subAirports = in.createTypedArrayList(Airport.CREATOR);
        // The cast checks only that the object is an ArrayList; element types are unchecked.
        airlineList = (ArrayList<AirlineCompany>) in.readSerializable();
        destinationCityList = (ArrayList<String>) in.readSerializable();
        arrivalCityList = (ArrayList<String>) in.readSerializable();
    }

    /**
     * Required by Parcelable: Android calls it to rebuild Airport objects and arrays of them from
     * a Parcel.
     */
    public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

}
