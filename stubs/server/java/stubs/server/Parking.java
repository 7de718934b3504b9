package stubs.server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The parking booking service under https://booking.example/api/ (dal.ANAWebClient): availability and price of
 * each car park for the asked dates (modeljson.ParkingAvailabilityIn), the extras and the upgrade of the chosen park
 * (ParkingInfochoosenIn), the order (ParkingOrderIn) and its payment page, which ends at processpayment.php as
 * frag.ParkingPaymentFragment expects. The billing behind the payment answers "cancelled" unless a test has called
 * AirportServer.setBillingPaid(true).
 */
class Parking {

    static final String API = "https://booking.example/api/";
    private static final DateTimeFormatter DATES = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    /** A quote: the dates and airport asked for, and the car park chosen afterwards. */
    static class Quote {
        Data.Airport airport;
        LocalDateTime start;
        LocalDateTime end;
        String park;
    }

    private final Data data;
    private final Map<String, Quote> quotes = new ConcurrentHashMap<>();
    final List<AirportServer.Order> orders = new ArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger(100000);
    volatile boolean billingPaid;

    Parking(Data data) {
        this.data = data;
    }

    /** availability/: accesskey, ordertoken, startdate, enddate (yyyyMMddHHmm), airport, lang. */
    Map<String, Object> availability(Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> products = new ArrayList<>();
        Data.Airport airport = data.airport(q.get("airport"));
        LocalDateTime start = date(q.get("startdate"));
        LocalDateTime end = date(q.get("enddate"));
        String error = null;
        if (airport == null || airport.parking.isEmpty()) {
            error = "3:There are no car parks at this airport";
        } else if (start == null || end == null || !end.isAfter(start)) {
            error = "1:Please choose an entry date before the exit date";
        } else if (start.isBefore(LocalDateTime.now().minusHours(1))) {
            error = "2:The entry date must not be in the past";
        } else {
            for (Data.Product p : airport.parking) {
                if (available(airport, p, start, end)) {
                    Map<String, Object> product = new LinkedHashMap<>();
                    product.put("id", p.id);
                    product.put("icon", AirportServer.WWW + "/images/parking/" + airport.iata + "-" + p.id + ".png");
                    product.put("name", p.name);
                    product.put("price", money(price(p, start, end)));
                    product.put("color", p.color);
                    product.put("shortname", p.shortname);
                    product.put("walkdistance", p.walk);
                    product.put("busdistance", p.bus);
                    List<Object> services = new ArrayList<>();
                    for (String s : p.services) {
                        services.add(map("name", s));
                    }
                    product.put("productservices", services);
                    products.add(map("product", product));
                }
            }
            if (products.isEmpty()) {
                error = "4:No car park is available for these dates";
            }
        }
        String token = "";
        if (error == null) {
            Quote quote = new Quote();
            quote.airport = airport;
            quote.start = start;
            quote.end = end;
            token = "T" + sequence.incrementAndGet();
            quotes.put(token, quote);
        }
        out.put("errorcode", error == null ? "0" : error.substring(0, error.indexOf(':')));
        out.put("message", error == null ? "" : error.substring(error.indexOf(':') + 1));
        out.put("ordertoken", token);
        out.put("products", products);
        return out;
    }

    /** infochosenpark/: accesskey, ordertoken, park, lang. The total is the park's price for the quoted dates. */
    Map<String, Object> infoChosen(Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        Quote quote = quotes.get(q.containsKey("ordertoken") ? q.get("ordertoken") : "");
        Data.Product product = quote == null ? null : product(quote.airport, q.get("park"));
        List<Object> extras = new ArrayList<>();
        if (product == null || !available(quote.airport, product, quote.start, quote.end)) {
            out.put("status", "error");
            out.put("message", quote == null ? "Unknown order token" : "This car park is not available");
            out.put("total", money(0));
            out.put("extras", extras);
            return out;
        }
        quote.park = product.id;
        double price = price(product, quote.start, quote.end);
        long hours = Duration.between(quote.start, quote.end).toHours();
        for (Data.Extra e : data.content.extras) {
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("id", e.id);
            extra.put("icon", AirportServer.WWW + "/images/parking/extra-" + e.id + ".png");
            extra.put("name", e.name);
            extra.put("description", e.description);
            extra.put("isvalid", hours >= e.minHours);
            extra.put("price", e.price);
            extra.put("selected", "false");
            extras.add(extra);
        }
        out.put("status", "ok");
        out.put("message", "");
        out.put("total", money(price));
        out.put("extras", extras);
        Data.Product better = product(quote.airport, String.valueOf(Flights.number(product.id, 0) + 1));
        if (better != null && available(quote.airport, better, quote.start, quote.end)) {
            Map<String, Object> upgrade = new LinkedHashMap<>();
            upgrade.put("id", better.id);
            upgrade.put("icon", AirportServer.WWW + "/images/parking/" + quote.airport.iata + "-" + better.id + ".png");
            upgrade.put("name", better.name);
            upgrade.put("description", "<p>" + String.join(", ", better.services) + "</p>");
            upgrade.put("extracost", money(price(better, quote.start, quote.end) - price));
            upgrade.put("shortname", better.shortname);
            out.put("upgrade", upgrade);
        }
        return out;
    }

    /** orderrequest/: the customer, invoice data and extras for a quote whose park was chosen; answers the order id and its payment address. */
    Map<String, Object> order(Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        Quote quote = quotes.get(q.containsKey("ordertoken") ? q.get("ordertoken") : "");
        String error = null;
        if (quote == null || quote.park == null) {
            error = "2:Unknown order token";
        } else if (blank(q.get("name")) || blank(q.get("email"))) {
            error = "5:Name and email are required";
        }
        if (error != null) {
            out.put("errorcode", error.substring(0, error.indexOf(':')));
            out.put("message", error.substring(error.indexOf(':') + 1));
            return out;
        }
        Data.Product product = product(quote.airport, quote.park);
        double total = price(product, quote.start, quote.end);
        List<String> extras = new ArrayList<>();
        long hours = Duration.between(quote.start, quote.end).toHours();
        for (String id : (q.get("extras") == null ? "" : q.get("extras")).split("[,;| ]+")) {
            for (Data.Extra e : data.content.extras) {
                if (e.id.equals(id) && hours >= e.minHours) {
                    extras.add(e.id);
                    total += Double.parseDouble(e.price);
                }
            }
        }
        AirportServer.Order order = new AirportServer.Order();
        order.id = String.valueOf(sequence.incrementAndGet());
        order.orderToken = q.get("ordertoken");
        order.airport = quote.airport.iata;
        order.product = product.id;
        order.productName = product.name;
        order.start = DATES.format(quote.start);
        order.end = DATES.format(quote.end);
        order.name = q.get("name");
        order.email = q.get("email");
        order.phone = q.get("phone");
        order.invoiceName = q.get("iname");
        order.invoiceEmail = q.get("iemail");
        order.invoiceAddress = q.get("iaddress");
        order.invoiceZipCode = q.get("izipcode");
        order.invoiceCity = q.get("icity");
        order.invoiceCountry = q.get("icountry");
        order.invoiceNif = q.get("inif");
        order.extras = String.join(",", extras);
        order.total = money(total);
        order.status = "pending";
        synchronized (orders) {
            orders.add(order);
        }
        out.put("errorcode", "0");
        out.put("message", "");
        out.put("orderid", order.id);
        out.put("paymenturl", API + "payment/?order=" + order.id);
        return out;
    }

    /** payment/?order=: settles the order with the billing and answers where the payment page ends. */
    String pay(String id) {
        AirportServer.Order order = find(id);
        if (order == null) {
            return null;
        }
        if ("pending".equals(order.status)) {
            order.status = billingPaid ? "paid" : "cancelled";
        }
        return API + "processpayment.php?order=" + order.id + ("paid".equals(order.status) ? "" : "&cancel=1");
    }

    AirportServer.Order find(String id) {
        synchronized (orders) {
            for (AirportServer.Order order : orders) {
                if (order.id.equals(id)) {
                    return order;
                }
            }
        }
        return null;
    }

    int paidOrders() {
        int n = 0;
        synchronized (orders) {
            for (AirportServer.Order order : orders) {
                if ("paid".equals(order.status)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Full days at the daily rate, the rest of the hours at the hourly rate up to one daily rate. */
    static double price(Data.Product p, LocalDateTime start, LocalDateTime end) {
        long hours = Math.max(1, (Duration.between(start, end).toMinutes() + 59) / 60);
        return (hours / 24) * p.daily + Math.min((hours % 24) * p.hourly, p.daily);
    }

    /** A park is available when the stay fits its maximum and it has a free space over the whole stay. */
    private boolean available(Data.Airport airport, Data.Product p, LocalDateTime start, LocalDateTime end) {
        if (Duration.between(start, end).toMinutes() > p.maxDays * 24L * 60L) {
            return false;
        }
        int taken = 0;
        synchronized (orders) {
            for (AirportServer.Order order : orders) {
                if (order.airport.equals(airport.iata) && order.product.equals(p.id) && !"cancelled".equals(order.status)
                        && date(order.start).isBefore(end) && date(order.end).isAfter(start)) {
                    taken++;
                }
            }
        }
        return taken < p.spaces;
    }

    private static Data.Product product(Data.Airport airport, String id) {
        for (Data.Product p : airport.parking) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static LocalDateTime date(String s) {
        try {
            return LocalDateTime.parse(s.trim(), DATES);
        } catch (Exception e) {
            return null;
        }
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
