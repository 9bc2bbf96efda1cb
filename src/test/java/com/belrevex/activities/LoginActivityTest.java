package com.belrevex.activities;

import com.belrevex.Perfrences.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * Log in with phone and password. An empty field gets the code's own check, a wrong
     * password the server's message, and the right one lands on MainActivity with the rider saved.
     */
    @Test
    public void riderLogsInWithPhoneAndPassword() {
        Host.launch();
        Host.type("et_email", "9876543210");
        Host.tap("ll_loginbtn");
        assertTrue(Host.shows("Please enter password"));
        Host.tap("tv_okbtn");

        Host.type("et_password", "wrong");
        Host.tap("ll_loginbtn");
        assertTrue(Host.screen(), Host.shows("The password is incorrect"));
        assertNull(AppPrefs.getuserDetail(Host.app()));
        Host.tap("tv_okbtn");

        Host.type("et_password", "asha123");
        Host.tap("ll_loginbtn");
        assertEquals(MainActivity.class, Host.current().getClass());
        assertEquals("asha@example.com", AppPrefs.getuserDetail(Host.app()).getEmail());
        assertEquals("9876543210", AppPrefs.getStringKeyvaluePrefs(Host.app(), "phonenumber"));
        assertEquals("asha123", AppPrefs.getStringKeyvaluePrefs(Host.app(), "password"));
    }
}
