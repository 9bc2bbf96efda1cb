/*
 * Drives FutureBookingConfirmation, the screen a scheduled booking's reminder opens. Each test
 * books a porter at NDLS through PorterSide as seed rider 9876543210 and starts the screen with
 * that booking's extras. It then confirms or cancels, or meets a booking already declined.
 * Afterwards it checks the booking's fields as the server now holds them.
 */
package rallenia.RalleniaActivites;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rallenia.RalleniaActivites.PorterSide.book;
import static rallenia.RalleniaActivites.PorterSide.booking;
import static rallenia.RalleniaActivites.PorterSide.signIn;

/** The reminder of a scheduled porter booking: confirm it or cancel it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FutureBookingConfirmationTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** the reminder as its notification would open it, with the booking's extras */
    private static void remind(String bookingId) {
        // The booking id and its server JSON go in as extras; FLAG_ACTIVITY_NEW_TASK starts it
        // from the application context as a notification would.
        Host.start(new Intent(Host.app(), FutureBookingConfirmation.class).putExtra("bookingId", bookingId)
                .putExtra("detJson", booking(bookingId).toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Seeing the station code confirms the screen read the booking from its extras.
        assertTrue(Host.shows("NDLS"));
    }

    /** Confirm a scheduled booking when reminded; a booking no longer open gets the server's answer. */
    @Test
    public void confirmWhenReminded() {
        signIn("9876543210", "asha123");
        String id = book("1", "NDLS", "CASH", false);
        remind(id);
        Host.tap("continueBooking");
        assertTrue(Host.shows("Your request has been submitted."));
        Host.tap("OK");
        assertEquals(Nav_Rallenia_Activity.class, Host.current().getClass());
        // Confirming sets the booking's user_confirmed to "1" on the server.
        assertEquals("1", booking(id).get("user_confirmed").getAsString());

        String cancelled = book("1", "NDLS", "CASH", false);
        // This second booking is declined on the server before the reminder opens, so continuing
        // gets the server's toast and the screen stays.
        PorterSide.post("/html/rallenia/v1/declineService", "id", cancelled);
        remind(cancelled);
        Host.tap("continueBooking");
        assertEquals("This booking is cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(FutureBookingConfirmation.class, Host.current().getClass());
    }

    /** Cancel a scheduled booking when reminded, after saying No once. */
    @Test
    public void cancelWhenReminded() {
        signIn("9876543210", "asha123");
        String id = book("1", "NDLS", "CASH", false);
        remind(id);
        // Back asks for cancel confirmation; "No" leaves booking_status "0", while cancel then
        // "Yes" moves it to "3".
        Host.back();
        assertTrue(Host.shows("Are you sure you want to cancel your booking?"));
        Host.tap("No");
        assertEquals("0", booking(id).get("booking_status").getAsString());

        Host.tap("cancel");
        Host.tap("Yes");
        assertEquals(Nav_Rallenia_Activity.class, Host.current().getClass());
        assertEquals("3", booking(id).get("booking_status").getAsString());
    }
}
