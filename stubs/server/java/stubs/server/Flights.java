package stubs.server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Flight services: the paged flight list (getflightsmobile, read by xml.FlightHandler), one flight by id
 * (getflightondemand, xml.FlightDetailHandler), the cities and airlines of an airport taken from its flights
 * (xml.CityDefinitionHandler, xml.AirlineDefinitionHandler), all airlines (xml.AirlineHandler) and the airlines'
 * web check-in list (xml.CheckInHandler).
 * Times are the data's offsets in minutes from now (rounded down to 5 minutes); the status of each flight follows
 * from where its estimated time lies against now.
 */
class Flights {

    /** Flights that left or landed more than this long ago are no longer listed. */
    static final int LISTED_MINUTES_BACK = 180;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+00:00'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    private final Data data;

    Flights(Data data) {
        this.data = data;
    }

    /** What a flight looks like at a given moment. */
    static class State {
        Data.Flight flight;
        long scheduled;
        long estimated;
        Long actual;
        String remarks;
        String remarksCode;
        String colorCode;
        boolean gateKnown;
        boolean beltKnown;
    }

    static long now() {
        long minute = 60_000L;
        return System.currentTimeMillis() / (5 * minute) * (5 * minute);
    }

    State state(Data.Flight f, long now) {
        State s = new State();
        s.flight = f;
        s.scheduled = now + f.offset * 60_000L;
        s.estimated = s.scheduled + f.delay * 60_000L;
        long minutes = (s.estimated - now) / 60_000L;
        String clock = CLOCK.format(Instant.ofEpochMilli(s.estimated).atZone(ZoneId.systemDefault()));
        if (f.cancelled) {
            set(s, "Cancelled", "6", "r");
        } else if ("D".equals(f.mov)) {
            if (minutes < -10) {
                s.actual = s.estimated;
                set(s, "Departed: " + clock, "4", "g");
            } else if (minutes < 10) {
                set(s, "Gate closed", "5", "b");
            } else if (minutes < 20) {
                set(s, "Last call", "5", "b");
            } else if (minutes < 50) {
                set(s, "Boarding", "3", "g");
            } else if (f.delay > 0) {
                set(s, "Delayed: " + clock, "5", "r");
            } else {
                set(s, "Expected: " + clock, "1", "b");
            }
            s.gateKnown = minutes < 120;
        } else {
            if (minutes < 0) {
                s.actual = s.estimated;
                set(s, "Landed: " + clock, "4", "g");
            } else if (f.delay > 0) {
                set(s, "Delayed: " + clock, "5", "r");
            } else {
                set(s, "Expected: " + clock, "1", "b");
            }
            s.beltKnown = minutes < 30;
        }
        return s;
    }

    private static void set(State s, String remarks, String code, String color) {
        s.remarks = remarks;
        s.remarksCode = code;
        s.colorCode = color;
    }

    /** getflightsmobile: ANAAirport, MovType, StartIndex, MaxResults (paging) or Query (search, not paged). */
    String list(Map<String, String> q) {
        long now = now();
        Data.Airport airport = data.airport(q.get("ANAAirport"));
        String mov = q.get("MovType");
        String query = q.get("Query");
        List<State> found = new ArrayList<>();
        if (airport != null) {
            for (Data.Flight f : airport.flights) {
                if (mov != null && !mov.isEmpty() && !mov.equalsIgnoreCase(f.mov)) {
                    continue;
                }
                State s = state(f, now);
                if (s.estimated < now - LISTED_MINUTES_BACK * 60_000L) {
                    continue;
                }
                if (query != null && !query.trim().isEmpty() && !matches(f, query)) {
                    continue;
                }
                found.add(s);
            }
        }
        found.sort(Comparator.comparingLong((State s) -> s.scheduled).thenComparing(s -> s.flight.nr));
        int start = Math.max(0, number(q.get("StartIndex"), 0));
        int max = number(q.get("MaxResults"), found.size());
        int end = Math.min(found.size(), start + Math.max(0, max));
        Xml xml = new Xml().open("FlightsMobile");
        for (int i = start; i < end; i++) {
            flight(xml, "FlightInfo", found.get(i), false);
        }
        xml.text("HasMoreFlights", String.valueOf(end < found.size()));
        return xml.close("FlightsMobile").toString();
    }

    private boolean matches(Data.Flight f, String query) {
        String wanted = Data.plain(query).replace(" ", "");
        Data.Airline airline = data.airline(f.airline);
        return Data.plain(f.nr).contains(wanted)
                || Data.plain(f.city).replace(" ", "").contains(wanted)
                || (airline != null && Data.plain(airline.name).replace(" ", "").contains(wanted))
                || (f.codeshare != null && Data.plain(f.codeshare).replace(" ", "").contains(wanted));
    }

    /** getflightondemand: FlightId. An unknown id answers the error element FlightDetailHandler looks for. */
    String detail(Map<String, String> q) {
        Data.Flight f = data.flight(q.get("FlightId") == null ? "" : q.get("FlightId").trim());
        Xml xml = new Xml();
        if (f == null) {
            return xml.open("FlightDetails").text("error", "Flight not found").close("FlightDetails").toString();
        }
        flight(xml, "FlightDetails", state(f, now()), true);
        return xml.toString();
    }

    private void flight(Xml xml, String tag, State s, boolean detail) {
        Data.Flight f = s.flight;
        Data.Airline airline = data.airline(f.airline);
        xml.open(tag);
        xml.text("FlightId", f.id);
        xml.text("ANAAirport", f.airport.iata);
        xml.text("MovType", f.mov);
        xml.text("FlightNr", f.nr);
        xml.text("AirlineName", airline != null ? airline.name : f.airline);
        xml.text("AirlineICAO", f.airline);
        xml.text("OriginDest", f.city);
        xml.text("ScheduleDatetimeLocal", STAMP.format(Instant.ofEpochMilli(s.scheduled)));
        xml.text("EstimatedDatetimeLocal", STAMP.format(Instant.ofEpochMilli(s.estimated)));
        if (s.actual != null) {
            xml.text("ActualDatetimeLocal", STAMP.format(Instant.ofEpochMilli(s.actual)));
        }
        xml.text("Remarks", s.remarks);
        xml.text("RemarksCode", s.remarksCode);
        xml.text("RemarkColorCode", s.colorCode);
        xml.text("CodeShare", f.codeshare == null ? "" : f.codeshare);
        xml.text("Terminal", f.terminal);
        if ("D".equals(f.mov)) {
            xml.text("CheckIn", f.cancelled ? "" : f.checkin);
            xml.text("Gate", s.gateKnown && !f.cancelled ? f.gate : "");
        } else {
            xml.text("Belt", s.beltKnown && !f.cancelled ? f.belt : "");
            xml.text("ExitDoor", s.beltKnown && !f.cancelled ? f.exit : "");
        }
        if (detail) {
            xml.text("Via", f.via == null ? "" : f.via);
            xml.text("CountryCode", f.country);
        }
        xml.text("logoteaser", AirportServer.WWW + "/images/airlines/" + f.airline + ".png");
        xml.close(tag);
    }

    /** getcities: ANAAirport, MovType (A: where its arrivals come from, D: where its departures go). */
    String cities(Map<String, String> q) {
        Data.Airport airport = data.airport(q.get("ANAAirport"));
        String mov = q.get("MovType");
        TreeSet<String> names = new TreeSet<>();
        if (airport != null) {
            for (Data.Flight f : airport.flights) {
                if (mov == null || mov.isEmpty() || mov.equalsIgnoreCase(f.mov)) {
                    names.add(f.city);
                }
            }
        }
        Xml xml = new Xml().open("ArrayOfCityDefinition");
        for (String name : names) {
            xml.open("CityDefinition").text("Name", name).close("CityDefinition");
        }
        return xml.close("ArrayOfCityDefinition").toString();
    }

    /** getairlines: with ANAAirport the airlines flying there; without, every airline with its contacts. */
    String airlines(Map<String, String> q) {
        String code = q.get("ANAAirport");
        Xml xml = new Xml();
        if (code == null || code.isEmpty()) {
            xml.open("airlines");
            for (Data.Airline a : data.airlines) {
                xml.open("airline").text("name", a.name).text("icao", a.icao).text("contact", a.phone)
                        .text("site", a.site).close("airline");
            }
            return xml.close("airlines").toString();
        }
        Data.Airport airport = data.airport(code);
        TreeSet<String> icaos = new TreeSet<>();
        if (airport != null) {
            for (Data.Flight f : airport.flights) {
                icaos.add(f.airline);
            }
        }
        xml.open("ArrayOfAirlineDefinition");
        for (String icao : icaos) {
            Data.Airline a = data.airline(icao);
            xml.open("AirlineDefinition").text("AirlineId", icao).text("Name", a != null ? a.name : icao)
                    .close("AirlineDefinition");
        }
        return xml.close("ArrayOfAirlineDefinition").toString();
    }

    /** checkinlist: every airline, its web check-in page and whether the app may open it. */
    String checkInList() {
        Xml xml = new Xml().open("checkin");
        for (Data.Airline a : data.airlines) {
            xml.open("item")
                    .text("icao", a.icao)
                    .text("iatacode", a.iata)
                    .text("url", a.webCheckIn ? AirportServer.WWW + "/checkin/" + a.icao + ".html" : "")
                    .text("logo", AirportServer.WWW + "/images/airlines/" + a.icao + ".png")
                    .text("onAndroid", a.webCheckIn ? "yes" : "no")
                    .close("item");
        }
        return xml.close("checkin").toString();
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }
}
