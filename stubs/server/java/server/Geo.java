/* Stand-in for Google Directions, Geocoding and Places (stubs/server), answering from the seed list data/places.json,
   plus the distance and route geometry the cab side computes fares and driver times with. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Geo {
    /** a road is drawn as two legs (north-south, then east-west); its length is the road distance */
    static final double EARTH_KM = 6371.0;

    final List<JsonObject> places = new ArrayList<>();

    Geo(Store st) {
        for (JsonElement e : st.data("places.json").getAsJsonArray()) places.add(e.getAsJsonObject());
    }

    /** great-circle distance in km */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** the route's points: from a, along the meridian to b's latitude, then along the parallel to b, about every 250 m */
    public static List<double[]> route(double lat1, double lng1, double lat2, double lng2) {
        List<double[]> pts = new ArrayList<>();
        pts.add(new double[]{lat1, lng1});
        leg(pts, lat1, lng1, lat2, lng1);
        leg(pts, lat2, lng1, lat2, lng2);
        return pts;
    }

    private static void leg(List<double[]> pts, double lat1, double lng1, double lat2, double lng2) {
        int n = Math.max(1, Math.min(200, (int) Math.ceil(km(lat1, lng1, lat2, lng2) / 0.25)));
        for (int i = 1; i <= n; i++) pts.add(new double[]{lat1 + (lat2 - lat1) * i / n, lng1 + (lng2 - lng1) * i / n});
    }

    /** road distance in km: the length of route() */
    public static double roadKm(double lat1, double lng1, double lat2, double lng2) {
        return km(lat1, lng1, lat2, lng1) + km(lat2, lng1, lat2, lng2);
    }

    /** driving minutes for a road distance at speedKmh, at least 1 for any distance */
    public static int minutes(double roadKm, double speedKmh) {
        return roadKm <= 0 ? 0 : Math.max(1, (int) Math.ceil(roadKm / speedKmh * 60));
    }

    /** Google's encoded polyline format */
    public static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            enc(sb, lat - pLat);
            enc(sb, lng - pLng);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void enc(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    void register(Server s, double speedKmh) {
        s.on("maps/api/directions/json", r -> directions(r, speedKmh));
        s.on("maps/api/geocode/json", this::geocode);
        s.on("maps/api/place/autocomplete/json", this::autocomplete);
        s.on("maps/api/place/details/json", this::details);
    }

    /**
     * Only a "lat,lng" pair is read for origin and destination, unlike Google Directions, which
     * also geocodes address text or a place_id. Any other text gives NOT_FOUND here, or
     * INVALID_REQUEST when neither end parses. The key parameter is never checked, whereas Google
     * answers REQUEST_DENIED without a valid key.
     */
    private Object directions(Req r, double speedKmh) {
        double[] o = latLng(r.p("origin")), d = latLng(r.p("destination"));
        Map<String, Object> res = new LinkedHashMap<>();
        List<Object> routes = new ArrayList<>();
        // geocoded_waypoints always stays empty here, while Google lists one entry for the origin,
        // each waypoint and the destination.
        res.put("geocoded_waypoints", new ArrayList<>());
        res.put("routes", routes);
        if (o == null || d == null) {
            res.put("status", o == null && d == null ? "INVALID_REQUEST" : "NOT_FOUND");
            return res;
        }
        // Google follows the real road network. Here every route is the same two straight legs,
        // meridian then parallel. Distance, step split, polyline and duration all come from that
        // shape, with the time taken at the fixed speedKmh and no traffic.
        List<double[]> pts = route(o[0], o[1], d[0], d[1]);
        int corner = pts.size() - 1;
        for (int i = 1; i < pts.size(); i++) if (pts.get(i)[1] != o[1]) { corner = i - 1; break; }
        List<Object> steps = new ArrayList<>();
        steps.add(step(pts.subList(0, corner + 1), speedKmh, d[0] >= o[0] ? "Head north" : "Head south"));
        if (corner < pts.size() - 1) steps.add(step(pts.subList(corner, pts.size()), speedKmh, d[1] >= o[1] ? "Turn east" : "Turn west"));
        double km = roadKm(o[0], o[1], d[0], d[1]);
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", textValue(dist(km), Math.round(km * 1000)));
        leg.put("duration", textValue(minutes(km, speedKmh) + " mins", minutes(km, speedKmh) * 60L));
        leg.put("start_address", nearest(o[0], o[1]).get("formatted_address"));
        leg.put("end_address", nearest(d[0], d[1]).get("formatted_address"));
        leg.put("start_location", loc(o[0], o[1]));
        leg.put("end_location", loc(d[0], d[1]));
        leg.put("steps", steps);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("summary", "stub route");
        route.put("legs", java.util.Collections.singletonList(leg));
        route.put("overview_polyline", java.util.Collections.singletonMap("points", encode(pts)));
        routes.add(route);
        res.put("status", "OK");
        return res;
    }

    private static Map<String, Object> step(List<double[]> pts, double speedKmh, String text) {
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("distance", textValue(dist(km), Math.round(km * 1000)));
        m.put("duration", textValue(minutes(km, speedKmh) + " mins", minutes(km, speedKmh) * 60L));
        m.put("start_location", loc(pts.get(0)[0], pts.get(0)[1]));
        m.put("end_location", loc(pts.get(pts.size() - 1)[0], pts.get(pts.size() - 1)[1]));
        m.put("html_instructions", text);
        m.put("polyline", java.util.Collections.singletonMap("points", encode(pts)));
        m.put("travel_mode", "DRIVING");
        return m;
    }

    private Object geocode(Req r) {
        List<Object> results = new ArrayList<>();
        double[] ll = latLng(r.p("latlng"));
        // Reverse geocoding gives at most one result here, the nearest seed place. Google gives
        // several results of differing precision for one point.
        if (ll != null) results.add(result(nearestPlace(ll[0], ll[1]), ll[0], ll[1]));
        else for (JsonObject p : search(r.p("address"))) results.add(result(p, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
        if (ll == null && r.p("address") == null) return status("INVALID_REQUEST", "results", results);
        return status(results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private Object autocomplete(Req r) {
        List<Object> preds = new ArrayList<>();
        if (r.p("input") == null) return status("INVALID_REQUEST", "predictions", preds);
        // Predictions here are the seed places that contain every input word. They carry no
        // matched_substrings or terms fields, which Google's autocomplete response includes.
        for (JsonObject p : search(r.p("input"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("description", address(p));
            m.put("place_id", p.get("id").getAsString());
            m.put("structured_formatting", java.util.Collections.singletonMap("main_text", p.get("name").getAsString()));
            preds.add(m);
        }
        return status(preds.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", preds);
    }

    private Object details(Req r) {
        String id = r.p("placeid", r.p("place_id", ""));
        for (JsonObject p : places)
            if (p.get("id").getAsString().equals(id)) {
                Map<String, Object> m = result(p, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                m.put("name", p.get("name").getAsString());
                return status("OK", "result", m);
            }
        return status(id.isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND", "result", null);
    }

    /** places whose name or address holds every word of the text, best (name starts with it) first */
    List<JsonObject> search(String text) {
        List<JsonObject> hit = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) return hit;
        String[] words = text.toLowerCase().trim().split("[\\s,]+");
        for (JsonObject p : places) {
            String a = address(p).toLowerCase();
            boolean all = true;
            for (String w : words) all &= a.contains(w);
            if (all) hit.add(p);
        }
        String t = text.toLowerCase().trim();
        hit.sort((x, y) -> Boolean.compare(!x.get("name").getAsString().toLowerCase().startsWith(t), !y.get("name").getAsString().toLowerCase().startsWith(t)));
        return hit;
    }

    JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject p : places) {
            double k = km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (k < bestKm) { bestKm = k; best = p; }
        }
        return best;
    }

    private Map<String, Object> nearest(double lat, double lng) { return result(nearestPlace(lat, lng), lat, lng); }

    static String address(JsonObject p) {
        return p.get("name").getAsString() + ", " + p.get("street").getAsString() + ", " + p.get("area").getAsString() + ", "
                + p.get("city").getAsString() + ", " + p.get("state").getAsString() + " " + p.get("postal").getAsString() + ", India";
    }

    /** a geocoding result for place p at lat/lng (a point away from the place is described as "near" it) */
    private static Map<String, Object> result(JsonObject p, double lat, double lng) {
        boolean at = km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) < 0.05;
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> comps = new ArrayList<>();
        if (at) comps.add(comp(p.get("name").getAsString(), "premise"));
        comps.add(comp(p.get("street").getAsString(), "route"));
        comps.add(comp(p.get("area").getAsString(), "sublocality_level_1", "sublocality", "political"));
        comps.add(comp(p.get("city").getAsString(), "locality", "political"));
        comps.add(comp(p.get("state").getAsString(), "administrative_area_level_1", "political"));
        comps.add(comp("India", "country", "political"));
        comps.add(comp(p.get("postal").getAsString(), "postal_code"));
        m.put("address_components", comps);
        m.put("formatted_address", (at ? "" : "Near ") + address(p));
        m.put("geometry", java.util.Collections.singletonMap("location", loc(lat, lng)));
        m.put("place_id", p.get("id").getAsString());
        m.put("types", java.util.Collections.singletonList(at ? "point_of_interest" : "street_address"));
        return m;
    }

    private static Map<String, Object> comp(String name, String... types) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("long_name", name);
        m.put("short_name", name);
        m.put("types", types);
        return m;
    }

    static Map<String, Object> loc(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", lat);
        m.put("lng", lng);
        return m;
    }

    private static Map<String, Object> textValue(String text, long value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("text", text);
        m.put("value", value);
        return m;
    }

    private static String dist(double km) { return km < 1 ? Math.round(km * 1000) + " m" : String.format("%.1f km", km); }

    private static Map<String, Object> status(String status, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        m.put("status", status);
        return m;
    }

    /** "lat,lng" to numbers, or null */
    static double[] latLng(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
