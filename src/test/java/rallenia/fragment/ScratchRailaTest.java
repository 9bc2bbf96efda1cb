package rallenia.fragment;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class ScratchRailaTest {
    @BeforeClass
    public static void startServer() { Host.server(); }

    static void s(String n) { System.out.println("SCREEN-" + n + "\n" + Host.screen()); }

    @Test
    public void explore() {
        JsonObject login = new JsonParser().parse(Host.post("/html/rider/v1/userlogin", "email", "9876543210", "password", "asha123")).getAsJsonObject();
        AppPrefs.saveUserdetail(Host.app(), new Gson().fromJson(login.get("data"), Ridermodal.UserDetail.class));
        Host.open("Newdashboard");
        Host.tap("bookcoolie");
        Host.tap("tv_nobtn");
        Host.tap("booknow");
        Host.tap("submit");
        s("nobags");
        Host.tap("two");
        Host.type("PNR", "4123456789");
        Host.tap("status");
        Host.tap("sourcespinner");
        s("dropdown");
        Host.tap("New Delhi");
        s("station");
        Host.type("coachname", "B2");
        Host.tap("submit");
        s("terms");
        Host.tap("tv_okbtn");
        s("booked");
        System.out.println(Host.post("/_control/porter/bookings"));
    }
}
