// Backend replacement server: the login area, /Login and /Login_Otp (see "Login", "Login_Otp"
// and "Login response" in the API contract). A right password answers SUCCESS with a fresh
// apiToken, or LOGINOTP for otpLogin users (the OTP is printed on the console instead of an SMS).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;

final class LoginApi {
    private LoginApi() {
    }

    static void register(Backend b) {
        final Store store = b.store;
        b.route("Login", new Handler() {
            public Object handle(Req req) {
                return login(store, req);
            }
        });
        b.route("Login_Otp", new Handler() {
            public Object handle(Req req) {
                return loginOtp(store, req);
            }
        });
    }

    private static String otpPurpose(User u) {
        return "login " + u.username;
    }

    /** The user when uid/pwd match (uid trimmed, pwd exact), else null. */
    private static User check(Store store, Req req) {
        User u = store.user(req.opt("uid").trim());
        return u != null && u.password != null && u.password.equals(req.opt("pwd")) ? u : null;
    }

    private static Object login(Store store, Req req) {
        synchronized (store) {
            User u = check(store, req);
            if (u == null) {
                return Store.failed("Invalid user id or password");
            }
            if (u.otpLogin) {
                store.issueOtp(otpPurpose(u));
                // the token is only issued once Login_Otp accepts the OTP
                return response(store, u, "LOGINOTP", "OTP sent to your registered mobile number", "");
            }
            String previous = u.lastlogin;
            String token = store.issueToken(u);
            u.lastlogin = Store.now();
            return response(store, u, "SUCCESS", "Login successful", token, previous);
        }
    }

    private static Object loginOtp(Store store, Req req) {
        synchronized (store) {
            User u = check(store, req);
            if (u == null || !store.useOtp(otpPurpose(u), req.opt("otp"))) {
                return Store.failed("Invalid OTP");
            }
            u.lastlogin = Store.now();
            JsonObject o = new JsonObject();
            o.addProperty("statuscode", "SUCCESS");
            o.addProperty("apiToken", store.issueToken(u));
            return o;
        }
    }

    private static JsonObject response(Store store, User u, String code, String status, String token) {
        return response(store, u, code, status, token, u.lastlogin);
    }

    private static JsonObject response(Store store, User u, String code, String status, String token,
            String lastlogin) {
        List<Txn> rows = store.txnsOf(u.username);
        String today = Store.now().substring(0, 10);
        double success = 0, failed = 0, pending = 0, refund = 0;
        Txn last = null;
        for (Txn t : rows) {
            if (t.providercode == null || t.providercode.isEmpty()) {
                continue; // fund moves are not recharges
            }
            last = t;
            if (t.timestamp == null || !t.timestamp.startsWith(today)) {
                continue;
            }
            if ("SUCCESS".equals(t.status)) {
                success += t.amt;
            } else if ("FAILED".equals(t.status)) {
                failed += t.amt;
            } else if ("PENDING".equals(t.status)) {
                pending += t.amt;
            } else if ("REFUND".equals(t.status)) {
                refund += t.amt;
            }
        }
        String lastactivity = rows.isEmpty() ? lastlogin : rows.get(rows.size() - 1).timestamp;

        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", status);
        o.addProperty("apiToken", token);
        o.addProperty("balance", Store.money(u.balance));
        o.addProperty("dmrbalance", Store.money(u.dmrbalance));
        o.addProperty("lastlogin", lastlogin == null ? "" : lastlogin);
        o.addProperty("lastactivity", lastactivity == null ? "" : lastactivity);
        o.addProperty("email", u.email);
        o.addProperty("firstname", u.firstname);
        o.addProperty("lastname", u.lastname);
        o.addProperty("dob", u.dob);
        o.addProperty("role", u.role);
        o.addProperty("outletname", u.outletname);
        o.addProperty("allowaddbalance", String.valueOf(u.allowaddbalance));
        o.addProperty("allowreversebalance", String.valueOf(u.allowreversebalance));
        o.addProperty("allowrequestpayment", String.valueOf(u.allowrequestpayment));
        o.add("downlinemasterdistpackage", pkg(u.downlinemasterdistpackage));
        o.add("downlinedistributorpackage", pkg(u.downlinedistributorpackage));
        o.add("downlineretailerpackage", pkg(u.downlineretailerpackage));
        o.addProperty("separatedmrbalance", String.valueOf(u.separatedmrbalance));
        o.addProperty("mainwalletname", store.mainwalletname);
        o.addProperty("dmrwalletname", store.dmrwalletname);
        o.addProperty("enablemobile", String.valueOf(u.enablemobile));
        o.addProperty("enabledth", String.valueOf(u.enabledth));
        o.addProperty("enablepostpaid", String.valueOf(u.enablepostpaid));
        o.addProperty("enableelectricity", String.valueOf(u.enableelectricity));
        o.addProperty("enablegas", String.valueOf(u.enablegas));
        o.addProperty("enableinstantpaydmr", String.valueOf(u.enableinstantpaydmr));
        o.addProperty("enableinsurance", String.valueOf(u.enableinsurance));
        o.addProperty("enablelandline", String.valueOf(u.enablelandline));
        o.addProperty("enablebroadband", String.valueOf(u.enablebroadband));
        o.addProperty("enablemplan", String.valueOf(u.enablemplan));
        o.addProperty("enablewaterbill", String.valueOf(u.enablewaterbill));
        o.addProperty("saletarget", Store.money(u.saletarget));
        o.addProperty("remainingtarget", Store.money(Math.max(0, u.saletarget - success)));
        o.addProperty("totalsuccess", Store.money(success));
        o.addProperty("totalfailed", Store.money(failed));
        o.addProperty("totalpending", Store.money(pending));
        o.addProperty("totalrefund", Store.money(refund));

        JsonArray notices = new JsonArray();
        for (User.Notice n : u.notices) {
            JsonObject j = new JsonObject();
            j.addProperty("type", n.type);
            j.addProperty("message", n.message);
            notices.add(j);
        }
        o.add("notices", notices);

        JsonObject lr = new JsonObject();
        lr.addProperty("mn", last == null ? "" : last.mn);
        lr.addProperty("providername", last == null ? "" : last.opname);
        lr.addProperty("amt", last == null ? "" : Store.money(last.amt));
        lr.addProperty("timestamp", last == null ? "" : last.timestamp);
        lr.addProperty("status", last == null ? "" : last.status);
        o.add("lastrecharge", lr);
        return o;
    }

    private static JsonElement pkg(String id) {
        return id == null ? JsonNull.INSTANCE : new JsonPrimitive(id);
    }
}
