package rallenia.RalleniaActivites;

import android.content.Intent;
import android.widget.RatingBar;

import com.belrevex.RazorPayActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rallenia.RalleniaActivites.PorterSide.book;
import static rallenia.RalleniaActivites.PorterSide.booking;
import static rallenia.RalleniaActivites.PorterSide.porter;
import static rallenia.RalleniaActivites.PorterSide.signIn;
import static rallenia.RalleniaActivites.PorterSide.startService;

/** Paying for a completed porter booking and rating it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RalleniaPaymentDetailsTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** a completed booking of that rider, opened from its details with the Pay button */
    private static String payScreen(String userId, String paymentType) {
        String id = book(userId, "NDLS", paymentType, false);
        startService(id);
        porter("complete", id);
        Host.start(new Intent(Host.app(), RalleniaBooked.class).putExtra("bookingId", id).putExtra("from", "Completed")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(Host.shows("Not Paid"));
        Host.tap("Pay");
        assertEquals(RalleniaPaymentDetails.class, Host.current().getClass());
        return id;
    }

    /** Pay a completed booking in cash; the server records it and the rating form follows. */
    @Test
    public void payInCash() {
        signIn("9876543210", "asha123");
        String id = payScreen("1", "CASH");
        assertTrue(Host.shows("₹ " + booking(id).get("estimated_price").getAsString())); // 105, at night 147
        Host.tap("pay");
        assertEquals(RalleniaRating.class, Host.current().getClass());
        assertEquals("1", booking(id).get("payment_status").getAsString());
    }

    /**
     * Pay from a wallet short of the amount: the server refuses, the app offers to pay online, Razorpay ends unpaid
     * here; a payment made to succeed by the test tops the wallet up and pays from it.
     */
    @Test
    public void walletShortOfTheAmount() {
        signIn("9123456780", "vikram123");
        String id = payScreen("2", "WALLET");
        Host.tap("pay");
        assertTrue(Host.screen(), Host.shows("Your wallet balance is not enough"));
        assertEquals("0", booking(id).get("payment_status").getAsString());

        Host.tap("Pay Online");
        assertEquals(RazorPayActivity.class, Host.current().getClass());
        assertEquals("0", booking(id).get("payment_status").getAsString());

        ((RazorPayActivity) Host.current()).onPaymentSuccess("pay_by_the_test");
        Host.settle();
        assertEquals(RalleniaRating.class, Host.current().getClass());
        JsonObject paid = booking(id);
        assertEquals("1", paid.get("payment_status").getAsString());
        assertEquals("WALLET", paid.get("payment_type").getAsString());
    }

    /** Rate a completed booking; the server keeps it and refuses a second rating. */
    @Test
    public void rateACompletedBooking() {
        signIn("9876543210", "asha123");
        String id = book("1", "HWH", "CASH", false);
        startService(id);
        porter("complete", id);
        Host.start(new Intent(Host.app(), RalleniaRating.class).putExtra("bookingId", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ((RatingBar) Host.find("rb_ratingbar")).setRating(4);
        assertTrue(Host.shows("A nice ride!"));
        Host.type("et_feedback", "Quick and careful");
        Host.tap("tv_submitbtn");
        assertTrue(Host.pumpUntil(() -> Host.shows("Thanks for rating our service."), 5000));
        assertEquals(RalleniaRating.class, Host.current().getClass());
        Host.tap("OK");
        assertEquals(Nav_Rallenia_Activity.class, Host.current().getClass());
        JsonObject again = PorterSide.post("/html/rallenia/v1/submitReview", "booking_id", id, "user_id", "1", "rating", "5.0");
        assertEquals("This booking is already rated", again.get("message").getAsString());
    }
}
