package com.belrevex.activities;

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
     * Job: a new rider opens the app. MyApplication loads the languages and countries from the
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
}
