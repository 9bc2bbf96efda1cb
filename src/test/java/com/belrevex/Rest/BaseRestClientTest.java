/*
 * Tests how RestClient reports each outcome to its ApiHitListener, against a JDK HttpServer
 * started on a free loopback port for every test. setUp points the "belrevex.server" property at
 * that server and tearDown clears it. A test calls one RestClient method with the Reply listener,
 * then await() runs the main looper until a callback arrives. handle() logs each request to seen
 * and answers according to the path. Reply records which callback ran and what the "cities" pref
 * held at that moment, so tests can tell whether the list was saved before the listener was told.
 */
package com.belrevex.Rest;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.belrevex.Perfrences.AppPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RestClient requests, sent by BaseRestClient, against a local HTTP server the belrevex.server
 * setting points at. A plain Application keeps MyApplication's own start-up calls out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRestClientTest {
    /**
     * Served for paths ending in "/7"; the non-JSON test also puts it in prefs first to see that
     * it survives.
     */
    static final String CITIES = "{\"error\":false,\"data\":[{\"id\":\"3\",\"name\":\"Pune\"}]}";

    HttpServer server;
    /**
     * Filled from the server's own thread, so handle() adds to it under a lock.
     */
    final List<String> seen = new ArrayList<>();
    Context context;
    Reply reply = new Reply();

    /** Records the one callback a request gets, and what the cities pref held at that moment. */
    class Reply implements ApiHitListener {
        /**
         * Stays null until a callback runs; await() polls it.
         */
        String kind;
        int requestCode, httpCode;
        Object body;
        Exception error;
        String citiesPref;

        public void onSuccessResponse(int requestCode, Object jsonObject) {
            done("success", requestCode, 200, jsonObject);
        }

        public void onFailResponse(int requestCode, int responseCode, Object jsonObject) {
            done("fail", requestCode, responseCode, jsonObject);
        }

        public void onRestError(int requestCode, Exception restException) {
            error = restException;
            // Error and no-network callbacks carry no HTTP status, so 0 is stored for them.
            done("error", requestCode, 0, null);
        }

        public void networkNotAvailable() {
            done("nonet", 0, 0, null);
        }

        void done(String kind, int requestCode, int httpCode, Object body) {
            this.kind = kind;
            this.requestCode = requestCode;
            this.httpCode = httpCode;
            this.body = body;
            // Reading the pref inside the callback captures its value at that moment, which is how
            // the tests check the save came first.
            citiesPref = AppPrefs.getStringKeyvaluePrefs(context, "cities");
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which the next line's server address reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" receives every path, including the route URL.
        server.createContext("/", exchange -> handle(exchange));
        server.start();
        System.setProperty("belrevex.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so no later test reaches a server that has been stopped.
        System.clearProperty("belrevex.server");
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads the whole request body until read() reports no more bytes.
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String path = exchange.getRequestURI().getPath();
        synchronized (seen) {
            // An entry looks like "GET /html/rider/v1/get_cities_list/7 auth=null " with an empty
            // body; a missing header prints as "null".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " auth=" + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
        }
        // Cities requests get 200 and all others get 500. The bodies follow the path's end:
        // "/get_cities_list/7" gets CITIES, "/8" gets HTML, and "/changepassword" gets the error
        // JSON. The query string is not part of the path.
        int code = path.contains("/get_cities_list/") ? 200 : 500;
        String text = path.endsWith("/7") ? CITIES : path.endsWith("/8") ? "<html>busy</html>" : "{\"error\":true,\"message\":\"Server down\"}";
        byte[] out = text.getBytes("UTF-8");
        // The exact byte length is sent as the content length before the body is written.
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    void await() throws InterruptedException {
        // Idling the main looper runs callbacks posted there, while the sleep gives the request
        // thread time to work, all within a 15 s limit.
        long deadline = System.currentTimeMillis() + 15000;
        while (reply.kind == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", reply.kind);
    }

    @Test
    public void citiesReplyIsSavedBeforeTheListenerHearsIt() throws Exception {
        new RestClient(context, reply).getCities("7");
        await();
        assertEquals("success", reply.kind);
        assertEquals(ApiIds.ID_GETCITY, reply.requestCode);
        assertEquals(CITIES, reply.body);
        // The pref already equals the reply when onSuccessResponse runs, so the list was saved
        // first.
        assertEquals(CITIES, reply.citiesPref);
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /html/rider/v1/get_cities_list/7 auth=null"));
    }

    @Test
    public void serverErrorGoesToOnFailResponseWithBasicAuthSent() throws Exception {
        // These two prefs supply the user and password for Basic auth.
        AppPrefs.setStringKeyvaluePrefs(context, "phonenumber", "9876543210");
        AppPrefs.setStringKeyvaluePrefs(context, "password", "secret");
        new RestClient(context, reply).changePassword("secret", "newsecret");
        await();
        assertEquals("fail", reply.kind);
        assertEquals(ApiIds.ID_CHANGEPASSWORD, reply.requestCode);
        assertEquals(500, reply.httpCode);
        assertEquals("{\"error\":true,\"message\":\"Server down\"}", reply.body);
        // NO_WRAP keeps the Base64 on one line, matching the header as sent.
        String basic = "Basic " + Base64.encodeToString("9876543210:secret".getBytes("UTF-8"), Base64.NO_WRAP);
        assertTrue(seen.get(0), seen.get(0).startsWith("POST /html/rider/v1/changepassword auth=" + basic + " "));
        // The parameters arrive form-encoded in the POST body.
        assertTrue(seen.get(0), seen.get(0).contains("oldpassword=secret&newpassword=newsecret"));
    }

    @Test
    public void unreachableServerGoesToOnRestError() throws Exception {
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused; the property set in setUp is overwritten here.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("belrevex.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        new RestClient(context, reply).getCities("7");
        await();
        assertEquals("error", reply.kind);
        assertEquals(ApiIds.ID_GETCITY, reply.requestCode);
        assertNotNull(reply.error);
    }

    @Test
    public void replyThatIsNotJsonKeepsTheSavedList() throws Exception {
        AppPrefs.setStringKeyvaluePrefs(context, "cities", CITIES);
        new RestClient(context, reply).getCities("8");
        await();
        // A 200 with an HTML body still reaches onSuccessResponse, but the saved list keeps its
        // earlier value.
        assertEquals("success", reply.kind);
        assertEquals("<html>busy</html>", reply.body);
        assertEquals(CITIES, reply.citiesPref);
    }

    @Test
    public void routeFetchSendsNoCredentials() throws Exception {
        // The full URL is requested as given; the server answers 500, so only the request code and
        // the missing Authorization header are checked.
        new RestClient(context, reply).fetchRoute("http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/json?origin=1,2");
        await();
        assertEquals(ApiIds.ID_FETCH_ROUTE, reply.requestCode);
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /maps/api/directions/json?origin=1,2 auth=null"));
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, RestClient calls networkNotAvailable before returning, which is
        // why no await() is needed here.
        shadowOf(cm).setActiveNetworkInfo(null);
        new RestClient(context, reply).getCities("7");
        assertEquals("nonet", reply.kind);
        // The wait and the looper run give any stray request time to show; seen must still be
        // empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());
        assertNull(reply.error);
    }
}
