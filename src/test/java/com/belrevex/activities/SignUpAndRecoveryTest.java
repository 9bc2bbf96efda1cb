/*
 * Drives the rider sign-up, phone-verification, e-mail-verification and password-reset screens
 * under Robolectric. Each test taps and types by view id or visible text through Host, then checks
 * the resulting activity, dialog or toast, the saved AppPrefs and the records in the server's
 * Store. One server is shared by every test, so riders created by one test stay in it. The tests
 * rely on seed riders such as 9876543210, whose referral code ASHA1 is checked. OTPs and mailed
 * links are read back from Store's otps map and outbox list.
 */
package com.belrevex.activities;

import android.widget.EditText;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import server.Store;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rider sign-up and recovery, each tested from its screen against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndRecoveryTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so the server is up before the first screen asks it for
        // anything; the returned server is not kept.
        Host.server();
    }

    private static Store store() {
        // Read through Host.server() on each call, so every test sees the same Store, including
        // users and OTPs left by earlier tests.
        return Host.server().store;
    }

    /** The full form from the login screen, lists from the server; the new rider can log in. */
    @Test
    public void registersNewRiderWithFullForm() {
        Host.launch();
        Host.tap("tv_registerbtn");
        // Pressing register on the empty form triggers the e-mail check first; its dialog is
        // closed with tv_okbtn before filling the form.
        Host.tap("ll_registerbtn");
        assertTrue(Host.screen(), Host.shows("Please enter email"));
        Host.tap("tv_okbtn");

        Host.type("et_email", "ravi@example.com");
        Host.type("et_password", "ravi123");
        Host.type("et_firstname", "Ravi");
        Host.type("et_lastname", "Kumar");
        Host.type("et_mobilenumber", "9811122233");
        // Language, country and city are pickers: tapping the field opens a list and tapping an
        // entry's visible name selects it.
        Host.tap("et_language");
        Host.tap("English");
        Host.tap("et_cuntry");
        Host.tap("India");
        Host.tap("et_city");
        Host.tap("Mumbai");
        Host.tap("ll_registerbtn");
        assertTrue(Host.screen(), Host.shows("Register Successfully"));
        Host.tap("tv_okbtn");

        assertEquals(MainActivity.class, Host.current().getClass());
        Store.User ravi = store().byPhone("9811122233");
        // Store keeps ids rather than names: the test expects Mumbai saved as city "2" and India
        // as country "7".
        assertEquals("2", ravi.city);
        assertEquals("7", ravi.country);
        assertEquals("ravi123", AppPrefs.getStringKeyvaluePrefs(Host.app(), "password"));

        // Clearing prefs drops the saved rider detail, so the relaunch lands on the login screen;
        // logging in then proves the new account works on the server.
        AppPrefs.clearPrefsdata(Host.app());
        Host.launch();
        logIn("9811122233", "ravi123");
        assertEquals(MainActivity.class, Host.current().getClass());
        assertEquals("ravi@example.com", AppPrefs.getuserDetail(Host.app()).getEmail());
    }

    /** The form opened again after picking a country once: a city with no country is refused. */
    @Test
    public void registerWithoutCountryAfterLeavingTheForm() {
        Host.launch();
        Host.tap("tv_registerbtn");
        Host.tap("et_cuntry");
        Host.tap("India");
        // After going back and reopening the form, the city list still offers Mumbai but the new
        // form holds no country, so register must stop on the country check.
        Host.back();
        Host.tap("tv_registerbtn");

        Host.type("et_email", "kiran@example.com");
        Host.type("et_password", "kiran123");
        Host.type("et_firstname", "Kiran");
        Host.type("et_lastname", "Rao");
        Host.type("et_mobilenumber", "9844455566");
        Host.tap("et_language");
        Host.tap("English");
        Host.tap("et_city");
        Host.tap("Mumbai");
        Host.tap("ll_registerbtn");
        assertTrue(Host.screen(), Host.shows("Please select country"));
        assertEquals(RegisterActivity.class, Host.current().getClass());
    }

    /** Register with a referral code; a wrong OTP is refused, the printed one leads to the dashboard. */
    @Test
    public void registersWithReferralCodeAndVerifiesPhoneByOtp() {
        // This register screen uses different ids (email, phone, referralCodeView, terms), and the
        // terms box must be ticked before register.
        Host.open("com.belrevex.Fragments.Register");
        Host.type("email", "sara@example.com");
        Host.type("password", "sara123");
        Host.type("firstName", "Sara");
        Host.type("lastName", "Khan");
        Host.type("phone", "9822233344");
        Host.type("referralCodeView", "ASHA1");
        Host.tap("city");
        Host.tap("Mumbai");
        Host.tap("terms");
        Host.tap("register");

        // The test expects "0000" not to match the OTP the server generated for this phone.
        otp("0000");
        assertTrue(Host.screen(), Host.shows("The OTP is not valid"));
        Host.tap("tv_okbtn");
        // The OTP the server generated for the phone, read straight from Store.
        otp(store().otps.get("9822233344"));
        Host.tap("OK");

        assertEquals("rallenia.RalleniaActivites.Newdashboard", Host.current().getClass().getName());
        Store.User sara = store().byPhone("9822233344");
        assertTrue(sara.phoneVerified);
        // referredBy holds the referrer's numeric id as a string, so ASHA1 must resolve to the
        // rider with phone 9876543210.
        assertEquals(String.valueOf(store().byPhone("9876543210").id), sara.referredBy);
        assertEquals("sara@example.com", AppPrefs.getuserDetail(Host.app()).getEmail());
    }

    /** Sign-up by mobile number; a wrong OTP gets the server's message, the printed one opens the form. */
    @Test
    public void signsUpByMobileNumberWithOtp() {
        Host.open("MobileVerify");
        Host.tap("ll_registerbtn");
        // The empty number is refused before any OTP is sent.
        assertTrue(Host.screen(), Host.shows("Please enter mobilenumber"));
        Host.tap("tv_okbtn");
        Host.type("et_firstname", "Dev");
        Host.type("et_mobilenumber", "9833344455");
        Host.tap("ll_registerbtn");

        assertEquals(VerifyMobileActivity.class, Host.current().getClass());
        otp("0000");
        assertTrue(Host.screen(), Host.shows("The OTP is not valid"));
        Host.tap("tv_okbtn");
        otp(store().otps.get("9833344455"));

        // The right OTP opens the register form with the number filled in, and Store records the
        // phone as verified.
        assertEquals(RegisterActivity.class, Host.current().getClass());
        assertTrue(Host.screen(), Host.shows("9833344455"));
        assertTrue(store().verifiedPhones.contains("9833344455"));
    }

    /** Login answers "e-mail not verified"; the dialog resends the link, which verifies the address. */
    @Test
    public void resendsEmailVerificationLink() throws Exception {
        Host.launch();
        // This seed rider's login is answered with an unverified-e-mail dialog that has its own
        // et_email and tv_verify.
        logIn("9000000003", "neha123");
        Host.tap("tv_verify");
        assertTrue(Host.screen(), Host.shows("Please enter email address."));
        Host.tap("tv_okbtn");
        Host.type("et_email", "neha@example.com");
        Host.tap("tv_verify");
        assertEquals("A verification link has been sent to neha@example.com", ShadowToast.getTextOfLatestToast());

        // The newest outbox entry is the mail just sent; the link is taken as everything from its
        // first "http".
        String mail = store().outbox.get(store().outbox.size() - 1);
        assertTrue(mail, mail.startsWith("MAIL to neha@example.com"));
        // Fetching the link makes the server mark the address verified; close releases the
        // connection. The login tap then succeeds.
        new URL(mail.substring(mail.indexOf("http"))).openStream().close();
        Host.tap("ll_loginbtn");
        assertEquals(MainActivity.class, Host.current().getClass());
    }

    /** A reset link by e-mail, then a new password with user id (ForgetPassword); it works at login. */
    @Test
    public void resetsForgottenPassword() {
        Host.launch();
        Host.tap("tv_forgotpassword");
        // "vikram@" has no domain, so the e-mail check refuses it before any request is made.
        Host.type("et_email", "vikram@");
        Host.tap("tv_send");
        assertTrue(Host.screen(), Host.shows("Please enter valid email id"));
        Host.tap("tv_okbtn");
        Host.type("et_email", "vikram@example.com");
        Host.tap("tv_send");
        assertEquals("A link to reset your password has been sent to vikram@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(store().outbox.get(store().outbox.size() - 1).contains("resetpassword?token="));

        // The reset link is not followed; the ForgetPassword screen is opened directly and sets
        // the password by user id.
        Host.open("ForgetPassword");
        Host.type("userId", "9123456780");
        Host.type("et_newpass", "vikram456");
        // Confirmation "vikram465" differs from "vikram456", so the submit only clears the confirm
        // field.
        Host.type("et_tesetpassword", "vikram465");
        Host.tap("btn_restpass");
        assertEquals("", ((EditText) Host.find("et_tesetpassword")).getText().toString());
        Host.type("et_tesetpassword", "vikram456");
        Host.tap("btn_restpass");
        assertEquals(LoginActivity.class, Host.current().getClass());
        assertEquals(Host.app().getString(R.string.updatepro), ShadowToast.getTextOfLatestToast());
        logIn("9123456780", "vikram456");
        assertEquals(MainActivity.class, Host.current().getClass());
    }

    /**
     * The login screen's et_email also accepts a phone number, which these tests use.
     */
    private static void logIn(String phone, String password) {
        Host.type("et_email", phone);
        Host.type("et_password", password);
        Host.tap("ll_loginbtn");
    }

    /** Types the four OTP digits into the fields on screen and taps verify. */
    private static void otp(String code) {
        // code needs at least four characters: digit i goes into dialog_tv(i+1); for example
        // "0000" puts "0" into dialog_tv1 through dialog_tv4.
        for (int i = 0; i < 4; i++)
            Host.type("dialog_tv" + (i + 1), code.substring(i, i + 1));
        Host.tap("tv_verify");
    }
}
