/*
 * Robolectric tests of the wheelchair service, driven through Host: opening it from the dashboard,
 * booking now by hand, booking later from a PNR, and the bookings shown in their tabs. Host's
 * server is started once before any test. Each test signs the seed rider in first. The tests check
 * screen text and field errors, and compare results against the server's booking list read through
 * wheelchairs.
 */
package com.Elnolix;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rallenia.RalleniaActivites.PorterSide;
import rallenia.fragment.Book_Rallenia_FragTest;
import start.Host;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rallenia.RalleniaActivites.PorterSide.book;
import static rallenia.RalleniaActivites.PorterSide.porter;
import static rallenia.RalleniaActivites.PorterSide.row;
import static rallenia.RalleniaActivites.PorterSide.tab;
import static rallenia.RalleniaActivites.PorterSide.signIn;
import static rallenia.RalleniaActivites.PorterSide.startService;

/** The wheelchair service: opening it, booking a wheelchair, the bookings in their tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelchairnavTest {
    /**
     * The fields are zero-padded and run from year down to second, so two stamps compare as
     * strings in the same order as the times they stand for. The scheduled-date check relies on
     * this.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** the rider's wheelchair bookings with that status, as the server lists them */
    private static JsonArray wheelchairs(String status) {
        // Posts the history-list query for user 1 with the given status and parses the reply as a
        // JSON array. The tests only ask for status "0".
        return new com.google.gson.JsonParser().parse(Host.post("/html/wheelchair/v1/wheelchairBookinghistorylist",
                "status", status, "user_id", "1")).getAsJsonArray();
    }

    /**
     * Signs the seed rider in and taps the dashboard's wheelchair entry. The test fails at once
     * unless the current activity is then Wheelchairnav.
     */
    private static void openFromDashboard() {
        signIn("9876543210", "asha123");
        Host.open("Newdashboard");
        Host.tap("bookwheelchair");
        assertEquals(Wheelchairnav.class, Host.current().getClass());
    }

    /** Book a wheelchair now at a station by hand; no count and no train are caught first. */
    @Test
    public void bookNowByHand() {
        openFromDashboard();
        Host.tap("booknow");
        Host.tap("status");
        // String.valueOf turns a null error into "null", so a missing error fails as a mismatch
        // rather than a NullPointerException.
        assertEquals("Please enter the number of wheelchairs", String.valueOf(((EditText) Host.find("wheel")).getError()));
        Host.type("wheel", "2");
        Host.tap("status");
        assertTrue(Host.shows("The server is busy"));
        Host.tap("Ok");
        Host.tap("sourcespinner");
        Host.tap("New Delhi");
        assertEquals("₹ 200", ((TextView) Host.find("tvsorce")).getText().toString());
        Host.tap("submit");
        assertEquals("Please enter the train number", String.valueOf(((TextView) Host.find("trainname")).getError()));
        Host.type("trainname", "12301");
        Host.type("coachname", "B2");
        Host.type("seat", "34");
        // Counting status-0 bookings before and after the submit shows exactly one new booking was
        // stored, whatever earlier tests left on the server.
        int before = wheelchairs("0").size();
        Host.tap("submit");
        Host.tap("tv_okbtn");
        assertTrue(Host.shows("Your wheelchair is booked."));
        assertEquals(before + 1, wheelchairs("0").size());
    }

    /**
     * Book a wheelchair for later from a PNR; with no contact (the profile phone is not known here) the form asks
     * for one, then one comes from the contact picker.
     */
    @Test
    public void bookLaterFromAPnr() {
        signIn("9876543210", "asha123");
        Host.open("Wheelchairnav");
        Host.tap("booklater");
        Host.type("wheel", "1");
        Host.type("PNR", "4123456789");
        Host.tap("status");
        // The PNR lookup fills the train number field, so no train is typed by hand in this test.
        assertEquals("12301", ((TextView) Host.find("trainname")).getText().toString());
        Host.tap("date");
        Host.tap("okbtn");
        Host.tap("sourcespinner");
        Host.tap("Howrah Jn");
        Host.tap("submit");
        assertEquals("Please enter a valid mobile number", String.valueOf(((TextInputLayout) Host.find("phonenoll")).getError()));

        // Registers the test contacts provider under the contacts authority. The pick intent is
        // answered with data row 7, so tapping phoneno resolves that row through the provider and
        // shows its name.
        Robolectric.buildContentProvider(Book_Rallenia_FragTest.Contacts.class).create(ContactsContract.AUTHORITY);
        Host.answer(Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        Host.tap("phoneno");
        assertTrue(Host.shows("Ravi Kumar"));
        Host.tap("submit");
        Host.tap("tv_okbtn");
        assertTrue(Host.screen(), Host.shows("Your wheelchair booking is scheduled."));
        // The first entry of the status-0 list is taken as the booking just made.
        JsonObject booked = wheelchairs("0").get(0).getAsJsonObject();
        assertEquals("Howrah Jn", booked.get("station_name").getAsString());
        assertEquals("90", booked.get("estimated_price").getAsString());
        // The stored booking_date must be later than 44 minutes from now; this is compared as
        // STAMP strings.
        assertTrue(booked.get("booking_date").getAsString().compareTo(LocalDateTime.now().plusMinutes(44).format(STAMP)) > 0);
    }

    /** See my wheelchair bookings in their tabs; the completed tab says when there are none. */
    @Test
    public void bookingsInTheirTabs() {
        signIn("9876543210", "asha123");
        // confirmed and accepted are booked with identical arguments, so only the porter's accept
        // on the next line sets them apart.
        String confirmed = book("1", "CNB", "CASH", true), accepted = book("1", "CNB", "CASH", true), done = book("1", "LKO", "CASH", true);
        porter("accept", accepted);
        Host.open("Wheelchairnav");
        Host.tap("iv_menu_wheel");
        Host.tap("nav_bookings_wheel");
        // The Accepted tab, at index 0, must list the accepted booking and not the merely
        // confirmed one.
        View upcoming = tab("Accepted", 0);
        assertNotNull(row(upcoming, accepted));
        assertNull(row(upcoming, confirmed));
        // Before done is started and completed, the Completed tab has no row for it and shows the
        // empty message.
        assertTrue(row(tab("Completed", 1), done) == null && Host.shows("No bookings"));

        // done is started and then completed, which moves it into the Completed tab checked below.
        startService(done);
        porter("complete", done);
        assertNotNull(row(tab("Confirm", 2), confirmed));
        View completed = tab("Completed", 1);
        assertEquals("₹ 168", ((TextView) row(completed, done).findViewById(R.id.amount)).getText().toString().trim());
        assertTrue(row(completed, done).findViewById(R.id.paymentPending).isShown());
    }
}
