/*
 * Drives the rider's profile and language screens end to end, using Host to start the app, tap and
 * type by view id, and read the server's Store. Each test adds its own rider to the Store with
 * rider(), signs in through the login form with logIn(), and opens the profile from the side menu
 * with openProfile(). It then checks both what the screen shows (through text()) and what the
 * Store's User and the app's prefs now hold. All tests share one server started before the class,
 * so each rider uses a different phone number to keep the accounts apart.
 */
package com.belrevex.Fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Utilities.DialogChoosePicture;
import com.belrevex.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import server.Store;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rider profile and settings, from MainActivity's left menu against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class Profile_FragTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** The profile shows name, e-mail, phone, city, wallet and rating as the server holds them. */
    @Test
    public void showsProfileAsServerHoldsIt() {
        Store.User u = rider("Tara", "9555000001");
        // The wallet is set on the stored user before sign-in so the profile loads it; 123.5 is
        // expected back with two decimals, as "₹ 123.50".
        u.wallet = 123.5;
        openProfile(u);
        assertEquals("Tara", text("firstName"));
        assertEquals("tara@example.com", text("email"));
        assertEquals("9555000001", text("phone"));
        assertEquals("New Delhi", text("city"));
        assertEquals("\u20b9 123.50", text("balance"));
        // A rider added just now has no trips, so the count reads 0.
        assertEquals("0", text("totaltrip"));
    }

    /** Edit name, e-mail, city and photo; a bad e-mail is refused; the server stores the rest. */
    @Test
    public void editsProfileWithPhoto() throws Exception {
        Store.User u = rider("Meera", "9555000002");
        openProfile(u);
        // The first editProfile tap opens the fields for editing and the second submits them; here
        // "meera@" is submitted and must be refused.
        Host.tap("editProfile");
        Host.type("email", "meera@");
        Host.tap("editProfile");
        // Host.screen() is only the failure message, so a failing check reports what was on
        // screen.
        assertTrue(Host.screen(), Host.shows(Host.app().getString(R.string.validemail)));
        // Dismissing the error dialog leaves the form in edit mode, so the fields below are typed
        // without another editProfile tap.
        Host.tap("tv_okbtn");

        Host.type("firstName", "Meenakshi");
        Host.type("email", "meenakshi@example.com");
        Host.tap("city");
        Host.tap("Jaipur");
        // The permission and the mounted storage are set before editDp so the chooser's camera
        // option can go ahead.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.tap("editDp");
        // The chooser is kept as a tag on the "dp" view; its photoFileName is the file the camera
        // would fill, so the test writes a 64×64 JPEG there itself.
        DialogChoosePicture chooser = (DialogChoosePicture) Host.find("dp").getTag(R.string.dialogkey);
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Host.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), chooser.photoFileName));
        // An empty Intent is registered as the camera's reply, so btncamera returns at once and
        // the app finds the picture already in place.
        Host.answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
        Host.tap("btncamera");
        Host.tap("editProfile");
        assertTrue(Host.screen(), Host.shows("Profile updated successfully"));
        Host.tap("OK");

        assertEquals("Meenakshi", u.firstname);
        assertEquals("meenakshi@example.com", u.email);
        // The Store keeps the picked city as an id ("4" for Jaipur here), while the profile shows
        // its name.
        assertEquals("4", u.city);
        assertTrue(u.image, u.image.endsWith(".jpg"));
        assertEquals(u.image, AppPrefs.getuserDetail(Host.app()).getImage());
        assertEquals("Jaipur", text("city"));
        assertEquals(Host.app().getString(R.string.editprofile), text("editProfile"));
    }

    /** A changed phone is saved only after the OTP the server printed; a wrong OTP is refused. */
    @Test
    public void changesPhoneAfterOtp() {
        Store.User u = rider("Kiran", "9555000003");
        openProfile(u);
        Host.tap("editProfile");
        Host.type("phone", "9555000033");
        Host.tap("editProfile");
        // This tv_verify tap brings up the OTP entry, whose boxes otp() fills before tapping
        // tv_verify again.
        Host.tap("tv_verify");
        otp("0000");
        assertTrue(Host.screen(), Host.shows("The OTP is not valid"));
        Host.tap("tv_okbtn");
        // After the refused code the Store still has the old number.
        assertEquals("9555000003", u.phone);
        // The real code is read from the Store's otps map, keyed by the new number.
        otp(Host.server().store.otps.get("9555000033"));
        assertEquals("Phone number verified", ShadowToast.getTextOfLatestToast());
        Host.tap("editProfile");
        Host.tap("OK");

        assertEquals("9555000033", u.phone);
        // The 'phonenumber' pref and the 'password' pref are what requests send as Basic auth, so
        // both must follow the change.
        assertEquals("9555000033", AppPrefs.getStringKeyvaluePrefs(Host.app(), "phonenumber"));
        assertEquals("9555000033", text("phone"));
    }

    /** The server checks the old password; the new one works at the next login. */
    @Test
    public void changesPassword() {
        Store.User u = rider("Arjun", "9555000004");
        openProfile(u);
        Host.tap("changePassword");
        Host.type("oldPass", "wrong1");
        Host.type("newPass", "arjun456");
        Host.tap("change");
        assertTrue(Host.screen(), Host.shows("The old password is incorrect"));
        Host.tap("tv_okbtn");
        Host.type("oldPass", "pass123");
        Host.tap("change");

        assertEquals("arjun456", u.password);
        assertEquals("arjun456", AppPrefs.getStringKeyvaluePrefs(Host.app(), "password"));
        // Clearing prefs drops the saved login, so the next login must go through the form with
        // the new password; reaching MainActivity proves it was accepted.
        AppPrefs.clearPrefsdata(Host.app());
        logIn("9555000004", "arjun456");
        assertEquals(MainActivity.class, Host.current().getClass());
    }

    /** Closing the language dialog changes nothing; a choice is stored and the app restarts in it. */
    @Test
    public void changesLanguageAndRestarts() {
        Store.User u = rider("Nila", "9555000005");
        logIn(u.phone, u.password);
        MainActivity before = (MainActivity) Host.current();
        Host.tap("iv_menubtn");
        Host.tap("ll_lang");
        Host.tap("close");
        // Closing the dialog leaves the "language" key unset, so the default "" comes back.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("language", ""));
        Host.tap("iv_menubtn");
        Host.tap("ll_lang");
        Host.tap("hindi");

        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("language", ""));
        assertEquals(MainActivity.class, Host.current().getClass());
        // A different MainActivity instance shows the app was restarted, not just refreshed.
        assertNotSame(before, Host.current());
        assertEquals(new Locale("hi"), Host.current().getResources().getConfiguration().locale);
    }

    /** a rider of the stand-in, known only to this test */
    private static Store.User rider(String name, String phone) {
        Store.User u = Host.server().store.addUser(name, "Test", name.toLowerCase() + "@example.com", phone, "pass123");
        u.city = "1";
        u.country = "7";
        return u;
    }

    private static void logIn(String phone, String password) {
        // The phone number goes into the et_email field; the login form takes it there.
        Host.launch();
        Host.type("et_email", phone);
        Host.type("et_password", password);
        Host.tap("ll_loginbtn");
    }

    private static void openProfile(Store.User u) {
        logIn(u.phone, u.password);
        Host.tap("iv_menubtn");
        Host.tap("ll_profile");
    }

    private static String text(String id) {
        // Every id passed here must name a TextView, or the cast fails.
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static void otp(String code) {
        // The OTP dialog has four one-digit boxes, dialog_tv1 to dialog_tv4; "0000" puts "0" in
        // each. A code shorter than four characters makes substring throw.
        for (int i = 0; i < 4; i++)
            Host.type("dialog_tv" + (i + 1), code.substring(i, i + 1));
        Host.tap("tv_verify");
    }
}
