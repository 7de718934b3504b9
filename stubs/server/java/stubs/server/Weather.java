/*
 * Builds an OpenWeatherMap-shaped map from a city of the data and the current clock, dropping any
 * part of q after the first comma. Pressure, visibility, wind direction, and the 07:00 and 19:00
 * local sunrise and sunset are fixed, unlike OpenWeatherMap, which reports observed values and
 * actual sun times.
 */
package stubs.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The current weather service (data/2.5/weather?q=<city>&units=..&appid=..), in OpenWeatherMap's JSON shape.
 * Each city of the data has its day's minimum and maximum; the temperature follows the city's local hour
 * (lowest at 05:00, highest at 17:00), and the icon is the day or night one.
 */
class Weather {

    private final Data data;

    Weather(Data data) {
        this.data = data;
    }

    /** The answer, or null when the city is unknown (OpenWeatherMap answers 404 then). */
    Map<String, Object> current(Map<String, String> q) {
        String name = q.get("q") == null ? "" : q.get("q");
        if (name.contains(",")) {
            name = name.substring(0, name.indexOf(','));
        }
        Data.City c = data.city(name);
        if (c == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        ZonedDateTime local = Instant.ofEpochSecond(now).atZone(ZoneOffset.ofHours(c.tz));
        double hour = local.getHour() + local.getMinute() / 60.0;
        double temp = c.min + (c.max - c.min) * (1 - Math.cos(2 * Math.PI * (hour - 5) / 24)) / 2;
        boolean day = hour >= 7 && hour < 19;
        String units = q.get("units") == null ? "standard" : q.get("units");

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("coord", map("lon", c.lon, "lat", c.lat));
        out.put("weather", List.of(map("id", c.weatherId, "main", c.main, "description", c.description,
                "icon", c.icon + (day ? "d" : "n"))));
        out.put("base", "stations");
        out.put("main", map("temp", degrees(temp, units), "feels_like", degrees(temp - c.wind / 3, units),
                "temp_min", degrees(c.min, units), "temp_max", degrees(c.max, units), "pressure", 1015,
                "humidity", c.humidity));
        out.put("visibility", 10000);
        out.put("wind", map("speed", "imperial".equals(units) ? round(c.wind * 2.23694) : c.wind, "deg", 300));
        out.put("clouds", map("all", c.clouds));
        out.put("dt", now);
        long midnight = local.toLocalDate().atStartOfDay(ZoneOffset.ofHours(c.tz)).toEpochSecond();
        out.put("sys", map("country", c.country, "sunrise", midnight + 7 * 3600, "sunset", midnight + 19 * 3600));
        out.put("timezone", c.tz * 3600);
        out.put("id", c.id);
        out.put("name", c.name);
        out.put("cod", 200);
        return out;
    }

    private static double degrees(double celsius, String units) {
        if ("metric".equals(units)) {
            return round(celsius);
        }
        return "imperial".equals(units) ? round(celsius * 9 / 5 + 32) : round(celsius + 273.15);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
