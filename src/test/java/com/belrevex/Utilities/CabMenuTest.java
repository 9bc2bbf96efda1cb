package com.belrevex.Utilities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.AdminNotificationActivity;
import com.belrevex.Dialogs.TermsConditionsDialog;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.RazorPayActivity;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rallenia.RalleniaActivites.Newdashboard;
import server.Store;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rest of the cab menu: wallet, offers, invites, support, about, notifications, app update, the rest. */
@RunWith(RobolectricTestRunner.class)
public class CabMenuTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * Each test starts the app anew, as a new process would; the Facebook SDK, set up once in this JVM, still holds
     * the first test's application (the left menu's Dashboard row starts its activities from it): point it at this one.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, Host.app());
    }

    /**
     * The wallet shows the server's balance; an empty amount is refused; the PayU page answers unpaid and the
     * balance stays; a Razorpay recharge the test makes succeed raises it.
     */
    @Test
    public void walletRechargeEndsUnpaidUnlessThePaymentSucceeds() {
        Store.User u = rider("Ravi", "9555100001");
        u.wallet = 150;
        menu(u, "ll_payment", "ll_walletpayment");
        assertEquals("\u20b9 150.00", text("tv_walletbalance"));
        Host.tap("tv_addmoney");
        assertTrue(Host.screen(), Host.shows("Please enter an amount above zero."));
        Host.tap("tv_okbtn");

        Host.type("et_amount", "200");
        Host.tap("tv_addmoney");
        WebView page = (WebView) Host.find("webview_payment");
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Paying Rs 200.00 for RaviTest"));
        submitOnLoad(page, html);
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        Host.back();
        assertEquals("\u20b9 150.00", text("tv_walletbalance"));
        assertEquals(150, u.wallet, 0);

        Host.open("RazorPayActivity", "type=wallet amount=200 orderID=order_wallet");
        assertEquals(150, u.wallet, 0); // Razorpay's checkout does not run here: unpaid
        ((RazorPayActivity) Host.current()).onPaymentSuccess("pay_by_the_test");
        Host.settle();
        assertEquals(350, u.wallet, 0);
        Host.tap("iv_menubtn");
        Host.tap("ll_payment");
        Host.tap("ll_walletpayment");
        assertEquals("\u20b9 350.00", text("tv_walletbalance"));
    }

    /** Without the location permission the app says so; with it, the promo codes valid where the rider is. */
    @Test
    public void offersShowThePromoCodesOfWhereTheRiderIs() {
        Store.User u = rider("Sita", "9555100002");
        menu(u, "ll_offer");
        assertEquals("Please Allow Location Permission to Access Your Current Location", ShadowToast.getTextOfLatestToast());
        assertNull(Host.screen(), Host.dialog());

        Host.deviceLocation(28.6139, 77.2090); // New Delhi
        Host.tap("iv_menubtn");
        Host.tap("ll_offer");
        RecyclerView list = (RecyclerView) Host.find("recyclerView");
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Host.screen(), Host.shows("WELCOME50") && Host.shows("10% off, up to Rs 75") && Host.shows("2030-12-31"));
        list.scrollToPosition(2); // the rider scrolls down to the last one
        Host.settle();
        assertTrue(Host.screen(), Host.shows("20% off SUV rides in Delhi"));
        assertFalse(Host.shows("OLDYEAR"));
    }

    /** The invite screen shows the server's referral message and shares the rider's code. */
    @Test
    public void invitesFriendsWithTheReferralCode() {
        Store.User u = rider("Gita", "9555100003");
        menu(u, "ll_offer");
        Host.tap("bottomlay");
        assertEquals(u.referalCode, text("tv_referalcode"));
        assertEquals("Invite your friends and get Rs 100 in your wallet when they take their first ride.. "
                + "Your friend gets Rs 50 on sign-up with your code.", text("tv_displaymsg"));
        Host.tap("tv_invitefrndbtn");
        assertEquals(Intent.ACTION_CHOOSER, Host.left().getAction());
        String shared = ((Intent) Host.left().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Sign up with my code " + u.referalCode + " and get Rs 50 off")
                && shared.contains("CODE is " + u.referalCode));
    }

    /** Each support row calls its number; with no app for calls the screen says so. */
    @Test
    public void supportCallsEachNumber() {
        menu(rider("Hari", "9555100004"), "ll_support");
        String[][] rows = {{"ll_callay1", "tel:5550100001"}, {"ll_callay2", "tel:5550100002"}, {"ll_callay3", "tel:0555 -0100003"}};
        for (String[] row : rows) {
            Host.tap(row[0]);
            assertEquals(Intent.ACTION_CALL, Host.left().getAction());
            assertEquals(row[1], Host.left().getDataString());
        }
        shadowOf(Host.app()).checkActivities(true); // a device with no app for calls
        Host.tap("ll_callay1");
        assertTrue(Host.screen(), Host.shows("No App found for call"));
    }

    /** About us as the server writes it for the rider's city, and the terms in their dialog. */
    @Test
    public void readsAboutUsAndTheTerms() {
        Store.User u = rider("Uma", "9555100005");
        u.city = "4";
        menu(u, "ll_about");
        assertEquals("About Us", text("tv_header"));
        assertTrue(text("tv_about"), text("tv_about").contains("wheelchair assistance in Jaipur."));
        Host.tap("ll_termsandcond");
        assertTrue(Host.dialog() instanceof TermsConditionsDialog);
        assertEquals("Terms and conditions", text("tv_heading"));
        assertTrue(Host.shows("Wallet balances are not refundable as cash."));
    }

    /** The bell counts the unread notices and lists them; read, they count no more; none: the empty panel; a notice from 12:30 shows as PM. */
    @Test
    public void listsTheAdminNotificationsAndTheirCount() {
        Store.User u = rider("Lata", "9555100006");
        logIn(u);
        assertEquals("2", text("notificationNumber"));
        Host.tap("notificationLayout");
        assertEquals("", text("notificationNumber"));
        assertTrue(Host.screen(), Host.shows("Porters at more stations: Porter booking is now open at Lucknow and Prayagraj Jn.")
                && Host.shows("Mar 01, 2024") && Host.shows("10:00 AM") && Host.shows("09:30 AM"));
        assertNull(Host.screen(), Host.dialog());
        Host.tap("Wheelchair service");
        assertTrue(Host.shows("Notification Message"));
        Host.tap("OK");

        Host.open("Newdashboard");
        if (Host.find("tv_nobtn") != null)
            Host.tap("tv_nobtn"); // "Later" to an offered app update
        assertEquals("0", text("notificationNumber"));
        Host.tap("notificationLayout");
        assertEquals(AdminNotificationActivity.class, Host.current().getClass());
        assertTrue(Host.shows("Mar 10, 2024"));

        Store.User none = rider("Mohan", "9555100016");
        none.extra.put("railNotices", new ArrayList<>());
        logIn(none);
        Host.tap("notificationLayout");
        assertTrue(Host.screen(), Host.find("noNotification").isShown());

        Store.User noon = rider("Noor", "9555100017");
        Map<String, Object> lunch = new HashMap<>();
        lunch.put("notification", "Lunch: Porters on duty");
        lunch.put("created", "2024-03-05 12:30:00");
        lunch.put("read", false);
        noon.extra.put("railNotices", new ArrayList<>(Collections.singletonList(lunch)));
        logIn(noon);
        Host.tap("notificationLayout");
        assertTrue(Host.screen(), Host.shows("12:30 PM"));
        Host.open("Newdashboard");
        if (Host.find("tv_nobtn") != null)
            Host.tap("tv_nobtn");
        Host.tap("notificationLayout");
        assertTrue(Host.screen(), Host.shows("12:30 PM"));
    }

    /** The dashboard offers the update only when the server's version is above the app's; Update opens the store. */
    @Test
    public void offersANewerAppVersion() {
        logIn(rider("Ravi", "9555100007"));
        int app = Utils.getVersionInfo(Host.app());
        Host.post("/_control/appversion", "version", String.valueOf(app));
        Host.open("Newdashboard");
        assertFalse(Host.screen(), Host.shows("A new version of the app is available"));

        Host.post("/_control/appversion", "version", String.valueOf(app + 1));
        Host.open("Newdashboard");
        assertTrue(Host.screen(), Host.shows("A new version of the app is available"));
        Host.tap("tv_yesbtn");
        assertEquals(Intent.ACTION_VIEW, Host.left().getAction());
        assertEquals("market://details?id=com.belrevex", Host.left().getDataString());
    }

    /** Rate us opens the store, Credit card shows its page, Dashboard opens the services dashboard. */
    @Test
    public void ratesTheAppOpensCreditCardAndDashboard() {
        menu(rider("Kavya", "9555100008"), "ll_rateus");
        assertEquals(Intent.ACTION_VIEW, Host.left().getAction());
        assertEquals("market://details?id=com.belrevex", Host.left().getDataString());
        Host.tap("iv_menubtn");
        Host.tap("ll_payment");
        Host.tap("ll_creditpayment");
        assertEquals("Credit Card", text("tv_header"));
        assertTrue(Host.shows("No saved cards."));
        Host.tap("iv_menubtn");
        Host.tap("ll_dashboard");
        assertEquals(Newdashboard.class, Host.current().getClass());
    }

    /** a rider of the stand-in, known only to this test */
    private static Store.User rider(String name, String phone) {
        Store.User u = Host.server().store.addUser(name, "Test", name.toLowerCase() + phone.substring(8) + "@example.com", phone, "pass123");
        u.city = "1";
        u.country = "7";
        return u;
    }

    private static void logIn(Store.User u) {
        AppPrefs.clearPrefsdata(Host.app()); // nobody signed in
        Host.launch();
        Host.type("et_email", u.phone);
        Host.type("et_password", u.password);
        Host.tap("ll_loginbtn");
    }

    /** logs in and taps these rows of the left menu */
    private static void menu(Store.User u, String... rows) {
        logIn(u);
        Host.tap("iv_menubtn");
        for (String row : rows)
            Host.tap(row);
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /**
     * The WebView's part, which Robolectric's does not play: the page submits its form on load (GET), so the
     * WebView asks its client about the form's URL, and the page the client opens finishes loading.
     */
    private static void submitOnLoad(WebView page, String html) {
        Matcher action = Pattern.compile("action='([^'?]*)").matcher(html);
        assertTrue(html, action.find());
        StringBuilder url = new StringBuilder(action.group(1));
        Matcher input = Pattern.compile("name='(\\w+)' value='([^']*)'").matcher(html);
        for (char sep = '?'; input.find(); sep = '&')
            url.append(sep).append(input.group(1)).append('=').append(input.group(2));
        try { // the WebView fetches the page
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url.toString()).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(url.toString(), e);
        }
        shadowOf((WebView) Host.find("webview_new")).performSuccessfulPageLoadClientCallbacks(); // its loads finish
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.toString());
        Host.settle();
    }
}
