/*
 * Static HTTP layer over one shared OkHttpClient. Each public method sets the expected Gson
 * response type on its ANACallback, builds a URL (a booking API query string or a personalization
 * endpoint under a caller-supplied domain), and enqueues the call. GET and POST differ only in the
 * body: getAsync passes null data to postAsync, and buildHttpRequest attaches a JSON body only
 * when data is non-null. Every request carries the same JSON, user-agent, charset and Basic
 * authorization headers, read from ANAApplication when the request is built.
 */
package com.obravia.ana.dal;

import com.google.gson.reflect.TypeToken;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.modeljson.ParkingAvailabilityIn;
import com.obravia.ana.modeljson.ParkingInfochoosenIn;
import com.obravia.ana.modeljson.ParkingOrderIn;
import com.obravia.ana.modeljson.PersonalizationIn;
import com.obravia.ana.utils.Constants;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class ANAWebClient {

    private static final int TIMEOUT_LENGTH_SECONDS = 15;
    /**
     * The value is in milliseconds: 15 * 1000 = 15000. It serves as the connection pool's
     * keep-alive, while the socket timeouts come from Constants.TIME_OUT_REQUEST.
     */
    private static final int TIMEOUT_LENGTH = TIMEOUT_LENGTH_SECONDS * 1000;

    /**
     * String.format fills the placeholders by position. ordertoken is always sent empty in this
     * query.
     */
    private static final String GET_PARKING_AVAILABILITY_QUERY = "availability/?accesskey=%s&ordertoken=&startdate=%s&enddate=%s&airport=%s&lang=%s";
    private static final String GET_PARKING_EXTRAS_UPGRADE_QUERY = "infochosenpark/?accesskey=%s&ordertoken=%s&park=%s&lang=%s";
    /**
     * Sent as a query string with thirteen %s slots, which postParkingOrderAsync fills in order.
     */
    private static final String POST_PARKING_ORDER_REQUEST_QUERY = "orderrequest/?accesskey=%s&ordertoken=%s&name=%s&email=%s&phone=%s&iname=%s&iemail=%s&iaddress=%s&izipcode=%s&icity=%s&icountry=%s&inif=%s&extras=%s";

    private static final MediaType JSON = MediaType.parse("application/json");

    private static final String POST_PERSONALIZATION_PARKING = "WebService1.asmx/insertParking";
    private static final String POST_PERSONALIZATION_CHECKIN = "WebService1.asmx/insertCheckin";
    private static final String POST_PERSONALIZATION_FLIGHT_TRACK = "WebService1.asmx/flightTrack";

    /**
     * Created once at class load and shared by every call, so its pool and timeouts apply to all
     * requests.
     */
    protected static OkHttpClient mClient = initHttpClient();

    protected static OkHttpClient initHttpClient() {

        OkHttpClient client = new OkHttpClient();
        // Keeps at most one idle connection, for up to 15000 ms.
        client.setConnectionPool(new ConnectionPool(1, TIMEOUT_LENGTH));
        client.setConnectTimeout(Constants.TIME_OUT_REQUEST, TimeUnit.MILLISECONDS);
        client.setReadTimeout(Constants.TIME_OUT_REQUEST, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(Constants.TIME_OUT_REQUEST, TimeUnit.MILLISECONDS);
        return client;
    }

    public static OkHttpClient getClient () {

        return mClient;
    }

    /**
     * Uses the same headers as buildHttpRequest but never adds a body, so OkHttp sends it as a
     * GET. The token and user agent are read at call time.
     */
    public static Request buildBaseHttpRequest(String url) {

        return new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", ANAApplication.getUserAgent())
                .addHeader("Accept-Charset", "utf-8")
                .addHeader("Authorization", "Basic " + ANAApplication.getUserAuthenticationToken())
                .build();
    }
    

    /**
     * Get Parking Availability
     *
     * @param airport   airport code.
     * @param lang      language code
     * @param callback  ANACallback<ParkingAvailabilityIn> callback
     */
    public static void getParkingAvailabilityAsync(String accesskey, String startdate, String enddate, String airport, String lang, ANACallback<ParkingAvailabilityIn> callback) {

        // The concrete type must be set before the call is enqueued, because the callback
        // deserializes with it when the response arrives.
        if (callback != null) {

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<ParkingAvailabilityIn> () {}.getType());
        }

        // Values go into the URL unencoded, and a null becomes an empty parameter. For example, a
        // null lang makes the URL end with "&lang=".
        getAsync(String.format("https://booking.example/api/" + GET_PARKING_AVAILABILITY_QUERY,
                accesskey == null ? "" : accesskey,
                startdate == null ? "" : startdate,
                enddate == null ? "" : enddate,
                airport == null ? "" : airport,
                lang == null ? "" : lang), callback);
    }

    /**
     * ANA Asynchronous GET call
     *
     * @param url       The URL of the endpoint to call.
     * @param callback  Class implementing a ANACallback to pass along the
     *                  response.
     * @param <T>       Type of the response object expected from the endpoint
     */
    protected static <T> void getAsync(String url, ANACallback<T> callback) {

        // With null data no body is attached, so the request uses the Request.Builder default
        // method, GET.
        postAsync(url, null, callback);
    }

    /**
     * Asynchronous POST Call
     *
     * @param url       The URL of the endpoint to call.
     * @param data      The data to pass down.
     * @param callback  Class implementing a ANACallback to pass along the
     *                  response.
     * @param <T>       Type of the response object expected from the endpoint
     */
    protected static <T> void postAsync(String url, String data, ANACallback<T> callback) {

        Request request = buildHttpRequest(url,
                ANAApplication.getUserAgent(),
                ANAApplication.getUserAuthenticationToken(),
                data);

        // enqueue returns at once. The result reaches the callback on OkHttp's thread, and
        // ANACallback moves it to the main looper when it has one.
        mClient.newCall(request).enqueue(callback);
    }

    protected static Request buildHttpRequest(String url, String userAgent, String userAuth, String data) {

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", userAgent)
                .addHeader("Accept-Charset", "utf-8")
                .addHeader("Authorization", "Basic " + userAuth);

        // Only a non-null body switches the request to POST. An empty string still produces a POST
        // with an empty JSON body.
        if (data != null) {
            requestBuilder.post(RequestBody.create(JSON, data));
        }

        return requestBuilder.build();
    }

    public static void getParkingInfoChoosenAsync(String accessKey, String orderToken, String park, String lang, ANACallback<ParkingInfochoosenIn> callback) {

        if (callback != null){

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<ParkingInfochoosenIn>() {}.getType());
        }

        getAsync(String.format("https://booking.example/api/" + GET_PARKING_EXTRAS_UPGRADE_QUERY,
                accessKey == null? "" : accessKey,
                orderToken == null? "" : orderToken,
                park == null? "" : park,
                lang == null? "" : lang), callback);
    }

    public static void postParkingOrderAsync(String accessKey,
                                             String orderToken,
                                             String name,
                                             String email,
                                             String phone,
                                             String iname,
                                             String iemail,
                                             String iaddress,
                                             String izipcode,
                                             String icity,
                                             String icountry,
                                             String inif,
                                             String extras,
                                             ANACallback<ParkingOrderIn> callback) {

        if (callback != null) {

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<ParkingOrderIn> () {}.getType());
        }

        // The order is sent through getAsync as a GET. accessKey and orderToken are inserted as
        // given, while the contact, invoice and extras fields are percent-encoded.
        getAsync(String.format("https://booking.example/api/" + POST_PARKING_ORDER_REQUEST_QUERY,
                accessKey != null ? accessKey : "",
                orderToken != null ? orderToken : "",
                name != null ? encodeQueryValue(name) : "",
                email != null ? encodeQueryValue(email) : "",
                phone != null ? encodeQueryValue(phone) : "",
                iname != null ? encodeQueryValue(iname) : "",
                iemail != null ? encodeQueryValue(iemail) : "",
                iaddress != null ? encodeQueryValue(iaddress) : "",
                izipcode != null ? encodeQueryValue(izipcode) : "",
                icity != null ? encodeQueryValue(icity) : "",
                icountry != null ? encodeQueryValue(icountry) :  "",
                inif != null ? encodeQueryValue(inif) : "" ,
                extras != null ? encodeQueryValue(extras) : ""), callback);
    }

    private static String encodeQueryValue(String value) {
        try {
            // URLEncoder writes spaces as "+", which is then rewritten to "%20", so "Rua Nova 5"
            // becomes "Rua%20Nova%205". A literal "+" in the input was already turned into "%2B"
            // and is unaffected.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static void postPersonalizationFlightTrackAsync(String domain, String params, ANACallback<PersonalizationIn> callback) {

        if (callback != null) {

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<PersonalizationIn> () {}.getType());
        }

        // The path is appended directly, so domain must end with "/". params become the JSON POST
        // body.
        postAsync(domain + POST_PERSONALIZATION_FLIGHT_TRACK, params, callback);
    }

    public static void postPersonalizationCheckInAsync(String domain, String params, ANACallback<PersonalizationIn> callback) {

        if (callback != null) {

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<PersonalizationIn> () {}.getType());
        }

        // Follows the same flow as the flight-track call, against the check-in endpoint, with
        // params as the JSON body.
        postAsync(domain + POST_PERSONALIZATION_CHECKIN, params, callback);
    }

    public static void postPersonalizationParkingAsync(String domain, String params, ANACallback<PersonalizationIn> callback) {

        if (callback != null) {

            callback.setTypeToken(new com.google.gson.reflect.TypeToken<PersonalizationIn> () {}.getType());
        }

        // Follows the same flow again, against the parking endpoint, and domain likewise needs its
        // trailing "/".
        postAsync(domain + POST_PERSONALIZATION_PARKING, params, callback);
    }

    public static void cancelAllRequests() {
    }
}
