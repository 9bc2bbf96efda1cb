/* Stand-in for the app's back end (stubs/server): one parsed HTTP request. */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method, path, query, body;
    /** query, url-encoded form and multipart text fields, merged (later ones win) */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, List<String>> headers;
    public int status = 200;
    public String contentType = null;
    final byte[] raw;

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = ex.getRequestURI().getRawQuery();
        headers = ex.getRequestHeaders();
        raw = readAll(ex.getRequestBody());
        body = new String(raw, StandardCharsets.UTF_8);
        parseForm(query);
        String ct = header("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) parseMultipart(ct);
        else if (ct == null || ct.contains("x-www-form-urlencoded")) parseForm(body);
        else if (ct.contains("json") && body.trim().startsWith("{")) {
            com.google.gson.JsonObject o = new com.google.gson.JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : o.entrySet())
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
    }

    /** a parameter from the query, form or multipart fields, or null */
    public String p(String name) { return params.get(name); }

    /** a parameter, or def when missing or empty */
    public String p(String name, String def) { String v = params.get(name); return v == null || v.isEmpty() ? def : v; }

    /** the i-th path segment counted from the end (0 = the last), or "" */
    public String seg(int i) {
        String[] s = path.split("/");
        return i < s.length ? s[s.length - 1 - i] : "";
    }

    public byte[] file(String name) { return files.get(name); }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet())
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        return null;
    }

    /** the user name of a Basic Authorization header, or null */
    public String basicUser() { String[] c = basic(); return c == null ? null : c[0]; }

    /** the password of a Basic Authorization header, or null */
    public String basicPassword() { String[] c = basic(); return c == null ? null : c[1]; }

    private String[] basic() {
        String a = header("Authorization");
        if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? new String[]{s, ""} : new String[]{s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void parseForm(String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    /** URL-decoded text; text that is not well encoded (a bare '%') is kept as sent */
    private static String decode(String s) throws Exception {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) return;
        String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) files.put(name, data);
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = from; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
