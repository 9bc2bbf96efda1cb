package rallenia.RalleniaActivites;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrevex.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A train's running status station by station and the recent searches, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LivetrainTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /** a day as the date lists show it */
    private static String label(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault()));
    }

    /** the running status the server computes for a train on a day (asked without a rider, so not kept as a search) */
    private static String summary(String train, LocalDate day) {
        JsonObject status = PorterSide.post("/html/rallenia/v1/trainRunningStatus", "train_number", train, "date", day.toString());
        return status.get("train_summary").getAsString();
    }

    private static void openLiveTrain() {
        PorterSide.signIn("9123456780", "vikram123");
        Host.open("Newdashboard");
        Host.tap("tv_nobtn"); // "Later" to the offered app update
        Host.tap("livetrain");
    }

    /**
     * Pick a train and yesterday, see its status station by station (late stops in red), switch to tomorrow
     * (not started) and refresh. Asking without a train gets the code's check.
     */
    @Test
    public void trainStatusStationByStation() {
        openLiveTrain();
        Host.tap("tv_coolielivetrain");
        assertTrue(Host.screen(), Host.shows("Please select train"));

        Host.type("trainno", "1230");
        Host.tap("Rajdhani Express : 12301");
        LocalDate yesterday = LocalDate.now().minusDays(1), tomorrow = LocalDate.now().plusDays(1);
        Host.tap("selectDate");
        Host.tap(label(yesterday));
        Host.tap("tv_coolielivetrain");
        assertEquals(LiveTrainStatus.class, Host.current().getClass());
        assertEquals("Rajdhani Express (12301)", text("trainName"));
        assertEquals(label(yesterday), text("date"));
        assertEquals(summary("12301", yesterday), text("currentStatus"));
        RecyclerView rows = (RecyclerView) Host.find("recyclerView");
        assertEquals(6, rows.getAdapter().getItemCount());
        TextView late = rows.getChildAt(1).findViewById(R.id.lateMinutes);
        assertTrue(late.getText().toString().endsWith("Min Late"));
        assertEquals(Host.app().getResources().getColor(R.color.redText), late.getCurrentTextColor());

        Host.tap("date");
        Host.tap("tomorrow");
        Host.tap("proceed");
        assertEquals(label(tomorrow), text("date"));
        assertTrue(text("currentStatus").startsWith("Not Started"));
        Host.tap("refresh");
        assertEquals(summary("12301", tomorrow), text("currentStatus"));
    }

    /** A searched train comes first in the recent searches, and tapping it shows its status for today. */
    @Test
    public void recentSearchesReopenATrain() {
        openLiveTrain();
        Host.type("trainno", "1295");
        Host.tap("Mumbai Rajdhani : 12951");
        Host.tap("tv_coolielivetrain");
        Host.back();
        assertEquals(Livetrain.class, Host.current().getClass());
        assertTrue(Host.shows("Recent searches"));
        TextView first = (TextView) ((RecyclerView) Host.find("recyclerView")).getChildAt(0).findViewById(R.id.trainName);
        assertEquals("Mumbai Rajdhani : 12951", first.getText().toString());

        Host.tap("trainName");
        assertEquals(LiveTrainStatus.class, Host.current().getClass());
        assertEquals("Mumbai Rajdhani (12951)", text("trainName"));
        assertEquals(label(LocalDate.now()), text("date"));
        assertEquals(summary("12951", LocalDate.now()), text("currentStatus"));
    }
}
