package rallenia.RalleniaActivites;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.R;
import com.belrevex.Perfrences.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;

import start.Host;

/**
 * For the rail tests: a rider signed in as the login screen leaves them, and bookings moved on by the stand-in porter
 * through the server's control (/_control/porter/...), as the porter's app would.
 */
public final class PorterSide {
    private PorterSide() {
    }

    public static JsonObject post(String path, String... keyValues) {
        return new JsonParser().parse(Host.post(path, keyValues)).getAsJsonObject();
    }

    /** Signs a seed rider in on the server and keeps the reply as LoginActivity does. */
    public static void signIn(String phone, String password) {
        JsonObject reply = post("/html/rider/v1/userlogin", "email", phone, "password", password);
        AppPrefs.saveUserdetail(Host.app(), new Gson().fromJson(reply.get("data"), Ridermodal.UserDetail.class));
        AppPrefs.setStringKeyvaluePrefs(Host.app(), "password", password);
    }

    /** A porter (or wheelchair) booking at a station for now, as the booking form sends it; returns its id. */
    public static String book(String userId, String station, String paymentType, boolean wheelchair) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject reply = post(wheelchair ? "/html/wheelchair/v1/saveWheelchairBooking" : "/html/rallenia/v1/saveRalleniaBooking",
                "user_id", userId, "source_station_code", station, wheelchair ? "no_of_wheelchair" : "no_of_bags", "2",
                "booking_date", now.toLocalDate().toString(), "booking_time", now.toLocalTime().toString(),
                "train_name_number", "12301", "passenger_phone", "9876543210", "coach", "B2", "berth", "34", "payment_type", paymentType);
        return reply.getAsJsonObject("data").get("booking_id").getAsString();
    }

    /** The porter acts on a booking: accept, start (with the rider's OTP), photos, complete... */
    public static JsonObject porter(String op, String bookingId, String... more) {
        String[] kv = new String[more.length + 2];
        kv[0] = "booking_id";
        kv[1] = bookingId;
        System.arraycopy(more, 0, kv, 2, more.length);
        JsonObject reply = post("/_control/porter/" + op, kv);
        if (reply.get("error").getAsBoolean())
            throw new AssertionError(op + " " + bookingId + ": " + reply.get("message"));
        return reply.getAsJsonObject("data");
    }

    /** Accepts and starts a booking, as the porter does on meeting the rider. */
    public static void startService(String bookingId) {
        String otp = porter("accept", bookingId).get("otp").getAsString();
        porter("start", bookingId, "otp", otp);
    }

    /** the booking as the server holds it */
    public static JsonObject booking(String bookingId) {
        return post("/html/rallenia/v1/bookingDetailRallenia", "id", bookingId).getAsJsonObject("data");
    }

    /** Taps a bookings tab by its title and returns the view of that page (the i-th) */
    public static View tab(String title, int i) {
        Host.tap(title);
        ViewPager pager = (ViewPager) Host.current().findViewById(R.id.viewPager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** the row of a booking in a bookings tab, or null */
    public static View row(View tab, String bookingId) {
        ViewGroup list = (ViewGroup) tab.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_bookingid)).getText().toString().equals(bookingId))
                return list.getChildAt(i);
        return null;
    }
}
