package com.belrevex.Fragments;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class ScratchBookTest {
    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Test
    public void look() {
        Host.launch();
        Host.type("et_email", "9876543210");
        Host.type("et_password", "asha123");
        Host.tap("ll_loginbtn");
        Host.waitFor(3);
        System.out.println("SCREEN1\n" + Host.screen());
    }
}
