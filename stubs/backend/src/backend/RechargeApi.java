// Backend replacement server: the recharge and bill-payment area (see the API contract): RECHARGE
// (every service; debits the main wallet and writes a ledger row), VIEW_BILL, OPERATOR_SELECTION,
// DTH_CONNECTION, the R-offer (BASE_URL), mobile plans (MOBILE_BASE_URL), DTH plans (DTH_BASE_URL),
// DTH customer info (CUSTOMER_INFO_BASEURL) and QUE_RECHARGES (the user's pending recharges).
// Operators come from the home area's operator list (HomeApi); offers, plans, bills, subscribers
// and connection packages from stubs/backend/recharge.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

final class RechargeApi {
    /** The same number, operator and amount again within this time answers FREQUENT. */
    static final long FREQUENT_MILLIS = 10 * 60 * 1000L;

    private final Store store;
    private final JsonObject data;

    private RechargeApi(Store store, JsonObject data) {
        this.store = store;
        this.data = data;
    }

    static void register(Backend b) {
        JsonObject data;
        try {
            Reader r = Files.newBufferedReader(Paths.get("stubs/backend/recharge.json"), StandardCharsets.UTF_8);
            try {
                data = JsonParser.parseReader(r).getAsJsonObject();
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final RechargeApi a = new RechargeApi(b.store, data);
        b.route("RECHARGE", a::recharge);
        b.route("VIEW_BILL", a::viewBill);
        b.route("OPERATOR_SELECTION", a::operatorSelection);
        b.route("DTH_CONNECTION", a::dthConnection);
        b.route("BASE_URL", a::rOffer);
        b.route("MOBILE_BASE_URL", a::mobilePlans);
        b.route("DTH_BASE_URL", a::dthPlans);
        b.route("CUSTOMER_INFO_BASEURL", a::customerInfo);
        b.route("QUE_RECHARGES", a::queRecharges);
    }

    // ---- helpers

    /** The operator with this providercode (the loan operator "511" included), or null. */
    private static JsonObject operator(String code) {
        return HomeApi.operator(code);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** A positive amount (rounded to paise), or -1. */
    private static double amount(String s) {
        try {
            double v = Math.round(Double.parseDouble(s.trim()) * 100) / 100.0;
            return v > 0 && !Double.isInfinite(v) ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long millis(String timestamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(timestamp).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Sum of the successful payments of all users to this operator and number. */
    private double paid(String providercode, String mn) {
        double sum = 0;
        for (Txn t : store.txns) {
            if (providercode.equals(t.providercode) && mn.equals(t.mn) && "SUCCESS".equals(t.status)) {
                sum += t.amt;
            }
        }
        return sum;
    }

    /** {"status":"FAILED","remark":remark,"balance":...}. */
    private static JsonObject answer(String status, String remark, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        o.addProperty("balance", Store.money(u.balance));
        return o;
    }

    private JsonArray array(String section, String key) {
        JsonObject s = data.getAsJsonObject(section);
        return s != null && s.get(key) instanceof JsonArray ? s.getAsJsonArray(key) : new JsonArray();
    }

    // ---- RECHARGE

    private Object recharge(Req req) {
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            JsonObject op = operator(req.opt("op").trim());
            if (op == null) {
                return answer("FAILED", "Invalid operator", u);
            }
            String mn = req.opt("mn").trim();
            String type = str(op, "providertype");
            double amt = amount(req.opt("amt"));
            double max = num(op, "maxamt");

            Txn t = new Txn();
            t.username = u.username;
            t.mn = mn;
            t.amt = Math.max(amt, 0);
            t.opname = str(op, "providername");
            t.providercode = str(op, "providercode");
            t.providertype = type;
            t.opbalance = u.balance;
            t.balance = u.balance;

            String remark = null;
            if (mn.isEmpty()) {
                remark = "Invalid number";
            } else if (amt <= 0) {
                remark = "Invalid amount";
            } else if (max > 0 && amt > max) {
                remark = "Amount above the operator limit of Rs " + Store.money(max);
            } else if (amt > u.balance) {
                remark = "Insufficient balance: Rs " + Store.money(u.balance) + " available";
            }
            if (remark != null) {
                t.status = "FAILED";
                t.summary = remark;
                store.addTxn(t);
                return answer("FAILED", remark, u);
            }

            long now = millis(Store.now());
            for (Txn old : store.txnsOf(u.username)) {
                if (t.providercode.equals(old.providercode) && mn.equals(old.mn) && old.amt == amt
                        && !"FAILED".equals(old.status) && now - millis(old.timestamp) < FREQUENT_MILLIS) {
                    return answer("FREQUENT", "Same recharge of Rs " + Store.money(amt) + " to " + mn
                            + " already made at " + old.timestamp + " (" + old.tranid + ")", u);
                }
            }

            u.balance = Math.round((u.balance - amt) * 100) / 100.0;
            t.deduction = amt;
            t.balance = u.balance;
            if ("DTH CONNECTION".equals(type)) {
                t.status = "PENDING";
            }
            store.addTxn(t);
            if ("Loan".equals(type)) {
                String id = req.opt("field1").trim();
                t.summary = "Loan application " + t.tranid + " received for Aadhaar ending "
                        + id.substring(Math.max(0, id.length() - 4)) + ", fee Rs " + Store.money(amt);
            } else if ("DTH CONNECTION".equals(type)) {
                String[] who = req.opt("field2").split("\\|", -1);
                t.summary = "New " + t.opname + " connection " + t.tranid + " booked for "
                        + (who.length > 1 ? who[1] : "") + " (" + mn + "), installation pending";
            } else if ("Prepaid".equals(type) || "DTH".equals(type)) {
                t.summary = "Recharge of Rs " + Store.money(amt) + " to " + mn + " on " + t.opname
                        + " successful (" + t.tranid + ")";
            } else {
                String fields = "";
                for (String n : new String[]{"1", "2"}) {
                    if (!req.opt("field" + n).trim().isEmpty()) {
                        fields += (fields.isEmpty() ? " (" : ", ") + str(op, "field" + n + "label") + " "
                                + req.opt("field" + n).trim();
                    }
                }
                t.summary = "Payment of Rs " + Store.money(amt) + " for " + mn + (fields.isEmpty() ? "" : fields + ")")
                        + " to " + t.opname + " successful (" + t.tranid + ")";
            }
            return answer(t.status, t.summary, u);
        }
    }

    // ---- VIEW_BILL

    private Object viewBill(Req req) {
        synchronized (store) {
            if (req.user() == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            JsonObject op = operator(req.opt("op").trim());
            String mn = req.opt("mn").trim();
            String message;
            if (op == null) {
                message = "Invalid or Empty spkey";
            } else {
                message = "No bill found for " + mn;
                for (JsonElement e : array("bills", str(op, "providername"))) {
                    JsonObject bill = e.getAsJsonObject();
                    if (!str(bill, "mn").equals(mn)) {
                        continue;
                    }
                    if (!str(bill, "field1").equals(req.opt("field1").trim())) {
                        message = "Invalid " + str(op, "field1label") + " for " + mn;
                        continue;
                    }
                    if (!str(bill, "field2").equals(req.opt("field2").trim())) {
                        message = "Invalid " + str(op, "field2label") + " for " + mn;
                        continue;
                    }
                    double due = Math.max(0, num(bill, "amount") - paid(str(op, "providercode"), mn));
                    JsonObject d = new JsonObject();
                    d.addProperty("billnumber", str(bill, "billnumber"));
                    d.addProperty("billAmount", Store.money(due));
                    d.addProperty("dueDate", str(bill, "dueDate"));
                    d.addProperty("statusMessage", due > 0 ? "Bill of " + str(bill, "customer") + " fetched"
                            : "Bill of " + str(bill, "customer") + " already paid");
                    d.addProperty("acceptPayment", String.valueOf(due > 0));
                    d.addProperty("acceptPartPay", str(bill, "acceptPartPay"));
                    JsonArray list = new JsonArray();
                    list.add(d);
                    JsonObject o = new JsonObject();
                    o.addProperty("success", "true");
                    o.add("data", list);
                    return o;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("statusMessage", message);
            JsonArray list = new JsonArray();
            list.add(d);
            JsonObject o = new JsonObject();
            o.addProperty("success", "false");
            o.add("data", list);
            return o;
        }
    }

    // ---- OPERATOR_SELECTION

    /** The number's operator: the one it was last recharged on, else by its number series. */
    private Object operatorSelection(Req req) {
        String mn = "";
        try {
            mn = str(JsonParser.parseString(req.body()).getAsJsonObject(), "mn").trim();
        } catch (RuntimeException e) {
            // not a JSON object: no number
        }
        String provider = "";
        synchronized (store) {
            for (Txn t : store.txns) {
                if (mn.equals(t.mn) && "Prepaid".equals(t.providertype) && !"FAILED".equals(t.status)) {
                    provider = t.opname;
                }
            }
        }
        if (provider.isEmpty()) {
            int best = 0;
            JsonObject series = data.getAsJsonObject("series");
            for (String prefix : series.keySet()) {
                if (mn.startsWith(prefix) && prefix.length() > best) {
                    best = prefix.length();
                    provider = str(series, prefix);
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("provider", provider);
        JsonObject o = new JsonObject();
        o.add("d", d);
        return o;
    }

    // ---- DTH_CONNECTION

    private Object dthConnection(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonObject op = operator(req.opt("op").trim());
        JsonObject o = new JsonObject();
        o.add("sub_services", op == null ? new JsonArray() : array("connections", str(op, "providername")));
        return o;
    }

    // ---- R-offer, mobile plans, DTH plans, customer info (GET, token in the query)

    /** Offers of the operator (as the R-offer names it) for everyone or for this number only. */
    private Object rOffer(Req req) {
        JsonObject o = new JsonObject();
        if (req.user() == null) {
            o.addProperty("status", "0");
            return o;
        }
        String tel = req.opt("tel").trim();
        JsonObject offers = data.getAsJsonObject("roffers");
        o.addProperty("status", "1");
        if (!offers.has(req.opt("operator"))) {
            o.add("time", JsonNull.INSTANCE);
            return o;
        }
        o.addProperty("time", Store.now());
        JsonArray records = new JsonArray();
        for (JsonElement e : offers.getAsJsonArray(req.opt("operator"))) {
            JsonObject offer = e.getAsJsonObject();
            if (str(offer, "mn").isEmpty() || str(offer, "mn").equals(tel)) {
                JsonObject r = new JsonObject();
                r.addProperty("rs", str(offer, "rs"));
                r.addProperty("desc", str(offer, "desc"));
                records.add(r);
            }
        }
        if (records.size() > 0) {
            o.add("records", records);
        }
        return o;
    }

    /** The operator's plans by category; a plan with "circles" only in those circles. */
    private Object mobilePlans(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        String circle = req.opt("cricle");
        JsonObject records = new JsonObject();
        JsonObject plans = data.getAsJsonObject("mobileplans").getAsJsonObject(req.opt("operator"));
        if (plans != null) {
            for (String category : plans.keySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement e : plans.getAsJsonArray(category)) {
                    JsonObject plan = e.getAsJsonObject();
                    if (plan.has("circles") && !plan.getAsJsonArray("circles").contains(new JsonPrimitive(circle))) {
                        continue;
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("rs", str(plan, "rs"));
                    p.addProperty("desc", str(plan, "desc"));
                    p.addProperty("validity", str(plan, "validity"));
                    p.addProperty("last_update", str(plan, "last_update"));
                    list.add(p);
                }
                if (list.size() > 0) {
                    records.add(category, list);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("records", records);
        return o;
    }

    private Object dthPlans(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonObject plans = data.getAsJsonObject("dthplans").getAsJsonObject(req.opt("operator"));
        JsonObject records = new JsonObject();
        records.add("Plan", plans == null ? new JsonArray() : plans.getAsJsonArray("Plan"));
        records.add("Add-On Pack", plans == null ? new JsonArray() : plans.getAsJsonArray("Add-On Pack"));
        JsonObject o = new JsonObject();
        o.add("records", records);
        return o;
    }

    /** The subscriber's card; its balance grows with the successful DTH recharges to that id. */
    private Object customerInfo(Req req) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            if (req.user() == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String tel = req.opt("tel").trim();
            for (JsonElement e : array("customers", req.opt("operator"))) {
                JsonObject c = e.getAsJsonObject();
                if (!str(c, "id").equals(tel)) {
                    continue;
                }
                double balance = num(c, "balance");
                for (Txn t : store.txns) {
                    if ("DTH".equals(t.providertype) && tel.equals(t.mn) && "SUCCESS".equals(t.status)) {
                        balance += t.amt;
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("customerName", str(c, "customerName"));
                r.addProperty("planname", str(c, "planname"));
                r.addProperty("status", balance > 0 ? "Active" : "Deactive");
                r.addProperty("Balance", Store.money(balance));
                r.addProperty("MonthlyRecharge", str(c, "MonthlyRecharge"));
                r.addProperty("NextRechargeDate", str(c, "NextRechargeDate"));
                JsonArray records = new JsonArray();
                records.add(r);
                o.add("records", records);
                return o;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("desc", "No record found for " + req.opt("tel").trim());
        o.add("records", none);
        return o;
    }

    // ---- QUE_RECHARGES

    /** The user's pending recharges, newest first ([] for an unknown token: the app reads an array). */
    private Object queRecharges(Req req) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            User u = req.user();
            if (u == null) {
                return out;
            }
            List<Txn> rows = store.txnsOf(u.username);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Txn t = rows.get(i);
                if ("PENDING".equals(t.status) && !t.providercode.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("amt", Store.money(t.amt));
                    o.addProperty("remark", t.summary);
                    o.addProperty("timestamp", t.timestamp);
                    out.add(o);
                }
            }
        }
        return out;
    }
}
