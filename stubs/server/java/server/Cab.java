/* Stand-in for the cab rider back end (stubs/server): the rider API on both hosts (rides.example and api.example,
   paths .../rider/v1/...), the admin pages (PayU, images), Google Maps (Geo) and the Pusher auth URL.
   Riders, OTPs, bookings, fares, promo codes, ratings and wallets live in memory; the stand-in drivers act through
   Control (/_control/...). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the rider app's API from seed data (cab.json) and in-memory maps, each handler running
 * under this instance's lock and the authed ones only after Store resolves the rider, else 401. A
 * fare check builds a quote Booking (status -1), prices it with dailyFare or fixedFare and then
 * promo, and keeps it under "<userId>:<kind>"; book takes and removes that quote, so each booking
 * needs a fare check of the same kind first. Booking status runs from 0 (looking) through 1 and 4
 * to 5 (completed) or 6 and 7 (cancelled). Nothing here calls bill; pay and payDetails need status
 * 5 with a bill set.
 */
public class Cab {
    static final String R = "rider/v1/";

    /** One booking: a fare quote (status -1) until it is booked. */
    static class Booking {
        String id, kind = "daily", typeCode = "F", pickup = "", drop = "", cityId = "1", cabType = "1", promo = "";
        String packageCode = "", fareId = "", payMethod = "", driverId = "", otp = "", endotp = "", contact = "";
        String cancelReason = "", review = "";
        int userId, status = -1;
        double plat, plng, dlat, dlng, km, travelledKm, riderRating = -1;
        boolean hasDrop, scheduled, paid;
        long created = now(), scheduleAt, acceptedAt, arrivedAt, startedAt, endedAt, leaveOn, returnOn;
        int minutes, days = 1;
        float rating = -1;
        Map<String, String> fare = new LinkedHashMap<>();
        Map<String, String> bill;
    }

    /** One stand-in driver: where the driver is and which booking the driver serves. */
    static class Driver {
        String id, name, phone, vehicleType, cab, make, color, plate, booking = "";
        double rating, lat, lng;
        int ratings = 1;
    }

    final Store st;
    final Server srv;
    final JsonObject seed;
    final JsonObject charges;
    final Geo geo;
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    /** the last fare quote of each rider and booking kind ("<userId>:<kind>") */
    final Map<String, Booking> quotes = new LinkedHashMap<>();
    final Map<String, byte[]> images = new LinkedHashMap<>();
    /** e-mail verification and password reset links: token -> user id */
    final Map<String, Integer> mailTokens = new LinkedHashMap<>(), resetTokens = new LinkedHashMap<>();
    /** phones a rider has verified by OTP for a change of number: user id -> phone */
    final Map<Integer, String> verifiedNewPhone = new LinkedHashMap<>();
    /** round trips asked for: "<lat>,<lng>,<lat>,<lng>" -> {leave_on, return_on} in ms */
    final Map<String, long[]> roundTrips = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    Cab(Server srv, Store st) {
        this.srv = srv;
        this.st = st;
        seed = st.data("cab.json").getAsJsonObject();
        charges = seed.getAsJsonObject("charges");
        geo = new Geo(st);
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            Driver d = Server.GSON.fromJson(e, Driver.class);
            drivers.put(d.id, d);
        }
    }

    public static void register(Server s, Store st) {
        Cab c = new Cab(s, st);
        c.geo.register(s, c.charges.get("speed_kmh").getAsDouble());
        c.routes(s);
        new Control(c).routes(s);
    }

    interface UserRoute {
        Object handle(Req r, User u) throws Exception;
    }

    /** a route that needs the rider's Basic header */
    private Route authed(UserRoute ur) {
        return r -> {
            synchronized (this) {
                User u = st.auth(r);
                if (u == null) {
                    r.status = 401;
                    return Store.reply(true, 401, "Unauthorised: phone number or password is wrong");
                }
                return ur.handle(r, u);
            }
        };
    }

    private Route open(Route x) {
        return r -> {
            synchronized (this) {
                return x.handle(r);
            }
        };
    }

    private void routes(Server s) {
        s.on(R + "languages", open(r -> list(seed.getAsJsonArray("languages"), null)));
        s.on(R + "get_countries_list/*", open(r -> list(seed.getAsJsonArray("countries"), null)));
        s.on(R + "get_cities_list/*", open(r -> list(seed.getAsJsonArray("cities"), r.seg(0))));
        s.on(R + "get_current_app_version", open(r -> Store.reply(false, 1, "Current version", seed.get("appVersion").getAsString())));
        s.on(R + "userregisteration", open(this::register));
        s.on(R + "genotp", open(this::genotp));
        s.on(R + "resendotp", open(this::resendotp));
        s.on(R + "userlogin", open(this::login));
        s.on(R + "forgotpassword*", open(this::forgotPassword));
        s.on(R + "resetpassword", open(this::resetPassword));
        s.on(R + "updatepassword", open(this::resetPassword));
        s.on(R + "resendmail", open(this::resendMail));
        s.on(R + "verifyemail", open(this::verifyEmail));
        s.on(R + "changepassword", authed(this::changePassword));
        s.on(R + "logout", authed((r, u) -> {
            u.loggedIn = false;
            u.deviceToken = "";
            return Store.reply(false, 1, "Logged out successfully");
        }));
        s.on(R + "updateprofile", authed(this::updateProfile));
        s.on(R + "change_photo", authed((r, u) -> {
            if (r.file("image") == null) return Store.reply(true, 2, "Please choose a photo");
            savePhoto(r, u);
            return rider(r, u, false, 1, "Photo updated successfully");
        }));
        s.on(R + "resendphone", open(this::resendPhone));
        s.on(R + "verifyotp", open(this::verifyOtp));
        s.on(R + "walletbalance", authed((r, u) -> Store.reply(false, 1, "Wallet balance", map("balance", money(u.wallet)))));
        s.on(R + "add_money_to_wallet", authed(this::addMoney));
        s.on(R + "riderRating", authed((r, u) -> Store.reply(false, 1, "Rider rating", map("total_trips", String.valueOf(trips(u)), "average_rating", riderRating(u)))));
        s.on(R + "getavgrating", authed((r, u) -> Store.reply(false, 1, "Average rating", map("avg_rating", riderRating(u)))));
        s.on(R + "set_setting/*", authed((r, u) -> {
            u.extra.put("end_ride_flag", r.seg(0));
            return Store.reply(false, 1, "Setting saved");
        }));
        s.on(R + "referaldata", authed((r, u) -> {
            Map<String, Object> m = Store.reply(false, 1, "Referral details");
            m.put("referaldetails", referral(u));
            return m;
        }));
        s.on(R + "referral_amount_detail", authed(this::referralAmount));
        s.on(R + "aboutus/*", authed((r, u) -> page("aboutus", u)));
        s.on(R + "terms_conditions/*", authed((r, u) -> page("terms_conditions", u)));
        s.on(R + "promocodesList", authed(this::promoList));
        s.on(R + "promotiondata", authed(this::promotions));
        s.on(R + "ride_cancel_reason", open(r -> Store.reply(false, 1, "Cancel reasons", seed.getAsJsonArray("cancelReasons"))));

        s.on(R + "get_vehicle_type/*", authed((r, u) -> Store.reply(false, 1, "Vehicle types", vehicles(null))));
        s.on(R + "nearestcabtime", authed((r, u) -> nearestCabs(r)));
        s.on(R + "nearestcabtimesingle", open(this::nearestSingle));
        s.on(R + "viewdriversonmap", authed((r, u) -> driversOnMap(r)));
        s.on(R + "get_peak_hour/*", authed((r, u) -> peakHours(r.seg(0))));
        s.on(R + "view_rate_card", open(this::rateCard));
        s.on(R + "check_fare", authed(this::checkFare));
        s.on(R + "check_fare_oneway", authed((r, u) -> checkFareOutstation(r, u, "oneway")));
        s.on(R + "check_fare_roundtrip", authed((r, u) -> checkFareOutstation(r, u, "round")));
        s.on(R + "book_cab", authed((r, u) -> book(r, u, "daily")));
        s.on(R + "book_cab_rental", authed((r, u) -> book(r, u, "rental")));
        s.on(R + "book_cab_oneway", authed((r, u) -> book(r, u, "oneway")));
        s.on(R + "book_cab_roundtrip", authed((r, u) -> book(r, u, "round")));
        s.on(R + "caboneway", open(r -> outstationCabs(r, false)));
        s.on(R + "cabroundtrip", open(r -> outstationCabs(r, true)));
        s.on(R + "packagedetail", open(this::packages));
        s.on(R + "packagecab", open(this::packageCabs));

        s.on(R + "getsinglebookingdetail/*/*", authed((r, u) -> bookingDetail(u, r.seg(1), true)));
        s.on(R + "getmybookingdetail/*/*", authed((r, u) -> bookingDetail(u, r.seg(1), false)));
        s.on(R + "getcurrentbookingdetail/*", authed(this::runningBookings));
        s.on(R + "get_booking_status/*", authed((r, u) -> {
            Booking b = own(u, r.seg(0));
            return b == null ? Store.reply(true, 2, "No such booking") : Store.reply(false, 1, statusText(b.status), map("status", String.valueOf(b.status)));
        }));
        s.on(R + "estimatedArrivalDriver", authed(this::driverEta));
        s.on(R + "canceltrip", authed(this::cancelTrip));
        s.on(R + "cancelpendingtrip", authed(this::cancelPending));
        s.on(R + "send_sos_message/*", authed(this::sos));
        s.on(R + "upcoming_bookings/*", authed((r, u) -> history(u, "upcoming")));
        s.on(R + "completed_bookings/*", authed((r, u) -> history(u, "completed")));
        s.on(R + "cancelled_bookings/*", authed((r, u) -> history(u, "cancelled")));
        s.on(R + "give_rating", authed(this::rate));
        for (String p : new String[]{"payDetails", "payDetailsrental", "payDetailsoneway", "payDetailsroundtrip"})
            s.on(R + p, authed(this::payDetails));
        s.on(R + "pay", authed(this::pay));
        s.on(R + "walletRechargeBySavedCard", authed(this::cardRecharge));
        s.on("live_tracking.php", open(this::trackingPage));

        s.on("admin/bookings/payumoney_mobile", open(this::payuPage));
        s.on("admin/bookings/payment_failure_mobile", open(r -> {
            r.contentType = "text/html; charset=utf-8";
            Map<String, Object> o = orders.get(r.p("txnid", ""));
            if (o != null) o.put("status", "failed");
            return "<html><body><h3>Payment failed</h3><p>The payment " + esc(r.p("txnid", "")) + " was not completed.</p></body></html>";
        }));
        s.on("webroot/img/*", open(this::image));
        s.on("adv/*", open(this::image));
        s.on("pusherandroid", open(r -> {
            if (r.p("socket_id") == null || r.p("channel_name") == null) {
                r.status = 403;
                return Store.reply(true, 403, "socket_id and channel_name are required");
            }
            return map("auth", Pusher.auth(Pusher.KEY, r.p("socket_id"), r.p("channel_name")));
        }));
    }

    // ---------------------------------------------------------------- riders

    private Object register(Req r) {
        String phone = digits(r.p("phone")), email = r.p("email", "").trim(), password = r.p("password", "");
        if (r.p("firstname", "").trim().isEmpty()) return Store.reply(true, 2, "Please enter your first name");
        if (phone.length() < 9) return Store.reply(true, 2, "Please enter a valid phone number");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Store.reply(true, 2, "Please enter a valid e-mail address");
        if (password.length() < 6) return Store.reply(true, 2, "The password must have at least 6 characters");
        if (st.byPhone(phone) != null) return Store.reply(true, 2, "This phone number is already registered");
        if (st.byEmail(email) != null) return Store.reply(true, 2, "This e-mail address is already registered");
        String ref = r.p("referral_code", "").trim();
        User referrer = null;
        if (!ref.isEmpty()) {
            for (User x : st.users) if (x.referalCode.equalsIgnoreCase(ref)) referrer = x;
            if (referrer == null) return Store.reply(true, 2, "The referral code " + ref + " is not valid");
        }
        User u = st.addUser(r.p("firstname").trim(), r.p("lastname", "").trim(), email, phone, password);
        u.language = r.p("language", "1");
        u.city = r.p("city", "");
        u.country = r.p("country", "");
        device(r, u);
        u.phoneVerified = st.verifiedPhones.remove(phone);
        if (referrer != null) {
            u.referredBy = String.valueOf(referrer.id);
            u.wallet += seed.getAsJsonObject("referral").get("rider_bonus").getAsDouble();
        }
        if (!u.phoneVerified) st.newOtp(phone);
        return rider(r, u, false, 1, u.phoneVerified ? "Registered successfully" : "Registered successfully. Please verify your phone number with the OTP sent to it.");
    }

    /** sign-up by mobile number: an OTP for a phone not yet registered */
    private Object genotp(Req r) {
        String phone = digits(r.p("phone"));
        if (phone.length() < 9) return Store.reply(true, 2, "Please enter a valid phone number");
        if (st.byPhone(phone) != null) return Store.reply(true, 2, "This phone number is already registered. Please log in.");
        st.newOtp(phone);
        return Store.reply(false, 1, "An OTP has been sent to " + phone);
    }

    /** checks the OTP of a phone (sends a new one when no OTP is given) */
    private Object resendotp(Req r) {
        String phone = digits(r.p("phone")), otp = r.p("otp", "").trim();
        if (phone.length() < 9) return Store.reply(true, 2, "Please enter a valid phone number");
        if (otp.isEmpty()) {
            st.newOtp(phone);
            return Store.reply(false, 1, "A new OTP has been sent to " + phone);
        }
        if (!st.checkOtp(phone, otp)) return Store.reply(true, 2, "The OTP is not valid");
        User u = st.byPhone(phone);
        if (u != null) u.phoneVerified = true;
        else st.verifiedPhones.add(phone);
        return Store.reply(false, 1, "Phone number verified");
    }

    private Object login(Req r) {
        String name = r.p("email", "").trim();
        User u = st.byPhone(digits(name));
        if (u == null) u = st.byEmail(name);
        if (name.isEmpty() || r.p("password", "").isEmpty()) return Store.reply(true, 2, "Please enter your phone number and password");
        String from = r.p("loginfrom", "");
        if (u == null && !from.isEmpty() && name.contains("@")) {
            // first sign-in through a social account creates the rider
            u = st.addUser(r.p("firstname", ""), r.p("lastname", ""), name, "", r.p("password"));
            u.loginfrom = from;
        }
        if (u == null) return Store.reply(true, 2, "No account is registered with " + name);
        if (!u.password.equals(r.p("password"))) return Store.reply(true, 2, "The password is incorrect");
        if (!u.emailVerified) return Store.reply(true, 3, "Your e-mail address " + u.email + " is not verified yet");
        device(r, u);
        u.loggedIn = true;
        return rider(r, u, false, 1, "Logged in successfully");
    }

    private Object forgotPassword(Req r) {
        if (r.p("username") != null) {
            // set a new password for a rider who asked for a reset link (type=user, username, password)
            User u = st.byPhone(digits(r.p("username")));
            if (u == null) u = st.byEmail(r.p("username"));
            if (u == null) u = st.byId(r.p("username"));
            if (u == null) return Store.reply(true, 2, "No account is registered with " + r.p("username"));
            if (!resetTokens.containsValue(u.id)) return Store.reply(true, 2, "Please ask for a password reset link first");
            if (r.p("password", "").length() < 6) return Store.reply(true, 2, "The new password must have at least 6 characters");
            User x = u;
            x.password = r.p("password");
            resetTokens.values().removeIf(id -> id == x.id);
            return Store.reply(false, 1, "Your password has been changed", map("userid", String.valueOf(x.id)));
        }
        String email = r.p("email", "").trim();
        User u = st.byEmail(email);
        if (email.isEmpty()) return Store.reply(true, 2, "Please enter your e-mail address");
        if (u == null) return Store.reply(true, 2, "No account is registered with " + email);
        String token = token();
        resetTokens.put(token, u.id);
        mail(u.email, "Reset your password: " + base(r) + "/html/" + R + "resetpassword?token=" + token);
        return Store.reply(false, 1, "A link to reset your password has been sent to " + email);
    }

    /** the reset link: without a password a form, with one the new password */
    private Object resetPassword(Req r) {
        Integer id = resetTokens.get(r.p("token", ""));
        if (id == null && r.p("email") != null) {
            User x = st.byEmail(r.p("email"));
            if (x != null && resetTokens.containsValue(x.id)) id = x.id;
        }
        if (id == null) return Store.reply(true, 2, "The reset link is not valid or was used already");
        if (r.p("password", "").isEmpty()) {
            r.contentType = "text/html; charset=utf-8";
            return "<html><body><form method='post'><input type='hidden' name='token' value='" + esc(r.p("token", ""))
                    + "'>New password <input type='password' name='password'><button>Save</button></form></body></html>";
        }
        if (r.p("password").length() < 6) return Store.reply(true, 2, "The new password must have at least 6 characters");
        User u = st.byId(String.valueOf(id));
        u.password = r.p("password");
        resetTokens.values().removeIf(v -> v == u.id);
        return Store.reply(false, 1, "Your password has been changed");
    }

    private Object resendMail(Req r) {
        String email = r.p("email", "").trim();
        User u = st.byEmail(email);
        if (u == null) return Store.reply(true, 2, "No account is registered with " + email);
        if (u.emailVerified) return Store.reply(false, 2, "Your e-mail address is already verified");
        String token = token();
        mailTokens.put(token, u.id);
        mail(u.email, "Verify your e-mail address: " + base(r) + "/html/" + R + "verifyemail?token=" + token);
        return Store.reply(false, 1, "A verification link has been sent to " + email);
    }

    private Object verifyEmail(Req r) {
        Integer id = mailTokens.remove(r.p("token", ""));
        r.contentType = "text/html; charset=utf-8";
        if (id == null) return "<html><body><h3>This verification link is not valid.</h3></body></html>";
        User u = st.byId(String.valueOf(id));
        u.emailVerified = true;
        return "<html><body><h3>Thank you, " + esc(u.email) + " is verified.</h3></body></html>";
    }

    private Object changePassword(Req r, User u) {
        if (!u.password.equals(r.p("oldpassword"))) return Store.reply(true, 2, "The old password is incorrect");
        String n = r.p("newpassword", "");
        if (n.length() < 6) return Store.reply(true, 2, "The new password must have at least 6 characters");
        if (n.equals(u.password)) return Store.reply(true, 2, "The new password must differ from the old one");
        u.password = n;
        return Store.reply(false, 1, "Password changed successfully");
    }

    private Object updateProfile(Req r, User u) throws Exception {
        String email = r.p("email", u.email).trim(), phone = digits(r.p("phone", u.phone));
        if (r.p("firstname", "").trim().isEmpty()) return Store.reply(true, 2, "Please enter your first name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Store.reply(true, 2, "Please enter a valid e-mail address");
        User other = st.byEmail(email);
        if (other != null && other != u) return Store.reply(true, 2, "This e-mail address is used by another account");
        if (!phone.equals(u.phone)) {
            if (phone.length() < 9) return Store.reply(true, 2, "Please enter a valid phone number");
            if (st.byPhone(phone) != null) return Store.reply(true, 2, "This phone number is used by another account");
            if (!phone.equals(verifiedNewPhone.get(u.id))) return Store.reply(true, 3, "Please verify the new phone number " + phone + " first");
            u.phone = phone;
            verifiedNewPhone.remove(u.id);
        }
        u.firstname = r.p("firstname").trim();
        u.lastname = r.p("lastname", "").trim();
        if (!email.equalsIgnoreCase(u.email)) {
            u.email = email;
            u.emailVerified = false;
            String token = token();
            mailTokens.put(token, u.id);
            mail(email, "Verify your e-mail address: " + base(r) + "/html/" + R + "verifyemail?token=" + token);
        }
        u.language = r.p("language", u.language);
        u.city = r.p("city", u.city);
        u.country = r.p("country", u.country);
        if (r.file("image") != null && r.file("image").length > 0) savePhoto(r, u);
        return rider(r, u, false, 1, "Profile updated successfully");
    }

    private void savePhoto(Req r, User u) {
        String name = "user_" + u.id + "_" + st.nextId("photo") + ".jpg";
        images.put(name, r.file("image"));
        u.image = base(r) + "/html/admin/webroot/img/" + name;
    }

    /** an OTP to a phone a rider wants to use (code 3: it is the rider's verified number already, no OTP needed) */
    private Object resendPhone(Req r) {
        String phone = digits(r.p("phone"));
        if (phone.length() < 9) return Store.reply(true, 2, "Please enter a valid phone number");
        User owner = st.byPhone(phone), u = st.byId(r.p("id", ""));
        if (owner != null && owner != u) return Store.reply(true, 2, "This phone number is used by another account");
        if (owner != null && owner.phoneVerified) return Store.reply(false, 3, "This phone number is already verified");
        st.newOtp(phone);
        return Store.reply(false, 1, "An OTP has been sent to " + phone);
    }

    private Object verifyOtp(Req r) {
        String phone = digits(r.p("phone"));
        if (r.p("otp", "").trim().length() < 4) return Store.reply(true, 2, "Please enter the 4-digit OTP");
        if (!st.checkOtp(phone, r.p("otp").trim())) return Store.reply(true, 2, "The OTP is not valid");
        User owner = st.byPhone(phone), me = st.auth(r);
        if (owner != null) owner.phoneVerified = true;
        else if (me != null) verifiedNewPhone.put(me.id, phone);
        else st.verifiedPhones.add(phone);
        return Store.reply(false, 1, "Phone number verified");
    }

    private Object addMoney(Req r, User u) {
        double amount = num(r.p("amount"));
        if (!(amount > 0)) return Store.reply(true, 2, "Please enter an amount above zero");
        u.wallet += amount;
        return Store.reply(false, 1, "Wallet recharge successfully.", map("balance", money(u.wallet)));
    }

    private Map<String, Object> rider(Req r, User u, boolean error, int code, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userid", String.valueOf(u.id));
        d.put("firstname", u.firstname);
        d.put("lastname", u.lastname);
        d.put("email", u.email);
        d.put("password", u.password);
        d.put("phone", u.phone);
        d.put("language", u.language);
        d.put("city", u.city);
        d.put("country", u.country);
        d.put("image", u.image.isEmpty() ? base(r) + "/html/admin/webroot/img/noimage.jpg" : u.image);
        d.put("referal_code", u.referalCode);
        d.put("avg_rating", riderRating(u));
        d.put("end_ride_flag", String.valueOf(u.extra.getOrDefault("end_ride_flag", "0")));
        d.put("device_id", u.deviceId);
        d.put("device_token", u.deviceToken);
        d.put("device_type", u.deviceType);
        d.put("loginfrom", u.loginfrom);
        d.put("wallet", money(u.wallet));
        d.put("phone_verified", u.phoneVerified ? "1" : "0");
        Map<String, Object> m = Store.reply(error, code, message, d);
        m.put("referaldetails", referral(u));
        return m;
    }

    private Map<String, String> referral(User u) {
        JsonObject ref = seed.getAsJsonObject("referral");
        String bonus = ref.get("rider_bonus").getAsString(), refBonus = ref.get("referrer_bonus").getAsString();
        return map("displaymessage", String.format(ref.get("displaymessage").getAsString(), bonus, refBonus, u.referalCode),
                "note", String.format(ref.get("note").getAsString(), bonus, refBonus, u.referalCode),
                "sharemessage", String.format(ref.get("sharemessage").getAsString(), bonus, refBonus, u.referalCode),
                "referal_code", u.referalCode);
    }

    private Object referralAmount(Req r, User u) {
        double each = seed.getAsJsonObject("referral").get("referrer_bonus").getAsDouble();
        int paid = 0;
        for (User x : st.users) if (String.valueOf(u.id).equals(x.referredBy) && trips(x) > 0) paid++;
        return Store.reply(false, 1, "Referral amount", map("total_ref_amount", money(paid * each), "referrer_amount", money(each)));
    }

    private void device(Req r, User u) {
        if (r.p("device_id") != null) u.deviceId = r.p("device_id");
        if (r.p("device_token") != null) u.deviceToken = r.p("device_token");
        if (r.p("device_type") != null) u.deviceType = r.p("device_type");
        if (r.p("loginfrom") != null) u.loginfrom = r.p("loginfrom");
    }

    private int trips(User u) {
        int n = 0;
        for (Booking b : bookings.values()) if (b.userId == u.id && b.status == 5) n++;
        return n;
    }

    /** the average of the drivers' ratings of the rider, "0" with none */
    private String riderRating(User u) {
        double sum = 0;
        int n = 0;
        for (Booking b : bookings.values())
            if (b.userId == u.id && b.riderRating > 0) {
                sum += b.riderRating;
                n++;
            }
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n);
    }

    private Object page(String name, User u) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
        return Store.reply(false, 1, p.get("name").getAsString(), map("name", p.get("name").getAsString(),
                "body", String.format(p.get("body").getAsString(), cityName(u.city))));
    }

    private Object list(com.google.gson.JsonArray rows, String country) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (country == null || country.equals(o.get("country").getAsString()))
                out.add(map("id", o.get("id").getAsString(), "name", o.get("name").getAsString()));
        }
        return out.isEmpty() ? Store.reply(true, 2, "No records found", out) : Store.reply(false, 1, "Records found", out);
    }

    // ---------------------------------------------------------------- cabs near a point, rates, peak hours

    JsonObject vehicle(String id) {
        for (JsonElement e : seed.getAsJsonArray("vehicleTypes"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private List<Map<String, String>> vehicles(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vehicleTypes")) {
            JsonObject v = e.getAsJsonObject();
            String time = "";
            if (r != null) {
                Driver d = nearestDriver(num(r.p("latitude")), num(r.p("longitude")), v.get("id").getAsString());
                time = d == null ? "No driver" : driverMinutes(d, num(r.p("latitude")), num(r.p("longitude"))) + " min";
            }
            out.add(map("vehicleType", v.get("id").getAsString(), "vehicleTypeName", v.get("name").getAsString(), "nearest_cab_time", time,
                    "image_white", img(r, v, "white"), "image_dark", img(r, v, "dark"), "seats", v.get("seats").getAsString()));
        }
        return out;
    }

    private String img(Req r, JsonObject v, String shade) {
        return (r == null ? "" : base(r)) + "/html/admin/webroot/img/cab_" + v.get("image").getAsString() + "_" + shade + ".png";
    }

    private Object nearestCabs(Req r) {
        if (!Double.isFinite(num(r.p("latitude"))) || !Double.isFinite(num(r.p("longitude")))) return Store.reply(true, 2, "latitude and longitude are required");
        return Store.reply(false, 1, "Nearest cabs", vehicles(r));
    }

    private Object nearestSingle(Req r) {
        double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
        Driver d = nearestDriver(lat, lng, null);
        return d == null ? Store.reply(true, 2, "No driver", map("nearest_cab_time", "No driver"))
                : Store.reply(false, 1, "Nearest cab", map("nearest_cab_time", driverMinutes(d, lat, lng) + " min"));
    }

    /** the nearest free driver of a vehicle type (any type when null) within the radius, or null */
    Driver nearestDriver(double lat, double lng, String type) {
        Driver best = null;
        double bestKm = charges.get("driver_radius_km").getAsDouble();
        for (Driver d : drivers.values()) {
            if (!d.booking.isEmpty() || (type != null && !type.equals(d.vehicleType))) continue;
            double k = Geo.roadKm(d.lat, d.lng, lat, lng);
            if (k <= bestKm) {
                bestKm = k;
                best = d;
            }
        }
        return best;
    }

    int driverMinutes(Driver d, double lat, double lng) {
        return Geo.minutes(Geo.roadKm(d.lat, d.lng, lat, lng), charges.get("speed_kmh").getAsDouble());
    }

    private Object driversOnMap(Req r) {
        double lat = num(r.p("latitude")), lng = num(r.p("longitude")), radius = charges.get("driver_radius_km").getAsDouble();
        List<Map<String, String>> out = new ArrayList<>();
        for (Driver d : drivers.values())
            if (d.booking.isEmpty() && Geo.roadKm(d.lat, d.lng, lat, lng) <= radius)
                out.add(map("id", d.id, "vehicleType", d.vehicleType, "latitude", String.valueOf(d.lat), "longitude", String.valueOf(d.lng),
                        "email", "driver" + d.id + "@drivers.example", "name", d.name));
        return out.isEmpty() ? Store.reply(true, 2, "No driver is near you", out) : Store.reply(false, 1, "Drivers near you", out);
    }

    private JsonObject peakRule(String city) {
        for (JsonElement e : seed.getAsJsonArray("peakHours"))
            if (e.getAsJsonObject().get("city").getAsString().equals(city)) return e.getAsJsonObject();
        return null;
    }

    private Object peakHours(String city) {
        JsonObject p = peakRule(city);
        if (p == null) return Store.reply(true, 2, "No peak hours in this city");
        List<Map<String, String>> cabs = new ArrayList<>();
        for (JsonElement c : p.getAsJsonArray("cabtypes")) {
            JsonObject v = vehicle(c.getAsString());
            cabs.add(map("vehicleType", c.getAsString(), "vehicleTypeName", v.get("name").getAsString(), "nearest_cab_time", p.get("percent").getAsString() + "%"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("start_date_timestamp", String.valueOf(parseTime(p.get("start_date").getAsString() + " " + p.get("start_time").getAsString()) / 1000));
        d.put("end_date_timestamp", String.valueOf(parseTime(p.get("end_date").getAsString() + " " + p.get("end_time").getAsString()) / 1000));
        d.put("peak_charge_start_date", p.get("start_date").getAsString());
        d.put("peak_charge_end_date", p.get("end_date").getAsString());
        d.put("peak_charge_start_time", p.get("start_time").getAsString());
        d.put("peak_charge_end_time", p.get("end_time").getAsString());
        d.put("peak_charge_percent", p.get("percent").getAsString());
        d.put("cabtype", cabs);
        d.put("delhi", java.util.Collections.singletonList(java.util.Collections.singletonMap("path", p.getAsJsonArray("bounds"))));
        return Store.reply(false, 1, "Peak hours", d);
    }

    /** the peak percent for a pickup at a time and cab type, 0 outside the rule */
    private double peakPercent(String city, double lat, double lng, long at, String cab) {
        JsonObject p = peakRule(city);
        if (p == null) return 0;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(at)), time = new SimpleDateFormat("HH:mm:ss").format(new Date(at));
        if (day.compareTo(p.get("start_date").getAsString()) < 0 || day.compareTo(p.get("end_date").getAsString()) > 0) return 0;
        String from = p.get("start_time").getAsString(), to = p.get("end_time").getAsString();
        boolean inTime = from.compareTo(to) <= 0 ? time.compareTo(from) >= 0 && time.compareTo(to) <= 0 : time.compareTo(from) >= 0 || time.compareTo(to) <= 0;
        boolean cabListed = false;
        for (JsonElement c : p.getAsJsonArray("cabtypes")) cabListed |= c.getAsString().equals(cab);
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (JsonElement e : p.getAsJsonArray("bounds")) {
            double a = e.getAsJsonObject().get("lat").getAsDouble(), b = e.getAsJsonObject().get("lng").getAsDouble();
            minLat = Math.min(minLat, a); maxLat = Math.max(maxLat, a); minLng = Math.min(minLng, b); maxLng = Math.max(maxLng, b);
        }
        boolean inside = lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
        return inTime && cabListed && inside ? p.get("percent").getAsDouble() : 0;
    }

    private Object rateCard(Req r) {
        String seats = seed.getAsJsonObject("seatCategories").has(r.p("vehicletype", "")) ? seed.getAsJsonObject("seatCategories").get(r.p("vehicletype")).getAsString() : null;
        if (seats == null) return Store.reply(true, 2, "Unknown vehicle category " + r.p("vehicletype"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vehicleTypes")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("seats").getAsString().equals(seats))
                rows.add(map("vehicle_name", v.get("name").getAsString(), "per_km_charge", money(v.get("per_km").getAsDouble()),
                        "minimum_charge", money(v.get("minimum").getAsDouble()), "per_min_charge", money(v.get("per_min").getAsDouble()),
                        "base_fare", money(v.get("flag_fall").getAsDouble())));
        }
        return Store.reply(false, 1, "Rate card for " + cityName(city(num(r.p("latitude")), num(r.p("longitude")))), rows);
    }

    // ---------------------------------------------------------------- fares

    private Object checkFare(Req r, User u) {
        if ("R".equals(r.p("booking_type")) && r.p("rental_code") != null) return checkFareRental(r, u);
        Booking q = new Booking();
        q.userId = u.id;
        q.kind = "daily";
        if (!pickup(r, q)) return Store.reply(true, 2, "Please set the pickup location");
        q.hasDrop = r.p("latitude_to") != null && !r.p("latitude_to").isEmpty() && Double.isFinite(num(r.p("latitude_to")));
        q.typeCode = q.hasDrop ? "F" : "V";
        if (q.hasDrop) {
            q.dlat = num(r.p("latitude_to"));
            q.dlng = num(r.p("longitude_to"));
            q.drop = r.p("dropaddress", "");
        }
        q.cabType = r.p("cab_type", "");
        JsonObject v = vehicle(q.cabType);
        if (v == null) return Store.reply(true, 2, "Please choose a cab type");
        String err = schedule(r, q);
        if (err != null) return Store.reply(true, 2, err);
        q.km = q.hasDrop ? Geo.roadKm(q.plat, q.plng, q.dlat, q.dlng) : 0;
        q.minutes = Geo.minutes(q.km, charges.get("speed_kmh").getAsDouble());
        Map<String, String> f = dailyFare(q, v, q.km, q.minutes, "Y".equals(r.p("city_exit")));
        err = promo(r.p("promocode", "").trim(), q, f);
        if (err != null) return Store.reply(true, 2, err);
        return quote(q, f);
    }

    /** the fare of a daily ride of km and minutes at the cab type's rates, with night, peak, state tax and GST */
    Map<String, String> dailyFare(Booking q, JsonObject v, double km, int minutes, boolean stateTax) {
        double flag = v.get("flag_fall").getAsDouble(), baseKm = v.get("base_km").getAsDouble(), perKm = v.get("per_km").getAsDouble();
        double perMin = v.get("per_min").getAsDouble(), min = v.get("minimum").getAsDouble();
        double kmCharge = Math.max(0, km - baseKm) * perKm, timeFare = minutes * perMin;
        double ride = flag + kmCharge + timeFare;
        boolean minApplied = ride < min;
        if (minApplied) ride = min;
        long at = q.scheduleAt > 0 ? q.scheduleAt : now();
        double nightPct = isNight(at) ? charges.get("night_percent").getAsDouble() : 0;
        double peakPct = peakPercent(q.cityId, q.plat, q.plng, at, q.cabType);
        double night = round(ride * nightPct / 100), peak = round(ride * peakPct / 100);
        double admin = charges.get("admin_charge").getAsDouble(), state = stateTax ? charges.get("state_tax").getAsDouble() : 0;
        double sub = round(ride + night + peak + admin + state);
        double gst = round(sub * charges.get("gst_percent").getAsDouble() / 100);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("pickup_address", q.pickup);
        f.put("drop_address", q.drop);
        f.put("latitude_from", String.valueOf(q.plat));
        f.put("longitude_from", String.valueOf(q.plng));
        f.put("latitude_to", q.hasDrop ? String.valueOf(q.dlat) : "");
        f.put("longitude_to", q.hasDrop ? String.valueOf(q.dlng) : "");
        f.put("city_id", q.cityId);
        f.put("date", String.valueOf((q.scheduleAt > 0 ? q.scheduleAt : now()) / 1000));
        f.put("total_distance", String.format(Locale.US, "%.2f", km));
        f.put("total_travel_time", String.valueOf(minutes));
        f.put("flag_fall", money(flag));
        f.put("base_fare", money(flag));
        f.put("base_fare_applicable_km", String.valueOf(v.get("base_km").getAsInt()));
        f.put("base_fare_applicable_km_charges", money(flag));
        f.put("per_km_charge", money(perKm));
        f.put("per_km_charges", money(kmCharge));
        f.put("per_km_charge_driver", money(perKm));
        f.put("waiting_charge", money(perMin));
        f.put("minimum_charge", money(min));
        f.put("is_minimum_charge_applied", minApplied ? "Y" : "N");
        f.put("is_night_charge", nightPct > 0 ? "Y" : "N");
        f.put("night_charge", money(night));
        f.put("nightcharge_percent", String.valueOf((int) nightPct));
        f.put("is_peak_charge", peakPct > 0 ? "Y" : "N");
        f.put("peak_hour_charge", money(peak));
        f.put("peakcharge_percent", String.valueOf((int) peakPct));
        f.put("admin_charge", money(admin));
        f.put("state_tax", money(state));
        f.put("airport_parking", money(charges.get("airport_parking").getAsDouble()));
        f.put("mcd", money(0));
        f.put("service_tax", money(gst));
        f.put("swachh_bharat_tax", money(0));
        f.put("krishi_kalyan_cess", money(0));
        f.put("subtotal", money(sub));
        f.put("cancellation_charge", money(v.get("cancellation").getAsDouble()));
        f.put("booking_cancel_time_duration", String.valueOf(charges.get("cancel_free_minutes").getAsInt()));
        f.put("timefare", money(timeFare));
        f.put("kmcharges", money(kmCharge));
        f.put("price_before_discount", money(sub + gst));
        f.put("total_fare", money(sub + gst));
        return f;
    }

    private Object checkFareRental(Req r, User u) {
        Booking q = new Booking();
        q.userId = u.id;
        q.kind = "rental";
        q.typeCode = "R";
        if (!pickup(r, q)) return Store.reply(true, 2, "Please set the pickup location");
        JsonObject pkg = rentalPackage(r.p("rental_code"));
        if (pkg == null) return Store.reply(true, 2, "Please choose a rental package");
        q.cabType = r.p("cab_type", "");
        if (!pkg.getAsJsonObject("cabs").has(q.cabType)) return Store.reply(true, 2, "This cab is not offered in the package");
        String err = schedule(r, q);
        if (err != null) return Store.reply(true, 2, err);
        q.packageCode = pkg.get("code").getAsString();
        q.km = pkg.get("km").getAsDouble();
        q.minutes = pkg.get("hours").getAsInt() * 60;
        Map<String, String> f = fixedFare(q, pkg.getAsJsonObject("cabs").get(q.cabType).getAsDouble(), seed.getAsJsonObject("rentalExtra").getAsJsonObject(q.cabType));
        err = promo(r.p("promocode", "").trim(), q, f);
        if (err != null) return Store.reply(true, 2, err);
        return quote(q, f);
    }

    private Object checkFareOutstation(Req r, User u, String kind) {
        Booking q = new Booking();
        q.userId = u.id;
        q.kind = kind;
        q.typeCode = "R";
        if (!pickup(r, q)) return Store.reply(true, 2, "Please set the pickup location");
        q.dlat = num(r.p("dropLat"));
        q.dlng = num(r.p("dropLong"));
        q.drop = r.p("dropAddress", "");
        q.hasDrop = Double.isFinite(q.dlat) && Double.isFinite(q.dlng);
        if (!q.hasDrop) return Store.reply(true, 2, "Please set the drop location");
        JsonObject os = outstation(r.p("oneway".equals(kind) ? "oneway_fare_id" : "roundtrip_fare_id", ""));
        if (os == null) return Store.reply(true, 2, "Please choose an outstation cab");
        q.fareId = os.get("id").getAsString();
        q.cabType = os.get("cab_type").getAsString();
        String err = schedule(r, q);
        if (err != null) return Store.reply(true, 2, err);
        if ("round".equals(kind)) {
            long[] lr = roundTrips.get(key(q.plat, q.plng, q.dlat, q.dlng));
            if (lr == null) return Store.reply(true, 2, "Please choose the leaving and return dates");
            q.leaveOn = lr[0];
            q.returnOn = lr[1];
            if (q.scheduleAt == 0) q.scheduleAt = lr[0];
        }
        double[] t = outstationFare(os, q.plat, q.plng, q.dlat, q.dlng, q.leaveOn, q.returnOn);
        if (t[0] < 20) return Store.reply(true, 2, "Outstation trips need a drop at least 20 km away; book a daily ride instead");
        q.km = t[0];
        q.days = (int) t[2];
        q.minutes = Geo.minutes(Geo.roadKm(q.plat, q.plng, q.dlat, q.dlng), 50);
        Map<String, String> f = fixedFare(q, t[1], null);
        f.put("per_km_charge", money(os.get("per_km").getAsDouble()));
        f.put("per_km_charges", money(os.get("per_km").getAsDouble()));
        f.put("waiting_charge", money(os.get("extra_min").getAsDouble()));
        err = promo(r.p("promocode", "").trim(), q, f);
        if (err != null) return Store.reply(true, 2, err);
        return quote(q, f);
    }

    /** {km charged, fare before tax, days}: one way at the per-km rate plus the driver's allowance; a round trip at
     *  least the daily minimum km each day, with an allowance each day and a night charge each night */
    double[] outstationFare(JsonObject os, double plat, double plng, double dlat, double dlng, long leave, long ret) {
        double km = Geo.roadKm(plat, plng, dlat, dlng), perKm = os.get("per_km").getAsDouble();
        double allowance = os.get("driver_allowance").getAsDouble();
        if (ret <= 0) return new double[]{round(km), round(km * perKm + allowance), 1};
        int days = (int) Math.max(1, Math.ceil((ret - leave) / 86400000.0));
        double charged = Math.max(2 * km, days * os.get("min_km_per_day").getAsDouble());
        return new double[]{round(charged), round(charged * perKm + days * allowance + (days - 1) * os.get("night_charge").getAsDouble()), days};
    }

    /** a fare of a set price (rental package, outstation trip) with admin charge and GST */
    private Map<String, String> fixedFare(Booking q, double price, JsonObject extra) {
        double admin = charges.get("admin_charge").getAsDouble(), sub = round(price + admin);
        double gst = round(sub * charges.get("gst_percent").getAsDouble() / 100);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("pickup_address", q.pickup);
        f.put("drop_address", q.drop);
        f.put("latitude_from", String.valueOf(q.plat));
        f.put("longitude_from", String.valueOf(q.plng));
        f.put("latitude_to", q.hasDrop ? String.valueOf(q.dlat) : "");
        f.put("longitude_to", q.hasDrop ? String.valueOf(q.dlng) : "");
        f.put("city_id", q.cityId);
        f.put("date", String.valueOf((q.scheduleAt > 0 ? q.scheduleAt : now()) / 1000));
        f.put("total_distance", String.format(Locale.US, "%.2f", q.km));
        f.put("total_travel_time", String.valueOf(q.minutes));
        f.put("flag_fall", money(price));
        f.put("base_fare", money(price));
        f.put("base_fare_applicable_km", String.valueOf((int) q.km));
        f.put("base_fare_applicable_km_charges", money(price));
        f.put("per_km_charge", extra == null ? "0.00" : money(extra.get("km").getAsDouble()));
        f.put("per_km_charges", extra == null ? "0.00" : money(extra.get("km").getAsDouble()));
        f.put("per_km_charge_driver", f.get("per_km_charge"));
        f.put("waiting_charge", extra == null ? "0.00" : money(extra.get("min").getAsDouble()));
        f.put("minimum_charge", money(price));
        f.put("is_minimum_charge_applied", "N");
        f.put("is_night_charge", "N");
        f.put("night_charge", "0.00");
        f.put("nightcharge_percent", "0");
        f.put("is_peak_charge", "N");
        f.put("peak_hour_charge", "0.00");
        f.put("peakcharge_percent", "0");
        f.put("admin_charge", money(admin));
        f.put("state_tax", "0.00");
        f.put("airport_parking", "0.00");
        f.put("mcd", "0.00");
        f.put("service_tax", money(gst));
        f.put("swachh_bharat_tax", "0.00");
        f.put("krishi_kalyan_cess", "0.00");
        f.put("subtotal", money(sub));
        JsonObject v = vehicle(q.cabType);
        f.put("cancellation_charge", money(v == null ? 0 : v.get("cancellation").getAsDouble()));
        f.put("booking_cancel_time_duration", String.valueOf(charges.get("cancel_free_minutes").getAsInt()));
        f.put("timefare", "0.00");
        f.put("kmcharges", "0.00");
        f.put("price_before_discount", money(sub + gst));
        f.put("total_fare", money(sub + gst));
        return f;
    }

    /** applies a promo code to a fare, or tells why it does not apply (null = applied or none) */
    private String promo(String code, Booking q, Map<String, String> f) {
        f.put("promocode", "");
        f.put("is_promocode_applied", "N");
        f.put("promocode_value", "0");
        f.put("promocode_value_type", "0");
        if (code.isEmpty()) return null;
        JsonObject p = promoCode(code);
        if (p == null) return "The promo code " + code + " is not valid";
        String why = promoRefusal(p, q.cityId, q.cabType, q.scheduleAt > 0 ? q.scheduleAt : now());
        if (why != null) return why;
        double before = num(f.get("price_before_discount"));
        if (before < p.get("min_fare").getAsDouble()) return "The promo code " + code + " needs a fare of at least Rs " + money(p.get("min_fare").getAsDouble());
        boolean pct = "percent".equals(p.get("type").getAsString());
        double off = pct ? before * p.get("value").getAsDouble() / 100 : p.get("value").getAsDouble();
        if (p.has("max")) off = Math.min(off, p.get("max").getAsDouble());
        off = round(Math.min(off, before));
        f.put("promocode", p.get("code").getAsString());
        f.put("is_promocode_applied", "Y");
        f.put("promocode_value", money(off));
        f.put("promocode_value_type", pct ? "1" : "2");
        f.put("total_fare", money(before - off));
        q.promo = p.get("code").getAsString();
        return null;
    }

    private JsonObject promoCode(String code) {
        for (JsonElement e : seed.getAsJsonArray("promocodes"))
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    /** why a promo code does not apply to a city, cab type and day (cab type "" = any), or null */
    private String promoRefusal(JsonObject p, String city, String cab, long at) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(at)), code = p.get("code").getAsString();
        if (day.compareTo(p.get("valid_from").getAsString()) < 0) return "The promo code " + code + " is not valid yet";
        if (day.compareTo(p.get("valid_to").getAsString()) > 0) return "The promo code " + code + " has expired";
        if (p.getAsJsonArray("cities").size() > 0 && !p.getAsJsonArray("cities").contains(new com.google.gson.JsonPrimitive(city)))
            return "The promo code " + code + " is not valid in this city";
        if (!cab.isEmpty() && p.getAsJsonArray("cabtypes").size() > 0 && !p.getAsJsonArray("cabtypes").contains(new com.google.gson.JsonPrimitive(cab)))
            return "The promo code " + code + " is not valid for this cab type";
        return null;
    }

    private Object promoList(Req r, User u) {
        String city = city(num(r.p("lat")), num(r.p("lng")));
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("promocodes")) {
            JsonObject p = e.getAsJsonObject();
            if (promoRefusal(p, city, r.p("cab_type", ""), now()) == null)
                out.add(map("code", p.get("code").getAsString(), "description", p.get("description").getAsString(), "valid_to", p.get("valid_to").getAsString()));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("promocodes", out);
        return out.isEmpty() ? Store.reply(true, 2, "No promo codes right now", d) : Store.reply(false, 1, "Promo codes", d);
    }

    private Object promotions(Req r, User u) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("promocodes")) {
            JsonObject p = e.getAsJsonObject();
            if (promoRefusal(p, u.city, "", now()) == null)
                out.add(map("content", p.get("code").getAsString() + ": " + p.get("description").getAsString() + " (till " + p.get("valid_to").getAsString() + ")"));
        }
        return Store.reply(out.isEmpty(), out.isEmpty() ? 2 : 1, out.isEmpty() ? "No offers right now" : "Offers", out);
    }

    private boolean pickup(Req r, Booking q) {
        q.plat = num(r.p("latitude_from"));
        q.plng = num(r.p("longitude_from"));
        q.pickup = r.p("pickupaddress", "");
        if (!Double.isFinite(q.plat) || !Double.isFinite(q.plng)) return false;
        q.cityId = city(q.plat, q.plng);
        return true;
    }

    /** reads schedule_time (epoch s); null or why it is refused */
    private String schedule(Req r, Booking q) {
        String s = r.p("schedule_time", "");
        if (s.isEmpty()) return null;
        long at = (long) num(s) * 1000;
        if (!(at > 0)) return "The schedule time is not valid";
        if (at < now() - 60000) return "The schedule time has passed; please choose a later time";
        q.scheduleAt = at;
        return null;
    }

    private Object quote(Booking q, Map<String, String> f) {
        q.fare = f;
        quotes.put(q.userId + ":" + q.kind, q);
        return Store.reply(false, 1, "Fare details", f);
    }

    // ---------------------------------------------------------------- bookings

    private Object book(Req r, User u, String kind) {
        Booking q = quotes.get(u.id + ":" + kind);
        if (q == null) return Store.reply(true, 2, "Please check the fare before booking");
        if (!"daily".equals(kind)) {
            String fid = r.p("rental".equals(kind) ? "rental_fare_id" : "oneway".equals(kind) ? "oneway_fare_id" : "roundtrip_fare_id", "");
            if ("rental".equals(kind) ? fid.isEmpty() : !fid.equals(q.fareId)) return Store.reply(true, 2, "Please check the fare of this cab before booking");
            if ("rental".equals(kind)) q.fareId = fid;
        }
        quotes.remove(u.id + ":" + kind);
        String posted = r.p("promocode");
        if (posted != null && !posted.trim().equalsIgnoreCase(q.promo)) {
            // the rider changed or removed the promo code after the fare check: the booking takes the one sent, if it applies
            q.fare.put("total_fare", q.fare.get("price_before_discount"));
            q.promo = "";
            promo(posted.trim(), q, q.fare);
        }
        q.id = String.valueOf(st.nextId("booking"));
        q.status = 0;
        q.created = now();
        q.payMethod = r.p("paymentmethod", "CASH");
        q.contact = r.p("phone", u.phone);
        q.scheduled = q.scheduleAt > now() + 15 * 60000;
        bookings.put(q.id, q);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("booking_id", q.id);
        d.put("booking_type", q.kind);
        d.put("latitude_from", String.valueOf(q.plat));
        d.put("longitude_from", String.valueOf(q.plng));
        d.put("latitude_to", q.hasDrop ? String.valueOf(q.dlat) : "");
        d.put("longitude_to", q.hasDrop ? String.valueOf(q.dlng) : "");
        d.put("pickupaddress", q.pickup);
        d.put("dropaddress", q.drop);
        d.put("booking_type_by_date", q.scheduled ? "S" : "N");
        d.put("schedule_success_msg", q.scheduled ? "Your " + vehicle(q.cabType).get("name").getAsString() + " is scheduled for "
                + new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date(q.scheduleAt)) + ". Booking id " + q.id + "." : "");
        d.put("total_fare", q.fare.get("total_fare"));
        System.out.println("booking " + q.id + ": " + q.kind + " for rider " + u.id + " from " + q.pickup + " (" + q.plat + "," + q.plng + ") cab type " + q.cabType);
        return Store.reply(false, 1, "Booking request sent successfully", d);
    }

    Booking own(User u, String id) {
        Booking b = bookings.get(id);
        return b != null && b.userId == u.id ? b : null;
    }

    private Object bookingDetail(User u, String id, boolean mine) {
        Booking b = mine ? own(u, id) : bookings.get(id);
        if (b == null) return Store.reply(true, 2, "No such booking", new ArrayList<>());
        if (!mine && b.status >= 5) return Store.reply(true, 2, "This ride has ended", new ArrayList<>());
        return Store.reply(false, 1, statusText(b.status), java.util.Collections.singletonList(detail(b)));
    }

    private Object runningBookings(Req r, User u) {
        List<Object> out = new ArrayList<>();
        for (Booking b : bookings.values()) if (b.userId == u.id && b.status >= 0 && b.status <= 4) out.add(detail(b));
        return Store.reply(false, 1, out.isEmpty() ? "No running booking" : "Running bookings", out);
    }

    Map<String, Object> detail(Booking b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookingid", b.id);
        m.put("bookingtype", b.kind);
        m.put("pickuplat", String.valueOf(b.plat));
        m.put("pickuplng", String.valueOf(b.plng));
        m.put("droplat", b.hasDrop ? String.valueOf(b.dlat) : "");
        m.put("droplng", b.hasDrop ? String.valueOf(b.dlng) : "");
        m.put("pickupaddress", b.pickup);
        m.put("dropaddress", b.drop);
        m.put("cityid", b.cityId);
        m.put("promocode", b.promo);
        m.put("canceltimeduration", b.fare.getOrDefault("booking_cancel_time_duration", "0"));
        m.put("bookingdate", String.valueOf((b.scheduleAt > 0 ? b.scheduleAt : b.created) / 1000));
        m.put("status", b.status);
        m.put("status_text", b.status == 1 && b.arrivedAt > 0 ? "Driver arrived" : statusText(b.status));
        m.put("otp", b.otp);
        m.put("endotp", b.endotp);
        m.put("paymentmethod", b.payMethod);
        if (b.bill != null)
            m.put("fare_details", map("drop_address", b.drop, "lat_to", String.valueOf(b.dlat), "lng_to", String.valueOf(b.dlng),
                    "total_fare", b.bill.get("finalfare"), "subtotal", b.bill.get("subtotal"),
                    "total_journey_time", b.bill.get("total_journey_time"), "total_distance", b.bill.get("total_distance")));
        Driver d = drivers.get(b.driverId);
        JsonObject v = vehicle(d == null ? b.cabType : d.vehicleType);
        m.put("driver_detail", map("bookingid", b.id, "driverid", d == null ? "" : d.id, "drivername", d == null ? "" : d.name,
                "driverphone", d == null ? "" : d.phone, "driverimg", "", "cabtype", v == null ? "" : v.get("id").getAsString(),
                "cabname", v == null ? "" : v.get("name").getAsString(), "cabid", d == null ? "" : d.id, "cabphoto", "",
                "cabcolor", d == null ? "" : d.color, "cabmake", d == null ? "" : d.make + " " + d.cab, "platenumber", d == null ? "" : d.plate,
                "driverlat", d == null ? "" : String.valueOf(d.lat), "driverlng", d == null ? "" : String.valueOf(d.lng),
                "driverrating", d == null ? "0" : String.format(Locale.US, "%.1f", d.rating)));
        return m;
    }

    static String statusText(int s) {
        switch (s) {
            case 0: return "Looking for a driver";
            case 1: return "Driver accepted";
            case 4: return "Trip started";
            case 5: return "Trip completed";
            case 6: return "Cancelled by rider";
            case 7: return "Cancelled: no driver";
            default: return "Unknown";
        }
    }

    private Object driverEta(Req r, User u) {
        Driver d = drivers.get(r.p("driverid", ""));
        double lat = num(r.p("lat_from")), lng = num(r.p("lng_from"));
        if (d == null) return Store.reply(true, 2, "No such driver");
        if (!Double.isFinite(lat) || !Double.isFinite(lng)) return Store.reply(true, 2, "The pickup location is missing");
        return Store.reply(false, 1, "Estimated time", map("estimated_time", String.valueOf(driverMinutes(d, lat, lng))));
    }

    private Object cancelTrip(Req r, User u) {
        Booking b = own(u, r.p("bookingid", ""));
        if (b == null) return Store.reply(true, 2, "No such booking");
        if (r.p("reason", "").trim().isEmpty()) return Store.reply(true, 2, "Please choose a reason");
        if (b.status >= 4) return Store.reply(true, 3, b.status == 4 ? "The trip has already started" : "This booking is already " + statusText(b.status).toLowerCase());
        boolean charge = "Y".equalsIgnoreCase(r.p("cancellation_charges_applied")) && b.status >= 1;
        cancel(b, 6, r.p("reason").trim());
        if (charge) {
            double c = num(b.fare.get("cancellation_charge"));
            b.bill = map("cancellation_charge", money(c));
            pending(u, c);
        }
        return Store.reply(false, 1, "Your ride is cancelled" + (charge ? "; a cancellation charge of Rs " + b.bill.get("cancellation_charge") + " will be added to your next ride" : ""));
    }

    private Object cancelPending(Req r, User u) {
        Booking b = own(u, r.p("bookingid", ""));
        if (b == null) return Store.reply(true, 3, "No such booking");
        if (b.status >= 1 && b.status <= 4) return Store.reply(true, 2, "A driver has already accepted this booking; cancel it from the ride screen");
        if (b.status != 0) return Store.reply(true, 3, "This booking is already " + statusText(b.status).toLowerCase());
        cancel(b, 6, "Cancelled by rider before a driver was assigned");
        return Store.reply(false, 1, "Your booking " + b.id + " is cancelled");
    }

    void cancel(Booking b, int status, String reason) {
        b.status = status;
        b.cancelReason = reason;
        b.endedAt = now();
        Driver d = drivers.get(b.driverId);
        if (d != null && b.id.equals(d.booking)) d.booking = "";
    }

    private void pending(User u, double amount) {
        u.extra.put("pending_charge", round(num(String.valueOf(u.extra.getOrDefault("pending_charge", "0"))) + amount));
    }

    private Object sos(Req r, User u) {
        Booking b = own(u, r.seg(0));
        if (b == null || b.status < 1 || b.status > 4) return Store.reply(true, 2, "SOS works during a ride only");
        Driver d = drivers.get(b.driverId);
        System.out.println("SOS from rider " + u.id + " (" + u.phone + ") on booking " + b.id + ", driver " + (d == null ? "-" : d.name + " " + d.plate)
                + " at " + (d == null ? "?" : d.lat + "," + d.lng));
        b.fare.put("sos_at", String.valueOf(now() / 1000));
        return Store.reply(false, 1, "SOS sent: our support team and your emergency contacts have been told where you are");
    }

    private Object history(User u, String which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (b.userId != u.id) continue;
            boolean in = "completed".equals(which) ? b.status == 5 : "cancelled".equals(which) ? b.status >= 6 : b.status >= 0 && b.status <= 4;
            if (!in) continue;
            Driver d = drivers.get(b.driverId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("booking_type", "daily".equals(b.kind) ? (b.hasDrop ? "Fixed" : "Variable") : "rental".equals(b.kind) ? "Rental" : "oneway".equals(b.kind) ? "Outstation one way" : "Outstation round trip");
            m.put("pickupaddress", b.pickup);
            m.put("dropaddress", b.drop);
            m.put("driver_name", d == null ? null : d.name);
            m.put("driver_phone", d == null ? null : d.phone);
            m.put("latitude_from", String.valueOf(b.plat));
            m.put("longitude_from", String.valueOf(b.plng));
            m.put("latitude_to", b.hasDrop ? String.valueOf(b.dlat) : "");
            m.put("longitude_to", b.hasDrop ? String.valueOf(b.dlng) : "");
            long at = b.scheduleAt > 0 ? b.scheduleAt : b.created;
            m.put("booking_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
            m.put("booking_date_timestamp", String.valueOf(at / 1000));
            m.put("license_plate_no", d == null ? "" : d.plate);
            m.put("total_price", b.bill != null && b.bill.containsKey("finalfare") ? b.bill.get("finalfare") : b.bill != null ? b.bill.get("cancellation_charge") : b.fare.get("total_fare"));
            m.put("fare_details", b.bill != null && b.bill.containsKey("finalfare") ? b.bill.get("finalfare") : b.fare.get("total_fare"));
            m.put("is_rating", b.rating > 0 ? 1 : 0);
            m.put("rating", b.rating);
            m.put("cancel_allowed", b.status == 0);
            m.put("status", statusText(b.status));
            m.put("cancel_reason", b.cancelReason);
            out.add(m);
        }
        java.util.Collections.reverse(out);
        return out.isEmpty() ? Store.reply(true, 2, "No " + which + " rides", out) : Store.reply(false, 1, which + " rides", out);
    }

    private Object rate(Req r, User u) {
        Booking b = own(u, r.p("booking_id", ""));
        if (b == null) return Store.reply(true, 3, "No such booking");
        if (b.status != 5) return Store.reply(true, 3, "Only a completed ride can be rated");
        if (b.rating > 0) return Store.reply(true, 2, "You have already rated this ride");
        double stars = num(r.p("rating"));
        if (!(stars >= 1 && stars <= 5)) return Store.reply(true, 3, "Please give 1 to 5 stars");
        b.rating = (float) stars;
        b.review = r.p("reviews", "");
        Driver d = drivers.get(b.driverId);
        if (d != null) {
            d.rating = round((d.rating * d.ratings + stars) / (d.ratings + 1));
            d.ratings++;
        }
        return Store.reply(false, 1, "Thank you for rating your ride");
    }

    // ---------------------------------------------------------------- completion and payment

    /** the bill of a completed ride, from the quote and what the driver's trip measured */
    void bill(Booking b) {
        User u = st.byId(String.valueOf(b.userId));
        JsonObject v = vehicle(b.cabType);
        double km = b.travelledKm > 0.05 ? b.travelledKm : b.hasDrop ? Geo.roadKm(b.plat, b.plng, b.dlat, b.dlng) : 0;
        int measuredMin = (int) Math.max(0, (b.endedAt - b.startedAt) / 60000);
        int minutes = Math.max(measuredMin, Geo.minutes(km, charges.get("speed_kmh").getAsDouble()));
        Map<String, String> m = new LinkedHashMap<>();
        double total, extraKm = 0, extraMin = 0, extraKmCharge = 0, extraMinCharge = 0;
        if ("daily".equals(b.kind) && !b.hasDrop) {
            Map<String, String> f = dailyFare(b, v, km, minutes, num(b.fare.get("state_tax")) > 0);
            total = num(f.get("total_fare")) - num(b.fare.get("promocode_value"));
            m.putAll(f);
        } else if ("rental".equals(b.kind)) {
            JsonObject pkg = rentalPackage(b.packageCode), ex = seed.getAsJsonObject("rentalExtra").getAsJsonObject(b.cabType);
            extraKm = round(Math.max(0, km - pkg.get("km").getAsDouble()));
            extraMin = Math.max(0, measuredMin - pkg.get("hours").getAsInt() * 60);
            extraKmCharge = round(extraKm * ex.get("km").getAsDouble());
            extraMinCharge = round(extraMin * ex.get("min").getAsDouble());
            double sub = round(num(b.fare.get("subtotal")) + extraKmCharge + extraMinCharge);
            double gst = round(sub * charges.get("gst_percent").getAsDouble() / 100);
            m.putAll(b.fare);
            m.put("subtotal", money(sub));
            m.put("service_tax", money(gst));
            total = sub + gst - num(b.fare.get("promocode_value"));
        } else {
            m.putAll(b.fare);
            total = num(b.fare.get("total_fare"));
        }
        double previous = num(String.valueOf(u.extra.getOrDefault("pending_charge", "0")));
        m.put("kmcharges", m.getOrDefault("kmcharges", "0.00"));
        m.put("timefare", m.getOrDefault("timefare", "0.00"));
        m.put("total_distance", String.format(Locale.US, "%.2f", km));
        m.put("total_journey_time", String.valueOf(minutes));
        m.put("extra_km_rental", String.format(Locale.US, "%.2f", extraKm));
        m.put("extra_min_rental", String.valueOf((int) extraMin));
        m.put("extra_km_rental_charges", money(extraKmCharge));
        m.put("extra_min_rental_charges", money(extraMinCharge));
        m.put("total_tax", m.get("service_tax"));
        m.put("total_fare", money(total));
        m.put("previous_charge", previous > 0 ? money(previous) : "0");
        m.put("finalfare", money(total + previous));
        b.bill = m;
        b.km = km;
        b.minutes = minutes;
        if (!u.referredBy.isEmpty() && trips(u) == 1) {
            User ref = st.byId(u.referredBy);
            if (ref != null) ref.wallet += seed.getAsJsonObject("referral").get("referrer_bonus").getAsDouble();
        }
    }

    private Map<String, Object> payment(Booking b, User u) {
        Driver d = drivers.get(b.driverId);
        JsonObject v = vehicle(b.cabType);
        Map<String, Object> m = new LinkedHashMap<>(b.bill);
        m.put("id", b.id);
        m.put("driver_id", b.driverId);
        m.put("login_user", String.valueOf(u.id));
        m.put("firstname", d == null ? "" : d.name);
        m.put("u_firstname", u.firstname);
        m.put("u_lastname", u.lastname);
        m.put("u_email", u.email);
        m.put("pickupaddress", b.pickup);
        m.put("dropaddress", b.drop);
        m.put("pickup_address", b.pickup);
        m.put("drop_address", b.drop);
        m.put("vehicle_name", v == null ? "" : v.get("name").getAsString());
        m.put("basefare", b.bill.get("base_fare"));
        m.put("rate_per_km", b.bill.get("per_km_charge"));
        m.put("trip_start_time", String.valueOf(b.startedAt / 1000));
        m.put("booking_date", (b.scheduleAt > 0 ? b.scheduleAt : b.created) / 1000);
        m.put("phone", u.phone);
        m.put("wallet_amount", money(u.wallet));
        m.put("cash_amount", b.paid ? b.bill.getOrDefault("cash_paid", "0.00") : b.bill.get("finalfare"));
        m.put("status", b.paid ? "paid" : "unpaid");
        m.put("payment_method", b.paid ? b.bill.get("paid_by") : b.payMethod);
        return m;
    }

    private Object payDetails(Req r, User u) {
        Booking b = own(u, r.p("bookingid", ""));
        if (b == null) return Store.reply(true, 2, "No such booking");
        if (b.status != 5 || b.bill == null) return Store.reply(true, 2, "The ride is not completed yet");
        return Store.reply(false, 1, "Payment details", payment(b, u));
    }

    private Object pay(Req r, User u) {
        Booking b = own(u, r.p("bookingid", ""));
        if (b == null) return Store.reply(true, 2, "No such booking");
        if (b.status != 5 || b.bill == null) return Store.reply(true, 2, "The ride is not completed yet");
        if (b.paid) return Store.reply(true, 2, "This ride is already paid");
        String mode = r.p("paymentmode", "").toUpperCase(Locale.US);
        double fare = num(b.bill.get("finalfare"));
        if ("WALLET".equals(mode)) {
            if (u.wallet + 1e-9 < fare)
                return Store.reply(true, 2, "Insufficient wallet balance: Rs " + money(u.wallet) + " for a fare of Rs " + money(fare), payment(b, u));
            u.wallet = round(u.wallet - fare);
            b.bill.put("cash_paid", "0.00");
        } else if ("CASH".equals(mode)) {
            b.bill.put("cash_paid", money(fare));
        } else {
            return Store.reply(true, 2, "Pay by cash or from the wallet; " + r.p("paymentmode") + " is paid through its gateway");
        }
        b.paid = true;
        b.bill.put("paid_by", mode);
        u.extra.put("pending_charge", 0.0);
        return Store.reply(false, 1, "WALLET".equals(mode) ? "Rs " + money(fare) + " paid from your wallet" : "Please pay Rs " + money(fare) + " in cash to the driver", payment(b, u));
    }

    /** the card gateway: the card is checked, then declined, as the gateway cannot be reached from here (unpaid) */
    private Object cardRecharge(Req r, User u) {
        String card = r.p("card_number", "").replaceAll("\\s", "");
        if (!(num(r.p("amount")) > 0)) return Store.reply(true, 2, "Please enter an amount above zero");
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int dgt = card.charAt(card.length() - 1 - i) - '0';
            if (dgt < 0 || dgt > 9) return Store.reply(true, 2, "The card number is not valid");
            sum += i % 2 == 1 ? (dgt * 2 > 9 ? dgt * 2 - 9 : dgt * 2) : dgt;
        }
        if (card.length() < 12 || sum % 10 != 0) return Store.reply(true, 2, "The card number is not valid");
        return Store.reply(true, 4, "The card gateway declined the payment of Rs " + money(num(r.p("amount"))) + "; your wallet was not recharged");
    }

    /** the PayU page the WebView shows: its form goes to the gateway stand-in, which answers failure (unpaid) */
    private Object payuPage(Req r) {
        r.contentType = "text/html; charset=utf-8";
        double amount = num(r.p("amount"));
        if (!(amount > 0)) return "<html><body><h3>Invalid amount</h3><p>Please enter an amount above zero.</p></body></html>";
        String txn = "txn" + st.nextId("payu");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", txn);
        o.put("amount", amount);
        o.put("user_id", r.p("user_id", ""));
        o.put("booking_id", r.p("booking_id", ""));
        o.put("status", "created");
        orders.put(txn, o);
        String fail = base(r) + "/html/admin/bookings/payment_failure_mobile?txnid=" + txn;
        return "<html><body onload='document.forms[0].submit()'><h3>PayU</h3><p>Paying Rs " + money(amount) + " for "
                + esc(r.p("customer_name", "")) + " (" + esc(r.p("customer_email", "")) + ", " + esc(r.p("customer_mobile", "")) + ")</p>"
                + "<form method='get' action='" + fail + "'><input type='hidden' name='txnid' value='" + txn + "'>"
                + "<input type='hidden' name='status' value='failure'><button>Continue</button></form></body></html>";
    }

    private Object trackingPage(Req r) {
        r.contentType = "text/html; charset=utf-8";
        Booking b = bookings.get(r.p("booking_id", ""));
        if (b == null) return "<html><body><h3>No such ride</h3></body></html>";
        Driver d = drivers.get(b.driverId);
        return "<html><body><h3>Ride " + b.id + ": " + statusText(b.status) + "</h3><p>From " + esc(b.pickup) + " to " + esc(b.drop) + "</p>"
                + (d == null ? "" : "<p>" + esc(d.name) + ", " + esc(d.make + " " + d.cab) + " " + esc(d.plate) + ", now at " + d.lat + "," + d.lng + "</p>")
                + "</body></html>";
    }

    private Object image(Req r) {
        byte[] b = images.get(r.seg(0));
        r.contentType = b != null ? "image/jpeg" : "image/png";
        return b != null ? b : PNG;
    }

    /** a 1x1 grey PNG for every stock image (no image, cab pictures) */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYN28eAAO4AdvqohIbAAAAAElFTkSuQmCC");

    // ---------------------------------------------------------------- rental and outstation lists

    JsonObject rentalPackage(String code) {
        for (JsonElement e : seed.getAsJsonArray("rentalPackages"))
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject outstation(String id) {
        for (JsonElement e : seed.getAsJsonArray("outstation"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private Object packages(Req r) {
        if (!Double.isFinite(num(r.p("latitude")))) return Store.reply(true, 2, "Please set the pickup location");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("rentalPackages")) {
            JsonObject p = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.get("id").getAsString());
            m.put("code", p.get("code").getAsString());
            m.put("name", p.get("hours").getAsString() + "Hour " + p.get("km").getAsString() + " km");
            List<Map<String, String>> rules = new ArrayList<>(), details = new ArrayList<>();
            for (JsonElement x : p.getAsJsonArray("rules")) rules.add(map("rule", x.getAsString()));
            for (JsonElement x : p.getAsJsonArray("details")) details.add(map("detail", x.getAsString()));
            m.put("rules", rules);
            m.put("details", details);
            out.add(m);
        }
        return Store.reply(false, 1, "Rental packages", out);
    }

    private Object packageCabs(Req r) {
        JsonObject p = rentalPackage(r.p("packagecode", ""));
        if (p == null) return Store.reply(true, 2, "Please choose a rental package");
        double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : p.getAsJsonObject("cabs").entrySet()) {
            JsonObject v = vehicle(c.getKey()), ex = seed.getAsJsonObject("rentalExtra").getAsJsonObject(c.getKey());
            Driver d = nearestDriver(lat, lng, c.getKey());
            out.add(map("id", p.get("id").getAsString() + c.getKey(), "code", p.get("code").getAsString() + "-" + v.get("name").getAsString(),
                    "name", v.get("name").getAsString(), "cab_type", c.getKey(), "base_fare", money(c.getValue().getAsDouble()),
                    "price_for_extra_km", money(ex.get("km").getAsDouble()), "price_for_extra_minutes", money(ex.get("min").getAsDouble()),
                    "mintime", d == null ? "No Driver" : driverMinutes(d, lat, lng) + " min", "image_white", img(r, v, "white")));
        }
        return Store.reply(false, 1, "Cabs of the package", out);
    }

    private Object outstationCabs(Req r, boolean round) {
        double plat = num(r.p("latfrom")), plng = num(r.p("lngfrom")), dlat = num(r.p("latitude")), dlng = num(r.p("longitude"));
        if (!Double.isFinite(plat) || !Double.isFinite(plng)) return Store.reply(true, 2, "Please set the pickup location");
        if (!Double.isFinite(dlat) || !Double.isFinite(dlng)) return Store.reply(true, 2, "Please set the drop location");
        long leave = 0, ret = 0;
        if (round) {
            leave = (long) num(r.p("leave_on"));
            ret = (long) num(r.p("return_on"));
            if (!(ret > 0)) return Store.reply(true, 2, "Please choose the return date");
            if (ret <= leave) return Store.reply(true, 2, "The return date must be after the leaving date");
            roundTrips.put(key(plat, plng, dlat, dlng), new long[]{leave, ret});
        }
        double oneWay = Geo.roadKm(plat, plng, dlat, dlng);
        if (oneWay < 20) return Store.reply(true, 2, "Outstation trips need a drop at least 20 km away; book a daily ride instead");
        int hours = Geo.minutes(oneWay, 50);
        String city = city(plat, plng);
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("outstation")) {
            JsonObject os = e.getAsJsonObject(), v = vehicle(os.get("cab_type").getAsString());
            double[] t = outstationFare(os, plat, plng, dlat, dlng, leave, ret);
            double sub = round(t[1] + charges.get("admin_charge").getAsDouble()), gst = round(sub * charges.get("gst_percent").getAsDouble() / 100);
            Driver d = nearestDriver(plat, plng, os.get("cab_type").getAsString());
            Map<String, String> m = map("id", os.get("id").getAsString(), "code", os.get("code").getAsString(), "name", os.get("name").getAsString(),
                    "cab_type", os.get("cab_type").getAsString(), "base_fare", money(t[1]), "taxi_fare", money(sub + gst),
                    "per_km_charges", money(os.get("per_km").getAsDouble()), "city_id", city, "expected_time", hours / 60 + " hr " + hours % 60 + " min",
                    "driver_allowances", money(os.get("driver_allowance").getAsDouble() * t[2]), "tax", charges.get("gst_percent").getAsString() + "%",
                    "night_charges", money(os.get("night_charge").getAsDouble() * (t[2] - 1)), "rules", seed.get("outstationRules").getAsString(),
                    "estimated_fare", money(sub + gst), "distance", String.format(Locale.US, "%.0f", t[0]), "tax_and_fees", money(gst),
                    "price_for_extra_km", money(os.get("per_km").getAsDouble()), "price_for_extra_minutes", money(os.get("extra_min").getAsDouble()),
                    "mintime", d == null ? "No Driver" : driverMinutes(d, plat, plng) + " min", "image_white", img(r, v, "white"));
            m.put("days", String.valueOf((int) t[2]));
            out.add(m);
        }
        return Store.reply(false, 1, "Outstation cabs", out);
    }

    // ---------------------------------------------------------------- helpers

    /** the id of the nearest seed city */
    String city(double lat, double lng) {
        String best = "";
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double k = Geo.km(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (k < bestKm) {
                bestKm = k;
                best = c.get("id").getAsString();
            }
        }
        return best;
    }

    private String cityName(String id) {
        for (JsonElement e : seed.getAsJsonArray("cities"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        return "your city";
    }

    private boolean isNight(long at) {
        String t = new SimpleDateFormat("HH:mm").format(new Date(at));
        String from = charges.get("night_from").getAsString(), to = charges.get("night_to").getAsString();
        return t.compareTo(from) >= 0 || t.compareTo(to) < 0;
    }

    private static String key(double a, double b, double c, double d) { return a + "," + b + "," + c + "," + d; }

    static long now() { return System.currentTimeMillis(); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** a number, or NaN */
    static double num(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** a phone number's digits without leading zeros */
    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", "").replaceFirst("^0+", ""); }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private String token() { return Long.toString(Double.doubleToLongBits(Math.random()), 36) + st.nextId("token"); }

    /** the e-mail stand-in: mails are printed on the console and kept in the outbox */
    private void mail(String to, String text) { st.send("MAIL to " + to + ": " + text); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;"); }

    /** the address the app reached this server by, for links and image URLs */
    static String base(Req r) {
        String host = r.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
