// Backend replacement server: the home area (see "Operator list", CALL_ME, Transaction and
// Image_Base_Url/ImageBaseUrl in the API contract). OPERATOR_LIST answers every operator of
// stubs/backend/operators.json (disabled ones too, isenabled tells the app); operator(code) gives
// one to the other areas. BANNERS lists the banners of stubs/backend/home.json meant for the user's
// role, served as plain PNGs under files/banners/; operator logos and service icons are plain PNGs,
// one colour per operator name or service type, under operator_logos/. CALL_ME records one open
// call-back request per user.
// Transaction lists the user's main-wallet ledger rows between dt1 and dt2, newest first.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class HomeApi {
    private static JsonArray operators;

    private final Store store;
    private final JsonArray banners;
    /** Open call-back requests: username -> time asked. */
    private final Map<String, String> callRequests = new LinkedHashMap<String, String>();

    private HomeApi(Store store, JsonArray banners) {
        this.store = store;
        this.banners = banners;
    }

    static void register(Backend b) {
        final HomeApi a = new HomeApi(b.store, read("stubs/backend/home.json").getAsJsonObject().getAsJsonArray("banners"));
        b.route("OPERATOR_LIST", a::operatorList);
        b.route("CALL_ME", a::callMe);
        b.route("BANNERS", a::bannerList);
        b.route("Transaction", a::transaction);
        b.routeBytes("operator_logos/", a::logo);
        b.routeBytes("files/banners/", a::bannerImage);
    }

    /** Every operator (a copy of operators.json, read once). */
    static synchronized JsonArray operators() {
        if (operators == null) {
            operators = read("stubs/backend/operators.json").getAsJsonArray();
        }
        return operators.deepCopy();
    }

    /** The operator with this providercode (the loan operator "511" included), or null. */
    static JsonObject operator(String providercode) {
        for (JsonElement e : operators()) {
            if (e.getAsJsonObject().get("providercode").getAsString().equals(providercode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement read(String file) {
        try {
            Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(r);
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- endpoints

    private Object operatorList(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        return operators();
    }

    private Object callMe(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            JsonObject o = new JsonObject();
            if (callRequests.containsKey(u.username)) {
                o.addProperty("statuscode", "FAILED");
                o.addProperty("status", "Your call back request of " + callRequests.get(u.username).replace('T', ' ')
                        + " is already registered, we will call you soon");
            } else {
                callRequests.put(u.username, Store.now());
                o.addProperty("statuscode", "SUCCESS");
                o.addProperty("status", "Call back request registered, we will call you on " + u.username + " soon");
            }
            return o;
        }
    }

    /** [{"image":"/banners/NAME.png"}] for banners without roles or naming the user's. */
    private Object bannerList(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            JsonArray roles = b.getAsJsonArray("roles");
            if (roles != null && !roles.contains(new JsonPrimitive(u.role))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("image", "/banners/" + b.get("name").getAsString() + ".png");
            out.add(o);
        }
        return out;
    }

    private Object transaction(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String from = day(req.opt("dt1"));
            String to = day(req.opt("dt2"));
            if (from == null || to == null) {
                return Store.failed("Invalid date");
            }
            JsonArray rows = rows(store, u, "main", from, to, req.opt("mn").trim(), req.opt("status").trim());
            int offset = number(req.opt("offset"), 0);
            int max = number(req.opt("rows"), 50);
            JsonArray page = new JsonArray();
            for (int i = offset; i < rows.size() && page.size() < max; i++) {
                page.add(rows.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("statuscode", "SUCCESS");
            o.addProperty("status", page.size() + " transactions");
            o.add("data", page);
            return o;
        }
    }

    /**
     * The user's ledger rows of one wallet ("main"/"dmr") dated from..to (yyyy-MM-dd, inclusive),
     * whose mn contains mn and whose status is status ("" = any; ignoring case), newest first.
     */
    static JsonArray rows(Store store, User u, String wallet, String from, String to, String mn, String status) {
        JsonArray rows = new JsonArray();
        List<Txn> all = store.txnsOf(u.username);
        for (int i = all.size() - 1; i >= 0; i--) {
            Txn t = all.get(i);
            String d = t.timestamp.substring(0, 10);
            if (wallet.equals(t.wallet) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0 && t.mn.contains(mn)
                    && (status.isEmpty() || status.equalsIgnoreCase(t.status))) {
                rows.add(t.toJson());
            }
        }
        return rows;
    }

    /** "yyyy-M-dd" (as the app sends it) as "yyyy-MM-dd", or null. */
    static String day(String dt) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(dt.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- images

    /** "NAME.png" of a known operator name or service type (spaces kept) -> a PNG of that name's colour. */
    private BytesHandler.Bytes logo(String rest, Req req) throws IOException {
        if (!rest.endsWith(".png")) {
            return null;
        }
        String name = rest.substring(0, rest.length() - 4);
        for (JsonElement e : operators()) {
            JsonObject op = e.getAsJsonObject();
            if (op.get("providername").getAsString().equals(name) || op.get("providertype").getAsString().equals(name)) {
                return png(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f), 64, 64);
            }
        }
        return null;
    }

    private BytesHandler.Bytes bannerImage(String rest, Req req) throws IOException {
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if ((b.get("name").getAsString() + ".png").equals(rest)) {
                return png(Color.decode(b.get("color").getAsString()), 360, 120);
            }
        }
        return null;
    }

    private static BytesHandler.Bytes png(Color c, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BytesHandler.Bytes(out.toByteArray(), "image/png");
    }
}
