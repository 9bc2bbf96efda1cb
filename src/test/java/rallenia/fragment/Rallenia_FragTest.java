/*
 * Robolectric tests for the porter service's tabbed screen. Each test signs in, opens the
 * dashboard and taps the porter tile. It then taps bottom-tab items and inspects the fragment
 * shown inside Rallenia_Frag. The PNR and live-train tests type numbers and compare field texts,
 * input errors and toasts. The live-train test reads its expected station from the server's
 * liveRunningStatus endpoint for today's date, so it holds wherever the train is that day.
 */
package rallenia.fragment;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import rallenia.RalleniaActivites.PorterSide;
import start.Host;

import static org.junit.Assert.assertEquals;

/**
 * The porter service's tabs: moving between them, a PNR's status and a
 * train's live status and route, from the dashboard's porter tile against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class Rallenia_FragTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static Class<?> tab() {
        // This is a two-level lookup: the Rallenia_Frag in the activity's rallenia_container, then
        // the child fragment in its own fragment_containers.
        Rallenia_Frag rallenia = (Rallenia_Frag) ((FragmentActivity) Host.current()).getSupportFragmentManager().findFragmentById(R.id.rallenia_container);
        return rallenia.getChildFragmentManager().findFragmentById(R.id.fragment_containers).getClass();
    }

    private static void openPorterService() {
        PorterSide.signIn("9876543210", "asha123");
        Host.open("Newdashboard");
        Host.tap("bookcoolie");
    }

    /** The porter service opens on booking, and each bottom tab shows its screen. */
    @Test
    public void movesBetweenTheTabs() {
        openPorterService();
        assertEquals(Book_Rallenia_Frag.class, tab());
        // Items and expected classes are paired by index. The last item returns to booking, which
        // shows the first tab can be reached again.
        String[] items = {"pnr_status", "live_train", "food_restaurant", "medical_help", "Rallenia_booking"};
        Class<?>[] tabs = {Pnrdeatilscheck.class, Rallenia_LiveTrain.class, Rallenia_FoodandRestaurant.class,
                Rallenia_Medicalhelp.class, Book_Rallenia_Frag.class};
        for (int i = 0; i < items.length; i++) {
            Host.tap(items[i]);
            assertEquals(tabs[i], tab());
        }
    }

    /** A PNR's train, stations and passengers; an empty PNR gets the code's check, an unknown one the error. */
    @Test
    public void checksAPnrsStatus() {
        openPorterService();
        Host.tap("pnr_status");
        Host.tap("status");
        // getError returns a CharSequence; String.valueOf turns a missing error into "null", so
        // the comparison fails instead of throwing.
        assertEquals("Please Enter PNR Number", String.valueOf(((EditText) Host.find("PNR")).getError()));

        Host.type("PNR", "1111111111");
        Host.tap("status");
        // An unknown PNR gets a toast from the app's resources and no field error.
        assertEquals(Host.app().getString(R.string.somethingwrong), ShadowToast.getTextOfLatestToast());

        Host.type("PNR", "8765432109");
        Host.tap("status");
        assertEquals("Mumbai Rajdhani", text("trainname"));
        assertEquals("12951", text("trainnumber"));
        assertEquals("Mumbai Central", text("stationnam"));
        assertEquals("New Delhi", text("destinationname"));
        // Each passenger ends with " :: ", including the last one.
        assertEquals("Passenger 1 => RAC/1 :: Passenger 2 => WL/4 :: ", text("birthname"));
    }

    /**
     * A train's live status today (its current station, or not yet started) and its route with
     * the current station in green, or the source in red before the start. No number and an unknown number get the
     * code's checks.
     */
    @Test
    public void tracksATrainAndShowsItsRoute() {
        openPorterService();
        Host.tap("live_train");
        // Train-number errors are set on the TextInputLayout, not on the EditText inside it.
        TextInputLayout trainLayout = (TextInputLayout) Host.current().findViewById(R.id.TrainLayout);
        Host.tap("tv_coolielivetrain");
        assertEquals("Please Enter Train Number", String.valueOf(trainLayout.getError()));
        Host.type("trainno", "99999");
        Host.tap("tv_coolielivetrain");
        assertEquals("Please Enter Correct Train Number", String.valueOf(trainLayout.getError()));

        Host.type("trainno", "12301");
        Host.tap("tv_coolielivetrain");
        // Host.post returns raw text, parsed here into an array; the date goes in yyyyMMdd form.
        JsonArray live = new JsonParser().parse(Host.post("/html/rallenia/v1/liveRunningStatus", "train_number", "12301",
                "date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))).getAsJsonArray();
        JsonElement current = live.get(0).getAsJsonObject().get("CurrentStation");
        // at stays null when CurrentStation is JSON null, meaning the train has not left its
        // source.
        String at = current.isJsonNull() ? null : ((JsonObject) current).get("StationName").getAsString();
        assertEquals(at == null ? "Yet to start from Source station" : at, text("cuurentstaiontrain"));
        assertEquals("Howrah Jn", text("stationnam"));
        assertEquals("New Delhi", text("destinationname"));

        Host.tap("tv_showroute");
        RecyclerView route = (RecyclerView) Host.find("reccler_view");
        assertEquals(6, route.getAdapter().getItemCount());
        // Only laid-out rows are children, so the loop below checks just the rows visible after
        // scrolling to the last of the 6.
        route.scrollToPosition(5);
        Host.settle();
        for (int i = 0; i < route.getChildCount(); i++) {
            TextView station = route.getChildAt(i).findViewById(R.id.tv_rainname);
            String name = station.getText().toString();
            // The current station is green (0x228B22). The source before the start is red
            // (0xDD4B4B). Every other row is 0xFF5635.
            int colour = name.equals(at) ? 0x228B22 : at == null && name.equals("Howrah Jn") ? 0xDD4B4B : 0xFF5635;
            // The packed colour is split into channels; >> 16 needs no mask because the value fits
            // in 24 bits. For example, 0xDD4B4B gives rgb(221, 75, 75), which Color.rgb makes
            // fully opaque.
            assertEquals(name, Color.rgb(colour >> 16, colour >> 8 & 0xFF, colour & 0xFF), station.getCurrentTextColor());
        }
    }
}
