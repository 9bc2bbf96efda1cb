/* Stand-in for the app's back end (stubs/server): every outside HTTP URL the app calls (rider, rallenia, wheelchair and
   admin APIs, Google Directions/Places/Geocoding, PayU, Razorpay orders, the train lists) and the Pusher WebSocket,
   answered on 127.0.0.1 from in-memory state. The WebSocket listens on port()+1. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Server {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, java.util.regex.Pattern> patterns = new ConcurrentHashMap<>();
    Pusher pusher;

    private Server(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on port (0 = a free port whose successor is free too, for the WebSocket). */
    public static Server start(int port) {
        try {
            if (port == 0) port = freePair();
            Server s = new Server(port, new Store());
            for (String side : new String[]{"server.Cab", "server.Rail"}) {
                try {
                    Class.forName(side).getDeclaredMethod("register", Server.class, Store.class).invoke(null, s, s.store);
                } catch (ClassNotFoundException e) {
                    System.out.println("stub server: " + side + " not present");
                }
            }
            s.http.start();
            s.pusher = Pusher.start(port + 1);
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** the Pusher stand-in's WebSocket port */
    public int wsPort() { return port() + 1; }

    public void stop() {
        http.stop(0);
        if (pusher != null) pusher.shutdown();
    }

    /**
     * Adds a route for every request path ending with pathSuffix (the longest matching suffix wins). A '*' in the
     * suffix stands for any text within one path segment, e.g. "rider/v1/get_cities_list/*" or "forgotpassword*".
     */
    public void on(String pathSuffix, Route r) {
        routes.put(pathSuffix, r);
        StringBuilder re = new StringBuilder(".*");
        String[] parts = pathSuffix.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) re.append(i > 0 ? "[^/]*" : "").append(java.util.regex.Pattern.quote(parts[i]));
        patterns.put(pathSuffix, java.util.regex.Pattern.compile(re.toString()));
    }

    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
        System.out.println("pusher stand-in on ws://127.0.0.1:" + s.wsPort());
    }

    private void dispatch(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status;
        try {
            Req req = new Req(ex);
            Route r = null;
            int best = -1;
            for (Map.Entry<String, Route> e : routes.entrySet())
                if (e.getKey().length() > best && patterns.get(e.getKey()).matcher(req.path).matches()) {
                    best = e.getKey().length();
                    r = e.getValue();
                }
            Object res;
            if (r == null) {
                req.status = 404;
                res = Store.reply(true, 404, "no route for " + req.path);
            } else res = r.handle(req);
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = req.contentType != null ? req.contentType : "application/octet-stream";
            } else if (res instanceof String) {
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
                String s = ((String) res).trim();
                type = req.contentType != null ? req.contentType
                        : s.startsWith("{") || s.startsWith("[") ? type : "text/html; charset=utf-8";
            } else out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            status = req.status;
            System.out.println("stub " + req.method + " " + req.path + " " + req.params + " -> " + status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Store.reply(true, 500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static int freePair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int p;
            try (ServerSocket a = new ServerSocket(0)) {
                p = a.getLocalPort();
            }
            try (ServerSocket a = new ServerSocket(p); ServerSocket b = new ServerSocket(p + 1)) {
                return p;
            } catch (IOException busy) {
                // try another pair
            }
        }
        throw new IOException("no free port pair");
    }
}
