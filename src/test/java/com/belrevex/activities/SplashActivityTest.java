package com.belrevex.activities;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * A new rider opens the app. MyApplication loads the languages and countries from the
     * server (and asks it for the app version); the splash leads to the login screen.
     */
    @Test
    public void newRiderOpensAppAtLogin() {
        Host.launch();

        assertTrue(Host.pumpUntil(() -> AppPrefs.getStringKeyvaluePrefs(Host.app(), "languages").contains("English")
                && AppPrefs.getStringKeyvaluePrefs(Host.app(), "countries").contains("India"), 10000));
        assertEquals(LoginActivity.class, Host.current().getClass());
        assertTrue(Host.find("et_email") != null && Host.find("ll_loginbtn") != null);
    }

    /** A rider whose detail is saved from an earlier login goes straight to MainActivity. */
    @Test
    public void savedRiderOpensAppAtMain() {
        Ridermodal.UserDetail rider = new Ridermodal.UserDetail();
        rider.setPhone("9876543210");
        rider.setEmail("asha@example.com");
        rider.setPassword("asha123");
        AppPrefs.saveUserdetail(Host.app(), rider);

        Host.launch();

        assertEquals(MainActivity.class, Host.current().getClass());
    }
}
