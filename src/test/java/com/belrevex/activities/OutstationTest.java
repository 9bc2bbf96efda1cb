package com.belrevex.activities;

import android.widget.RadioGroup;

import com.belrevex.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

import static com.belrevex.Fragments.CabtypeTest.amount;
import static com.belrevex.Fragments.CabtypeTest.applyPromo;
import static com.belrevex.Fragments.CabtypeTest.home;
import static com.belrevex.Fragments.CabtypeTest.lastBooking;
import static com.belrevex.Fragments.CabtypeTest.place;
import static com.belrevex.Fragments.CabtypeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Outstation trips from the cab home's outstation tab (Outstation, OutstationConfirm*Booking). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutstationTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** The outstation tab with the pickup at India Gate and the drop at Agra Fort, then Continue. */
    private static void toAgra() {
        home();
        Host.tap("outstation");
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        place("ll_dropaddresslay", "Agra Fort", "Rakabganj");
        Host.tap("bookridebtn");
    }

    private static void payCashAndConfirm() {
        Host.tap("paymentType");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");
    }

    /** A one-way trip; without a drop the app asks for the destination. */
    @Test
    public void bookOneWayTrip() throws Exception {
        home();
        Host.tap("outstation");
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("bookridebtn");
        assertTrue(Host.shows("Please select the destination to proceed further."));
        Host.tap("OK");

        place("ll_dropaddresslay", "Agra Fort", "Rakabganj");
        Host.tap("bookridebtn");
        assertEquals(Outstation.class, Host.current().getClass());
        Host.tap("One way");
        Host.tap("Outstation Sedan");
        assertEquals(OutstationConfirmBooking.class, Host.current().getClass());
        double fare = amount(text("estimatedFare"));
        payCashAndConfirm();

        assertEquals(MainActivity.class, Host.current().getClass());
        JSONObject b = lastBooking();
        assertEquals("oneway", b.getString("kind"));
        assertEquals("Agra Fort", b.getString("drop"));
        assertEquals(fare, Double.parseDouble(b.getString("total_fare")), 0.001);
    }

    /** A round trip needs a return date before any cab is offered; reopening the payment chooser starts from cash. */
    @Test
    public void bookRoundTrip() throws Exception {
        toAgra();
        Host.tap("Round trip");
        assertNull(Host.find("Outstation Sedan")); // no return date yet: no cab to choose
        Host.tap("dropDateTime");
        Host.tap("okbtn"); // the earliest return the picker allows
        Host.tap("Outstation Sedan");
        assertEquals(OutstationConfirmRoundBooking.class, Host.current().getClass());
        double fare = amount(text("estimatedFare"));
        assertTrue("fare " + fare, fare > 1000 && fare < 20000); // one day's trip, not counted from 1970
        Host.tap("paymentType");
        Host.tap("wallet");
        Host.tap("proceed");
        Host.tap("paymentType"); // the chooser opened again starts from cash, in the field and in the chooser
        assertEquals(R.id.cash, ((RadioGroup) Host.find("radioGroup")).getCheckedRadioButtonId());
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");

        JSONObject b = lastBooking();
        assertEquals("round", b.getString("kind"));
        assertEquals(fare, Double.parseDouble(b.getString("total_fare")), 0.001);
    }

    /** A round trip to a drop too near for outstation (another city, under 20 km away) says why no cab is offered. */
    @Test
    public void roundTripTooNearShowsWhy() {
        home();
        Host.tap("outstation");
        place("ll_pickupaddresslay", "Airport T3", "Aerocity");
        place("ll_dropaddresslay", "Cyber Hub", "DLF Cyber City");
        Host.tap("bookridebtn");
        Host.tap("Round trip");
        Host.tap("dropDateTime");
        Host.tap("okbtn");
        assertTrue(Host.screen(), Host.shows("Outstation trips need a drop at least 20 km away"));
        assertNull(Host.find("Outstation Sedan"));
    }

    /** A promo code picked from the list is applied to the one-way booking. */
    @Test
    public void promoCodeOnOneWayTrip() throws Exception {
        toAgra();
        Host.tap("One way");
        Host.tap("Outstation Sedan");
        double fare = amount(text("estimatedFare"));
        Host.tap("applyPromoCode");
        applyPromo("WELCOME50");
        assertEquals(OutstationConfirmBooking.class, Host.current().getClass());
        assertEquals("WELCOME50", text("promocode"));
        payCashAndConfirm();

        JSONObject b = lastBooking();
        assertEquals("WELCOME50", b.getString("promocode"));
        assertEquals(fare - 50, Double.parseDouble(b.getString("total_fare")), 0.001);
    }
}
