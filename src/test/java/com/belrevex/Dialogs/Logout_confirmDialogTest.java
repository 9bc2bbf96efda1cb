/*
 * One Robolectric test of logging out. A seed rider logs in through the login screen, then
 * confirms logout from MainActivity's menu. Three things are checked before and after: the
 * server's logged-in flag for that phone, the saved user detail, and which activity is current.
 */
package com.belrevex.Dialogs;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.activities.LoginActivity;
import com.belrevex.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Logout_confirmDialogTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * Log out from MainActivity's menu. The server is told, the saved rider is cleared and
     * the app is back at the login screen.
     */
    @Test
    public void riderLogsOutFromMenu() {
        Host.launch();
        Host.type("et_email", "9123456780");
        Host.type("et_password", "vikram123");
        Host.tap("ll_loginbtn");
        assertEquals(MainActivity.class, Host.current().getClass());
        // The flag is checked as true here so that the false at the end shows the logout cleared
        // it, not that the login never set it.
        assertTrue(Host.server().store.byPhone("9123456780").loggedIn);

        Host.tap("iv_menubtn");
        Host.tap("ll_logout");
        // The logout row opens the confirmation dialog. The checks that follow apply only after
        // its yes button is tapped.
        assertTrue(Host.dialog() instanceof Logout_confirmDialog);
        Host.tap("tv_yesbtn");

        assertFalse(Host.server().store.byPhone("9123456780").loggedIn);
        assertNull(AppPrefs.getuserDetail(Host.app()));
        assertEquals(LoginActivity.class, Host.current().getClass());
    }
}
