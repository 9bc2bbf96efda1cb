/* Stand-in for the rallenia (railway porter) and wheelchair back end (stubs/server): stations, train lists, fares,
   promo codes, PNR status, live running status and recent searches, porter and wheelchair bookings with their
   cancel/confirm/reschedule actions, payments (cash or wallet; the Razorpay order stays unpaid), ratings and
   notifications, plus the stand-in porter's app: HTTP /_control/porter/... (bookings, accept, reject, start, location,
   photos, complete), acting through the same state. */
package server;

import server.RailData.Porter;
import server.RailData.Promo;
import server.RailData.Station;
import server.RailData.Train;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Rail {
    static final String R = "rallenia/v1/", W = "wheelchair/v1/", UPLOADS = "/html/rallenia/uploads/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss"), STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** booking_status values the app reads */
    static final int CONFIRMED = 0, ACCEPTED = 1, COMPLETED = 2, CANCELLED = 3, REJECTED = 4, ONGOING = 5;
    static final String[] STATE = {"confirmed", "accepted", "completed", "cancelled", "rejected", "ongoing"};
    /** a started porter walks from the station entrance to the coach in this many seconds */
    static final int WALK_SECONDS = 120;

    /** One porter or wheelchair booking; ids are shared by both kinds. */
    static class Booking {
        int id, userId, units, unitPrice, promoValue, service, prevCharge, waitMin, waitCharge, gst, total;
        boolean wheel, confirmed;
        String userName = "", passengerName = "", passengerPhone = "", bookingAt = "source", train = "", berth = "", coach = "";
        String paymentType = "CASH", promocode = "", otp = "", comments = "";
        Station station;
        LocalDateTime when, accepted, started, completed;
        int status = CONFIRMED, paymentStatus;
        float rating = -1;
        Porter porter;
        double[] fixed;
        final List<String> images = new ArrayList<>();
    }

    final Server srv;
    final Store st;
    final RailData d;
    final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Random random = new Random();

    Rail(Server srv, Store st) {
        this.srv = srv;
        this.st = st;
        d = new RailData(st);
    }

    public static void register(Server s, Store st) {
        Rail r = new Rail(s, st);
        s.on(R + "railwayStation", r::stations);
        s.on("train_list.json", r::trainList);
        s.on(R + "estimatedPriceCalculation", q -> r.fare(q, false));
        s.on(W + "estimatedPriceCalculation", q -> r.fare(q, true));
        s.on(R + "saveRalleniaBooking", q -> r.save(q, false));
        s.on(W + "saveWheelchairBooking", q -> r.save(q, true));
        s.on(W + "wheelchairBookinghistorylist", r::wheelchairList);
        s.on(R + "promocodesList", r::promocodes);
        s.on("getPNRStatus", r::pnr);
        s.on(R + "notificationCount", r::notificationCount);
        s.on(R + "notificationDetail", r::notificationDetail);
        s.on("liveRunningStatus", r::liveRunning);
        s.on(R + "trainRunningStatus", r::trainRunning);
        s.on(R + "trainsearchDetail", r::recentSearches);
        s.on(R + "bookingList", r::bookingList);
        s.on(R + "bookingDetailRallenia", r::detail);
        s.on(R + "ralleniaLocation", r::location);
        s.on(R + "userBagsImagesRetrieve", r::luggage);
        s.on(R + "declineService", r::decline);
        s.on(R + "userPayment", r::pay);
        s.on("rider/v1/razorpay", r::razorpayOrder);
        s.on(R + "submitReview", r::review);
        s.on(R + "bookingAction", r::action);
        for (String op : new String[]{"bookings", "accept", "reject", "start", "location", "photos", "complete"})
            s.on("/_control/porter/" + op, q -> r.control(op, q));
        for (Porter p : r.d.porters) r.image("porter_" + p.id + ".png", png(p.id, false));
        r.image("noporter.png", png(0, false));
    }

    // ---- replies

    static Map<String, Object> ok(String message, Object data) {
        return data == null ? Store.reply(false, 200, message) : Store.reply(false, 200, message, data);
    }

    static Map<String, Object> err(String message) { return Store.reply(true, 400, message); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        return m;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    String base(Req q) {
        String h = q.header("Host");
        return "http://" + (h != null ? h : "127.0.0.1:" + srv.port());
    }

    Booking booking(Req q, String... names) {
        for (String n : names) if (q.p(n) != null) return bookings.get(num(q.p(n)));
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T extra(Store.User u, String key, T def) {
        Object v = u.extra.get(key);
        if (v == null) u.extra.put(key, v = def);
        return (T) v;
    }

    /** cancellation charges owed by a rider, added to the next booking */
    static int dues(Store.User u) { return u == null ? 0 : extra(u, "railDues", 0); }

    // ---- stations, trains, fares, promo codes

    synchronized Object stations(Req q) {
        List<Object> out = new ArrayList<>();
        for (Station s : d.stations)
            out.add(map("id", s.id, "station_code", s.code, "station_name", s.name, "price_per_bag", s.price_per_bag));
        return out;
    }

    synchronized Object trainList(Req q) {
        List<Object> out = new ArrayList<>();
        for (Train t : d.trains) out.add(map("name", t.name, "number", t.number));
        return out;
    }

    /** the booking time of a fare request: "yyyy-MM-dd H:mm:ss", or now when not chosen yet */
    static LocalDateTime when(String s) {
        if (s == null || s.trim().isEmpty()) return LocalDateTime.now();
        String[] p = s.trim().split(" ");
        LocalDate d = RailData.date(p[0]);
        LocalTime t = p.length > 1 ? RailData.time(p[1]) : null;
        return d == null || t == null ? null : LocalDateTime.of(d, t);
    }

    String unitsProblem(int units, boolean wheel) {
        if (units < 1) return wheel ? "Please enter number of wheelchairs" : "Please enter number of bags";
        if (wheel && units > RailData.MAX_CHAIRS) return "Only " + RailData.MAX_CHAIRS + " wheelchairs will assign at a time";
        if (!wheel && units > RailData.MAX_BAGS) return "A porter carries at most " + RailData.MAX_BAGS + " bags";
        return null;
    }

    boolean promoUsed(Store.User u, Promo p) {
        return u != null && p != null && extra(u, "railPromos", new HashSet<String>()).contains(p.promocode);
    }

    synchronized Object fare(Req q, boolean wheel) {
        Station src = d.station(q.p("source_station_code")), dst = d.station(q.p("destination_station_code"));
        Station s = src != null ? src : dst;
        if (s == null) return err("Please select station");
        int units = num(q.p(wheel ? "total_chair" : "total_bags"));
        String bad = unitsProblem(units, wheel);
        if (bad != null) return err(bad);
        LocalDateTime at = when(q.p("datetime"));
        if (at == null) return err("Please select date and time");
        Store.User u = st.byId(q.p("user_id"));
        Promo p = null;
        String code = q.p("promocode", "");
        if (!wheel && !code.isEmpty()) {
            p = d.promo(code);
            String problem = RailData.promoProblem(p, s, at, promoUsed(u, p));
            // the app shows a rejected code from a plain-string data holding "PROMOCODE"
            if (problem != null) return ok(problem, problem);
        }
        int promo = p == null ? 0 : p.value;
        Map<String, Object> data = map(wheel ? "price_per_wheelchair" : "price_per_bag", RailData.unitPrice(s, wheel, at),
                "waiting_charge", s.waiting_charge, "cancellation_charge", s.cancellation_charge);
        if (!wheel) data.put("promocode_value", String.valueOf(promo));
        Station[] sides = {src, dst};
        for (int i = 0; i < 2; i++) // a station's code is not taken off the other side's price
            if (sides[i] != null) data.put(i == 0 ? "source_price" : "destination_price", String.valueOf(Math.max(0, units
                    * RailData.unitPrice(sides[i], wheel, at) - (p != null && RailData.promoProblem(p, sides[i], at, false) == null ? promo : 0))));
        data.put("previous_cancellation_charge", String.valueOf(dues(u)));
        return ok("Estimated price", data);
    }

    synchronized Object promocodes(Req q) {
        Station s = d.stationById(q.p("station"));
        if (s == null) return err("Please select station to use promocodes");
        List<Object> out = new ArrayList<>();
        for (Promo p : d.promos)
            if (RailData.promoProblem(p, s, LocalDateTime.now(), false) == null)
                out.add(map("promocode", p.promocode, "description", p.description, "promocode_value", p.value));
        return out.isEmpty() ? err("No promo codes at " + s.name) : ok("Promo codes", out);
    }

    // ---- bookings

    /** Fills a booking from a save or reschedule request; returns what is wrong with it, or null. */
    String fill(Booking b, Req q, Store.User u, boolean fresh) {
        Station src = d.station(q.p("source_station_code")), dst = d.station(q.p("destination_station_code"));
        Station s = src != null ? src : dst;
        if (s == null) return "Please select station";
        int units = num(q.p(b.wheel ? "no_of_wheelchair" : "no_of_bags"));
        String bad = unitsProblem(units, b.wheel);
        if (bad != null) return bad;
        LocalDate date = RailData.date(q.p("booking_date"));
        LocalTime time = RailData.time(q.p("booking_time"));
        if (date == null || time == null) return "Please select booking date and time";
        LocalDateTime when = LocalDateTime.of(date, time), now = LocalDateTime.now();
        if (when.isBefore(now.minusHours(1)) || when.isAfter(now.plusDays(90)))
            return "Please select a booking date and time from now up to 90 days ahead";
        String train = q.p("train_name_number", "").trim();
        if (train.isEmpty()) return "Please enter the train name or number";
        String phone = q.p("passenger_phone", "").trim();
        if (phone.isEmpty()) return "Please enter contact number";
        String code = q.p("promocode", fresh ? "" : b.promocode).trim();
        Promo p = b.wheel || code.isEmpty() ? null : d.promo(code);
        // a code the fare check rejected is not sent; an unknown text books without a discount
        if (p != null && RailData.promoProblem(p, s, when, fresh && promoUsed(u, p)) != null) p = null;
        b.station = s;
        b.bookingAt = src != null ? "source" : "destination";
        b.units = units;
        b.when = when;
        b.train = train;
        b.berth = q.p("berth", "");
        b.coach = q.p("coach", "");
        b.passengerPhone = phone;
        b.passengerName = q.p("passenger_name", u.firstname);
        b.userName = q.p("user_name", u.firstname);
        b.paymentType = q.p("payment_type", "CASH");
        b.promocode = p == null ? "" : p.promocode;
        b.promoValue = p == null ? 0 : p.value;
        b.unitPrice = RailData.unitPrice(s, b.wheel, when);
        b.service = Math.max(0, units * b.unitPrice - b.promoValue);
        b.total = b.service + b.prevCharge;
        return null;
    }

    synchronized Object save(Req q, boolean wheel) {
        Store.User u = st.byId(q.p("user_id"));
        if (u == null) return err("Please login again to book");
        Booking b = new Booking();
        b.wheel = wheel;
        b.userId = u.id;
        String bad = fill(b, q, u, true);
        if (bad != null) return err(bad);
        b.id = st.nextId("railBooking");
        b.prevCharge = dues(u);
        b.total = b.service + b.prevCharge;
        u.extra.put("railDues", 0);
        if (!b.promocode.isEmpty()) extra(u, "railPromos", new HashSet<String>()).add(b.promocode);
        bookings.put(b.id, b);
        notify(u.id, wheel ? "Wheelchair booked" : "Porter booked", (wheel ? "Wheelchair" : "Porter") + " booking " + b.id + " at "
                + b.station.name + " on " + b.when.format(STAMP) + " is confirmed.");
        return ok("Your " + (wheel ? "wheelchair" : "porter") + " booking " + b.id + " at " + b.station.name + " on "
                + b.when.toLocalDate() + " " + b.when.toLocalTime().format(TIME) + " is confirmed", map("booking_id", b.id));
    }

    Map<String, Object> row(Booking b) {
        Map<String, Object> m = map("booking_id", b.id, "rallenia_id", b.porter == null ? "" : b.porter.id,
                "rallenia_name", b.porter == null ? "" : b.porter.name, "rallenia_phone", b.porter == null ? "" : b.porter.phone,
                "train_name_number", b.train, "no_of_bags", b.units, "booking_date", b.when.toLocalDate(),
                "booking_time", b.when.toLocalTime().format(TIME), "estimated_price", b.total,
                "actual_price", b.status == COMPLETED ? b.total : 0, "station_name", b.station.name, "payment_type", b.paymentType,
                "coach", b.coach, "berth", b.berth, "payment_status", b.paymentStatus, "booking_status", b.status);
        if (b.wheel) {
            m.put("id", String.valueOf(b.id));
            m.put("booking_date", b.when.format(STAMP));
        }
        return m;
    }

    Map<String, Object> detail(Booking b, Req q) {
        Map<String, Object> m = row(b);
        m.putAll(map("user_id", b.userId, "billa_no", b.porter == null ? "" : b.porter.billa_no, "otp", b.otp,
                "image", base(q) + UPLOADS + (b.porter == null ? "noporter.png" : "porter_" + b.porter.id + ".png"),
                "pnr_number", "", "station_code", b.station.code, "booking_at", b.bookingAt, "passenger_name", b.passengerName,
                "passenger_phone", b.passengerPhone, "service_amount", b.service, "prevoius_cancelled_booking_charge", b.prevCharge,
                "base_fare", b.service, "waiting_charge", b.waitCharge, "total_waiting_time", b.waitMin, "total_gst", b.gst,
                "promocode", b.promocode, "promocode_value", b.promoValue, "booking_state", STATE[b.status],
                "user_confirmed", b.confirmed ? 1 : 0, "service", b.wheel ? "wheelchair" : "porter"));
        m.put("booking_date", b.when.toLocalDate().toString());
        return m;
    }

    /** status "1" (the upcoming tab) lists bookings not started yet: confirmed or accepted */
    synchronized Object bookingList(Req q) {
        String user = q.p("user_rallenia_id", "");
        int status = num(q.p("status"));
        List<Object> out = new ArrayList<>();
        for (Booking b : bookings.values())
            if (!b.wheel && String.valueOf(b.userId).equals(user) && (b.status == status || status == ACCEPTED && b.status == CONFIRMED))
                out.add(0, row(b));
        return out.isEmpty() ? err("No bookings found") : ok("Bookings", out);
    }

    /** a top-level array; status "1" (accepted tab) also lists started ones, "0" the confirmed, "2" the completed */
    synchronized Object wheelchairList(Req q) {
        String user = q.p("user_id", "");
        int status = num(q.p("status"));
        List<Object> out = new ArrayList<>();
        for (Booking b : bookings.values())
            if (b.wheel && String.valueOf(b.userId).equals(user) && (b.status == status || status == ACCEPTED && b.status == ONGOING))
                out.add(0, row(b));
        return out;
    }

    synchronized Object detail(Req q) {
        Booking b = booking(q, "id", "booking_id");
        return b == null ? err("Booking not found") : ok("Booking detail", detail(b, q));
    }

    double[] position(Booking b) {
        if (b.fixed != null) return b.fixed;
        double lat = b.station.lat, lng = b.station.lng;
        if (b.status != ONGOING || b.started == null) return new double[]{lat, lng};
        double f = Math.min(1, Duration.between(b.started, LocalDateTime.now()).getSeconds() / (double) WALK_SECONDS);
        return new double[]{lat + 0.0018 * f, lng + 0.0009 * f};
    }

    synchronized Object location(Req q) {
        Booking b = booking(q, "booking_id", "id");
        if (b == null) return err("Booking not found");
        if (b.porter == null || b.status != ACCEPTED && b.status != ONGOING) return err("Porter location is not available");
        double[] p = position(b);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", p[0]);
        m.put("longitude", p[1]);
        return ok("Porter location", Arrays.asList(m));
    }

    /** the luggage photos the porter took: data [{"image": url}] */
    synchronized Object luggage(Req q) {
        Booking b = booking(q, "booking_id", "id");
        if (b == null) return err("Booking not found");
        if (b.images.isEmpty()) return err("No luggage photos yet");
        List<Object> out = new ArrayList<>();
        for (String name : b.images) out.add(map("image", base(q) + UPLOADS + name));
        return ok("Luggage photos", out);
    }

    /** Cancels a booking not started yet; once a porter has accepted it, its cancellation charge is owed. */
    String cancel(Booking b) {
        if (b.status != CONFIRMED && b.status != ACCEPTED) return null;
        Store.User u = st.byId(String.valueOf(b.userId));
        boolean charged = b.status == ACCEPTED && u != null;
        if (charged) u.extra.put("railDues", dues(u) + b.station.cancellation_charge);
        b.status = CANCELLED;
        return "Booking " + b.id + " is cancelled" + (charged ? ". A cancellation charge of ₹ " + b.station.cancellation_charge
                + " will be added to your next booking" : "");
    }

    synchronized Object decline(Req q) {
        Booking b = booking(q, "id", "booking_id");
        if (b == null) return err("Booking not found");
        String done = cancel(b);
        return done == null ? err("This booking is " + STATE[b.status] + " and can no longer be cancelled") : ok(done, null);
    }

    /** action_id 1 confirms a scheduled booking, 2 reschedules it, 3 cancels it */
    synchronized Object action(Req q) {
        Booking b = booking(q, "booking_id");
        if (b == null) return err("Booking not found");
        if (b.status != CONFIRMED && b.status != ACCEPTED) return err("This booking is " + STATE[b.status]);
        switch (q.p("action_id", "")) {
            case "1":
                b.confirmed = true;
                return ok("Your booking " + b.id + " is confirmed", null);
            case "3":
                return ok(cancel(b), null);
            case "2":
                Store.User u = st.byId(String.valueOf(b.userId));
                if (u == null) return err("Please login again");
                Booking n = new Booking();
                n.wheel = b.wheel;
                n.promocode = b.promocode;
                n.prevCharge = b.prevCharge;
                String bad = fill(n, q, u, false);
                if (bad != null) return err(bad);
                boolean moved = !n.when.equals(b.when) || n.station != b.station;
                b.station = n.station; b.bookingAt = n.bookingAt; b.units = n.units; b.when = n.when; b.train = n.train;
                b.berth = n.berth; b.coach = n.coach; b.passengerName = n.passengerName; b.passengerPhone = n.passengerPhone;
                b.paymentType = n.paymentType; b.promocode = n.promocode; b.promoValue = n.promoValue; b.unitPrice = n.unitPrice;
                b.service = n.service; b.total = n.total;
                if (moved && b.porter != null) { // the porter who took the old time is released
                    b.porter = null;
                    b.otp = "";
                    b.status = CONFIRMED;
                }
                return ok("Your booking " + b.id + " is rescheduled to " + b.when.format(STAMP) + " at " + b.station.name, null);
            default:
                return err("Unknown action");
        }
    }

    synchronized Object pay(Req q) {
        Booking b = booking(q, "booking_id");
        if (b == null) return err("Booking not found");
        if (!String.valueOf(b.userId).equals(q.p("user_id"))) return err("This booking is not yours");
        if (b.status != COMPLETED) return err("This booking is not completed yet");
        if (b.paymentStatus == 1) return err("This booking is already paid");
        String type = q.p("payment_type", "").toUpperCase();
        if (type.equals("WALLET")) {
            Store.User u = st.byId(String.valueOf(b.userId));
            if (u.wallet < b.total) return err("Insufficient Amount in your wallet (balance ₹ " + (int) u.wallet + ")");
            u.wallet -= b.total;
        } else if (!type.equals("CASH")) return err("Payment by " + q.p("payment_type", "this mode") + " was not received");
        b.paymentType = type;
        b.paymentStatus = 1;
        return ok("Payment of ₹ " + b.total + " received by " + type, null);
    }

    /** a Razorpay order (amount in paise); it stays unpaid: the checkout can't reach Razorpay here */
    synchronized Object razorpayOrder(Req q) {
        int amount = num(q.p("amount"));
        Map<String, Object> o = new LinkedHashMap<>();
        // Only INR is accepted here, while Razorpay's order API also takes other currencies.
        if (amount < 100 || !"INR".equalsIgnoreCase(q.p("currency", "INR"))) {
            o.put("error", map("code", "BAD_REQUEST_ERROR", "description", amount < 100
                    ? "The amount must be atleast INR 1.00" : "Currency is not supported"));
            return o;
        }
        String id = "order_" + Long.toString(System.currentTimeMillis(), 36) + st.nextId("razorpayOrder");
        o.put("id", id);
        o.put("entity", "order");
        o.put("amount", amount);
        o.put("amount_paid", 0);
        o.put("amount_due", amount);
        o.put("currency", "INR");
        o.put("receipt", q.p("receipt", ""));
        o.put("status", "created");
        o.put("attempts", 0);
        o.put("created_at", System.currentTimeMillis() / 1000);
        orders.put(id, o);
        return o;
    }

    synchronized Object review(Req q) {
        Booking b = booking(q, "booking_id");
        if (b == null) return err("Booking not found");
        if (b.status != COMPLETED) return err("Only a completed booking can be rated");
        if (b.rating >= 0) return err("This booking is already rated");
        float rating;
        try {
            rating = Float.parseFloat(q.p("rating", ""));
        } catch (NumberFormatException e) {
            return err("Please give a rating");
        }
        if (rating < 0 || rating > 5) return err("Please give a rating from 0 to 5");
        b.rating = rating;
        b.comments = q.p("comments", "");
        return ok("Thank you for rating " + (b.porter == null ? "the service" : b.porter.name), null);
    }

    // ---- PNR, running status, recent searches

    synchronized Object pnr(Req q) {
        String number = q.p("pnr_number", "").trim();
        RailData.Pnr p = null;
        for (RailData.Pnr x : d.pnrs) if (x.pnr.equals(number)) p = x;
        Map<String, Object> m = new LinkedHashMap<>();
        if (p == null) { // no trainno: the app takes it as a PNR it can't show
            m.put("HttpStatus", "404");
            m.put("message", number.isEmpty() ? "Please enter PNR number" : "PNR " + number + " not found");
            return m;
        }
        Train t = d.train(p.train);
        LocalDate date = LocalDate.now().plusDays(p.day_offset);
        RailData.Run run = new RailData.Run(t, date, LocalDateTime.now());
        m.putAll(map("trainno", t.number, "name", t.name, "src", p.from, "srcname", stopName(t, p.from), "dest", p.to,
                "destname", stopName(t, p.to), "date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                "delayrun", !run.started ? "Not Started" : RailData.late(run.delay(run.at)),
                "seat_number", p.coach + (p.berth.isEmpty() ? "" : "/" + p.berth), "berth", p.berth, "HttpStatus", "200"));
        m.put("pass", p.pass);
        return m;
    }

    static String stopName(Train t, String code) {
        for (RailData.Stop s : t.stops) if (s.code.equals(code)) return s.name;
        return code;
    }

    Map<String, Object> stationStatus(RailData.Run r, int i) {
        return map("StationName", r.stop(i).name, "ScheduleArrival", r.schedArr(i), "ActualArrival", r.actArr(i),
                "DelayInArrival", i == 0 ? "No Delay" : RailData.late(r.delay(i)), "ScheduleDeparture", r.schedDep(i),
                "ActualDeparture", r.actDep(i), "DelayInDeparture", i == r.size() - 1 ? "No Delay" : RailData.late(r.delay(i)));
    }

    /** the Retrofit form: an array of one entry, ResponseCode "200" for a known train running on the date */
    synchronized Object liveRunning(Req q) {
        String number = q.p("train_number", "").trim();
        Train t = d.train(number);
        LocalDate date = RailData.date(q.p("date"));
        Map<String, Object> m = map("TrainNumber", t == null ? number : t.number, "train_number", number, "date", q.p("date", ""));
        RailData.Run run = t == null || date == null ? null : new RailData.Run(t, date, LocalDateTime.now());
        m.put("Message", t == null ? "No train with number " + number : date == null ? "Please give the date" : run.summary());
        m.put("ResponseCode", run != null && run.runs ? "200" : "404");
        m.put("CurrentStation", run != null && run.at >= 0 ? stationStatus(run, run.at) : null);
        List<Object> route = new ArrayList<>();
        if (run != null && run.runs) for (int i = 0; i < run.size(); i++) route.add(stationStatus(run, i));
        m.put("TrainRoute", route);
        return Arrays.asList(m);
    }

    /** the status screen's form; a search for a known train is kept in the rider's recent searches */
    synchronized Object trainRunning(Req q) {
        String number = q.p("train_number", "").trim();
        Train t = d.train(number);
        LocalDate date = RailData.date(q.p("date"));
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> route = new ArrayList<>();
        if (t == null || date == null) {
            m.put("train_summary", t == null ? "No train with number " + number : "Please select the date");
        } else {
            RailData.Run run = new RailData.Run(t, date, LocalDateTime.now());
            m.put("train_summary", run.summary());
            if (run.runs) for (int i = 0; i < run.size(); i++)
                route.add(map("station", run.stop(i).name.toUpperCase() + "/" + run.stop(i).code, "arrival", run.arrival(i),
                        "departure", run.departure(i), "running_status", run.state[i]));
            Store.User u = st.byId(q.p("user_id"));
            if (u != null) {
                List<String> recent = extra(u, "railRecent", new ArrayList<String>());
                recent.remove(t.number);
                recent.add(0, t.number);
                while (recent.size() > 10) recent.remove(10);
            }
        }
        m.put("route", route);
        return m;
    }

    synchronized Object recentSearches(Req q) {
        Store.User u = st.byId(q.p("user_id"));
        List<Object> out = new ArrayList<>();
        if (u != null) for (String n : extra(u, "railRecent", new ArrayList<String>())) {
            Train t = d.train(n);
            out.add(map("train_name", t.name, "train_no", t.number));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", out.isEmpty()); // true: nothing to show
        m.put("message", out.isEmpty() ? "No recent searches" : "Recent searches");
        m.put("data", out);
        return m;
    }

    // ---- notifications: the admin notices and the rider's booking events

    List<Map<String, Object>> notices(int userId) {
        Store.User u = st.byId(String.valueOf(userId));
        if (u == null) return new ArrayList<>();
        List<Map<String, Object>> list = extra(u, "railNotices", null);
        if (list == null) {
            list = new ArrayList<>();
            for (RailData.Notice n : d.notices) list.add(notice("A" + n.id, n.title, n.message, n.date));
            u.extra.put("railNotices", list);
        }
        return list;
    }

    static Map<String, Object> notice(String id, String title, String message, String date) {
        Map<String, Object> m = map("id", id, "title", title, "message", message, "date", date);
        m.put("notification", title + ": " + message); // what the app's notification lists read
        m.put("created", date);
        m.put("read", false);
        return m;
    }

    void notify(int userId, String title, String message) {
        List<Map<String, Object>> list = notices(userId);
        list.add(0, notice("B" + st.nextId("railNotice"), title, message, LocalDateTime.now().format(STAMP)));
    }

    synchronized Object notificationCount(Req q) {
        int unread = 0;
        for (Map<String, Object> n : notices(num(q.p("user_id")))) if (!(Boolean) n.get("read")) unread++;
        return ok("Unread notifications", String.valueOf(unread));
    }

    /** the rider's notifications, newest first; reading them clears the count */
    synchronized Object notificationDetail(Req q) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : notices(num(q.p("user_id")))) {
            out.add(new LinkedHashMap<>(n));
            n.put("read", true);
        }
        return out.isEmpty() ? err("No notifications") : ok("Notifications", out);
    }

    // ---- the stand-in porter's app

    synchronized Object control(String op, Req q) throws Exception {
        if (op.equals("bookings")) {
            List<Object> out = new ArrayList<>();
            for (Booking b : bookings.values())
                if (q.p("status") == null || num(q.p("status")) == b.status) out.add(detail(b, q));
            return ok("Bookings", out);
        }
        Booking b = booking(q, "booking_id", "id");
        if (b == null) return err("Booking not found");
        String who = b.wheel ? "Wheelchair" : "Porter";
        switch (op) {
            case "accept": {
                if (b.status != CONFIRMED) return err("Booking " + b.id + " is " + STATE[b.status]);
                Porter p = null;
                if (q.p("porter_id") != null) {
                    p = d.porter(num(q.p("porter_id")));
                    if (p == null || !p.station.equals(b.station.code)) return err("No such porter at " + b.station.name);
                } else for (Porter x : d.porters)
                    if (p == null && x.station.equals(b.station.code) && !busy(x)) p = x;
                if (p == null) return err("No free porter at " + b.station.name);
                b.porter = p;
                b.status = ACCEPTED;
                b.accepted = LocalDateTime.now();
                b.otp = String.valueOf(1000 + random.nextInt(9000));
                notify(b.userId, who + " booking accepted", p.name + " (billa " + p.billa_no + ") accepted booking " + b.id
                        + ". Share OTP " + b.otp + " when you meet.");
                break;
            }
            case "reject":
                if (b.status != CONFIRMED && b.status != ACCEPTED) return err("Booking " + b.id + " is " + STATE[b.status]);
                b.status = REJECTED;
                b.porter = null;
                b.otp = "";
                notify(b.userId, who + " booking rejected", "No porter could take booking " + b.id + ".");
                break;
            case "start":
                if (b.status != ACCEPTED) return err("Booking " + b.id + " is " + STATE[b.status]);
                if (!b.otp.equals(q.p("otp", "").trim())) return err("Wrong OTP");
                b.status = ONGOING;
                b.started = LocalDateTime.now();
                notify(b.userId, who + " service started", b.porter.name + " started booking " + b.id + ".");
                break;
            case "location":
                if (b.status != ACCEPTED && b.status != ONGOING) return err("Booking " + b.id + " is " + STATE[b.status]);
                try {
                    b.fixed = new double[]{Double.parseDouble(q.p("latitude", "")), Double.parseDouble(q.p("longitude", ""))};
                } catch (NumberFormatException e) {
                    return err("Give latitude and longitude");
                }
                break;
            case "photos": {
                if (b.status != ONGOING) return err("Booking " + b.id + " is " + STATE[b.status]);
                byte[] upload = q.file("image");
                int count = upload != null ? 1 : Math.max(1, num(q.p("count", "1")));
                for (int i = 0; i < count; i++) {
                    String name = "bag_" + b.id + "_" + (b.images.size() + 1) + ".png";
                    image(name, upload != null ? upload : png(b.id * 7 + b.images.size(), true));
                    b.images.add(name);
                }
                break;
            }
            case "complete": {
                if (b.status != ONGOING) return err("Booking " + b.id + " is " + STATE[b.status]);
                b.status = COMPLETED;
                b.completed = LocalDateTime.now();
                // waiting is charged per minute beyond the first 30, from the booked (or accepted) time to the start
                LocalDateTime from = b.accepted.isAfter(b.when) ? b.accepted : b.when;
                b.waitMin = (int) Math.max(0, Duration.between(from, b.started).toMinutes() - 30);
                b.waitCharge = b.waitMin * b.station.waiting_charge;
                b.gst = Math.round((b.service + b.waitCharge) * b.station.gst_percent / 100f);
                b.total = b.service + b.waitCharge + b.gst + b.prevCharge;
                notify(b.userId, who + " service completed", "Booking " + b.id + " is completed. Amount due ₹ " + b.total + ".");
                break;
            }
            default:
                return err("Unknown control " + op);
        }
        return ok(who + " booking " + b.id + " is " + STATE[b.status], detail(b, q));
    }

    boolean busy(Porter p) {
        for (Booking b : bookings.values()) if (b.porter == p && b.status == ONGOING) return true;
        return false;
    }

    // ---- images: porter photos and luggage photos, small generated placeholders

    void image(String name, byte[] bytes) {
        srv.on(UPLOADS + name, q -> {
            q.contentType = "image/png";
            return bytes;
        });
    }

    /** a 96-pixel placeholder: a person's outline, or a bag, in a colour from 'seed' */
    static byte[] png(int seed, boolean bag) {
        try {
            BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(new Color(0xEEEEEE));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.getHSBColor(seed * 0.137f % 1f, 0.55f, 0.75f));
            if (bag) {
                g.fillRoundRect(16, 34, 64, 48, 10, 10);
                g.setStroke(new BasicStroke(6));
                g.drawRoundRect(34, 18, 28, 22, 10, 10);
            } else {
                g.fillOval(30, 10, 36, 36);
                g.fillRoundRect(16, 52, 64, 50, 32, 32);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
