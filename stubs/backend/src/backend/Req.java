// Backend replacement server: one parsed HTTP request. Parameters come from the query string
// (GET, parsed leniently since the app does not URL-encode them) and, for a form-encoded POST,
// from the body; a JSON POST body is only exposed raw through body().
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    private final String method;
    private final String path;
    private final String body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Store store;

    Req(String method, String path, String rawQuery, String contentType, String body, Store store) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.store = store;
        parse(rawQuery);
        boolean json = contentType != null && contentType.toLowerCase().contains("json");
        if (!json && !body.isEmpty()) {
            parse(body);
        }
    }

    /** Splits on '&' and the first '='; a part is decoded only if it decodes cleanly. */
    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Form/query value, or null when absent. */
    public String get(String key) {
        return params.get(key);
    }

    /** Form/query value, or "" when absent. */
    public String opt(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public String body() {
        return body;
    }

    public String method() {
        return method;
    }

    /** Decoded request path, e.g. "/Login". */
    public String path() {
        return path;
    }

    /** The user whose current apiToken equals the apiToken parameter, or null. */
    public User user() {
        return store.userByToken(get("apiToken"));
    }
}
