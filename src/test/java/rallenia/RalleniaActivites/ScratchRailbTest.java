package rallenia.RalleniaActivites;

import android.content.Intent;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;

import start.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchRailbTest {
    @BeforeClass
    public static void startServer() { Host.server(); }

    static JsonObject post(String path, String... kv) {
        return new JsonParser().parse(Host.post(path, kv)).getAsJsonObject();
    }

    static String book() {
        LocalDateTime now = LocalDateTime.now();
        JsonObject b = post("/html/rallenia/v1/saveRalleniaBooking", "user_id", "1", "source_station_code", "NDLS", "no_of_bags", "2",
                "booking_date", now.toLocalDate().toString(), "booking_time", now.toLocalTime().withNano(0).toString(),
                "train_name_number", "12301", "passenger_phone", "9876543210", "coach", "B2", "berth", "34");
        return b.getAsJsonObject("data").get("booking_id").getAsString();
    }

    static String booking(String user, String pay) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject b = post("/html/rallenia/v1/saveRalleniaBooking", "user_id", user, "source_station_code", "NDLS", "no_of_bags", "2",
                "booking_date", now.toLocalDate().toString(), "booking_time", now.toLocalTime().withNano(0).toString(),
                "train_name_number", "12301", "passenger_phone", "9876543210", "coach", "B2", "berth", "34", "payment_type", pay);
        return b.getAsJsonObject("data").get("booking_id").getAsString();
    }
    static void complete(String id) {
        String otp = post("/_control/porter/accept", "booking_id", id).getAsJsonObject("data").get("otp").getAsString();
        post("/_control/porter/start", "booking_id", id, "otp", otp);
        post("/_control/porter/complete", "booking_id", id);
    }

    @Test
    public void explore() {
        JsonObject login = post("/html/rider/v1/userlogin", "email", "9123456780", "password", "vikram123");
        AppPrefs.saveUserdetail(Host.app(), new Gson().fromJson(login.get("data"), Ridermodal.UserDetail.class));
        String id = booking("2", "WALLET");
        complete(id);
        Host.start(new Intent(Host.app(), RalleniaBooked.class).putExtra("bookingId", id).putExtra("from", "Completed").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Host.tap("OK");
        Host.tap("btn_yourluggage");
        Host.tap("pay");
        System.out.println(Host.screen());
        Host.tap("Pay Online");
        System.out.println(Host.screen());
        Host.waitFor(3);
        System.out.println(Host.screen());
        System.out.println(Host.post("/_control/porter/bookings", "status", "2"));
        String id2 = booking("2", "RazorPay");
        complete(id2);
        Host.start(new Intent(Host.app(), RalleniaBooked.class).putExtra("bookingId", id2).putExtra("from", "Completed").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Host.tap("btn_yourluggage");
        Host.tap("pay");
        System.out.println(Host.screen());
    }
}
