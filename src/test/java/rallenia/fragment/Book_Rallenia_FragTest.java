package rallenia.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrevex.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import rallenia.RalleniaActivites.Newdashboard;
import rallenia.RalleniaActivites.PorterSide;
import rallenia.RalleniaActivites.PromoCodeDetails;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Booking a porter at a station, from the dashboard's porter tile against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class Book_Rallenia_FragTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** The contacts app's part: the phone row picked in its picker. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"98111 22233", "Ravi Kumar"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /** whether the current screen shows its view with this id */
    private static boolean shown(int id) {
        return Host.current().findViewById(id).isShown();
    }

    /** Signs the rider in, opens the porter service from the dashboard and starts a booking now or later. */
    private static void startBooking(String phone, String password, String mode) {
        PorterSide.signIn(phone, password);
        Host.open("Newdashboard");
        Host.tap("bookcoolie");
        Host.tap(mode);
    }

    /** Two bags, the PNR looked up, and the station picked from the drop-down; returns the fare shown. */
    private static String bagsPnrAndStation(String pnr, String station) {
        Host.tap("two");
        Host.type("PNR", pnr);
        Host.tap("status");
        Host.tap("sourcespinner");
        Host.tap(station);
        return text("tvsorce");
    }

    /** the rider's newest booking as the server holds it */
    private static JsonObject newest(String userId) {
        JsonObject last = null;
        for (JsonElement b : PorterSide.post("/_control/porter/bookings").getAsJsonArray("data"))
            if (b.getAsJsonObject().get("user_id").getAsString().equals(userId))
                last = b.getAsJsonObject();
        return last;
    }

    /**
     * Book a porter now with bags, train, coach, berth, a picked contact and the wallet (kept when the payment
     * sheet is opened again and closed unchanged); no bag count is refused.
     */
    @Test
    public void bookAPorterNow() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Host.answer(Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        startBooking("9876543210", "asha123", "booknow");
        Host.tap("submit");
        assertTrue(Host.screen(), Host.shows(Host.app().getString(R.string.enterbag)));

        String fare = bagsPnrAndStation("4123456789", "New Delhi");
        Host.type("coachname", "B3");
        Host.type("seat", "41");
        Host.tap("phoneno");
        assertEquals("Ravi Kumar", text("phoneno"));
        Host.tap("paymentType");
        Host.tap("wallet");
        Host.tap("proceed");
        assertEquals("COC Wallet", text("paymentType"));
        Host.tap("paymentType");
        Host.tap("proceed");
        assertEquals("COC Wallet", text("paymentType"));
        Host.tap("submit");
        assertTrue(Host.screen(), Host.shows("Price per Bag: \u20b9 50") || Host.shows("Price per Bag: \u20b9 70"));
        Host.tap("tv_okbtn");
        assertTrue(Host.screen(), Host.shows("Your porter is booked."));

        JsonObject b = newest("1");
        assertEquals("NDLS", b.get("station_code").getAsString());
        assertEquals("2", b.get("no_of_bags").getAsString());
        assertEquals("12301", b.get("train_name_number").getAsString());
        assertEquals("B3", b.get("coach").getAsString());
        assertEquals("41", b.get("berth").getAsString());
        assertEquals("9811122233", b.get("passenger_phone").getAsString());
        assertEquals("WALLET", b.get("payment_type").getAsString());
        assertEquals(LocalDate.now().toString(), b.get("booking_date").getAsString());
        assertEquals(fare, "\u20b9 " + b.get("estimated_price").getAsString());
        Host.tap("ok");
        assertEquals(Newdashboard.class, Host.current().getClass());
    }

    /** Book a porter for later at the date and time picked; the booking keeps them. */
    @Test
    public void bookAPorterForLater() {
        startBooking("9876543210", "asha123", "booklater");
        bagsPnrAndStation("4123456789", "Howrah Jn");
        LocalDate day = LocalDate.now().plusDays(2);
        Host.tap("date");
        ((DatePicker) Host.find("multipicker_date")).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = (TimePicker) Host.find("multipicker_time");
        time.setHour(10);
        time.setMinute(30);
        Host.tap("okbtn");
        assertEquals("10:30 AM", text("time"));
        Host.tap("submit");
        Host.tap("tv_okbtn");
        assertTrue(Host.screen(), Host.shows("Your porter booking is scheduled."));

        JsonObject b = newest("1");
        assertEquals("HWH", b.get("station_code").getAsString());
        assertEquals(day.toString(), b.get("booking_date").getAsString());
        assertTrue(b.get("booking_time").getAsString().startsWith("10:30:"));
        assertEquals("80", b.get("estimated_price").getAsString());
    }

    /**
     * Fill the booking from a PNR. Without a bag count the check does nothing; an unknown PNR gets the busy
     * message and leaves the form to fill by hand; a second PNR replaces the first one's passengers.
     */
    @Test
    public void fillTheBookingFromAPnr() {
        startBooking("9876543210", "asha123", "booknow");
        Host.type("PNR", "4123456789");
        Host.tap("status");
        assertTrue(!shown(R.id.trainname));
        assertTrue(!shown(R.id.submit));

        Host.tap("one");
        Host.type("PNR", "1111111111");
        Host.tap("status");
        assertTrue(Host.screen(), Host.shows(Host.app().getString(R.string.serverbusy)));
        Host.tap("Ok");
        assertEquals("", text("trainname"));

        Host.type("PNR", "4123456789");
        Host.tap("status");
        assertEquals("12301", text("trainname"));
        assertEquals("Rajdhani Express", text("trainnumber"));
        assertEquals("Howrah Jn", text("stationnam"));
        assertEquals("New Delhi", text("destinationname"));
        assertEquals("Passenger 1 => CNF/B2/34 :: Passenger 2 => CNF/B2/35 :: ", text("seat"));

        Host.tap("tv_pnr_change");
        Host.type("PNR", "2456789012");
        Host.tap("status");
        assertEquals("12004", text("trainname"));
        assertEquals("Kanpur Central", text("stationnam"));
        assertEquals("Passenger 1 => CNF/C4/12 :: ", text("seat"));
    }

    /**
     * Apply a station's promo code and remove it; once the code is used, the server rejects it and the app
     * shows its message.
     */
    @Test
    public void applyAndRemoveAPromoCode() {
        startBooking("9123456780", "vikram123", "booknow");
        Host.tap("two");
        Host.type("PNR", "4123456789");
        Host.tap("status");
        Host.tap("sourcespinner");
        Host.tap("New Delhi");
        int fare = Integer.parseInt(text("tvsorce").substring(2));

        Host.tap("promoCodeText");
        assertEquals(PromoCodeDetails.class, Host.current().getClass());
        assertTrue(Host.shows("DELHI20"));
        assertTrue(!Host.shows("HOWRAH15"));
        Host.tap("apply");
        assertEquals("FIRST10", text("promocode"));
        assertEquals("\u20b9 " + (fare - 10), text("tvsorce"));
        Host.tap("tv_cancelbtn");
        assertEquals("\u20b9 " + fare, text("tvsorce"));
        assertTrue(!shown(R.id.promocode) && shown(R.id.promoCodeText));

        Host.tap("promoCodeText");
        Host.tap("apply");
        Host.tap("submit");
        Host.tap("tv_okbtn");
        assertEquals("FIRST10", newest("2").get("promocode").getAsString());
        assertEquals(String.valueOf(fare - 10), newest("2").get("estimated_price").getAsString());

        Host.tap("ok");
        Host.tap("bookcoolie");
        Host.tap("booknow");
        bagsPnrAndStation("4123456789", "New Delhi");
        Host.tap("promoCodeText");
        Host.tap("apply");
        assertTrue(Host.screen(), Host.shows("PROMOCODE ALREADY USED"));
        Host.tap("tv_okbtn");
        assertEquals("\u20b9 " + fare, text("tvsorce"));
        assertTrue(!shown(R.id.promocode) && shown(R.id.promoCodeText));
    }
}
