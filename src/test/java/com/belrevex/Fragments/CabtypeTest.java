package com.belrevex.Fragments;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.activities.MainActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Booking a daily cab from the cab home (MainActivity with AddressChooser_Frag and Cabtype). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CabtypeTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** Logs Asha in; the login lands on the cab home. */
    public static MainActivity home() {
        Host.launch();
        Host.type("et_email", "9876543210");
        Host.type("et_password", "asha123");
        Host.tap("ll_loginbtn");
        return (MainActivity) Host.current();
    }

    /** Opens the place search from a row, types the text and picks the suggestion holding pick. */
    public static void place(String row, String text, String pick) {
        Host.tap(row);
        Host.type("et_searchlocation", text);
        Host.tap(pick);
    }

    public static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /** the last booking the stand-in stored */
    public static JSONObject lastBooking() throws Exception {
        JSONArray all = new JSONObject(Host.post("/_control/bookings")).getJSONArray("data");
        return all.length() == 0 ? null : all.getJSONObject(all.length() - 1);
    }

    /** the time to arrive on the first cab type's tile */
    private static String tileTime() {
        return ((TextView) Host.find("linearLayout").findViewById(R.id.time)).getText().toString();
    }

    private static LatLng camera(MainActivity main) {
        return main.getMapHandler().getCustomMapFragment().getGoogleMap().getCameraPosition().target;
    }

    /** Typed text finds places; choosing one sets the address and moves the map to it. */
    @Test
    public void pickupAndDropComeFromPlaceSearch() {
        MainActivity main = home();
        Host.tap("ll_pickupaddresslay");
        Host.type("et_searchlocation", "Xyzzy");
        assertTrue(Host.screen(), Host.shows("ZERO_RESULTS"));
        Host.type("et_searchlocation", "India Gate");
        Host.tap("Rajpath");
        assertEquals("India Gate", text("tv_pickupaddress"));
        assertEquals(28.6129, camera(main).latitude, 1e-6);
        assertEquals(77.2295, camera(main).longitude, 1e-6);

        place("ll_dropaddresslay", "Red Fort", "Netaji");
        assertEquals("Red Fort", text("tv_dropaddress"));
        assertEquals(28.6562, camera(main).latitude, 1e-6);
        assertEquals("New Delhi", main.getMapHandler().getAddressChooserFrag().getdrop().getCity());
    }

    /** The cab types near the pickup with their time to arrive, and the free drivers on the map. */
    @Test
    public void cabTypesNearPickupShowTimeToArrive() throws Exception {
        MainActivity main = home();
        assertNull(Host.find("linearLayout")); // no pickup yet: no cab type is offered
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        assertTrue(Host.find("linearLayout") != null);
        assertTrue(Host.screen(), tileTime().matches("\\d+ min"));

        JSONArray drivers = new JSONObject(Host.post("/_control/drivers")).getJSONArray("data");
        int shown = 0;
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject d = drivers.getJSONObject(i);
            Object[] marker = main.getMapHandler().getMapMarkersHashmap().get(d.getString("id"));
            if (marker != null) {
                shown++;
                assertEquals(d.getDouble("lat"), ((Marker) marker[0]).getPosition().latitude, 1e-6);
            }
        }
        assertTrue(shown > 0);

        // far from every driver (Mumbai): no time to arrive, and the driver markers go
        place("ll_pickupaddresslay", "Gateway of India", "Colaba");
        assertTrue(Host.pumpUntil(() -> "---".equals(tileTime()), 5000));
        assertTrue(main.getMapHandler().getMapMarkersHashmap().isEmpty());
    }

    /** A cab-type list kept from an earlier run, shorter than the server's, gives way to the server's. */
    @Test
    public void aShorterCachedCabListIsReplaced() {
        AppPrefs.setStringKeyvaluePrefs(Host.app(), "vechiles",
                "{\"error\":false,\"data\":[{\"vehicleType\":\"1\",\"vehicleTypeName\":\"R-Micro\"}]}");
        MainActivity main = home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        assertTrue(Host.pumpUntil(() -> main.getMapHandler().getCabtype().getVechilemodalArrayList().size() == 4, 5000));
        assertTrue(Host.screen(), tileTime().matches("\\d+ min"));
    }

    /** The rate card of the 4- and 7-seat cab types at the pickup. */
    @Test
    public void rateCardListsTheCabTypesRates() {
        home();
        Host.tap("btn_4px");
        assertNull(Host.dialog()); // no pickup: no rate card
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("btn_4px");
        assertTrue(Host.screen(), Host.shows("R-Micro") && Host.shows("8.00rs"));
        assertTrue(Host.shows("R-Mini") && Host.shows("10.00rs") && Host.shows("Toll and parking"));
        Host.back();
        Host.tap("btn_7px");
        assertTrue(Host.screen(), Host.shows("R-SUV") && Host.shows("16.00rs"));
    }

    /** The fare is checked and the cab booked now with cash; the app waits for a driver. */
    @Test
    public void bookNowWithCash() throws Exception {
        home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        Host.tap("linearLayout");
        Host.tap("bookridebtn");
        assertTrue(Host.shows("Please set Drop Address"));
        Host.tap("tv_okbtn");

        place("ll_dropaddresslay", "Red Fort", "Netaji");
        Host.tap("bookridebtn");
        String fare = text("ef").replaceAll("[^0-9.]", "");
        Host.tap("tv_confirmbtn");
        assertTrue(Host.shows("Please setup payment to confirm your booking."));
        Host.tap("tv_okbtn");
        Host.tap("paymentType");
        Host.tap("Cash");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");

        assertTrue(Host.screen(), text("dgtountdownTimer").trim().matches("\\d+")); // counting down while a driver is sought
        assertEquals("Booking request sent successfully.", ShadowToast.getTextOfLatestToast());
        JSONObject b = lastBooking();
        assertEquals("daily", b.getString("kind"));
        assertEquals(0, b.getInt("status"));
        assertEquals("CASH", b.getString("paymentmethod"));
        assertEquals(fare, b.getString("total_fare"));
        assertEquals("Red Fort", b.getString("drop"));
    }

    /** Ride Later; a time under an hour away is refused, a time tomorrow is scheduled. */
    @Test
    public void scheduleForLater() throws Exception {
        home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        place("ll_dropaddresslay", "Red Fort", "Netaji");
        Host.tap("linearLayout");
        Host.tap("bookridelaterbtn");
        // the earliest time the picker allows, an hour from now (in the first half of an hour it opens on the
        // minute half an hour later)
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 60);
        TimePicker picker = (TimePicker) Host.find("multipicker_time");
        picker.setHour(soon.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(soon.get(Calendar.MINUTE));
        Host.tap("okbtn");
        Host.tap("paymentType");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");
        assertTrue(Host.screen(), Host.find("tv_setTime") != null); // less than an hour away by now

        Host.tap("tv_setTime");
        Calendar tomorrow = (Calendar) soon.clone(); // a day after that time (near midnight, soon is tomorrow already)
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) Host.find("multipicker_date")).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Host.tap("okbtn");
        Host.tap("tv_confirmbtn");

        assertTrue(Host.screen(), Host.shows("is scheduled for"));
        JSONObject b = lastBooking();
        assertTrue(b.getBoolean("scheduled"));
        assertEquals(0, b.getInt("status"));
        Host.tap("tv_okbtn");
        assertFalse(Host.shows("is scheduled for"));
    }

    /** A promo code from the list changes the fare as the server computes it; removing it restores it. */
    @Test
    public void promoCodeFromListIsAppliedAndRemoved() throws Exception {
        home();
        place("ll_pickupaddresslay", "India Gate", "Rajpath");
        place("ll_dropaddresslay", "Connaught Place", "Outer Circle");
        Host.tap("linearLayout");
        Host.tap("bookridebtn");
        String full = text("ef");
        double fare = amount(full);

        Host.tap("applyPromoCode");
        applyPromo("SAVE10");
        assertTrue(Host.screen(), Host.shows("Promocode applied successfully."));
        Host.tap("tv_okbtn");
        assertEquals(fare - Math.round(fare * 10) / 100.0, amount(text("ef")), 0.011);
        Host.tap("tv_applybtn");
        assertTrue(Host.shows("Promocode removed successfully."));
        Host.tap("tv_okbtn");
        assertEquals(full, text("ef"));

        // a code this short ride's fare is too low for
        Host.tap("applyPromoCode");
        applyPromo("WELCOME50");
        assertTrue(Host.screen(), Host.shows("needs a fare of at least"));
        Host.tap("tv_okbtn");
        assertEquals(full, text("ef"));

        Host.tap("paymentType");
        Host.tap("proceed");
        Host.tap("tv_confirmbtn");
        JSONObject b = lastBooking();
        assertEquals("", b.getString("promocode"));
        assertEquals(fare, Double.parseDouble(b.getString("total_fare")), 0.001);
    }

    public static double amount(String shown) {
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    /** Taps Apply on the row of that code in PromoCodesDetails. */
    public static void applyPromo(String code) {
        View row = Host.find(code);
        while (row.findViewById(R.id.apply) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.apply).performClick();
        Host.settle();
    }
}
