package stubs.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The airport portal: the settings document (xml.SettingsHandler and, per airport, xml.AirportSettingsHandler),
 * the menus (xml.MenuHandler, xml.TerminalHandler, or the modeljson.AppDataList JSON when appmenu or Nid is asked;
 * the book menu ends with the information menus of every detail type, menu=info&key= gives an entry's own menu),
 * shops, food and services (ShopList, ShopDetail), offers (OfferList), service categories, access maps
 * (AccessMapDetail), promotions (PromotionsBanner JSON, xml.PromotionHandler), the shop XML of the old menus
 * (xml.ShopsHandler, xml.ShopHandler), the ASO store feed (xml.AsoShopsHandler) and the web pages the app opens.
 */
class Content {

    static final String WWW = AirportServer.WWW;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Data data;

    Content(Data data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- settings

    /** settings_v7_<lang>.xml: the services' addresses, texts, and one section per airport identifier and group. */
    String settings(String lang) {
        Data.SettingsTexts s = data.content.settings;
        String language = lang.length() > 2 ? lang.substring(0, 2).toLowerCase() : lang;
        Map<String, String> t = s.texts.containsKey(language) ? s.texts.get(language) : s.texts.get("en");
        Xml xml = new Xml().open("settings");
        xml.text("debug_flag", "1");
        xml.text("baseurl", WWW + "/");
        xml.text("airlinelogosfolder", WWW + "/images/airlines/");
        xml.text("airlinesxml", WWW + "/services/getairlines");
        xml.open("googleanalytics").text("android", s.googleAnalytics).close("googleanalytics");
        xml.text("getairlines", WWW + "/services/getairlines");
        xml.text("getcities", WWW + "/services/getcities");
        xml.text("checkinlist", WWW + "/services/checkinlist");
        xml.text("getflightondemand", WWW + "/services/getflightondemand");
        xml.text("getflightsmobile", WWW + "/services/getflightsmobile");
        xml.text("wspersonalization", WWW + "/personalization/");
        xml.open("banners").text("sessions", s.bannersSessions).text("seconds", s.bannersSeconds).close("banners");
        xml.open("pushnotifications").text("android", AirportServer.PUSH).close("pushnotifications");
        xml.open("facebookshare");
        // the Open Graph object's page, filled in by the app (facebook.FlightElement, ShopElement)
        xml.text("url", "https://share-assets.example/facebook/object.php?type=[objecttype]&title=[title]&image=[image]&url=[url]&description=[description]");
        xml.text("namespace", s.facebookNamespace);
        xml.open("flight").text("title", t.get("flightTitle")).text("description", t.get("flightDescription"))
                .text("image", "https://share-assets.example/xmls/logo.jpg")
                .text("url", "https://share-assets.example/share/flight.html").close("flight");
        xml.open("shop").text("title", t.get("shopTitle")).text("description", t.get("shopDescription"))
                .text("image", "https://share-assets.example/xmls/logo.jpg")
                .text("url", "https://share-assets.example/share/shop.html").close("shop");
        xml.close("facebookshare");
        xml.open("notificationsbar");
        xml.open("aso");
        xml.text("notificationsurl", "https://dutyfree.example/mobile/notifications.php?lang=" + lang);
        xml.open("cart").text("link", "https://dutyfree.example/mobile/" + lang + "/cart/")
                .text("notificationsparam", "cartcount").text("title", t.get("cartTitle")).close("cart");
        xml.open("wishlist").text("link", "https://dutyfree.example/mobile/" + lang + "/wishlist/")
                .text("notificationsparam", "wishlistcount").text("title", t.get("wishlistTitle")).close("wishlist");
        xml.close("aso");
        xml.open("parking").text("link", "https://booking.example/parking/bookings/?lang=" + lang)
                .text("notificationsparam", "parkingcount").text("title", t.get("parkingTitle")).close("parking");
        xml.close("notificationsbar");
        xml.text("fasttrack_url", "https://booking.example/fasttrack/?lang=" + lang + "&airport=");
        xml.text("lounge_url", "https://booking.example/lounge/?lang=" + lang + "&airport=");
        xml.open("airports");
        for (Data.Airport a : data.airports) {
            airportSettings(xml, a.identifier, a, lang);
            for (String group : a.groups) {
                airportSettings(xml, group, a, lang);
            }
        }
        xml.close("airports");
        return xml.close("settings").toString();
    }

    private void airportSettings(Xml xml, String identifier, Data.Airport a, String lang) {
        String app = WWW + "/mobile_app/";
        String at = "?airport=" + a.iata + "&lang=" + lang;
        xml.open(identifier);
        xml.text("menu_servicesshopping", app + "menu.php" + at + "&menu=servicesshopping");
        xml.text("menu_book", app + "menu.php" + at + "&menu=book");
        xml.text("menu_access", app + "menu.php" + at + "&menu=access");
        xml.text("menu_detail", app + "menu.php" + at + "&menu=detail");
        xml.text("airport_map", app + "accessmap.php" + at);
        xml.text("airport_gmap", app + "accessmap.php" + at);
        xml.text("list_shops", app + "shops.php" + at + "&kind=shop");
        xml.text("list_food", app + "shops.php" + at + "&kind=food");
        xml.text("list_service", app + "shops.php" + at + "&kind=service");
        xml.text("list_offers", app + "offers.php" + at);
        xml.text("detail_shops", app + "shop_detail.php");
        xml.text("detail_food", app + "shop_detail.php");
        xml.text("detail_service", app + "service_detail.php");
        xml.text("list_promotions", app + "promotions.xml" + at);
        xml.text("servicecategories", app + "servicecategories.php" + at);
        xml.text("terms_conditions", WWW + "/pages/terms.html" + at);
        xml.text("privacy_policies", WWW + "/pages/privacy.html" + at);
        xml.text("background_image", WWW + "/images/background/" + a.iata + ".jpg");
        xml.close(identifier);
    }

    // ---------------------------------------------------------------- menus

    /**
     * menu.php: airport, lang, menu (book, servicesshopping, access, detail); for book and servicesshopping,
     * appmenu or Nid ask for the JSON list instead of the XML menu.
     */
    AirportServer.Answer menu(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        if (a == null) {
            return AirportServer.Answer.json(new ArrayList<>());
        }
        String menu = q.get("menu") == null ? "" : q.get("menu");
        String lang = lang(q);
        boolean json = q.containsKey("appmenu") || q.containsKey("Nid");
        if ("book".equals(menu)) {
            if (!json) {
                return AirportServer.Answer.xml(bookMenuXml(a, lang));
            }
            List<Object> list = new ArrayList<>();
            for (String key : a.book) {
                Map<String, Object> item = appData(a, "Book", data.item(data.content.book, key), lang);
                if (a.ecommerce.containsKey(key)) {
                    item.put("ecommerce_migration", a.ecommerce.get(key));
                }
                if (!q.containsKey("Nid") || q.get("Nid").equals(item.get("Nid"))) {
                    list.add(item);
                }
            }
            return AirportServer.Answer.json(list);
        } else if ("servicesshopping".equals(menu)) {
            if (!json) {
                return AirportServer.Answer.xml(terminalsXml(a, lang));
            }
            List<Object> list = new ArrayList<>();
            for (Data.Item item : data.content.explore) {
                if (!"offers".equals(item.key) || !a.offers.isEmpty()) {
                    list.add(appData(a, "Services_Shopping", item, lang));
                }
            }
            return AirportServer.Answer.json(list);
        } else if ("access".equals(menu)) {
            List<Object> list = new ArrayList<>();
            for (Data.Item item : data.content.access) {
                if (!"park".equals(item.key) || a.book.contains("park")) {
                    list.add(appData(a, "Access", item, lang));
                }
            }
            return AirportServer.Answer.json(list);
        } else if ("detail".equals(menu)) {
            return AirportServer.Answer.json(details(a, q.get("Nid")));
        } else if ("info".equals(menu)) {
            Data.Entry entry = q.get("key") == null ? null : data.entry(data.content.info, q.get("key"));
            return entry == null ? AirportServer.Answer.notFound() : AirportServer.Answer.xml(infoXml(a, lang, entry.items));
        }
        return AirportServer.Answer.json(new ArrayList<>());
    }

    /** menu=detail&Nid=: the details of an access item (modeljson.AccessDetail): the car parks, or the transports. */
    private List<Object> details(Data.Airport a, String nid) {
        List<Object> list = new ArrayList<>();
        if ((a.iata + "-park").equals(nid)) {
            for (Data.Product p : a.parking) {
                list.add(detail(a.iata + "-park-" + p.id, p.name, a.phone, "24 hours",
                        "<p>" + String.join(", ", p.services) + ". " + Parking.money(p.daily) + " EUR per day, "
                                + Parking.money(p.hourly) + " EUR per hour.</p>", WWW + "/images/parking/" + a.iata + "-" + p.id));
            }
        } else if ((a.iata + "-transports").equals(nid)) {
            int n = 0;
            for (Data.Detail d : data.content.transports) {
                list.add(detail(a.iata + "-transports-" + (++n), d.name, d.phone, d.schedule, fill(d.text, a),
                        WWW + "/images/transports/" + a.iata + "-" + n));
            }
        }
        return list;
    }

    private static Map<String, Object> detail(String nid, String name, String phone, String schedule, String html, String photo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Nid", nid);
        m.put("itemName", name);
        m.put("itemEmail", "");
        m.put("itemPhone", phone == null ? "" : phone);
        m.put("itemPhotoURL", photo + ".jpg");
        m.put("itemSchedule", schedule);
        m.put("itemTextHtml", html);
        m.put("itemPhotoBigURL", photo + "_big.jpg");
        m.put("itemWebSite", "");
        return m;
    }

    private Map<String, Object> appData(Data.Airport a, String contentType, Data.Item item, String lang) {
        Map<String, Object> m = new LinkedHashMap<>();
        String image = WWW + "/images/" + contentType.toLowerCase() + "/" + a.iata + "-" + item.key;
        m.put("Nid", a.iata + "-" + item.key);
        m.put("Title", fill(item.title, a));
        m.put("mainHtml", fill(item.mainHtml != null ? item.mainHtml : "<p>" + item.title + "</p>", a));
        m.put("mainPhoto", image + ".jpg");
        m.put("mainPhotoBig", image + "_big.jpg");
        m.put("mainPhotoMenu", image + "_menu.jpg");
        m.put("mainPhotoMenuBig", image + "_menu_big.jpg");
        m.put("Body", fill(item.detail != null ? item.detail : "", a));
        m.put("detailTextHtml", fill(item.detail != null ? item.detail : "", a));
        m.put("detailSubTextHtml", fill(item.subDetail != null ? item.subDetail : "", a));
        m.put("ContentType", contentType);
        m.put("ContentTypeChild", item.child);
        m.put("Language", lang);
        m.put("ANAAirport", a.iata);
        return m;
    }

    /** The book menu for xml.MenuHandler: one web item per booking the airport offers, then the information menus. */
    private String bookMenuXml(Data.Airport a, String lang) {
        Xml xml = new Xml().open("menu");
        for (String key : a.book) {
            Data.Item item = data.item(data.content.book, key);
            xml.open("item", "name", item.title, "icon", icon(key), "type", "web",
                    "file", WWW + "/pages/book.html?airport=" + a.iata + "&lang=" + lang + "&key=" + key,
                    "image", WWW + "/images/book/" + a.iata + "-" + key + ".jpg", "text", strip(fill(item.mainHtml, a)));
            xml.text("text", fill(item.detail, a));
            xml.close("item");
        }
        infoItems(xml, a, lang, data.content.info);
        return xml.close("menu").toString();
    }

    /** menu.php?menu=info&key=: the entries of an information menu, for xml.MenuHandler. */
    private String infoXml(Data.Airport a, String lang, List<Data.Entry> entries) {
        return infoItems(new Xml().open("menu"), a, lang, entries).close("menu").toString();
    }

    /**
     * One item per entry. Its file is what DetailActivity opens for the type: the entry's own menu (list, smalllist,
     * imagelist, news), the picture (image, newsitem), the page (web) or the shops (shops); a text goes in a text element.
     */
    private Xml infoItems(Xml xml, Data.Airport a, String lang, List<Data.Entry> entries) {
        for (Data.Entry e : entries) {
            String file;
            switch (e.type) {
                case "image":
                case "newsitem":
                    file = WWW + "/images/info/" + a.iata + "-" + e.key + ".jpg";
                    break;
                case "web":
                    file = e.url;
                    break;
                case "shops":
                    file = WWW + "/mobile_app/shopsxml.php?airport=" + a.iata + "&kind=" + e.kind;
                    break;
                case "text":
                    file = null;
                    break;
                default:
                    file = WWW + "/mobile_app/menu.php?airport=" + a.iata + "&lang=" + lang + "&menu=info&key=" + e.key;
            }
            xml.open("item", "name", fill(e.title, a), "icon", e.icon, "type", e.type, "file", file, "date", e.date);
            if (e.text != null) {
                xml.text("text", fill(e.text, a));
            }
            xml.close("item");
        }
        return xml;
    }

    private static String icon(String key) {
        switch (key) {
            case "park": return "parking_2.png";
            case "hotels": return "hotel.png";
            case "lounge": return "lounge.png";
            default: return key + ".png";
        }
    }

    /** The shopping menu for xml.TerminalHandler: per terminal, the promotion banners and one category per kind of shop. */
    private String terminalsXml(Data.Airport a, String lang) {
        Set<String> terminals = new LinkedHashSet<>();
        for (Data.Shop s : a.shops) {
            terminals.add(s.terminal);
        }
        Xml xml = new Xml().open("terminals");
        for (String terminal : terminals) {
            xml.open("terminal", "name", "Terminal " + terminal.substring(1));
            for (Data.Promotion p : a.promotions) {
                xml.empty("banner", "image", WWW + "/images/promotions/" + a.iata + "-" + p.book + ".jpg", "type", "webview",
                        "url", WWW + "/pages/book.html?airport=" + a.iata + "&lang=" + lang + "&key=" + p.book);
            }
            for (Data.Item item : data.content.explore) {
                String kind = "stores".equals(item.key) ? "shop" : "food".equals(item.key) ? "food" : "services".equals(item.key) ? "service" : null;
                if (kind == null || count(a, kind, terminal) == 0) {
                    continue;
                }
                boolean dutyFree = false;
                for (Data.Shop s : a.shops) {
                    dutyFree |= kind.equals(s.kind) && terminal.equals(s.terminal) && s.asoid != null;
                }
                xml.empty("category", "name", strip(item.title).replace("&amp;", "&"), "icon", item.key + ".png", "type", "shops",
                        "file", WWW + "/mobile_app/shopsxml.php?airport=" + a.iata + "&kind=" + kind + "&terminal=" + terminal,
                        "image", WWW + "/images/explore/" + a.iata + "-" + item.key + ".jpg",
                        "buynowurl", dutyFree ? "https://dutyfree.example/mobile/" + lang + "/" : null);
            }
            xml.close("terminal");
        }
        return xml.close("terminals").toString();
    }

    private static int count(Data.Airport a, String kind, String terminal) {
        int n = 0;
        for (Data.Shop s : a.shops) {
            if (s.kind.equals(kind) && (terminal == null || s.terminal.equals(terminal))) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- shops and offers (JSON)

    /** shops.php: airport, kind (shop, food, service): modeljson.ShopList. */
    List<Object> shops(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        Data.Airport a = data.airport(q.get("airport"));
        String kind = q.get("kind") == null ? "shop" : q.get("kind");
        if (a == null) {
            return list;
        }
        for (Data.Shop s : a.shops) {
            if (!s.kind.equals(kind)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            if ("service".equals(kind)) {
                m.put("Service Brand", s.name);
                m.put("Service Airport ID", s.id);
                m.put("Service Categories", s.category);
                if (s.premium != null && a.book.contains(s.premium)) {
                    m.put("PremiumNid", a.iata + "-" + s.premium);
                }
            } else {
                m.put("Shop Brand", s.name);
                m.put("Shop Airport ID", s.id);
                m.put("shop".equals(kind) ? "Commercial Categories" : "Food Categories", s.category);
            }
            m.put("IATA", a.iata);
            m.put("Airport Location", s.location);
            m.put("Logo", logo(s));
            m.put("Priority", s.priority);
            list.add(m);
        }
        return list;
    }

    /** shop_detail.php?shopID= and service_detail.php?serviceID=: modeljson.ShopDetail, one element or none. */
    List<Object> detail(String id, boolean service) {
        List<Object> list = new ArrayList<>();
        Data.Shop s = id == null ? null : data.shop(id.trim());
        if (s == null || service != "service".equals(s.kind)) {
            return list;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        String feature = WWW + "/images/shops/" + s.id + "-1.jpg, " + WWW + "/images/shops/" + s.id + "-2.jpg";
        if (service) {
            m.put("Service Brand", s.name);
            m.put("Shop Airport ID", s.id);
            m.put("Service Categories", s.category);
            m.put("Service_Body", s.body);
            m.put("Service_Logo", logo(s));
            m.put("Service_Logo_Teaser", logo(s));
        } else {
            m.put("Shop Brand", s.name);
            m.put("Shop Airport ID", s.id);
            m.put("Commercial Categories", s.category);
            m.put("Shop_Cross", s.cross == null ? "" : s.cross);
            m.put("Pickup On Return", s.pickup == null ? "No" : s.pickup);
            m.put("Brand_Body", s.body);
            m.put("Brand_Logo", logo(s));
            m.put("Brand_Logo_Teaser", logo(s));
        }
        m.put("Email", s.email);
        m.put("Telephone", s.phone);
        m.put("Website", s.website == null ? "" : s.website);
        m.put("Location", s.location);
        m.put("Opening Hours", s.hours);
        m.put("Logo", logo(s));
        m.put("Logo Teaser", logo(s));
        m.put("Feature Image", feature);
        m.put("Body", s.body);
        list.add(m);
        return list;
    }

    /** offers.php: airport and optionally ShopID: modeljson.OfferList of the offers still valid. */
    List<Object> offers(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        Data.Airport a = data.airport(q.get("airport"));
        String shopId = q.get("ShopID");
        if (a == null) {
            return list;
        }
        for (Data.Offer o : a.offers) {
            Data.Shop s = data.shop(o.shop);
            if (s == null || (shopId != null && !shopId.isEmpty() && !shopId.equals(o.shop))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ShopID", o.shop);
            m.put("IATA", a.iata);
            m.put("Promotion Type", o.type);
            m.put("Title", o.title);
            m.put("Brand Logo", logo(s));
            m.put("Shop Relation", s.name);
            m.put("Body", o.body);
            m.put("Coupon Image", WWW + "/images/offers/" + o.shop + "-coupon.jpg");
            m.put("Promotion Image", WWW + "/images/offers/" + o.shop + ".jpg");
            m.put("Valid To", DAY.format(LocalDate.now().plusDays(o.validDays)) + " 23:59:59");
            m.put("CouponTermsAndCondition", "<p>Show this offer at " + s.name + ". One offer per customer.</p>");
            m.put("Commercial Categories", s.category);
            m.put("Airport Location", s.location);
            list.add(m);
        }
        return list;
    }

    /** servicecategories.php: the categories of the airport's services (objects.ServiceCategory reads "category"). */
    List<Object> serviceCategories(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        Data.Airport a = data.airport(q.get("airport"));
        Set<String> seen = new LinkedHashSet<>();
        if (a != null) {
            for (Data.Shop s : a.shops) {
                if ("service".equals(s.kind) && seen.add(s.category)) {
                    list.add(Parking.map("category", s.category));
                }
            }
        }
        return list;
    }

    /** accessmap.php: the airport map (ContentType Map) and how to get there (GMap): modeljson.AccessMapDetail. */
    List<Object> accessMap(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        Data.Airport a = data.airport(q.get("airport"));
        if (a == null) {
            return list;
        }
        for (Data.Item item : data.content.accessMap) {
            Map<String, Object> m = new LinkedHashMap<>();
            String image = WWW + "/images/access/" + a.iata + "-" + item.type.toLowerCase();
            m.put("Nid", a.iata + "-" + item.type.toLowerCase());
            m.put("Title", fill(item.title, a));
            m.put("mainHtml", fill(item.mainHtml, a));
            m.put("mainPhoto", image + ".png");
            m.put("mainPhotoBig", image + "_big.png");
            m.put("mainPhotoMenu", image + "_menu.png");
            m.put("mainPhotoMenuBig", image + "_menu_big.png");
            m.put("Body", fill(item.detail, a));
            m.put("detailTextHtml", fill(item.detail, a));
            m.put("detailSubTextHtml", fill(item.subDetail, a));
            m.put("ContentType", item.type);
            m.put("ANAAirport", a.iata);
            m.put("Language", lang(q));
            list.add(m);
        }
        return list;
    }

    /** promotions.json: the home banners (modeljson.PromotionsBanner). */
    List<Object> promotions(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        Data.Airport a = data.airport(q.get("airport"));
        if (a != null) {
            for (Data.Promotion p : a.promotions) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Title", p.title);
                m.put("mainText", p.mainText);
                m.put("buttonText", p.buttonText);
                m.put("Image", WWW + "/images/promotions/" + a.iata + "-" + p.book + ".jpg");
                list.add(m);
            }
        }
        return list;
    }

    /** promotions.xml: the same promotions for xml.PromotionHandler. */
    String promotionsXml(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        Xml xml = new Xml().open("promotions");
        if (a != null) {
            for (Data.Promotion p : a.promotions) {
                xml.empty("item", "title", p.title, "image", WWW + "/images/promotions/" + a.iata + "-" + p.book + ".jpg",
                        "type", "webview", "url", WWW + "/pages/book.html?airport=" + a.iata + "&lang=" + lang(q) + "&key=" + p.book);
            }
        }
        return xml.close("promotions").toString();
    }

    // ---------------------------------------------------------------- shops for the XML menus, ASO feed

    /** shopsxml.php: airport, kind, terminal: xml.ShopsHandler (before / after security). */
    String shopsXml(Map<String, String> q) {
        Data.Airport a = data.airport(q.get("airport"));
        String kind = q.get("kind") == null ? "shop" : q.get("kind");
        String terminal = q.get("terminal");
        Xml xml = new Xml().open("shops");
        for (boolean before : new boolean[]{true, false}) {
            xml.open(before ? "before" : "after");
            if (a != null) {
                for (Data.Shop s : a.shops) {
                    if (s.kind.equals(kind) && (terminal == null || terminal.equals(s.terminal))
                            && before == s.location.contains("before security")) {
                        xml.open("shop").text("logo", logo(s)).text("title", s.name)
                                .text("file", WWW + "/mobile_app/shopxml.php?id=" + s.id).close("shop");
                    }
                }
            }
            xml.close(before ? "before" : "after");
        }
        // the title goes after the shops: ShopsHandler only collects text once a shop has started
        xml.open("settings").text("title", "shop".equals(kind) ? "Shops" : "food".equals(kind) ? "Food & Drinks" : "Services").close("settings");
        return xml.close("shops").toString();
    }

    /** shopxml.php?id=: xml.ShopHandler. */
    String shopXml(Map<String, String> q) {
        Data.Shop s = q.get("id") == null ? null : data.shop(q.get("id"));
        Xml xml = new Xml().open("shop");
        if (s != null) {
            xml.text("image", WWW + "/images/shops/" + s.id + "-1.jpg").text("title", s.name).text("text", s.body)
                    .text("code", s.id).text("color", "#0061c2")
                    .text("map", WWW + "/images/maps/" + s.airport.iata + "-" + s.terminal + ".png").text("maptext", s.location)
                    .text("schedule", s.hours);
            xml.text("contact", s.email, "number", s.phone);
            xml.text("asoid", s.asoid == null ? "" : s.asoid);
        }
        return xml.close("shop").toString();
    }

    /** stores.php: the ASO stores for xml.AsoShopsHandler. */
    String stores() {
        Xml xml = new Xml().open("stores");
        for (Data.Store s : data.content.stores) {
            xml.open("store").text("store_id", s.id).text("aso_link", "https://dutyfree.example/mobile/en/store/" + s.id)
                    .text("products_html", "https://shop-catalog.example/mobile/appana.productsstore.php?store_id=" + s.id)
                    .close("store");
        }
        return xml.close("stores").toString();
    }

    /** appana.productsstore.php: store_id, category, language: the store's products as a page. */
    String catalog(Map<String, String> q) {
        String id = q.get("store_id");
        String category = q.get("category");
        StringBuilder body = new StringBuilder();
        for (Data.Store s : data.content.stores) {
            if (s.id.equals(id)) {
                body.append("<h1>").append(Xml.escape(s.name)).append("</h1><ul>");
                for (Data.StoreProduct p : s.products) {
                    if (category == null || category.isEmpty() || category.equals(p.category)) {
                        body.append("<li>").append(Xml.escape(p.name)).append(" - &#8364;").append(p.price)
                                .append(" <a href=\"https://dutyfree.example/mobile/en/cart/?add=").append(s.id).append("\">Buy</a></li>");
                    }
                }
                body.append("</ul>");
            }
        }
        return body.length() == 0 ? null : Pages.page("Products", body.toString(), "");
    }

    // ---------------------------------------------------------------- helpers

    private static String logo(Data.Shop s) {
        return WWW + "/images/shops/" + s.id + "-logo.png";
    }

    static String lang(Map<String, String> q) {
        String lang = q.get("lang");
        return lang == null || lang.isEmpty() ? "en" : lang;
    }

    private static String fill(String text, Data.Airport a) {
        if (text == null) {
            return "";
        }
        return text.replace("[airport]", a.name).replace("[city]", a.city).replace("[address]", a.address)
                .replace("[phone]", a.phone);
    }

    static String strip(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }
}
