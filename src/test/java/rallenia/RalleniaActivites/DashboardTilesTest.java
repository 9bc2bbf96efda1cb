/*
 * Tests the dashboard's share tile: as seed rider 9876543210 it opens ShareActivity. It checks the
 * rider's invite code and the server's referral amount, and that sharing starts a chooser wrapping
 * an ACTION_SEND text.
 */
package rallenia.RalleniaActivites;

import android.content.Intent;
import android.widget.TextView;

import com.belrevex.R;
import com.belrevex.ShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The services dashboard's share, food and medical tiles against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTilesTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    private static String text(String id) {
        // The cast needs a TextView at that id.
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static void openDashboard() {
        // signIn stores the rider detail and password in prefs without the login screen; the
        // dashboard is then started directly.
        PorterSide.signIn("9876543210", "asha123");
        Host.open("Newdashboard");
        Host.tap("tv_nobtn"); // "Later" to the offered app update
    }

    /** The share screen shows my referral code and the server's referral amount, and shares both. */
    @Test
    public void sharesTheAppWithMyReferralCode() {
        openDashboard();
        Host.tap("share");
        assertEquals(ShareActivity.class, Host.current().getClass());
        // The currency symbol comes from resources, while the shared text is checked for the
        // literal rupee sign.
        String rupee = Host.app().getString(R.string.currency_symbole);
        assertEquals("Invite Code : ASHA1", text("code"));
        assertEquals("Earn upto " + rupee + "100.00 by referring to your friends", text("title"));
        Host.tap("shareApp");

        // Host.left() is the intent the app last started; the chooser carries the send intent in
        // EXTRA_INTENT.
        Intent send = Host.left().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, Host.left().getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("\u20b9100.00 cash-back") && shared.endsWith("referrer=ASHA1"));
    }
}
