package rallenia.RalleniaActivites;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrevex.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rescheduling a scheduled porter booking from its reminder against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PnractivityTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /**
     * The form comes filled from the booking; without a bag count it is refused; with three bags and a new
     * day and time the server moves the booking, keeping its station.
     */
    @Test
    public void rescheduleAScheduledBooking() {
        PorterSide.signIn("9876543210", "asha123");
        String id = PorterSide.book("1", "HWH", "CASH", false);
        Host.start(new Intent(Host.app(), FutureBookingConfirmation.class).putExtra("bookingId", id)
                .putExtra("detJson", PorterSide.booking(id).toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Host.tap("reschedule");
        assertEquals(Pnractivity.class, Host.current().getClass());
        assertEquals("2", text("bags"));

        Host.type("bags", "");
        Host.tap("submit");
        assertEquals(Host.app().getString(R.string.enterbag), String.valueOf(((EditText) Host.find("bags")).getError()));

        Host.type("bags", "3");
        Host.tap("status"); // an empty PNR: no train for it, and the form opens its details to fill by hand
        Host.tap("OK");
        assertEquals("Howrah Jn", text("sourcespinner"));
        assertEquals("12301", text("trainname"));
        LocalDate day = LocalDate.now().plusDays(3);
        Host.tap("date");
        ((DatePicker) Host.find("multipicker_date")).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = (TimePicker) Host.find("multipicker_time");
        time.setHour(18);
        time.setMinute(15);
        Host.tap("okbtn");
        Host.tap("submit");
        assertTrue(Host.screen(), Host.shows(Host.app().getString(R.string.reqsub)));
        Host.tap("OK");
        assertEquals(Nav_Rallenia_Activity.class, Host.current().getClass());

        JsonObject b = PorterSide.booking(id);
        assertEquals("HWH", b.get("station_code").getAsString());
        assertEquals("3", b.get("no_of_bags").getAsString());
        assertEquals(day.toString(), b.get("booking_date").getAsString());
        assertTrue(b.get("booking_time").getAsString().startsWith("18:15:"));
    }
}
