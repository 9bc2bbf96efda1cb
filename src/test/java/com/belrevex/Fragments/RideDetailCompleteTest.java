package com.belrevex.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.RazorPayActivity;
import com.belrevex.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.Host;

import static com.belrevex.Fragments.DriverSide.book;
import static com.belrevex.Fragments.DriverSide.booking;
import static com.belrevex.Fragments.DriverSide.driver;
import static com.belrevex.Fragments.DriverSide.later;
import static com.belrevex.Fragments.DriverSide.newRider;
import static com.belrevex.Fragments.DriverSide.post;
import static com.belrevex.Fragments.DriverSide.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After the ride: pay, rate, the ride history's tabs, cancel an upcoming booking. */
@RunWith(RobolectricTestRunner.class)
public class RideDetailCompleteTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static MainActivity main() {
        return (MainActivity) Host.current();
    }

    private static boolean showing(Class<? extends Fragment> screen) {
        return Host.current() instanceof MainActivity
                && screen.isInstance(main().getSupportFragmentManager().findFragmentById(R.id.frag_container_full));
    }

    /** Takes the booking through the driver's whole trip (accept, start with the OTP, complete); the driver's reply. */
    private static JsonObject ride(String id) {
        driver("accept", id);
        driver("start", id, "otp", booking(id).get("otp").getAsString());
        return driver("complete", id).getAsJsonObject();
    }

    /**
     * The signed-in rider books a cab (type 3) paid by 'payment' (kept as the booking sheet keeps it); the driver
     * accepts and the rider follows the ride (opened as the dashboard's running-booking list does); the driver
     * completes the trip, and the ride screen's poll opens the payment screen. The booking's id.
     */
    private static String completedRide(String payment) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("selectedOption", payment).apply();
        String id = book("3", payment);
        driver("accept", id);
        Host.launch();
        MyApplication app = (MyApplication) Host.app();
        assertTrue(Host.pumpUntil(() -> app.getDatabaseHandler().getsingleBooking(id) != null, 10000));
        Host.start(new Intent(Host.app(), MainActivity.class).putExtra("bookingId", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(Host.pumpUntil(() -> Host.shows("Driver Arrives in"), 10000));
        Driver_Frag ride = (Driver_Frag) main().getSupportFragmentManager().findFragmentByTag("Driver_Frag");
        assertTrue(Host.pumpUntil(() -> ride.markerAnimation != null, 5000));
        driver("start", id, "otp", booking(id).get("otp").getAsString());
        driver("complete", id);
        later(16);
        assertTrue(Host.screen(), Host.pumpUntil(() -> showing(RideDetailComplete.class)
                && !((TextView) main().findViewById(R.id.basefare)).getText().toString().isEmpty(), 20000));
        return id;
    }

    private static String bill(String id, String key) {
        return booking(id).getAsJsonObject("bill").get(key).getAsString();
    }

    /** Pay a completed ride from the wallet: the fare breakdown from the server; the wallet pays it. */
    @Test
    public void payFromTheWallet() {
        signIn("9876543210", "asha123");
        double before = post("/html/rider/v1/walletbalance").getAsJsonObject("data").get("balance").getAsDouble();
        String id = completedRide("WALLET");
        assertEquals(bill(id, "finalfare"), ((TextView) Host.find("tv_totalfare1")).getText().toString());
        assertEquals(bill(id, "base_fare"), ((TextView) Host.find("basefare")).getText().toString());
        assertEquals(bill(id, "total_distance") + " Km", ((TextView) Host.find("tv_totaldistance")).getText().toString());
        Host.tap("tv_pay");
        assertTrue(booking(id).get("paid").getAsBoolean());
        assertEquals("WALLET", bill(id, "paid_by"));
        double after = post("/html/rider/v1/walletbalance").getAsJsonObject("data").get("balance").getAsDouble();
        assertEquals(before - Double.parseDouble(bill(id, "finalfare")), after, 0.001);
        assertTrue(showing(Rating_Frag.class));
    }

    /**
     * Pay from a wallet short of the fare: refused, and paying online (Razorpay) ends unpaid here; backing out
     * of the checkout leaves the ride screen usable, with no spinner left over it.
     */
    @Test
    public void walletShortOfTheFare() {
        newRider();
        String id = completedRide("WALLET");
        Host.tap("tv_pay");
        assertTrue(Host.screen(), Host.shows("Your wallet balance is not enough"));
        assertFalse(booking(id).get("paid").getAsBoolean());

        Host.tap("Pay Online");
        assertEquals(RazorPayActivity.class, Host.current().getClass());
        assertFalse(booking(id).get("paid").getAsBoolean());

        ((RazorPayActivity) Host.current()).onPaymentError(0, "Payment cancelled by user"); // the rider backs out
        Host.settle();
        assertTrue(showing(RideDetailComplete.class));
        assertFalse(Host.screen(), Host.dialog() instanceof ProgressDialog);
        assertFalse(booking(id).get("paid").getAsBoolean());
    }

    /** Pay cash, then rate the ride with stars and a review; submitting no stars gets the server's refusal. */
    @Test
    public void payCashAndRate() {
        newRider();
        String id = completedRide("CASH");
        Host.tap("tv_pay");
        assertEquals("CASH", bill(id, "paid_by"));
        assertTrue(showing(Rating_Frag.class));

        Host.tap("tv_submitbtn");
        assertTrue(Host.shows("Please give 1 to 5 stars"));
        Host.tap("tv_okbtn");
        ((RatingBar) Host.find("rb_ratingbar")).setRating(4);
        assertTrue(Host.shows("A nice ride!"));
        Host.type("et_feedback", "Smooth and on time");
        Host.tap("tv_submitbtn");
        assertEquals("Thank you for rating your ride", ShadowToast.getTextOfLatestToast());
        assertEquals(4.0, booking(id).get("rating").getAsDouble(), 0);
    }

    private static ListView list(int tab) {
        RideHistory_Frag history = (RideHistory_Frag) main().getSupportFragmentManager().findFragmentById(R.id.frag_container_full);
        return (ListView) history.adapter.getmFragmentList().get(tab).getView().findViewById(R.id.lv_canceled);
    }

    /** the booking ids a history tab lists (0 completed, 1 upcoming, 2 cancelled), after tapping the tab */
    private static List<String> tab(int i) {
        Host.tap(new String[]{"Completed", "Upcoming", "Cancelled"}[i]);
        List<String> ids = new ArrayList<>();
        for (int r = 0; r < list(i).getCount(); r++)
            ids.add(((TextView) row(i, r).findViewById(R.id.tv_bookingid)).getText().toString());
        return ids;
    }

    /** the row of a tab's list at a position, as its adapter draws it */
    private static View row(int tab, int position) {
        return list(tab).getAdapter().getView(position, null, list(tab));
    }

    private static View row(int tab, String id) {
        return row(tab, tab(tab).indexOf(id));
    }

    private static void myRides() {
        Host.launch();
        Host.tap("iv_menubtn");
        Host.tap("ll_myrides");
    }

    /** Ride history in three tabs, each listing what the server holds; an empty tab says so. */
    @Test
    public void rideHistoryTabs() {
        newRider();
        String done = book("1", "CASH"), waiting = book("1", "CASH");
        ride(done);
        myRides();
        assertEquals(java.util.Collections.singletonList(done), tab(0));
        assertEquals(View.VISIBLE, row(0, done).findViewById(R.id.tv_ratebtn).getVisibility());
        assertEquals(java.util.Collections.singletonList(waiting), tab(1));
        assertTrue(tab(2).isEmpty());
        assertTrue(Host.shows("No cancelled rides"));
    }

    /** Cancel an upcoming booking from the history; one a driver took meanwhile can't be, and loses its button. */
    @Test
    public void cancelAnUpcomingBooking() {
        newRider();
        String first = book("2", "CASH"), second = book("2", "CASH");
        myRides();
        assertEquals(2, tab(1).size());
        driver("accept", second);
        row(1, second).findViewById(R.id.tv_tripcancelbtn).performClick();
        Host.tap("tv_yesbtn");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A driver has already accepted"));
        assertEquals(View.GONE, row(1, second).findViewById(R.id.ll_cancellay).getVisibility());

        row(1, first).findViewById(R.id.tv_tripcancelbtn).performClick();
        Host.tap("tv_yesbtn");
        assertEquals("Your booking " + first + " is cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("6", booking(first).get("status").getAsString());
        assertEquals(java.util.Collections.singletonList(second), tab(1));
        assertEquals(java.util.Collections.singletonList(first), tab(2));
        assertEquals(View.GONE, row(2, first).findViewById(R.id.ll_cancellay).getVisibility()); // a cancelled ride
        assertEquals(View.GONE, row(2, first).findViewById(R.id.ll_ratinglay).getVisibility()); // offers neither
    }
}
