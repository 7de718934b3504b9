package stubs.server;

import java.util.List;
import java.util.Map;

/**
 * The web pages the app opens in its web views: booking information, terms, airline web check-in, fast track and
 * lounge, an e-commerce booking, the duty free shop with the anaapp-* meta tags that xml.WebAppHandler reads,
 * the notification counts that
 * utils.Notifier reads (cartcount=, wishlistcount=, parkingcount=), the parking bookings and the payment result.
 * Meta tags are self-closed: JavaScriptInterfaceWebButtons parses them as XML.
 */
class Pages {

    private final Data data;

    Pages(Data data) {
        this.data = data;
    }

    static String page(String title, String body, String metas) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>" + metas
                + "<title>" + Xml.escape(title) + "</title></head>\n<body><h1>" + Xml.escape(title) + "</h1>\n" + body
                + "\n</body></html>\n";
    }

    /** pages/book.html: airport, key: the booking item's texts. */
    String book(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        Data.Item item = data.content.book == null ? null : data.item(data.content.book, q.get("key") == null ? "" : q.get("key"));
        if (a == null || item == null || !a.book.contains(item.key)) {
            return null;
        }
        return page(item.title + " - " + a.name, fill(item.mainHtml, a) + fill(item.detail, a) + fill(item.subDetail, a), "");
    }

    String terms(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        String name = a == null ? "ANA airports" : a.name;
        return page("Terms and conditions", "<p>These terms apply to the bookings made for " + Xml.escape(name)
                + " through the app. Bookings may be cancelled up to 24 hours before the entry date.</p>", "");
    }

    String privacy(Map<String, String> q) {
        return page("Privacy policy", "<p>Your personal data is only used to manage your bookings and is never shared"
                + " with third parties.</p>", "");
    }

    /** checkin/<ICAO>.html: the airline's web check-in form. */
    String checkIn(String icao) {
        Data.Airline a = data.airline(icao);
        if (a == null || !a.webCheckIn) {
            return null;
        }
        return page(a.name + " web check-in", "<form action=\"" + AirportServer.WWW + "/checkin/" + a.icao + ".html\">"
                + "<p>Booking reference <input name=\"pnr\"/></p><p>Last name <input name=\"name\"/></p>"
                + "<p><input type=\"submit\" value=\"Check in\"/></p></form>", "");
    }

    /** booking.example/fasttrack/ and /lounge/: airport. */
    String fastTrackOrLounge(boolean fastTrack, Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        if (a == null || !a.book.contains(fastTrack ? "fast_track" : "lounge")) {
            return null;
        }
        String title = (fastTrack ? "Fast Track" : "Lounge") + " - " + a.name;
        String price = fastTrack ? "7.50" : "29.00";
        return page(title, "<p>" + (fastTrack ? "Priority access to security" : "Lounge access for 3 hours")
                + ": &#8364;" + price + " per passenger.</p><form><p>Date <input name=\"date\" type=\"date\"/></p>"
                + "<p>Passengers <input name=\"pax\" type=\"number\" value=\"1\"/></p>"
                + "<p><input type=\"submit\" value=\"Buy\"/></p></form>", "");
    }

    /** booking.example/ecommerce/: airport, key: the e-commerce page of a booking item the airport sells there. */
    String ecommerce(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        Data.Item item = data.content.book == null ? null : data.item(data.content.book, q.get("key") == null ? "" : q.get("key"));
        if (a == null || item == null || !a.ecommerce.containsKey(item.key)) {
            return null;
        }
        StringBuilder body = new StringBuilder("<form>");
        if ("park".equals(item.key)) {
            for (Data.Product p : a.parking) {
                body.append("<p><input type=\"radio\" name=\"park\" value=\"").append(p.id).append("\"/> ").append(Xml.escape(p.name))
                        .append(": &#8364;").append(Parking.money(p.daily)).append(" per day</p>");
            }
        }
        return page(item.title + " - " + a.name, body + "<p>From <input name=\"from\" type=\"date\"/></p>"
                + "<p>To <input name=\"to\" type=\"date\"/></p><p><input type=\"submit\" value=\"Book\"/></p></form>", "");
    }

    /** booking.example/parking/bookings/: the paid parking bookings. */
    String parkingBookings(List<AirportServer.Order> orders) {
        StringBuilder body = new StringBuilder("<ul>");
        for (AirportServer.Order o : orders) {
            if ("paid".equals(o.status)) {
                body.append("<li>").append(o.id).append(": ").append(Xml.escape(o.productName)).append(", ").append(o.airport)
                        .append(", ").append(o.start).append(" - ").append(o.end).append(", &#8364;").append(o.total).append("</li>");
            }
        }
        return page("Parking bookings", body.append("</ul>").toString(), "");
    }

    /** The other booking.example pages (hotel search): what was asked, answered as a result page. */
    String search(String path, Map<String, String> q) {
        StringBuilder body = new StringBuilder("<ul>");
        for (Map.Entry<String, String> e : q.entrySet()) {
            body.append("<li>").append(Xml.escape(e.getKey())).append(": ").append(Xml.escape(e.getValue())).append("</li>");
        }
        return page("Search results", "<p>" + Xml.escape(path) + "</p>" + body.append("</ul>"), "");
    }

    /** dutyfree.example/mobile/<lang>/[cart/|wishlist/]: the shop with its header buttons and counters. */
    static String dutyFree(String lang, String section, int cart, int wishlist) {
        String base = "https://dutyfree.example/mobile/" + lang + "/";
        String metas = "<meta name=\"anaapp-backbutton\" content=\"action-uri=anaapp://back\"/>"
                + "<meta name=\"anaapp-button\" content=\"action-uri=" + base + "wishlist/;icon-uri=https://dutyfree.example/images/wishlist.png\"/>"
                + "<meta name=\"anaapp-button\" content=\"action-uri=" + base + "cart/;icon-uri=https://dutyfree.example/images/cart.png\"/>"
                + "<meta name=\"anaapp-cartcount\" content=\"icon-count=" + cart + "\"/>"
                + "<meta name=\"anaapp-wishlistcount\" content=\"icon-count=" + wishlist + "\"/>";
        String title = "cart".equals(section) ? "Shopping cart" : "wishlist".equals(section) ? "Wishlist" : "Duty free";
        String body = ("cart".equals(section) ? "<p>" + cart + " item(s) in your cart.</p>"
                : "wishlist".equals(section) ? "<p>" + wishlist + " item(s) in your wishlist.</p>" : "")
                + "<p><a href=\"https://shop-catalog.example/mobile/appana.productsstore.php?store_id=1001\">Duty free products</a></p>";
        return page(title, body, metas);
    }

    static String notifications(int cart, int wishlist, int parking) {
        String counts = "cartcount=" + cart + ";wishlistcount=" + wishlist + ";parkingcount=" + parking;
        return page("Notifications", "<p>" + counts + "</p>", "");
    }

    static String payment(AirportServer.Order order) {
        boolean paid = "paid".equals(order.status);
        return page(paid ? "Payment confirmed" : "Payment cancelled", "<p>Order " + order.id + ", " + Xml.escape(order.productName)
                + ", &#8364;" + order.total + (paid ? " paid." : " not paid.") + "</p>", "");
    }

    private static String fill(String text, Data.Airport a) {
        return text == null ? "" : text.replace("[airport]", a.name).replace("[city]", a.city)
                .replace("[address]", a.address).replace("[phone]", a.phone);
    }
}
