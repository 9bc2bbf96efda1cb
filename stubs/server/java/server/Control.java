/* Stand-in for the other party's app (stubs/server): the cab driver, acting through HTTP /_control/... exactly as the
   driver's app would through the server (accept, move with client-driverlocation events on private-driver_<id>,
   arrive, start with the rider's OTP, complete), plus the admin's peak-hour and app-version settings and views of
   the bookings, drivers and sent SMS/e-mail. */
package server;

import server.Cab.Booking;
import server.Cab.Driver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Control {
    static final String C = "_control/";
    private final Cab cab;

    Control(Cab cab) { this.cab = cab; }

    void routes(Server s) {
        s.on(C + "bookings", r -> locked(() -> ok("bookings", bookings())));
        s.on(C + "outbox", r -> locked(() -> {
            synchronized (cab.st) {
                return ok("sent SMS and e-mail", new ArrayList<>(cab.st.outbox));
            }
        }));
        s.on(C + "drivers", r -> locked(() -> ok("drivers", new ArrayList<>(cab.drivers.values()))));
        s.on(C + "driver/accept", r -> locked(() -> accept(r)));
        s.on(C + "driver/location", r -> locked(() -> {
            Driver d = cab.drivers.get(r.p("driver", ""));
            double lat = Cab.num(r.p("lat")), lng = Cab.num(r.p("lng"));
            if (d == null) return fail("no such driver " + r.p("driver"));
            if (!Double.isFinite(lat) || !Double.isFinite(lng)) return fail("lat and lng are required");
            return ok("location sent to " + moveTo(d, lat, lng) + " subscriber(s)", d);
        }));
        s.on(C + "driver/move", this::move);
        s.on(C + "driver/arrive", r -> locked(() -> step(r, 1, 1)));
        s.on(C + "driver/start", r -> locked(() -> step(r, 1, 4)));
        s.on(C + "driver/complete", r -> locked(() -> step(r, 4, 5)));
        s.on(C + "driver/cancel", r -> locked(() -> {
            Booking b = cab.bookings.get(r.p("booking", ""));
            if (b == null || b.status != 1) return fail("the driver can cancel an accepted booking before the trip starts");
            cab.cancel(b, 7, "Cancelled by the driver");
            return ok("booking " + b.id + " cancelled by the driver", cab.detail(b));
        }));
        s.on(C + "peak", r -> locked(() -> {
            JsonObject p = null;
            for (com.google.gson.JsonElement e : cab.seed.getAsJsonArray("peakHours"))
                if (e.getAsJsonObject().get("city").getAsString().equals(r.p("city", ""))) p = e.getAsJsonObject();
            if (p == null) return fail("no peak rule for city " + r.p("city"));
            for (String k : new String[]{"start_date", "end_date", "start_time", "end_time", "percent"})
                if (r.p(k) != null) p.addProperty(k, r.p(k));
            return ok("peak rule of city " + r.p("city"), p);
        }));
        s.on(C + "appversion", r -> locked(() -> {
            if (!(Cab.num(r.p("version")) >= 0)) return fail("version (a whole number) is required");
            cab.seed.addProperty("appVersion", (int) Cab.num(r.p("version")));
            return ok("current app version set", cab.seed.get("appVersion").getAsString());
        }));
        s.on(C + "nodriver", r -> locked(() -> {
            Booking b = cab.bookings.get(r.p("booking", ""));
            if (b == null || b.status != 0) return fail("only a booking still looking for a driver can end with no driver");
            cab.cancel(b, 7, "No driver accepted the booking");
            return ok("booking " + b.id + " ended with no driver", cab.detail(b));
        }));
    }

    interface Body {
        Object run() throws Exception;
    }

    private Object locked(Body b) throws Exception {
        synchronized (cab) {
            return b.run();
        }
    }

    private Object accept(Req r) {
        Booking b = cab.bookings.get(r.p("booking", ""));
        Driver d = cab.drivers.get(r.p("driver", ""));
        if (b == null && r.p("booking") == null) {
            for (Booking x : cab.bookings.values())
                if (x.status == 0 && (d == null || d.vehicleType.equals(x.cabType))) { b = x; break; }
        }
        if (b == null) return fail("no booking is waiting for a driver");
        if (b.status != 0) return fail("booking " + b.id + " is " + Cab.statusText(b.status).toLowerCase());
        if (d == null && r.p("driver") == null) {
            double best = Double.MAX_VALUE;
            for (Driver x : cab.drivers.values()) {
                double k = Geo.roadKm(x.lat, x.lng, b.plat, b.plng);
                if (x.booking.isEmpty() && x.vehicleType.equals(b.cabType) && k < best) { best = k; d = x; }
            }
        }
        if (d == null) return fail("no free driver with a " + cab.vehicle(b.cabType).get("name").getAsString());
        if (!d.booking.isEmpty()) return fail("driver " + d.id + " is busy with booking " + d.booking);
        if (!d.vehicleType.equals(b.cabType)) return fail("driver " + d.id + " drives a " + cab.vehicle(d.vehicleType).get("name").getAsString());
        b.status = 1;
        b.driverId = d.id;
        b.acceptedAt = Cab.now();
        b.otp = String.valueOf(1000 + (int) (Math.random() * 9000));
        b.endotp = "daily".equals(b.kind) ? "" : String.valueOf(1000 + (int) (Math.random() * 9000));
        d.booking = b.id;
        System.out.println("driver " + d.id + " (" + d.name + ") accepted booking " + b.id + "; ride OTP " + b.otp + (b.endotp.isEmpty() ? "" : ", end OTP " + b.endotp));
        return ok("booking " + b.id + " accepted by driver " + d.id, cab.detail(b));
    }

    /** one step of the trip from status 'from' to status 'to' (arriving keeps the booking accepted: the rider still needs the OTP) */
    private Object step(Req r, int from, int to) {
        Booking b = cab.bookings.get(r.p("booking", ""));
        if (b == null) {
            Driver d = cab.drivers.get(r.p("driver", ""));
            if (d != null) b = cab.bookings.get(d.booking);
        }
        if (b == null) return fail("no such booking");
        if (b.status != from) return fail("booking " + b.id + " is " + Cab.statusText(b.status).toLowerCase());
        Driver d = cab.drivers.get(b.driverId);
        if (to == 4) {
            if (r.p("otp") != null && !r.p("otp").equals(b.otp)) return fail("the ride OTP is wrong");
            moveTo(d, b.plat, b.plng);
            b.startedAt = Cab.now();
            b.travelledKm = 0;
        } else if (to == 1) {
            moveTo(d, b.plat, b.plng);
            b.arrivedAt = Cab.now();
        } else {
            if (!b.endotp.isEmpty() && r.p("endotp") != null && !r.p("endotp").equals(b.endotp)) return fail("the end ride OTP is wrong");
            if (b.hasDrop && r.p("here") == null) moveTo(d, b.dlat, b.dlng);
            else if (!b.hasDrop) {
                b.dlat = d.lat;
                b.dlng = d.lng;
                b.hasDrop = true;
                b.drop = Geo.address(cab.geo.nearestPlace(d.lat, d.lng));
            }
            b.endedAt = Cab.now();
            double rating = Cab.num(r.p("rating"));
            if (rating >= 1 && rating <= 5) b.riderRating = rating;
            cab.bill(b);
            d.booking = "";
        }
        b.status = to;
        return ok("booking " + b.id + ": " + (to == 1 ? "driver arrived" : Cab.statusText(to).toLowerCase()), cab.detail(b));
    }

    /** moves a driver along the route to the pickup (before the trip) or the drop, in 'steps' location events */
    private Object move(Req r) throws Exception {
        Driver d;
        List<double[]> path;
        int steps;
        long delay = (long) Math.max(0, Cab.num(r.p("delay", "0")));
        synchronized (cab) {
            d = cab.drivers.get(r.p("driver", ""));
            if (d == null && cab.bookings.containsKey(r.p("booking", ""))) d = cab.drivers.get(cab.bookings.get(r.p("booking")).driverId); // the booking's driver
            if (d == null) return fail("no such driver " + r.p("driver"));
            Booking b = cab.bookings.get(d.booking);
            String to = r.p("to", b != null && b.status == 4 ? "drop" : "pickup");
            double lat, lng;
            if (r.p("lat") != null) {
                lat = Cab.num(r.p("lat"));
                lng = Cab.num(r.p("lng"));
            } else if (b == null) {
                return fail("driver " + d.id + " has no booking; give lat and lng");
            } else if ("drop".equals(to)) {
                if (!b.hasDrop) return fail("booking " + b.id + " has no drop; give lat and lng");
                lat = b.dlat;
                lng = b.dlng;
            } else {
                lat = b.plat;
                lng = b.plng;
            }
            path = Geo.route(d.lat, d.lng, lat, lng);
            steps = (int) Math.max(1, Math.min(path.size() - 1, Cab.num(r.p("steps", "5"))));
        }
        List<double[]> sent = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            double[] p = path.get(Math.max(1, (int) Math.round((double) i * (path.size() - 1) / steps)));
            synchronized (cab) {
                moveTo(d, p[0], p[1]);
            }
            sent.add(p);
            if (delay > 0 && i < steps) Thread.sleep(delay);
        }
        return ok("driver " + d.id + " moved in " + steps + " location event(s)", sent);
    }

    /** sets a driver's location as the driver's app reports it, and publishes client-driverlocation on the driver's channel */
    private int moveTo(Driver d, double lat, double lng) {
        Booking b = cab.bookings.get(d.booking);
        if (b != null && b.status == 4) b.travelledKm += Geo.km(d.lat, d.lng, lat, lng);
        d.lat = lat;
        d.lng = lng;
        String data = "{\"userid\":\"" + d.id + "\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}";
        return cab.srv.pusher == null ? 0 : cab.srv.pusher.publish("private-driver_" + d.id, "client-driverlocation", data, null);
    }

    private List<Map<String, Object>> bookings() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Booking b : cab.bookings.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("user", b.userId);
            m.put("kind", b.kind);
            m.put("status", b.status);
            m.put("status_text", Cab.statusText(b.status));
            m.put("scheduled", b.scheduled);
            m.put("cab_type", b.cabType);
            m.put("driver", b.driverId);
            m.put("otp", b.otp);
            m.put("endotp", b.endotp);
            m.put("pickup", b.pickup);
            m.put("drop", b.drop);
            m.put("total_fare", b.fare.get("total_fare"));
            m.put("promocode", b.promo);
            m.put("paymentmethod", b.payMethod);
            m.put("bill", b.bill);
            m.put("paid", b.paid);
            m.put("rating", b.rating);
            m.put("cancel_reason", b.cancelReason);
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> ok(String message, Object data) { return Store.reply(false, 1, message, data); }

    private static Map<String, Object> fail(String message) { return Store.reply(true, 2, message); }
}
