package com.belrevex.activities;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

import static com.belrevex.Fragments.CabtypeTest.applyPromo;
import static com.belrevex.Fragments.CabtypeTest.home;
import static com.belrevex.Fragments.CabtypeTest.lastBooking;
import static com.belrevex.Fragments.CabtypeTest.place;
import static com.belrevex.Fragments.CabtypeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rental packages from the cab home's rental tab (RentalDetailView, RentalFareDetails). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RentalDetailViewTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** Opens RentalDetailView from the rental tab with Ride Now and picks the package and the cab. */
    private static void chooseRental(String pack, String cab) {
        home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("rental");
        Host.tap("bookridebtn");
        Host.tap(pack);
        Host.tap(cab);
    }

    /** A package and a cab are chosen, the fare shown, and the rental booked now with cash. */
    @Test
    public void bookRentalNow() throws Exception {
        chooseRental("4Hour", "R-Mini");
        assertEquals(RentalDetailView.class, Host.current().getClass());
        assertEquals("₹ 849.00", text("price"));
        Host.tap("tv_confirmbtn");
        assertTrue(Host.screen(), Host.shows("Please select payment option."));

        Host.tap("paymentType");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");
        assertEquals(MainActivity.class, Host.current().getClass());
        assertTrue(Host.screen(), Host.find("dgtountdownTimer") != null);
        JSONObject b = lastBooking();
        assertEquals("rental", b.getString("kind"));
        assertEquals("2", b.getString("cab_type"));
        assertEquals(0, b.getInt("status"));
    }

    /** Ride Later with a promo code from the list; the booking is scheduled with it. */
    @Test
    public void bookRentalForLaterWithPromoCode() throws Exception {
        home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("rental");
        Host.tap("bookridelaterbtn");
        Host.tap("okbtn");
        Host.tap("4Hour");
        Host.tap("R-Mini");
        Host.tap("applyPromoCode");
        applyPromo("WELCOME50");
        assertEquals("WELCOME50", text("promocode"));
        Host.tap("paymentType");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");

        assertTrue(Host.screen(), Host.shows("is scheduled for"));
        JSONObject b = lastBooking();
        assertTrue(b.getBoolean("scheduled"));
        assertEquals("WELCOME50", b.getString("promocode"));
        assertEquals((849 + 10) * 1.05 - 50, Double.parseDouble(b.getString("total_fare")), 0.001);
    }

    /** The fare details of the chosen package and cab; the rules are those of the package last chosen. */
    @Test
    public void rentalFareDetails() {
        chooseRental("1Hour", "R-Mini");
        Host.tap("packageName");
        Host.tap("4Hour");
        Host.tap("R-Mini");
        Host.tap("rentalFareDetails");

        assertEquals(RentalFareDetails.class, Host.current().getClass());
        assertEquals("Rent a R-Mini", text("cabType"));
        assertEquals("Includes 4Hour 40 km", text("baseFarePackage"));
        assertEquals("₹ 849.00", text("baseFare"));
        assertEquals("₹ 11.00", text("additionalDistanceFare"));
        assertEquals("₹ 1.50/min", text("additionalTimeFare"));
        String rules = text("fareAndDetails");
        assertEquals(rules.indexOf("Tolls and parking"), rules.lastIndexOf("Tolls and parking"));
    }
}
