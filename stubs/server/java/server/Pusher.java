/* Stand-in for the Pusher service (stubs/server): the subset of protocol 5 that pusher-java-client 1.8.0 uses —
   connection established, ping/pong, subscribe/unsubscribe (private channels checked against the signature the auth URL
   gave), client events relayed to the channel's other members, and server events published by the stand-in driver. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class Pusher extends WebSocketServer {
    static final String SECRET = "stub-pusher-secret";
    /** the app's key (the auth reply names it; the signature does not depend on it) */
    static final String KEY = "YOUR_PUSHER_KEY";

    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
    private final Map<WebSocket, String[]> ids = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger(1000);

    private Pusher(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    /** starts the server and waits (up to 5 s) until it accepts connections */
    static Pusher start(int port) {
        Pusher p = new Pusher(port);
        p.start();
        for (int i = 0; i < 50; i++) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return p;
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** the private-channel signature: key:HMAC-SHA256(secret, socket_id:channel) in hex */
    public static String auth(String key, String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return key + ":" + sb;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends an event to every member of a channel but 'except'; data goes as a JSON string. Returns the members reached. */
    public int publish(String channel, String event, String data, WebSocket except) {
        String frame = frame(event, channel, data);
        int n = 0;
        for (WebSocket ws : channels.getOrDefault(channel, java.util.Collections.emptySet()))
            if (ws != except && ws.isOpen()) {
                ws.send(frame);
                n++;
            }
        return n;
    }

    /** how many connections are subscribed to a channel */
    public int members(String channel) { return channels.getOrDefault(channel, java.util.Collections.emptySet()).size(); }

    private static String frame(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        return o.toString();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake hs) {
        String desc = hs.getResourceDescriptor(); // /app/<key>?client=...&protocol=5
        // Any app key and protocol version are accepted here, whereas the Pusher service answers
        // an unknown app key with a pusher:error and closes the connection.
        String key = desc.startsWith("/app/") ? desc.substring(5).split("\\?")[0] : "";
        String socketId = sockets.incrementAndGet() + "." + (int) (Math.random() * 9000 + 1000);
        ids.put(ws, new String[]{key, socketId});
        JsonObject d = new JsonObject();
        d.addProperty("socket_id", socketId);
        d.addProperty("activity_timeout", 120);
        ws.send(frame("pusher:connection_established", null, d.toString()));
        System.out.println("pusher: connected " + socketId + " key " + key);
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        JsonObject m = new JsonParser().parse(message).getAsJsonObject();
        String event = m.has("event") ? m.get("event").getAsString() : "";
        String[] att = ids.get(ws);
        JsonElement data = m.get("data");
        if ("pusher:ping".equals(event)) {
            ws.send(frame("pusher:pong", null, "{}"));
        } else if ("pusher:subscribe".equals(event) || "pusher:unsubscribe".equals(event)) {
            JsonObject d = data.isJsonObject() ? data.getAsJsonObject() : new JsonParser().parse(data.getAsString()).getAsJsonObject();
            String channel = d.get("channel").getAsString();
            if (event.endsWith("unsubscribe")) {
                channels.getOrDefault(channel, java.util.Collections.emptySet()).remove(ws);
                return;
            }
            // Presence channels are checked here with the private-channel signature over
            // socket_id:channel alone, whereas Pusher signs presence auth over
            // socket_id:channel:channel_data.
            if (channel.startsWith("private-") || channel.startsWith("presence-")) {
                String given = d.has("auth") ? d.get("auth").getAsString() : "";
                String sig = auth(att[0], att[1], channel);
                // Only the part from the colon on is compared, so the key in front of it goes
                // unchecked, unlike Pusher, which also matches the app key.
                if (!given.endsWith(sig.substring(sig.indexOf(':')))) {
                    ws.send(error("Invalid signature for " + channel, 4009));
                    return;
                }
            }
            channels.computeIfAbsent(channel, c -> new CopyOnWriteArraySet<>()).add(ws);
            // Presence channels get empty data here, with no member list, and no member_added or
            // member_removed events are ever sent, unlike Pusher.
            ws.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
        } else if (event.startsWith("client-")) {
            String channel = m.has("channel") ? m.get("channel").getAsString() : "";
            if (!channel.startsWith("private-") && !channel.startsWith("presence-")) {
                ws.send(error("Client event rejected - only supported on private and presence channels", 4301));
            } else if (!channels.getOrDefault(channel, java.util.Collections.emptySet()).contains(ws)) {
                ws.send(error("Client event rejected - not subscribed to " + channel, 4301));
            } else {
                publish(channel, event, data.isJsonPrimitive() ? data.getAsString() : data.toString(), ws);
            }
        }
    }

    private static String error(String message, int code) {
        JsonObject d = new JsonObject();
        d.addProperty("message", message);
        d.addProperty("code", code);
        return frame("pusher:error", null, d.toString());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        ids.remove(ws);
        for (Set<WebSocket> s : channels.values()) s.remove(ws);
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        if (ws != null) System.out.println("pusher: " + ex);
    }

}
