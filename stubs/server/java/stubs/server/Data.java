package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's data, read once from the data folder (system property stubs.data): one file per airport group
 * (lisbon, porto, faro, madeira, azores) with its airports, flights, shops, offers, car parks and promotions, and
 * the shared airlines, content texts, weather table and places.
 */
class Data {

    static final String[] GROUPS = {"lisbon", "porto", "faro", "madeira", "azores"};

    static class Group {
        String group;
        List<Airport> airports;
    }

    static class Airport {
        String identifier;
        List<String> groups = new ArrayList<>();
        String iata;
        String name;
        String city;
        List<String> aliases = new ArrayList<>();
        String address;
        double lat;
        double lng;
        String land;
        String phone;
        List<String> book = new ArrayList<>();
        /** The booking items sold on an e-commerce page: key, the page's address. */
        Map<String, String> ecommerce = new HashMap<>();
        List<Product> parking = new ArrayList<>();
        List<Promotion> promotions = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<Flight> flights = new ArrayList<>();
        transient String group;
    }

    static class Flight {
        String id;
        String mov;
        String nr;
        String airline;
        String city;
        String country;
        int offset;
        int delay;
        boolean cancelled;
        String terminal;
        String checkin;
        String gate;
        String belt;
        String exit;
        String codeshare;
        String via;
        transient Airport airport;
    }

    static class Shop {
        String id;
        String kind;
        String name;
        String category;
        String terminal;
        String location;
        String hours;
        String phone;
        String email;
        String website;
        String body;
        String priority;
        String pickup;
        String asoid;
        String premium;
        String cross;
        transient Airport airport;
    }

    static class Offer {
        String shop;
        String title;
        String type;
        String body;
        int validDays;
    }

    static class Product {
        String id;
        String name;
        String shortname;
        double hourly;
        double daily;
        int maxDays;
        int spaces;
        String color;
        String walk;
        String bus;
        List<String> services = new ArrayList<>();
    }

    static class Promotion {
        String title;
        String mainText;
        String buttonText;
        String book;
    }

    static class Airline {
        String icao;
        String iata;
        String name;
        String phone;
        String site;
        boolean webCheckIn;
    }

    static class City {
        String name;
        List<String> aliases = new ArrayList<>();
        String country;
        long id;
        double lat;
        double lon;
        int tz;
        double min;
        double max;
        int humidity;
        double wind;
        int weatherId;
        String main;
        String description;
        String icon;
        int clouds;
    }

    static class Place {
        String name;
        List<String> aliases = new ArrayList<>();
        double lat;
        double lng;
        String land;
    }

    static class Content {
        SettingsTexts settings;
        List<Item> book;
        List<Item> explore;
        List<Item> access;
        List<Item> accessMap;
        List<Detail> transports;
        List<Extra> extras;
        List<Store> stores;
        List<Entry> info;
    }

    /** An entry of the information menus (xml.MenuHandler): its type, and its entries or text, image, page. */
    static class Entry {
        String key;
        String type;
        String title;
        String icon;
        String date;
        String text;
        String url;
        String kind;
        List<Entry> items = new ArrayList<>();
    }

    static class Detail {
        String name;
        String phone;
        String schedule;
        String text;
    }

    static class SettingsTexts {
        String bannersSessions;
        String bannersSeconds;
        String googleAnalytics;
        String facebookNamespace;
        Map<String, Map<String, String>> texts;
    }

    static class Item {
        String key;
        String type;
        String title;
        String child;
        String mainHtml;
        String detail;
        String subDetail;
    }

    static class Extra {
        String id;
        String name;
        String price;
        int minHours;
        String description;
    }

    static class Store {
        String id;
        String name;
        List<StoreProduct> products;
    }

    static class StoreProduct {
        String name;
        String price;
        String category;
    }

    final List<Airport> airports = new ArrayList<>();
    final List<Airline> airlines;
    final List<City> cities;
    final List<Place> places;
    final Content content;

    Data(File dir) throws IOException {
        Gson gson = new Gson();
        for (String name : GROUPS) {
            Group group = gson.fromJson(read(dir, name + ".json"), Group.class);
            for (Airport airport : group.airports) {
                airport.group = group.group;
                for (Flight flight : airport.flights) {
                    flight.airport = airport;
                }
                for (Shop shop : airport.shops) {
                    shop.airport = airport;
                }
                airports.add(airport);
            }
        }
        airlines = gson.fromJson(read(dir, "airlines.json"), new TypeToken<List<Airline>>() {}.getType());
        cities = gson.fromJson(read(dir, "weather.json"), new TypeToken<List<City>>() {}.getType());
        places = gson.fromJson(read(dir, "places.json"), new TypeToken<List<Place>>() {}.getType());
        content = gson.fromJson(read(dir, "content.json"), Content.class);
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** An airport by IATA code, by identifier (lisbon, funchal, ...) or by group (madeira, azores). */
    Airport airport(String code) {
        if (code == null) {
            return null;
        }
        for (Airport airport : airports) {
            if (airport.iata.equalsIgnoreCase(code) || airport.identifier.equalsIgnoreCase(code)) {
                return airport;
            }
        }
        for (Airport airport : airports) {
            for (String group : airport.groups) {
                if (group.equalsIgnoreCase(code)) {
                    return airport;
                }
            }
        }
        return null;
    }

    Airline airline(String code) {
        for (Airline airline : airlines) {
            if (airline.icao.equalsIgnoreCase(code) || airline.iata.equalsIgnoreCase(code)) {
                return airline;
            }
        }
        return null;
    }

    Flight flight(String id) {
        for (Airport airport : airports) {
            for (Flight flight : airport.flights) {
                if (flight.id.equals(id)) {
                    return flight;
                }
            }
        }
        return null;
    }

    Shop shop(String id) {
        for (Airport airport : airports) {
            for (Shop shop : airport.shops) {
                if (shop.id.equals(id)) {
                    return shop;
                }
            }
        }
        return null;
    }

    City city(String name) {
        String wanted = plain(name);
        for (City city : cities) {
            if (plain(city.name).equals(wanted)) {
                return city;
            }
            for (String alias : city.aliases) {
                if (plain(alias).equals(wanted)) {
                    return city;
                }
            }
        }
        return null;
    }

    Item item(List<Item> items, String key) {
        for (Item item : items) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** The entry with that key, at any depth of the information menus. */
    Entry entry(List<Entry> entries, String key) {
        for (Entry e : entries) {
            Entry found = key.equals(e.key) ? e : entry(e.items, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lower case, without accents and surrounding blanks: how names are compared. */
    static String plain(String s) {
        if (s == null) {
            return "";
        }
        String n = Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
