package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app reads its data from (ANA's portal, flight, shop, booking and push services,
 * OpenWeatherMap and the Google directions service), which can't be reached here. One HTTPS server on
 * 127.0.0.1:443 answers every host name of build/stubs-setup.sh: the app reaches it through the hosts file
 * target/stubs/hosts and trusts it through target/stubs/server.jks, the key store it serves its key from.
 * The answers are worked out from the data folder (system property stubs.data, default stubs/server/data) and from
 * what the app sent; orders, personalization posts and push registrations are kept and can be read by tests.
 */
public class AirportServer {

    static final String WWW = "https://www.airports.example";
    static final String PUSH = "https://push.airport.example/pushnotifications/android";

    /** A parking order (orderrequest/). Its status is pending until its payment page is opened, then paid or cancelled. */
    public static class Order {
        public String id;
        public String orderToken;
        public String airport;
        public String product;
        public String productName;
        public String start;
        public String end;
        public String name;
        public String email;
        public String phone;
        public String invoiceName;
        public String invoiceEmail;
        public String invoiceAddress;
        public String invoiceZipCode;
        public String invoiceCity;
        public String invoiceCountry;
        public String invoiceNif;
        public String extras;
        public String total;
        public volatile String status;
    }

    /** A personalization post: the service (insertParking, insertCheckin, flightTrack), its JSON fields and the ids answered. */
    public static class Post {
        public final String service;
        public final Map<String, Object> fields;
        public final String deviceUID;
        public final String userID;

        Post(String service, Map<String, Object> fields, String deviceUID, String userID) {
            this.service = service;
            this.fields = fields;
            this.deviceUID = deviceUID;
            this.userID = userID;
        }
    }

    /** A flight subscription of a registered device (subscribe/, or AddDeviceSubscription with its subId). */
    public static class Subscription {
        public final String registrationId;
        public final String flightId;
        public final String deviceId;
        public final String subId;

        Subscription(String registrationId, String flightId, String deviceId, String subId) {
            this.registrationId = registrationId;
            this.flightId = flightId;
            this.deviceId = deviceId;
            this.subId = subId;
        }
    }

    /** One answer: status, content type, body, and the address of a redirect. */
    static class Answer {
        int status = 200;
        String type;
        byte[] body;
        String location;

        static Answer of(String type, String text) {
            Answer a = new Answer();
            a.type = type;
            a.body = text.getBytes(StandardCharsets.UTF_8);
            return a;
        }

        static Answer xml(String text) {
            return of("text/xml; charset=utf-8", text);
        }

        static Answer json(Object value) {
            return of("application/json; charset=utf-8", GSON.toJson(value));
        }

        static Answer html(String text) {
            return text == null ? notFound() : of("text/html; charset=utf-8", text);
        }

        static Answer redirect(String url) {
            Answer a = of("text/html; charset=utf-8", Pages.page("Moved", "<a href=\"" + Xml.escape(url) + "\">" + Xml.escape(url) + "</a>", ""));
            a.status = 302;
            a.location = url;
            return a;
        }

        static Answer notFound() {
            Answer a = html(Pages.page("Not found", "<p>Nothing here.</p>", ""));
            a.status = 404;
            return a;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SETTINGS = Pattern.compile("/mobile_app/settings_v7_([\\w-]+)\\.xml");
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)", Pattern.CASE_INSENSITIVE);
    private static AirportServer running;
    private static byte[] blankPng;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Data data;
    private final Flights flights;
    private final Content content;
    private final Pages pages;
    private final Parking parking;
    private final Directions directions;
    private final Weather weather;
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final AtomicInteger cart = new AtomicInteger();
    private final AtomicInteger wishlist = new AtomicInteger();
    private volatile boolean pushDown;

    private AirportServer() throws Exception {
        data = new Data(new File(System.getProperty("stubs.data", "stubs/server/data")));
        flights = new Flights(data);
        content = new Content(data);
        pages = new Pages(data);
        parking = new Parking(data);
        directions = new Directions(data);
        weather = new Weather(data);

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/server.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.address", "127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubs-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server, or returns the one already running. Robolectric loads this class once per sandbox: a
     * server started by another sandbox's copy of this class (found in the system properties) is stopped first,
     * so that port 443 is free.
     */
    public static synchronized AirportServer start() {
        if (running == null) {
            try {
                Object other = System.getProperties().get(AirportServer.class.getName());
                if (other != null) {
                    other.getClass().getMethod("stop").invoke(other);
                }
                AirportServer s = new AirportServer();
                s.server.start();
                running = s;
                System.getProperties().put(AirportServer.class.getName(), s);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start: " + e, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (AirportServer.class) {
            server.stop(0);
            executor.shutdownNow();
            System.getProperties().remove(AirportServer.class.getName(), this);
            if (running == this) {
                running = null;
            }
        }
    }

    public List<Order> getOrders() {
        synchronized (parking.orders) {
            return new ArrayList<>(parking.orders);
        }
    }

    public synchronized List<Post> getPersonalizationPosts() {
        return new ArrayList<>(posts);
    }

    /** The devices registered for push: device id to registration id. */
    public synchronized Map<String, String> getPushRegistrations() {
        return new LinkedHashMap<>(registrations);
    }

    public synchronized List<Subscription> getPushSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /** For tests only: makes the billing behind the payment page answer "paid" (it answers "cancelled" by default). */
    public void setBillingPaid(boolean paid) {
        parking.billingPaid = paid;
    }

    /** For tests only: the push service drops every connection, as when it can't be reached. */
    public void setPushDown(boolean down) {
        pushDown = down;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (pushDown && "push.airport.example".equalsIgnoreCase(String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", ""))) {
            ex.close();
            return;
        }
        Answer answer;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> q = parameters(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parameters(body));
            }
            answer = route(host, path, q, body);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.of("text/plain; charset=utf-8", "error: " + e);
            answer.status = 500;
        }
        if (answer.location != null) {
            ex.getResponseHeaders().set("Location", answer.location);
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer route(String host, String path, Map<String, String> q, String body) {
        Matcher settings = SETTINGS.matcher(path);
        if (settings.matches() && (host.equals("www.portal.example") || host.equals("www.airports.example")
                || host.equals("config.airports.example"))) {
            return Answer.xml(content.settings(settings.group(1)));
        }
        // Any path ending in .png, .jpg, .jpeg, .gif or .webp, on any host, gets the same blank 64
        // by 64 transparent PNG, whereas a real server would send the picture stored at that path.
        // This check runs before the host switch, so no host handler ever sees an image path.
        if (IMAGE.matcher(path).matches()) {
            return png();
        }
        switch (host) {
            case "www.airports.example":
                return airports(path, q, body);
            case "booking.example":
                return booking(path, q);
            case "push.airport.example":
                return push(path, q);
            case "store-feed.example":
                return path.equals("/mobile/stores.php") ? Answer.xml(content.stores()) : Answer.notFound();
            case "shop-catalog.example":
                return path.equals("/mobile/appana.productsstore.php") ? Answer.html(content.catalog(q)) : Answer.notFound();
            case "dutyfree.example":
                return dutyFree(path, q);
            case "share-assets.example":
                // Every path on this host answers 200 with a small page that only shows the path.
                // A real asset host would serve the stored file, or an error for a path it does
                // not have.
                return Answer.html(Pages.page("ANA", "<p>" + Xml.escape(path) + "</p>", ""));
            case "api.openweathermap.org":
            case "openweathermap.org":
                if (path.equals("/data/2.5/weather")) {
                    Map<String, Object> w = weather.current(q);
                    if (w == null) {
                        Answer a = Answer.of("application/json; charset=utf-8", "{\"cod\":\"404\",\"message\":\"city not found\"}");
                        a.status = 404;
                        return a;
                    }
                    return Answer.json(w);
                }
                return Answer.notFound();
            case "maps.googleapis.com":
                return path.equals("/maps/api/directions/xml") ? Answer.xml(directions.route(q)) : Answer.notFound();
            default:
                return Answer.notFound();
        }
    }

    private Answer airports(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/services/getflightsmobile":
                return Answer.xml(flights.list(q));
            case "/services/getflightondemand":
                return Answer.xml(flights.detail(q));
            case "/services/getairlines":
                return Answer.xml(flights.airlines(q));
            case "/services/getcities":
                return Answer.xml(flights.cities(q));
            case "/services/checkinlist":
                return Answer.xml(flights.checkInList());
            case "/mobile_app/menu.php":
                return content.menu(q);
            case "/mobile_app/accessmap.php":
                return Answer.json(content.accessMap(q));
            case "/mobile_app/shops.php":
                return Answer.json(content.shops(q));
            case "/mobile_app/offers.php":
                return Answer.json(content.offers(q));
            case "/mobile_app/shop_detail.php":
                return Answer.json(content.detail(q.get("shopID"), false));
            case "/mobile_app/service_detail.php":
                return Answer.json(content.detail(q.get("serviceID"), true));
            case "/mobile_app/servicecategories.php":
                return Answer.json(content.serviceCategories(q));
            case "/mobile_app/promotions.json":
                return Answer.json(content.promotions(q));
            case "/mobile_app/promotions.xml":
                return Answer.xml(content.promotionsXml(q));
            case "/mobile_app/shopsxml.php":
                return Answer.xml(content.shopsXml(q));
            case "/mobile_app/shopxml.php":
                return Answer.xml(content.shopXml(q));
            case "/pages/book.html":
                return Answer.html(pages.book(q));
            case "/pages/terms.html":
                return Answer.html(pages.terms(q));
            case "/pages/privacy.html":
                return Answer.html(pages.privacy(q));
            default:
                if (path.startsWith("/personalization/WebService1.asmx/")) {
                    return personalization(path.substring(path.lastIndexOf('/') + 1), body);
                }
                if (path.startsWith("/checkin/") && path.endsWith(".html")) {
                    return Answer.html(pages.checkIn(path.substring(9, path.length() - 5)));
                }
                return Answer.notFound();
        }
    }

    private Answer booking(String path, Map<String, String> q) {
        switch (path) {
            case "/api/availability":
                return Answer.json(parking.availability(q));
            case "/api/infochosenpark":
                return Answer.json(parking.infoChosen(q));
            case "/api/orderrequest":
                return Answer.json(parking.order(q));
            case "/api/payment": {
                String next = parking.pay(q.get("order"));
                return next == null ? Answer.notFound() : Answer.redirect(next);
            }
            case "/api/processpayment.php": {
                Order order = parking.find(q.get("order"));
                return order == null ? Answer.notFound() : Answer.html(Pages.payment(order));
            }
            case "/fasttrack":
                return Answer.html(pages.fastTrackOrLounge(true, q));
            case "/lounge":
                return Answer.html(pages.fastTrackOrLounge(false, q));
            case "/ecommerce":
                return Answer.html(pages.ecommerce(q));
            case "/parking/bookings":
                return Answer.html(pages.parkingBookings(getOrders()));
            default:
                return Answer.html(pages.search(path, q));
        }
    }

    /** register/<deviceId>/<registrationId>, subscribe/ and unsubscribe/<registrationId>/<flightId>, AddDeviceSubscription. */
    private synchronized Answer push(String path, Map<String, String> q) {
        boolean ok = false;
        if (path.equals("/pushnotifications_ws/push.asmx/AddDeviceSubscription")) {
            ok = q.get("deviceId") != null && q.get("subId") != null;
            if (ok) {
                subscriptions.add(new Subscription(q.get("registrationId"), null, q.get("deviceId"), q.get("subId")));
            }
        } else if (path.startsWith("/pushnotifications/android/")) {
            String[] parts = path.substring("/pushnotifications/android/".length()).split("/", -1);
            if (parts.length == 2 && !parts[0].equals("register")) {
                // an empty registration id (no Play services): the client's URI collapses the "//"
                parts = new String[] {parts[0], "", parts[1]};
            }
            String first = parts.length > 1 ? parts[1] : "";
            String second = parts.length > 2 ? parts[2] : "";
            if (parts[0].equals("register") && !first.isEmpty()) {
                registrations.put(first, second);
                ok = true;
            } else if (parts[0].equals("subscribe") && data.flight(second) != null) {
                subscriptions.removeIf(s -> first.equals(s.registrationId) && second.equals(s.flightId));
                subscriptions.add(new Subscription(first, second, device(first), null));
                ok = true;
            } else if (parts[0].equals("unsubscribe")) {
                ok = subscriptions.removeIf(s -> first.equals(s.registrationId) && second.equals(s.flightId));
            } else {
                return Answer.notFound();
            }
        } else {
            return Answer.notFound();
        }
        return Answer.xml("<boolean xmlns=\"http://tempuri.org/\">" + ok + "</boolean>");
    }

    private String device(String registrationId) {
        for (Map.Entry<String, String> e : registrations.entrySet()) {
            if (e.getValue().equals(registrationId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** WebService1.asmx/<service>: keeps the post, gives the device an id the first time and the user an id per email. */
    private synchronized Answer personalization(String service, String body) {
        Map<String, Object> fields = null;
        try {
            fields = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            // answered as an error below
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("__type", "WebService1+PersonalizationResult");
        if (fields == null || !(service.equals("insertParking") || service.equals("insertCheckin") || service.equals("flightTrack"))) {
            d.put("ErrorCode", "1");
            d.put("ErrorMessage", fields == null ? "Invalid request" : "Unknown service " + service);
            d.put("DeviceUID", "");
            d.put("UserID", "");
            return Answer.json(Parking.map("d", d));
        }
        String uid = fields.get("uID") == null ? "" : fields.get("uID").toString();
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
        }
        String email = fields.get("email") == null ? "" : fields.get("email").toString().trim().toLowerCase(Locale.ROOT);
        String user = "";
        if (!email.isEmpty()) {
            users.putIfAbsent(email, String.valueOf(users.size() + 1));
            user = users.get(email);
        } else {
            for (Post p : posts) {
                if (p.deviceUID.equals(uid) && !p.userID.isEmpty()) {
                    user = p.userID;
                }
            }
        }
        posts.add(new Post(service, fields, uid, user));
        d.put("ErrorCode", "0");
        d.put("ErrorMessage", "");
        d.put("DeviceUID", uid);
        d.put("UserID", user);
        return Answer.json(Parking.map("d", d));
    }

    /** mobile/<lang>/[cart|wishlist] (add= puts an item in), mobile/notifications.php: the counters the notifier shows. */
    private Answer dutyFree(String path, Map<String, String> q) {
        if (path.equals("/mobile/notifications.php")) {
            return Answer.html(Pages.notifications(cart.get(), wishlist.get(), parking.paidOrders()));
        }
        Matcher m = Pattern.compile("/mobile/(\\w+)(?:/(cart|wishlist|store/\\w+))?").matcher(path);
        if (!m.matches()) {
            return Answer.notFound();
        }
        String section = m.group(2) == null ? "" : m.group(2);
        if (q.get("add") != null && section.equals("cart")) {
            cart.incrementAndGet();
        } else if (q.get("add") != null && section.equals("wishlist")) {
            wishlist.incrementAndGet();
        }
        return Answer.html(Pages.dutyFree(m.group(1), section, cart.get(), wishlist.get()));
    }

    private static synchronized Answer png() {
        if (blankPng == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", out);
                blankPng = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Answer a = new Answer();
        a.type = "image/png";
        a.body = blankPng;
        return a;
    }

    /** Query or form parameters; names are compared without case. A name without "=" gets an empty value. */
    static Map<String, String> parameters(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        if (!raw.chars().allMatch(c -> c < 128)) {
            // raw UTF-8 bytes read as ISO-8859-1 by the request line parser
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            q.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
