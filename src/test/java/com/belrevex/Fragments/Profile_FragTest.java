package com.belrevex.Fragments;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

import static org.junit.Assert.assertTrue;

/** Rider profile and settings (issue 8), from MainActivity's left menu against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class Profile_FragTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** Job 1: the profile shows what the server holds. */
    @Test
    public void showsProfileAsServerHoldsIt() {
        openProfile("9876543210", "asha123");
        System.out.println(Host.screen());
        assertTrue(Host.screen(), Host.shows("asha@example.com"));
    }

    private static void openProfile(String phone, String password) {
        Host.launch();
        Host.type("et_email", phone);
        Host.type("et_password", password);
        Host.tap("ll_loginbtn");
        Host.tap("iv_menubtn");
        Host.tap("ll_profile");
    }
}
