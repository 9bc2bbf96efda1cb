/*
 * Robolectric tests for the porter bookings a rider already has: the history tabs, one booking's
 * details screen, the map, luggage photos, cancelling, and the running-bookings head on the
 * dashboard. Each test signs a rider in and creates bookings through PorterSide. It then moves
 * them through porter steps (accept, start, complete) and checks views, toasts, started intents
 * and server records through Host. Each test books its own ids and looks rows up by id, so no test
 * depends on another's bookings. details() skips navigation and launches the details screen
 * directly.
 */
package rallenia.RalleniaActivites;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrevex.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rallenia.RalleniaActivites.PorterSide.book;
import static rallenia.RalleniaActivites.PorterSide.booking;
import static rallenia.RalleniaActivites.PorterSide.porter;
import static rallenia.RalleniaActivites.PorterSide.row;
import static rallenia.RalleniaActivites.PorterSide.signIn;
import static rallenia.RalleniaActivites.PorterSide.startService;

/** Porter bookings after booking: the history tabs, a booking's details, the porter on the map, luggage, cancel, the head. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RalleniaBookedTest {

    /**
     * JUnit runs this once, before any test in the class.
     */
    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static RalleniaBooked details(String bookingId, String from) {
        // Starting an activity from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. The "from" extra names the tab the screen acts as if it was
        // opened from.
        Host.start(new Intent(Host.app(), RalleniaBooked.class).putExtra("bookingId", bookingId).putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Assumes the launched details screen is the current activity by the time start returns.
        return (RalleniaBooked) Host.current();
    }

    private static View tab(int i) {
        // The index both picks the label and is passed on as the tab position: 0 is Accepted, 1 is
        // Completed and 2 is Ongoing.
        return PorterSide.tab(new String[]{"Accepted", "Completed", "Ongoing"}[i], i);
    }

    /** See my porter bookings in their tabs; a tab with nothing in it says so. */
    @Test
    public void bookingsInTheirTabs() {
        signIn("9876543210", "asha123");
        // The three bookings are booked with identical arguments and are told apart only by the
        // ids returned.
        String accepted = book("1", "NDLS", "CASH", false), ongoing = book("1", "NDLS", "CASH", false), done = book("1", "NDLS", "CASH", false);
        porter("accept", accepted);
        startService(ongoing);
        Host.open("Nav_Rallenia_Activity");
        Host.tap("iv_menu_rallenia");
        Host.tap("nav_bookings_rallenia");

        // This is checked before the booking is started or completed, so the Completed tab must
        // not list it yet.
        assertNull(row(tab(1), done));
        // Start comes before complete, as the porter steps are taken in that order.
        startService(done);
        porter("complete", done);
        assertNotNull(row(tab(2), ongoing));
        // The Completed tab is read only after the booking is completed, so its row must now
        // exist.
        View completed = tab(1);
        assertTrue(Host.screen(), row(completed, done).findViewById(R.id.paymentPending).isShown());
        assertEquals("₹ " + booking(done).get("estimated_price").getAsString(), // 105, at night 147
                ((TextView) row(completed, done).findViewById(R.id.amount)).getText().toString().trim());
        View upcoming = tab(0);
        // A started booking must drop out of the Accepted tab, while the merely accepted one stays
        // there with its accepted marker shown.
        assertNull(row(upcoming, ongoing));
        assertTrue(row(upcoming, accepted).findViewById(R.id.ll_accepted).isShown());

        // Clicking the row opens that booking's details; settle lets the launch finish before the
        // class is checked.
        row(upcoming, accepted).findViewById(R.id.linearLayout2).performClick();
        Host.settle();
        assertEquals(RalleniaBooked.class, Host.current().getClass());
        assertTrue(Host.shows("Accepted"));
    }

    /** See one booking's details (status, porter, OTP) and call the porter. */
    @Test
    public void bookingDetailsAndCallThePorter() {
        signIn("9876543210", "asha123");
        String id = book("1", "HWH", "CASH", false);
        JsonObject accepted = porter("accept", id);
        RalleniaBooked screen = details(id, "Accepted");
        assertEquals("Accepted", screen.bookingStatus.getText().toString());
        assertEquals(accepted.get("rallenia_name").getAsString(), screen.name.getText().toString());
        assertEquals(accepted.get("otp").getAsString(), screen.otpNumber.getText().toString());
        assertTrue(screen.cancel.isShown());

        // Robolectric records the call intent instead of dialling. peekNextStartedActivity reads
        // it without removing it from the queue.
        screen.callLayout.performClick();
        Intent call = shadowOf(Host.app()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + accepted.get("rallenia_phone").getAsString(), call.getDataString());
        Host.settle();
    }

    /** Track the porter of an ongoing booking on the map; once the porter is done, a poll says so. */
    @Test
    public void trackThePorter() {
        signIn("9876543210", "asha123");
        String id = book("1", "CNB", "CASH", false);
        startService(id);
        RalleniaBooked screen = details(id, "Ongoing");
        Host.tap("coolielocation");
        // picUpMarker stays null until the map places the porter, so the test waits for it within
        // the limit given.
        assertTrue(Host.pumpUntil(() -> screen.picUpMarker != null, 15000));
        double start = screen.picUpMarker.getPosition().latitude;
        // The latitude must rise by more than 0.00005 past its first value, which shows that
        // position updates arrive.
        assertTrue(Host.pumpUntil(() -> screen.picUpMarker.getPosition().latitude > start + 0.00005, 20000));
        assertEquals(26.4537, start, 0.001);

        // The toast count is taken before completing the booking, so only a toast raised
        // afterwards satisfies the wait.
        int toasts = ShadowToast.shownToastCount();
        porter("complete", id);
        assertTrue(Host.pumpUntil(() -> ShadowToast.shownToastCount() > toasts, 10000));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // Switching back to the details view must show the status again after the failed poll.
        Host.tap("cooliedetails");
        assertTrue(Host.find("bookingStatus").isShown());
    }

    /** See an ongoing booking's luggage photos; before the porter took any, the screen says so. */
    @Test
    public void luggagePhotos() {
        signIn("9876543210", "asha123");
        String id = book("1", "PRYJ", "CASH", false);
        startService(id);
        details(id, "Ongoing");
        Host.tap("btn_yourluggage");
        assertTrue(Host.screen(), Host.shows("No luggage photos yet"));
        // Going back returns to the details screen, so the luggage button can be tapped again
        // after photos are added.
        Host.back();

        porter("photos", id, "count", "2");
        Host.tap("btn_yourluggage");
        GridView grid = (GridView) Host.find("grid_luggage");
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter already reports two photos, but its child views exist only after layout,
        // hence the wait.
        assertTrue(Host.pumpUntil(() -> grid.getChildCount() == 2, 5000));
    }

    /** Cancel an accepted booking; one the porter has started meanwhile can no longer be cancelled. */
    @Test
    public void cancelABooking() {
        signIn("9876543210", "asha123");
        String started = book("1", "BCT", "CASH", false);
        porter("accept", started);
        // The OTP shown to the rider is the one the porter needs to start the booking.
        String otp = details(started, "Accepted").otpNumber.getText().toString();
        porter("start", started, "otp", otp);
        // The details screen opened above is still current, so this cancels the booking the porter
        // has just started.
        Host.tap("cancel");
        assertEquals("This booking is ongoing and can no longer be cancelled", ShadowToast.getTextOfLatestToast());
        // Status "5" is the same value posted later as the filter for running bookings.
        assertEquals("5", booking(started).get("booking_status").getAsString());

        String id = book("1", "HWH", "CASH", false);
        porter("accept", id);
        details(id, "Accepted");
        Host.tap("cancel");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Booking " + id + " is cancelled"));
        assertEquals("3", booking(id).get("booking_status").getAsString());
        // A successful cancel closes the details screen, leaving either no activity or another one
        // on top.
        assertTrue(Host.current() == null || !(Host.current() instanceof RalleniaBooked));
    }

    /** See running porter bookings from the floating head on the dashboard and open one. */
    @Test
    public void runningBookingsFromTheHead() {
        signIn("9876543210", "asha123");
        String id = book("1", "LKO", "CASH", false);
        startService(id);
        Host.open("Newdashboard");
        Host.tap("Later"); // the update offer
        // The expected count is taken from the server instead of being fixed, so the check does
        // not depend on how many bookings user 1 already has running.
        int running = PorterSide.post("/html/rallenia/v1/bookingList", "status", "5", "user_rallenia_id", "1").getAsJsonArray("data").size();
        assertTrue(Host.screen(), Host.pumpUntil(() -> headCount().equals(String.valueOf(running)), 5000));
        Host.tap("tv_count_rallenia");
        assertTrue(Host.dialog() instanceof Runningbookingcoolie);
        assertTrue(Host.screen(), Host.pumpUntil(() -> Host.find(id) != null, 5000));
        Host.tap(id);
        assertEquals(RalleniaBooked.class, Host.current().getClass());
        assertTrue(Host.shows("Ongoing"));

        Host.back(); // the dashboard shows its heads again
        assertTrue(Host.screen(), Host.pumpUntil(() -> headCount().equals(String.valueOf(running)), 5000));
    }

    /** the count the porter head on screen shows ("" when none shows) */
    private static String headCount() {
        View badge = Host.find("tv_count_rallenia");
        // This test itself started a booking, so running is at least 1. An absent badge ("") can
        // therefore never match.
        return badge == null ? "" : ((TextView) badge).getText().toString();
    }
}
