/*
 * Answers a directions query by resolving origin and destination with resolve (a coordinate pair,
 * or a name matched against candidates built anew from the data on each call). It then writes one
 * route as XML, with distances from distance and polylines from encode. Unlike Google's service,
 * which follows roads, this path never has more than two straight segments.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The directions service GoogleMaps.GMapV2Direction calls (maps/api/directions/xml), in the Google Directions XML
 * shape. Origin and destination are "lat,lng" or a name of an airport or place in the data; the route is plain:
 * along the meridian of the origin to the latitude of the destination, then along that parallel, and distances
 * and durations follow from the coordinates and the travel mode.
 */
class Directions {

    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final Data data;

    Directions(Data data) {
        this.data = data;
    }

    static class Point {
        double lat;
        double lng;
        String name;
        List<String> names = new ArrayList<>();
        String address;
        String land;

        Point(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    String route(Map<String, String> q) {
        Point from = resolve(q.get("origin"));
        Point to = resolve(q.get("destination"));
        String mode = q.get("mode") == null || q.get("mode").isEmpty() ? "driving" : q.get("mode").toLowerCase(Locale.ROOT);
        boolean imperial = "imperial".equals(q.get("units"));
        Xml xml = new Xml().open("DirectionsResponse");
        if (from == null || to == null) {
            return xml.text("status", "NOT_FOUND").close("DirectionsResponse").toString();
        }
        if (!from.land.equals(to.land)) {
            return xml.text("status", "ZERO_RESULTS").close("DirectionsResponse").toString();
        }
        // Speeds are fixed per mode: walking 5, bicycling 15, transit 30, and any other mode 50
        // km/h. Durations therefore come from straight-line distance alone, unlike Google, which
        // uses the road network; for example, 10 km driving gives 720 s, shown as "12 mins".
        double kmh = "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15 : "transit".equals(mode) ? 30 : 50;
        Point corner = new Point(to.lat, from.lng);
        List<Point[]> legs = new ArrayList<>();
        if (distance(from, corner) >= 1) {
            legs.add(new Point[]{from, corner});
        }
        if (distance(corner, to) >= 1 || legs.isEmpty()) {
            legs.add(new Point[]{legs.isEmpty() ? from : corner, to});
        }
        xml.text("status", "OK");
        xml.open("route");
        xml.text("summary", to.name);
        xml.open("leg");
        double total = 0;
        List<Point> path = new ArrayList<>();
        path.add(from);
        String previous = null;
        for (int i = 0; i < legs.size(); i++) {
            Point a = legs.get(i)[0];
            Point b = legs.get(i)[1];
            double meters = distance(a, b);
            total += meters;
            path.add(b);
            String heading = b.lat > a.lat ? "north" : b.lat < a.lat ? "south" : b.lng > a.lng ? "east" : "west";
            String maneuver = previous == null ? "straight" : turn(previous, heading);
            String text = previous == null ? "Head <b>" + heading + "</b>" : "Turn <b>" + maneuver.substring(5) + "</b>";
            if (i == legs.size() - 1) {
                text += " toward <b>" + Xml.escape(to.name) + "</b><div style=\"font-size:0.9em\">Destination will be on the "
                        + (heading.equals("east") || heading.equals("north") ? "right" : "left") + "</div>";
            }
            xml.open("step");
            xml.text("travel_mode", mode.toUpperCase(Locale.ROOT));
            location(xml, "start_location", a);
            location(xml, "end_location", b);
            xml.open("polyline").text("points", encode(List.of(a, b))).close("polyline");
            duration(xml, meters, kmh);
            xml.text("html_instructions", text);
            xml.text("maneuver", maneuver);
            distanceElement(xml, meters, imperial);
            xml.close("step");
            previous = heading;
        }
        duration(xml, total, kmh);
        distanceElement(xml, total, imperial);
        location(xml, "start_location", from);
        location(xml, "end_location", to);
        xml.text("start_address", from.address);
        xml.text("end_address", to.address);
        xml.close("leg");
        xml.text("copyrights", "Map data stand-in");
        xml.open("overview_polyline").text("points", encode(path)).close("overview_polyline");
        xml.open("bounds");
        location(xml, "southwest", new Point(Math.min(from.lat, to.lat), Math.min(from.lng, to.lng)));
        location(xml, "northeast", new Point(Math.max(from.lat, to.lat), Math.max(from.lng, to.lng)));
        xml.close("bounds");
        xml.close("route");
        return xml.close("DirectionsResponse").toString();
    }

    private static final List<String> HEADINGS = List.of("north", "east", "south", "west");

    /** The turn from one heading to the next: a quarter clockwise is a right turn. */
    private static String turn(String from, String to) {
        return (HEADINGS.indexOf(to) - HEADINGS.indexOf(from) + 4) % 4 == 1 ? "turn-right" : "turn-left";
    }

    /** A "lat,lng" pair, an airport (name, alias, identifier or IATA code) or a place of the data, else null. */
    Point resolve(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher m = LAT_LNG.matcher(text);
        if (m.matches()) {
            Point p = new Point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
            Point near = nearest(p);
            p.name = String.format(Locale.ROOT, "%.5f,%.5f", p.lat, p.lng);
            p.address = near != null ? "Near " + near.name : p.name;
            p.land = near != null ? near.land : "";
            return p;
        }
        String wanted = Data.plain(text);
        Point best = null;
        int bestLength = 0;
        for (Point candidate : candidates()) {
            for (String name : candidate.names) {
                String n = Data.plain(name);
                if (n.equals(wanted)) {
                    return candidate;
                }
                if (n.length() > bestLength && n.length() >= 4
                        && Pattern.compile("(^|[^\\p{L}\\d])" + Pattern.quote(n) + "($|[^\\p{L}\\d])").matcher(wanted).find()) {
                    best = candidate;
                    bestLength = n.length();
                }
            }
        }
        return best;
    }

    private Point nearest(Point p) {
        Point best = null;
        for (Point candidate : candidates()) {
            if (best == null || distance(p, candidate) < distance(p, best)) {
                best = candidate;
            }
        }
        return best != null && distance(p, best) < 60_000 ? best : null;
    }

    /** The airports (by name, aliases, IATA code, identifier and groups) and the places of the data. */
    private List<Point> candidates() {
        List<Point> list = new ArrayList<>();
        for (Data.Airport a : data.airports) {
            Point p = new Point(a.lat, a.lng);
            p.name = a.name;
            p.names.add(a.name);
            p.names.add(a.iata);
            p.names.add(a.identifier);
            p.names.addAll(a.groups);
            p.names.addAll(a.aliases);
            p.address = a.name + ", " + a.address;
            p.land = a.land;
            list.add(p);
        }
        for (Data.Place place : data.places) {
            Point p = new Point(place.lat, place.lng);
            p.name = place.name;
            p.names.add(place.name);
            p.names.addAll(place.aliases);
            p.address = place.name + ", Portugal";
            p.land = place.land;
            list.add(p);
        }
        return list;
    }

    private static void location(Xml xml, String tag, Point p) {
        xml.open(tag).text("lat", String.format(Locale.ROOT, "%.7f", p.lat)).text("lng", String.format(Locale.ROOT, "%.7f", p.lng)).close(tag);
    }

    private static void duration(Xml xml, double meters, double kmh) {
        long seconds = Math.round(meters / (kmh * 1000 / 3600));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text = minutes >= 60 ? (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + (minutes % 60) + " mins"
                : minutes + (minutes == 1 ? " min" : " mins");
        xml.open("duration").text("value", String.valueOf(Math.max(1, seconds))).text("text", text).close("duration");
    }

    private static void distanceElement(Xml xml, double meters, boolean imperial) {
        String text;
        if (imperial) {
            double miles = meters / 1609.344;
            text = miles < 0.1 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.ROOT, "%.1f mi", miles);
        } else {
            text = meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.ROOT, "%.1f km", meters / 1000);
        }
        xml.open("distance").text("value", String.valueOf(Math.round(meters))).text("text", text).close("distance");
    }

    /** Great-circle distance in meters. */
    static double distance(Point a, Point b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Google's encoded polyline format. */
    static String encode(List<Point> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (Point p : points) {
            long lat = Math.round(p.lat * 1e5);
            long lng = Math.round(p.lng * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
