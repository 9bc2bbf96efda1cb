/* Stand-in for the app's back end (stubs/server): the shared in-memory state (riders, OTPs, ids, seed data). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    /** One rider account; serves the cab, rallenia and wheelchair sides. */
    public static class User {
        public int id;
        public String firstname = "", lastname = "", email = "", phone = "", password = "";
        public String language = "1", city = "", country = "", image = "", referalCode = "", referredBy = "";
        public String deviceId = "", deviceToken = "", deviceType = "", loginfrom = "";
        public boolean emailVerified = true, phoneVerified = true, loggedIn;
        public double wallet;
        /** anything else a side wants to keep per rider */
        public final Map<String, Object> extra = new LinkedHashMap<>();
    }

    public final List<User> users = new ArrayList<>();
    /** phone (or e-mail) -> the last OTP sent to it */
    public final Map<String, String> otps = new LinkedHashMap<>();
    /** every SMS and e-mail "sent" (the console shows them too), oldest first */
    public final List<String> outbox = new ArrayList<>();
    /** phones verified by OTP before their rider registered */
    public final java.util.Set<String> verifiedPhones = new java.util.HashSet<>();
    private final Map<String, AtomicInteger> ids = new LinkedHashMap<>();
    /** OTPs are random; the system property stub.seed makes them repeat from run to run (for scripted steps) */
    private final Random random = Long.getLong("stub.seed") == null ? new Random() : new Random(Long.getLong("stub.seed"));
    public final File dataDir = findData();

    public Store() {
        for (JsonElement e : data("users.json").getAsJsonArray()) {
            User u = Server.GSON.fromJson(e, User.class);
            users.add(u);
            nextId("user", u.id);
        }
    }

    /** the next id of a kind (users, bookings, ...), counting from 1 */
    public synchronized int nextId(String kind) { return nextId(kind, 0); }

    private synchronized int nextId(String kind, int atLeast) {
        AtomicInteger n = ids.computeIfAbsent(kind, k -> new AtomicInteger());
        if (atLeast > 0) {
            n.set(Math.max(n.get(), atLeast));
            return atLeast;
        }
        return n.incrementAndGet();
    }

    public synchronized User byId(String id) {
        for (User u : users) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    public synchronized User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User byEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** the rider named by the Basic header (phone or e-mail with the password), or null */
    public synchronized User auth(Req req) {
        String name = req.basicUser();
        User u = byPhone(name);
        if (u == null && name != null && name.matches("[+0-9 ()-]+")) u = byPhone(name.replaceAll("[^0-9]", "").replaceFirst("^0+", ""));
        if (u == null) u = byEmail(name);
        return u != null && u.password.equals(req.basicPassword()) ? u : null;
    }

    public synchronized User addUser(String firstname, String lastname, String email, String phone, String password) {
        User u = new User();
        u.id = nextId("user");
        u.firstname = firstname == null ? "" : firstname;
        u.lastname = lastname == null ? "" : lastname;
        u.email = email == null ? "" : email;
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.referalCode = (u.firstname.isEmpty() ? "RIDER" : u.firstname.toUpperCase().replaceAll("[^A-Z]", "")) + u.id;
        users.add(u);
        return u;
    }

    /** Creates a 4-digit OTP for a phone (or e-mail) and "sends" it: printed on the console, the SMS stand-in. */
    public synchronized String newOtp(String to) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(to, otp);
        send("SMS to " + to + ": your OTP is " + otp);
        return otp;
    }

    /** the SMS and e-mail stand-in: prints the message and keeps it in the outbox */
    public synchronized void send(String message) {
        outbox.add(message);
        System.out.println(message);
    }

    /** true when otp is the last one sent to 'to'; a matching OTP is used up */
    public synchronized boolean checkOtp(String to, String otp) {
        if (to == null || otp == null || !otp.equals(otps.get(to))) return false;
        otps.remove(to);
        return true;
    }

    /** a seed file of stubs/server/data, parsed */
    public JsonElement data(String name) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("seed file " + name + " in " + dataDir, e);
        }
    }

    /** the app's usual reply {error, code, message} */
    public static Map<String, Object> reply(boolean error, int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** reply with data */
    public static Map<String, Object> reply(boolean error, int code, String message, Object data) {
        Map<String, Object> m = reply(error, code, message);
        m.put("data", data);
        return m;
    }

    /** stubs/server/data: the system property stub.data, else searched from the working directory upward */
    private static File findData() {
        String p = System.getProperty("stub.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/server/data");
    }
}
