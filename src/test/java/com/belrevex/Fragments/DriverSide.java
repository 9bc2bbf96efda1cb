package com.belrevex.Fragments;

import android.os.Looper;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import start.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the ride tests: a rider signed in as the login screen leaves them, a cab booked through the rider API, and the
 * stand-in driver acting on it through the server's control (/_control/driver/...), as the driver's app would.
 */
final class DriverSide {
    static final String CP = "28.6315", CP_LNG = "77.2167", GATE = "28.6129", GATE_LNG = "77.2295";
    private static String phone, password;

    private DriverSide() {
    }

    /** Posts a form to the stand-in, as the signed-in rider when signed in; the reply as JSON. */
    static JsonObject post(String path, String... keyValues) {
        String auth = phone == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new JsonParser().parse(Host.postAs(auth, path, keyValues)).getAsJsonObject();
    }

    /** Signs a seed rider in on the server and keeps the reply as LoginActivity does. */
    static void signIn(String phone, String password) {
        DriverSide.phone = null;
        keep(post("/html/rider/v1/userlogin", "email", phone, "password", password), password);
    }

    /** A new rider of its own (no bookings, empty wallet), registered and signed in, so tests don't share rides. */
    static void newRider() {
        DriverSide.phone = null;
        String n = String.valueOf(System.nanoTime() % 100000000L + 9100000000L);
        keep(post("/html/rider/v1/userregisteration", "firstname", "Rider", "lastname", n, "email", "r" + n + "@example.com",
                "password", "ride123", "phone", n, "language", "1", "city", "1", "country", "7"), "ride123");
    }

    private static void keep(JsonObject reply, String password) {
        if (reply.get("error").getAsBoolean())
            throw new AssertionError(reply.toString());
        Ridermodal.UserDetail user = new Gson().fromJson(reply.get("data"), Ridermodal.UserDetail.class);
        AppPrefs.saveUserdetail(Host.app(), user);
        DriverSide.phone = user.getPhone();
        DriverSide.password = password;
    }

    /** A daily cab of a type from Connaught Place to India Gate, fare checked and booked as the booking sheet does; its id. */
    static String book(String cabType, String payment) {
        JsonObject fare = post("/html/rider/v1/check_fare", "booking_type", "F", "latitude_from", CP, "longitude_from", CP_LNG,
                "pickupaddress", "Connaught Place", "latitude_to", GATE, "longitude_to", GATE_LNG, "dropaddress", "India Gate",
                "cab_type", cabType);
        if (fare.get("error").getAsBoolean())
            throw new AssertionError(fare.toString());
        JsonObject reply = post("/html/rider/v1/book_cab", "paymentmethod", payment);
        return reply.getAsJsonObject("data").get("booking_id").getAsString();
    }

    /** The driver acts: accept, move, arrive, start, complete, cancel (booking=id, more key/values); the reply's data. */
    static JsonElement driver(String op, String bookingId, String... more) {
        String[] kv = new String[more.length + 2];
        kv[0] = "booking";
        kv[1] = bookingId;
        System.arraycopy(more, 0, kv, 2, more.length);
        JsonObject reply = post("/_control/driver/" + op, kv);
        if (reply.get("error").getAsBoolean())
            throw new AssertionError(op + " " + bookingId + ": " + reply.get("message"));
        return reply.get("data");
    }

    /**
     * Lets the app's clock run that long ahead, half a second at a time with the app running in between, so its
     * timers (the ride screen's 15 s poll) fall due without waiting for them.
     */
    static void later(int seconds) {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Host.waitFor(0.05);
        }
    }

    /** the booking as the server holds it (null: the last one booked) */
    static JsonObject booking(String id) {
        JsonObject last = null;
        for (JsonElement e : post("/_control/bookings").getAsJsonArray("data"))
            if (id == null || e.getAsJsonObject().get("id").getAsString().equals(id))
                last = e.getAsJsonObject();
        return last;
    }
}
