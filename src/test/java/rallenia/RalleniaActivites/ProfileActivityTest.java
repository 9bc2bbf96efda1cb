package rallenia.RalleniaActivites;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.belrevex.Dialogs.DialogPhoneVerify;
import com.belrevex.Dialogs.Logout_confirmDialog;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Utilities.DialogChoosePicture;
import com.belrevex.activities.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Store;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services dashboard's profile screen, reached from the dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /** The summary shows the rider, the wallet balance, trips and rating as the server holds them. */
    @Test
    public void showsProfileSummary() {
        Store.User u = rider("Lata", "9555100001");
        u.wallet = 250;
        openProfile(u);
        assertEquals("Lata", text("firstName"));
        assertEquals("lata@example.com", text("mail"));
        assertEquals("9555100001", text("phone"));
        assertEquals("New Delhi", text("city"));
        assertEquals("\u20b9 250.00", text("balance"));
        assertEquals("0", text("totaltrip"));
        assertEquals("0", text("average"));
    }

    /** A bad e-mail is refused; name, city, photo and a phone verified by OTP are saved. */
    @Test
    public void editsProfileWithPhotoCityAndPhone() throws Exception {
        Store.User u = rider("Ravi", "9555100002");
        openProfile(u);
        Host.tap("editProfile");
        Host.type("email", "ravi@");
        Host.tap("editProfile");
        assertTrue(Host.screen(), Host.shows(Host.app().getString(R.string.validemail)));
        Host.tap("tv_okbtn");

        Host.type("email", "ravi.k@example.com");
        Host.type("firstName", "Ravindra");
        Host.tap("city");
        Host.tap("Jaipur");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.tap("editDp");
        DialogChoosePicture chooser = (DialogChoosePicture) Host.find("dp").getTag(R.string.dialogkey);
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Host.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), chooser.photoFileName));
        Host.answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
        Host.tap("btncamera");

        Host.type("phone", "9555100022");
        Host.tap("editProfile");
        assertTrue(Host.screen(), Host.dialog() instanceof DialogPhoneVerify);
        assertEquals("9555100002", u.phone); // nothing saved before the OTP
        Host.tap("tv_verify");
        String otp = Host.server().store.otps.get("9555100022");
        for (int i = 0; i < 4; i++)
            Host.type("dialog_tv" + (i + 1), otp.substring(i, i + 1));
        Host.tap("tv_verify");
        Host.tap("editProfile");
        assertTrue(Host.screen(), Host.shows("Profile updated successfully"));
        Host.tap("OK");

        assertEquals(Newdashboard.class, Host.current().getClass());
        assertEquals("Ravindra", u.firstname);
        assertEquals("ravi.k@example.com", u.email);
        assertEquals("9555100022", u.phone);
        assertEquals("4", u.city);
        assertTrue(u.image, u.image.endsWith(".jpg"));
        assertEquals(u.image, AppPrefs.getuserDetail(Host.app()).getImage());
    }

    /** An empty old password is refused by the dialog, a wrong one by the server; the new one is
     * kept, also by a later save of the profile. */
    @Test
    public void changesPassword() {
        Store.User u = rider("Gita", "9555100003");
        openProfile(u);
        Host.tap("changePassword");
        Host.type("newPass", "gita456");
        Host.tap("change");
        assertEquals(Host.app().getString(R.string.reqfield), ((TextInputLayout) Host.find("oldPassLayout")).getError().toString());
        Host.type("oldPass", "wrong1");
        Host.tap("change");
        assertTrue(Host.screen(), Host.shows("The old password is incorrect"));
        Host.tap("tv_okbtn");
        Host.type("oldPass", "pass123");
        Host.tap("change");

        assertEquals("gita456", u.password);
        assertEquals("gita456", AppPrefs.getStringKeyvaluePrefs(Host.app(), "password"));
        assertNull(Host.find("oldPass"));
        Host.tap("editProfile"); // a save afterwards keeps the new password
        Host.tap("editProfile");
        Host.tap("OK");
        assertEquals("gita456", AppPrefs.getStringKeyvaluePrefs(Host.app(), "password"));
    }

    /** "No" keeps the rider signed in; "Yes" signs out on the server and returns to the login screen. */
    @Test
    public void logsOut() {
        Store.User u = rider("Mohan", "9555100004");
        openProfile(u);
        Host.tap("logout");
        assertTrue(Host.dialog() instanceof Logout_confirmDialog);
        Host.tap("tv_nobtn");
        assertNotNull(AppPrefs.getuserDetail(Host.app()));
        assertEquals(ProfileActivity.class, Host.current().getClass());
        Host.tap("logout");
        Host.tap("tv_yesbtn");

        assertFalse(u.loggedIn);
        assertNull(AppPrefs.getuserDetail(Host.app()));
        assertEquals(LoginActivity.class, Host.current().getClass());
    }

    /** a rider of the stand-in, known only to this test */
    private static Store.User rider(String name, String phone) {
        Store.User u = Host.server().store.addUser(name, "Test", name.toLowerCase() + "@example.com", phone, "pass123");
        u.city = "1";
        u.country = "7";
        return u;
    }

    /**
     * logs in, opens the services dashboard and its menu (the profile). The dashboard is opened by its intent: the
     * cab menu's row opens it through the Facebook SDK's context, which keeps the first test's application.
     */
    private static void openProfile(Store.User u) {
        Host.launch();
        Host.type("et_email", u.phone);
        Host.type("et_password", u.password);
        Host.tap("ll_loginbtn");
        Host.open("Newdashboard");
        Host.tap("tv_nobtn"); // "Later" to the offered app update
        Host.tap("menu");
        assertEquals(ProfileActivity.class, Host.current().getClass());
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }
}
