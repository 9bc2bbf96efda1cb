/*
 * Tests Newdashboard as seed rider 9123456780, whose user id is 2. One test answers the location
 * request with a denial and checks that no new request follows. It also checks the rider card and
 * unread count, and that each tile opens its activity with back returning to the dashboard. The
 * other test checks the running-booking count heads when nothing is running.
 */
package rallenia.RalleniaActivites;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.AdminNotificationActivity;
import com.Elnolix.Wheelchairnav;
import com.belrevex.Dialogs.RunningBookingDialog;
import com.belrevex.ShareActivity;
import com.belrevex.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services dashboard against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NewdashboardTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /**
     * The dashboard shows the rider's card and unread notifications, and each tile opens its screen; location
     * refused for good is not asked for again.
     */
    @Test
    public void showsTheRiderAndOpensEachService() {
        PorterSide.signIn("9123456780", "vikram123");
        // The unread count is read from the server before anything opens the notifications screen,
        // since visiting it empties the badge.
        String unread = PorterSide.post("/html/rallenia/v1/notificationCount", "user_id", "2").get("data").getAsString();
        Newdashboard dashboard = (Newdashboard) Host.open("Newdashboard");
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // One result per requested permission, all set to PERMISSION_DENIED.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Same object as before: refusing did not trigger another permission request.
        assertSame(asked, shadowOf(dashboard).getLastRequestedPermission());
        assertEquals("Vikram", text("firstName"));
        assertEquals("vikram@example.com", text("mail"));
        assertEquals("9123456780", text("phone"));
        assertEquals(unread, text("notificationNumber"));
        Host.tap("tv_nobtn"); // "Later" to the offered app update

        // Pairs of tile view id and the activity class that tile must open.
        Object[][] tiles = {{"bookcoolie", Nav_Rallenia_Activity.class}, {"bookcab", MainActivity.class},
                {"bookwheelchair", Wheelchairnav.class}, {"food", Foodactivity.class}, {"med", Medicalactivity.class},
                {"livetrain", Livetrain.class}, {"menu", ProfileActivity.class}, {"share", ShareActivity.class},
                {"notificationLayout", AdminNotificationActivity.class}};
        // Each tile is tapped, its screen checked and left with back, so every tap starts from the
        // dashboard.
        for (Object[] tile : tiles) {
            Host.tap((String) tile[0]);
            assertEquals(tile[1], Host.current().getClass());
            Host.back();
            assertEquals(Newdashboard.class, Host.current().getClass());
        }
        // After the notifications screen was visited, the badge shows no number.
        assertEquals("", text("notificationNumber"));
    }

    /** With nothing running the porter head goes at once; the cab head counts "0" until its empty list closes. */
    @Test
    public void theHeadsGoWhenNothingRuns() {
        PorterSide.signIn("9123456780", "vikram123");
        Host.open("Newdashboard");
        Host.tap("tv_nobtn");
        // With no running porter booking, the porter head is never added.
        assertNull(Host.find("tv_count_rallenia"));
        assertEquals("0", text("tv_count"));
        // The cab head shows "0" and still opens RunningBookingDialog; closing it with back
        // removes the head.
        Host.tap("tv_count");
        assertTrue(Host.dialog() instanceof RunningBookingDialog);
        Host.back();
        assertNull(Host.screen(), Host.find("tv_count"));
    }
}
