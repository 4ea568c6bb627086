// Backend replacement server: the reports and account area (see the API contract). Statements come
// from the shared ledger (Txn): recharges are rows with a providercode, balance moves are the rows
// WalletApi writes (one per party, with sender, receiver, type W2W/CREDIT/DEBIT and wallet); each
// user sees the rows he owns. Also complaints, commission (stubs/backend/reports.json, by role),
// transaction search, the user's notifications, profile, password, KYC, settings, feedback,
// sign-up and forgot password (the new password is printed on the console instead of an SMS).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public final class ReportsApi {
    /** One KYC submission, kept as received (images decoded). */
    public static final class Kyc {
        public String aadhaarnumber;
        public String pancard;
        public String gstin;
        public byte[] aadhaarfront;
        public byte[] aadhaarback;
        public byte[] profile;
        public byte[] shop;
        public String timestamp;
    }

    /** One feedback message. */
    public static final class Feedback {
        public String username;
        public String title;
        public String message;
        public String timestamp;
    }

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    private final Store store;
    private final JsonObject data;
    /** The instance serving each store, for tests that look at this area's state. */
    private static final Map<Store, ReportsApi> INSTANCES = new WeakHashMap<Store, ReportsApi>();

    public final Map<String, Kyc> kyc = new HashMap<String, Kyc>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** Complaint time per tranid (shown as a notification). */
    final Map<String, String> complaints = new HashMap<String, String>();
    /** Per user, the time of the last CLEAR_NOTIFICATION: older events are not listed. */
    final Map<String, String> clearedAt = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private ReportsApi(Store store) throws IOException {
        this.store = store;
        Reader r = Files.newBufferedReader(Paths.get("stubs/backend/reports.json"), StandardCharsets.UTF_8);
        try {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
    }

    static ReportsApi register(Backend b) throws IOException {
        final ReportsApi a = new ReportsApi(b.store);
        synchronized (INSTANCES) {
            INSTANCES.put(b.store, a);
        }
        b.route("Complaint", a::complaint);
        b.route("FUND_RECEIVED_STATEMENT", req -> a.statement(req, "main", true));
        b.route("FUND_RECEIVED_STATEMENT_DMR", req -> a.statement(req, "dmr", true));
        b.route("FUND_TRANSFER_STATEMENT", req -> a.statement(req, "main", false));
        b.route("FUND_TRANSFER_STATEMENT_DMR", req -> a.statement(req, "dmr", false));
        b.route("WALLET_TO_STATEMENT", a::walletStatement);
        b.route("GET_DOWNLINE_USERS", a::downlineUsers);
        b.route("DOWNLINE_TRANSACTION_SEARCH", a::downlineTransactions);
        b.route("RECHARGE_COMMISSION", a::commission);
        b.route("TRANSACTION_SEARCH", a::transactionSearch);
        b.route("UPDATE_PROFILE", a::updateProfile);
        b.route("UPDATE_PASSWORD", a::updatePassword);
        b.route("UPDATE_KYC", a::updateKyc);
        b.route("GET_SETTINGS", a::settings);
        b.route("SEND_FEEDBACK", a::sendFeedback);
        b.route("NOTIFICATION", a::notifications);
        b.route("CLEAR_NOTIFICATION", a::clearNotifications);
        b.route("SIGN_UP", a::signUp);
        b.route("FORGOT_PASSWORD", a::forgotPassword);
        return a;
    }

    public static ReportsApi of(Store store) {
        synchronized (INSTANCES) {
            return INSTANCES.get(store);
        }
    }

    // ---- helpers

    private static JsonObject answer(String code, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", status);
        return o;
    }

    /** "2024-3-05" (month or day with or without a leading zero), or null. */
    static LocalDate day(String s) {
        String[] p = s.trim().split("-");
        try {
            return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The dt1..dt2 range of the request, or the reason it is refused. */
    private static Object range(Req req) {
        LocalDate from = day(req.opt("dt1"));
        LocalDate to = day(req.opt("dt2"));
        if (from == null || to == null) {
            return "Invalid date";
        }
        if (from.isAfter(to)) {
            return "From date is after to date";
        }
        return new LocalDate[] {from, to};
    }

    private static boolean within(Txn t, LocalDate[] range) {
        LocalDate d = LocalDate.parse(t.timestamp.substring(0, 10));
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    private static int num(Req req, String key, int dflt) {
        try {
            return Integer.parseInt(req.opt(key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Rows owned by username, newest first. */
    private List<Txn> rowsOf(String username) {
        List<Txn> rows = store.txnsOf(username);
        Collections.reverse(rows);
        return rows;
    }

    private static boolean isRecharge(Txn t) {
        return !t.providercode.isEmpty();
    }

    /** A balance move between two users (not a recharge, not an IMPS transfer). */
    private static boolean isMove(Txn t) {
        return t.providercode.isEmpty() && t.providertype.isEmpty() && !t.sender.isEmpty() && !t.receiver.isEmpty();
    }

    /** offset/rows page of list. */
    private static <T> List<T> page(List<T> list, Req req, int rows) {
        int from = Math.min(Math.max(num(req, "offset", 0), 0), list.size());
        int to = Math.min(from + Math.max(num(req, "rows", rows), 0), list.size());
        return list.subList(from, to);
    }

    private String name(String username) {
        User u = store.user(username);
        return u == null ? username : u.fullName();
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    // ---- recharges: complaint, search, downline

    private Object complaint(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            Txn t = store.txnById(req.opt("reqid"));
            if (t == null || !t.username.equals(u.username) || !isRecharge(t)) {
                return Store.failed("Transaction not found");
            }
            if (req.opt("reason").trim().isEmpty()) {
                return Store.failed("Enter the reason");
            }
            if (!"SUCCESS".equals(t.status)) {
                return Store.failed("Only successful transactions can be disputed");
            }
            if (t.isrefundrequest) {
                return Store.failed("Already requested");
            }
            t.isrefundrequest = true;
            t.isrefundprocessed = 0;
            complaints.put(t.tranid, Store.now());
            return answer("SUCCESS", "Complaint registered for " + t.tranid);
        }
    }

    private Object transactionSearch(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        String q = req.opt("search").trim();
        if (q.isEmpty()) {
            return Store.failed("Enter a mobile number or transaction id");
        }
        JsonArray rows = new JsonArray();
        for (Txn t : rowsOf(u.username)) {
            if (isRecharge(t) && (q.equals(t.mn) || q.equalsIgnoreCase(t.tranid))) {
                JsonObject o = new JsonObject();
                o.addProperty("timestamp", t.timestamp);
                o.addProperty("providername", t.opname);
                o.addProperty("mn", t.mn);
                o.addProperty("amt", Store.money(t.amt));
                o.addProperty("optranid", "SUCCESS".equals(t.status) ? "OP" + t.id : "");
                o.addProperty("status", t.status);
                o.addProperty("isrefundrequest", String.valueOf(t.isrefundrequest));
                o.addProperty("isrefundprocessed", String.valueOf(t.isrefundprocessed));
                o.addProperty("reqid", "R" + t.id);
                o.addProperty("tranid", t.tranid);
                rows.add(o);
            }
        }
        JsonObject o = answer("SUCCESS", rows.size() + " transaction(s) found");
        o.add("data", rows);
        return o;
    }

    /** Usernames created by boss, directly or further down, in creation order. */
    private List<User> downline(User boss) {
        List<User> out = new ArrayList<User>();
        List<String> bosses = new ArrayList<String>();
        bosses.add(boss.username);
        synchronized (store) {
            for (int i = 0; i < bosses.size(); i++) {
                for (User u : store.users) {
                    if (bosses.get(i).equals(u.createdby) && !bosses.contains(u.username)) {
                        out.add(u);
                        bosses.add(u.username);
                    }
                }
            }
        }
        return out;
    }

    private Object downlineUsers(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray out = new JsonArray();
        for (User d : downline(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("username", d.username);
            o.addProperty("name", d.fullName());
            out.add(o);
        }
        return out;
    }

    private Object downlineTransactions(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        User d = store.user(req.opt("username"));
        if (d == null || !downline(u).contains(d)) {
            return Store.failed("User is not in your downline");
        }
        Object range = range(req);
        if (range instanceof String) {
            return Store.failed((String) range);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Txn t : rowsOf(d.username)) {
            if (isRecharge(t) && within(t, (LocalDate[]) range)) {
                JsonObject o = new JsonObject();
                o.addProperty("username", d.username);
                o.addProperty("uname", d.fullName());
                o.addProperty("amountcharged", Store.money(t.deduction));
                o.addProperty("amt", Store.money(t.amt));
                o.addProperty("mn", t.mn);
                o.addProperty("status", t.status);
                o.addProperty("providername", t.opname);
                o.addProperty("providertype", t.providertype);
                o.addProperty("tranid", t.tranid);
                o.addProperty("reqid", "R" + t.id);
                o.addProperty("optranid", "SUCCESS".equals(t.status) ? "OP" + t.id : "");
                o.addProperty("timestamp", t.timestamp);
                rows.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, req, 1000)) {
            out.add(o);
        }
        JsonObject o = answer("SUCCESS", out.size() + " transaction(s)");
        o.add("data", out);
        return o;
    }

    // ---- balance moves

    /** Fund received (received = true) or transferred statement of one wallet ("main"/"dmr"). */
    private Object statement(Req req, String wallet, boolean received) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        Object range = range(req);
        if (range instanceof String) {
            return Store.failed((String) range);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Txn t : rowsOf(u.username)) {
            if (!isMove(t) || !wallet.equals(t.wallet) || !within(t, (LocalDate[]) range)
                    || !u.username.equals(received ? t.receiver : t.sender)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("CREDIT", received ? Store.money(t.amt) : "0.00");
            o.addProperty("DEBIT", received ? "0.00" : Store.money(t.amt));
            o.addProperty("UserId", received ? t.sender : t.receiver);
            o.addProperty("Balance", Store.money(t.balance));
            o.addProperty("paymentinfo", t.paymentinfo);
            o.addProperty("tranid", t.tranid);
            o.addProperty("PaymentMode", t.type);
            o.addProperty("paymentby", name(t.sender));
            o.addProperty("timestamp", t.timestamp);
            rows.add(o);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, req, 50)) {
            out.add(o);
        }
        return out;
    }

    private Object walletStatement(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        Object range = range(req);
        if (range instanceof String) {
            return Store.failed((String) range);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Txn t : rowsOf(u.username)) {
            if (isMove(t) && "W2W".equalsIgnoreCase(t.type) && within(t, (LocalDate[]) range)) {
                JsonObject o = new JsonObject();
                o.addProperty("summary", t.summary);
                o.addProperty("amt", Store.money(t.amt));
                o.addProperty("paymentinfo", t.paymentinfo);
                o.addProperty("senderusername", t.sender);
                o.addProperty("receiverusername", t.receiver);
                o.addProperty("timestamp", t.timestamp);
                rows.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, req, 50)) {
            out.add(o);
        }
        return out;
    }

    // ---- commission

    private static boolean enabled(User u, String flag) {
        switch (flag) {
            case "enablemobile": return u.enablemobile;
            case "enabledth": return u.enabledth;
            case "enablepostpaid": return u.enablepostpaid;
            case "enableelectricity": return u.enableelectricity;
            case "enablegas": return u.enablegas;
            default: return true;
        }
    }

    /** The services the user has enabled, each with its enabled operators (operators.json) and the user's rate by role. */
    private Object commission(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("commission")) {
            JsonObject service = e.getAsJsonObject();
            JsonElement rate = service.getAsJsonObject("rates").get(u.role);
            if (rate == null || !enabled(u, service.get("enable").getAsString())) {
                continue;
            }
            boolean flat = service.has("flat") && service.get("flat").getAsBoolean();
            JsonArray ops = new JsonArray();
            String type = service.get("providertype").getAsString();
            for (JsonElement e2 : HomeApi.operators()) {
                JsonObject op = e2.getAsJsonObject();
                if (!type.equals(op.get("providertype").getAsString()) || !op.get("isenabled").getAsBoolean()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("providername", op.get("providername").getAsString());
                o.addProperty("providercode", op.get("providercode").getAsString());
                o.addProperty("ispercent", String.valueOf(!flat));
                o.addProperty("commission", Store.money(rate.getAsDouble()));
                o.addProperty("isslab", String.valueOf(flat));
                o.addProperty("slabcount", flat ? service.get("slabcount").getAsString() : "0");
                ops.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("providertype", type);
            o.addProperty("icon", type);
            o.addProperty("providerscount", String.valueOf(ops.size()));
            o.add("data", ops);
            out.add(o);
        }
        return out;
    }

    // ---- notifications: the user's recharges, credits received, refund and payment requests, newest first

    private Object notifications(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        String since = clearedAt.get(u.username);
        JsonArray out = new JsonArray();
        List<Txn> rows = rowsOf(u.username);
        synchronized (store) {
            for (Txn t : rows) {
                String when = complaints.get(t.tranid);
                if (when != null && (since == null || when.compareTo(since) > 0)) {
                    out.add(event("C" + t.id, "Refund request:Complaint registered for " + t.tranid + " of Rs "
                            + Store.money(t.amt), when, t.opname));
                }
            }
        }
        for (Txn t : rows) {
            if (since != null && t.timestamp.compareTo(since) <= 0) {
                continue;
            }
            if (isRecharge(t)) {
                out.add(event("T" + t.id, "Recharge " + t.status + ":Rs " + Store.money(t.amt) + " to " + t.mn
                        + " on " + t.opname, t.timestamp, t.opname));
            } else if (isMove(t) && u.username.equals(t.receiver)) {
                out.add(event("T" + t.id, "Balance credited:Rs " + Store.money(t.amt) + " received from "
                        + name(t.sender) + " in your " + ("dmr".equals(t.wallet) ? store.dmrwalletname
                        : store.mainwalletname), t.timestamp, ""));
            }
        }
        List<WalletApi.PayRequest> requests = WalletApi.requests(store);
        Collections.reverse(requests);
        for (WalletApi.PayRequest r : requests) {
            User from = store.user(r.username);
            if (since != null && r.timestamp.compareTo(since) <= 0) {
                continue;
            }
            if (u.username.equals(r.username)) {
                out.add(event("R" + r.prid, "Payment request " + r.status.toLowerCase() + ":Rs " + Store.money(r.amt)
                        + " requested, request " + r.prid, r.timestamp, ""));
            } else if (from != null && u.username.equals(from.createdby)) {
                out.add(event("R" + r.prid, "Payment request received:Rs " + Store.money(r.amt) + " asked by "
                        + name(r.username) + ", request " + r.prid, r.timestamp, ""));
            }
        }
        // all of them newest first; the stable sort keeps each list's newest-first order within a second
        List<JsonElement> events = new ArrayList<JsonElement>();
        out.forEach(events::add);
        events.sort((a, b) -> b.getAsJsonObject().get("timestamp").getAsString().compareTo(a.getAsJsonObject().get("timestamp").getAsString()));
        JsonArray newest = new JsonArray();
        events.forEach(newest::add);
        return newest;
    }

    private static JsonObject event(String id, String message, String timestamp, String opname) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("message", message);
        o.addProperty("timestamp", timestamp);
        o.addProperty("opname", s(opname));
        return o;
    }

    private Object clearNotifications(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        clearedAt.put(u.username, Store.now());
        return answer("SUCCESS", "Notifications cleared");
    }

    // ---- account

    private Object updateProfile(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String fname = req.opt("fname").trim();
            String lname = req.opt("lname").trim();
            String email = req.opt("email").trim();
            String outlet = req.opt("outletname").trim();
            String dob = req.opt("dob").trim();
            if (fname.isEmpty() || lname.isEmpty() || outlet.isEmpty() || dob.isEmpty()) {
                return Store.failed("All fields are required");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Store.failed("Invalid email");
            }
            String image = req.opt("profileimage").replaceAll("\\s", "");
            if (!image.isEmpty() && decode(image) == null) {
                return Store.failed("Invalid profile image");
            }
            u.firstname = fname;
            u.lastname = lname;
            u.email = email;
            u.outletname = outlet;
            u.dob = dob;
            if (!image.isEmpty()) {
                u.profileimage = image;
            }
            return answer("SUCCESS", "Profile updated");
        }
    }

    /** Base64 (whitespace already removed) to non-empty bytes, or null. */
    private static byte[] decode(String b64) {
        try {
            byte[] b = Base64.getDecoder().decode(b64);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Object updatePassword(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            if (!req.opt("oldpassword").equals(u.password)) {
                return Store.failed("Old password is wrong");
            }
            if (req.opt("newpassword").isEmpty()) {
                return Store.failed("Enter the new password");
            }
            u.password = req.opt("newpassword");
            return answer("SUCCESS", "Password updated");
        }
    }

    private Object updateKyc(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        Kyc k = new Kyc();
        k.aadhaarnumber = req.opt("aadhaarnumber").trim();
        k.pancard = req.opt("pancard").trim();
        k.gstin = req.opt("gstin").trim();
        k.aadhaarfront = decode(req.opt("aadhaarcopyfront").replaceAll("\\s", ""));
        k.aadhaarback = decode(req.opt("aadhaarcopyback").replaceAll("\\s", ""));
        k.profile = decode(req.opt("profileimage").replaceAll("\\s", ""));
        k.shop = decode(req.opt("shopimage").replaceAll("\\s", ""));
        if (!k.aadhaarnumber.replace(" ", "").matches("[0-9]{12,16}")) {
            return Store.failed("Invalid Aadhaar number");
        }
        if (!PAN.matcher(k.pancard).matches()) {
            return Store.failed("Invalid PAN");
        }
        if (k.aadhaarfront == null || k.aadhaarback == null || k.profile == null || k.shop == null) {
            return Store.failed("All four images are required");
        }
        k.timestamp = Store.now();
        synchronized (store) {
            kyc.put(u.username, k);
        }
        return answer("SUCCESS", "KYC documents submitted for verification");
    }

    private Object settings(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        return data.getAsJsonObject("settings").deepCopy();
    }

    private Object sendFeedback(Req req) {
        User u = req.user();
        if (u == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        Feedback f = new Feedback();
        f.username = u.username;
        f.title = req.opt("title").trim();
        f.message = req.opt("message").trim();
        if (f.title.isEmpty() || f.title.equalsIgnoreCase("select feedback category")) {
            return Store.failed("Select a category");
        }
        if (f.message.isEmpty()) {
            return Store.failed("Enter your feedback");
        }
        f.timestamp = Store.now();
        synchronized (store) {
            feedback.add(f);
        }
        return answer("SUCCESS", "Thank you for your feedback");
    }

    // ---- before login

    private Object signUp(Req req) {
        String name = req.opt("name").trim();
        String mobile = req.opt("mobile").trim();
        String email = req.opt("email").trim();
        String password = req.opt("password");
        if (name.isEmpty()) {
            return Store.failed("Enter your name");
        }
        if (!mobile.matches("[0-9]{10}")) {
            return Store.failed("Enter a 10 digit mobile number");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Store.failed("Enter a valid email");
        }
        if (password.length() < 6) {
            return Store.failed("The password needs at least 6 characters");
        }
        synchronized (store) {
            if (store.user(mobile) != null) {
                return Store.failed("Mobile number " + mobile + " is already registered");
            }
            User u = new User();
            u.username = mobile;
            u.password = password;
            u.role = "Vendor";
            int sp = name.indexOf(' ');
            u.firstname = sp < 0 ? name : name.substring(0, sp);
            u.lastname = sp < 0 ? "" : name.substring(sp + 1).trim();
            u.email = email;
            u.outletname = name;
            u.enablemobile = u.enabledth = u.enablepostpaid = u.enableelectricity = u.enablegas = true;
            u.allowrequestpayment = true;
            u.separatedmrbalance = true;
            store.users.add(u);
        }
        return answer("SUCCESS", "Registration successful, log in with your mobile number");
    }

    private Object forgotPassword(Req req) {
        synchronized (store) {
            User u = store.user(req.opt("uid").trim());
            if (u == null) {
                return Store.failed("User id is not registered");
            }
            String chars = "abcdefghijkmnpqrstuvwxyz23456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            u.password = sb.toString();
            System.out.println("New password for " + u.username + ": " + u.password);
            return answer("SUCCESS", "A new password has been sent to your registered mobile number");
        }
    }
}
