package com.belrevex.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belrevex.Dialogs.RunningBookingDialog;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.activities.BrowsableActivity;
import com.belrevex.activities.MainActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.Host;

import static com.belrevex.Fragments.DriverSide.booking;
import static com.belrevex.Fragments.DriverSide.book;
import static com.belrevex.Fragments.DriverSide.driver;
import static com.belrevex.Fragments.DriverSide.later;
import static com.belrevex.Fragments.DriverSide.newRider;
import static com.belrevex.Fragments.DriverSide.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A ride under way: the driver accepts, the rider follows the driver, cancels, sends an SOS, shares and tracks the ride. */
@RunWith(RobolectricTestRunner.class)
public class Driver_FragTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static MyApplication app() {
        return (MyApplication) Host.app();
    }

    private static Driver_Frag driverFrag() {
        return Host.current() instanceof MainActivity
                ? (Driver_Frag) ((MainActivity) Host.current()).getSupportFragmentManager().findFragmentByTag("Driver_Frag") : null;
    }

    /** the driver's detail as the server gave it on accepting */
    private static JsonObject driver;

    /**
     * A new rider at Connaught Place books a cab of that type and the nearest free driver accepts; the app opens
     * (MainActivity keeps the running bookings in SQLite), and the ride is opened as the dashboard's running-booking
     * list does; then waits for the screen's one-second map set-up.
     */
    private static String acceptedRide(String cabType) {
        newRider();
        Host.deviceLocation(28.6315, 77.2167);
        String id = book(cabType, "CASH");
        driver = driver("accept", id).getAsJsonObject().getAsJsonObject("driver_detail");
        Host.launch();
        assertTrue(Host.pumpUntil(() -> app().getDatabaseHandler().getsingleBooking(id) != null, 10000));
        Host.start(new Intent(Host.app(), MainActivity.class).putExtra("bookingId", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(Host.pumpUntil(() -> driverFrag() != null && driverFrag().markerAnimation != null, 10000));
        return id;
    }

    /** The driver starts the trip with the rider's OTP; the screen's poll shows it. */
    private static void startTrip(String id) {
        driver("start", id, "otp", booking(id).get("otp").getAsString());
        later(16);
        assertTrue(Host.pumpUntil(() -> Host.find("iv_sosicon") != null, 10000));
    }

    private static boolean near(LatLng p, double lat, double lng) {
        return Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6;
    }

    /**
     * A driver accepts a cab booked in the app: while none has, the app keeps waiting; once one has, its own
     * poll opens the driver screen (driver, car, OTP, time to arrive) and keeps booking and driver in SQLite.
     */
    @Test
    public void driverAcceptsTheBooking() {
        newRider();
        Host.launch();
        CabtypeTest.place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("linearLayout");
        CabtypeTest.place("ll_dropaddresslay", "Red Fort", "Netaji");
        Host.tap("bookridebtn");
        Host.tap("paymentType");
        Host.tap("Cash");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");
        String id = booking(null).get("id").getAsString();
        later(16);
        assertNotNull(Host.find("dgtountdownTimer")); // still counting down while a driver is sought
        assertNull(driverFrag());

        JsonObject d = driver("accept", id).getAsJsonObject();
        later(16);
        assertTrue(Host.pumpUntil(() -> driverFrag() != null && Host.shows("Driver Arrives in"), 10000));
        JsonObject dd = d.getAsJsonObject("driver_detail");
        for (String shown : new String[]{dd.get("drivername").getAsString(), dd.get("platenumber").getAsString(),
                dd.get("cabmake").getAsString(), d.get("otp").getAsString()})
            assertTrue(shown, Host.shows(shown));
        com.belrevex.Modals.NotificationModal.NotificationModalDetail kept = app().getDatabaseHandler().getsingleBooking(id);
        assertEquals(1, kept.getTripStatus());
        assertEquals(dd.get("driverid").getAsString(), kept.getDriver_id());
    }

    /** Follow the driver: the route from the driver to the pickup is drawn, and location events move the marker. */
    @Test
    public void followTheDriver() {
        acceptedRide("1");
        double lat = driver.get("driverlat").getAsDouble(), lng = driver.get("driverlng").getAsDouble();
        MapHandler map = ((MainActivity) Host.current()).getMapHandler();
        assertTrue(Host.pumpUntil(() -> map.mapPolyLineHashmap.get("forpickup") != null, 10000));
        List<LatLng> route = map.mapPolyLineHashmap.get("forpickup").getPoints();
        assertTrue(near(route.get(0), lat, lng));
        assertTrue(near(route.get(route.size() - 1), 28.6315, 77.2167));
        Marker marker = map.getCurrentDriverMarker();
        assertTrue(near(marker.getPosition(), lat, lng));

        JsonArray sent = driver("move", "", "driver", driver.get("driverid").getAsString(), "steps", "3").getAsJsonArray();
        JsonArray last = sent.get(sent.size() - 1).getAsJsonArray();
        assertTrue(marker.getPosition() + " " + last, Host.pumpUntil(() -> near(marker.getPosition(), last.get(0).getAsDouble(), last.get(1).getAsDouble()), 10000));
        assertTrue(Host.shows("Driver Arrives in"));
    }

    /** Cancel an accepted ride with a reason from the server's list; "Other" with no text gets the code's check. */
    @Test
    public void cancelWithAReason() {
        String id = acceptedRide("2");
        Host.tap("tv_cancelbtn");
        assertTrue(Host.pumpUntil(() -> Host.find("Booked by mistake") != null, 10000));
        Host.tap("Other");
        Host.tap("tv_go");
        assertTrue(Host.shows("Please Enter Reason"));
        Host.tap("tv_okbtn");
        assertEquals("1", booking(id).get("status").getAsString());

        Host.type("et_reason", "Waited too long");
        Host.tap("tv_go");
        assertEquals("6", booking(id).get("status").getAsString());
        assertEquals("Waited too long", booking(id).get("cancel_reason").getAsString());
        assertNull(app().getDatabaseHandler().getsingleBooking(id));
        assertNull(((MainActivity) Host.current()).bookingId);
        assertTrue(Host.shows("Ride Now"));
    }

    /** Send an SOS during the trip: the emergency call, then the server's SOS message. */
    @Test
    public void sosDuringTheTrip() {
        String id = acceptedRide("3");
        assertNull(Host.find("iv_sosicon"));
        startTrip(id);
        Host.tap("iv_sosicon");
        assertEquals(Intent.ACTION_CALL, Host.left().getAction());
        assertEquals("tel:5550100100", Host.left().getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("SOS sent"));
    }

    /**
     * Share the ride's tracking link; a friend opens it and follows the driver, also with a tap or a notification
     * before its detail comes; a link of a ride that ended closes.
     */
    @Test
    public void shareAndTrackTheRide() {
        String id = acceptedRide("4");
        startTrip(id);
        Host.tap("iv_shareicon");
        String link = ((Intent) Host.left().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("live_tracking.php?booking_id=" + id));

        Host.back(); // the rider leaves the ride screen; a friend (signed in on their own phone) opens the link
        signIn("9123456780", "vikram123");
        Uri uri = Uri.parse(link.substring(link.indexOf("http")));
        Host.start(new Intent(Intent.ACTION_VIEW, uri).setClass(Host.app(), BrowsableActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(Host.pumpUntil(() -> Host.find(driver.get("platenumber").getAsString()) != null, 10000));
        assertTrue(Host.shows(driver.get("drivername").getAsString()));
        MapHandler map = ((MainActivity) Host.current()).getMapHandler();
        JsonArray sent = driver("move", "", "driver", driver.get("driverid").getAsString(), "lat", "28.62", "lng", "77.222", "steps", "2").getAsJsonArray();
        boolean ok = Host.pumpUntil(() -> map.getCurrentDriverMarker() != null && near(map.getCurrentDriverMarker().getPosition(), 28.62, 77.222), 10000);
        assertTrue(map.getCurrentDriverMarker() == null ? "none" : map.getCurrentDriverMarker().getPosition() + " " + sent, ok);

        map.showTrackBooking(id); // opened again: the plate is tapped and a notification comes before the detail
        ((MainActivity) Host.current()).getFm().executePendingTransactions();
        Fragment tracking = ((MainActivity) Host.current()).getFm().findFragmentByTag("Driver_Frag_Tracking");
        tracking.getView().findViewById(R.id.tv_platenumber).performClick();
        assertEquals("No Cab Image Found.", ShadowToast.getTextOfLatestToast());
        NotificationModal.NotificationModalDetail started = new NotificationModal.NotificationModalDetail();
        started.setBooking_id(id);
        started.setNotification_type("trip_started");
        app().sendNotificationToNotificationListner(started);
        assertTrue(Host.pumpUntil(() -> Host.find(driver.get("platenumber").getAsString()) != null, 10000));

        driver("complete", id);
        Host.start(new Intent(Intent.ACTION_VIEW, uri).setClass(Host.app(), BrowsableActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("This ride has ended", ShadowToast.getTextOfLatestToast());
    }

    /** The floating head on the dashboard counts the running bookings; its list opens the ride. */
    @Test
    public void runningBookingsFromTheHead() {
        newRider();
        String id = book("1", "CASH");
        String name = driver("accept", id).getAsJsonObject().getAsJsonObject("driver_detail").get("drivername").getAsString();
        Host.launch();
        assertTrue(Host.pumpUntil(() -> app().getDatabaseHandler().getBookingcount() > 0, 10000));
        Host.open("Newdashboard");
        assertEquals("1", ((TextView) Host.find("tv_count")).getText().toString());
        Host.tap("tv_count");
        assertTrue(Host.screen(), Host.dialog() instanceof RunningBookingDialog);
        assertTrue(Host.screen(), Host.pumpUntil(() -> Host.find(name) != null, 5000));
        Host.tap(id);
        assertEquals(id, ((MainActivity) Host.current()).bookingId);
        assertTrue(Host.pumpUntil(() -> driverFrag() != null && Host.shows(name), 5000));
    }
}
