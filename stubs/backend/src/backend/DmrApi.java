// Backend replacement server: the money-transfer (DMR/IMPS) area (see REMITTER_DETAILS, ADD_REMITTER,
// VALIDATE_REMITTER_BASEURL, Beneficiary_remove_validate, I_PAY_DMR_HISTORY and DMR_HISTORY in the
// API contract, plus BANK_LIST, ADD_BENEFICIARY, ACTIVATE_BENEFICIARY, Beneficiary_remove and
// IMPS_TRANSFER). Remitters (by mobile, verified or not), their beneficiaries (active or not) and
// the banks come from stubs/backend/dmr.json. A transfer debits the user's DMR wallet and is
// recorded as a ledger Txn with wallet "dmr" (its bank details kept here by tranid); histories list
// newest first. Each OTP is issued through Store (printed on the console) and accepted once.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DmrApi {
    static final class Beneficiary {
        String id;
        String name;
        String mobile;
        String bank;
        String ifsc;
        String account;
        boolean active;
    }

    static final class Remitter {
        String id;
        String mobile;
        String name;
        String pincode;
        boolean verified;
        List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
    }

    /** Bank details of one IMPS transfer, by the tranid of its ledger row. */
    static final class Transfer {
        Txn txn;
        Beneficiary to;
        String optxn;
        String ipayId;
    }

    private static final class Data {
        List<JsonObject> banks;
        List<Remitter> remitters;
    }

    private final Store store;
    private final List<JsonObject> banks;
    private final Map<String, Remitter> remitters = new LinkedHashMap<String, Remitter>();
    private final Map<String, Transfer> transfers = new LinkedHashMap<String, Transfer>();
    private int counter = 3000;

    private DmrApi(Store store, Data data) {
        this.store = store;
        this.banks = data.banks;
        for (Remitter r : data.remitters) {
            remitters.put(r.mobile, r);
            for (Beneficiary b : r.beneficiaries) {
                if (!b.active) {
                    // as if sent when the seeded beneficiary was added
                    store.issueOtp("beneficiary " + b.id);
                }
            }
        }
    }

    static void register(Backend b) {
        Data data;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/dmr.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final DmrApi d = new DmrApi(b.store, data);
        b.route("REMITTER_DETAILS", req -> d.call(req, d::remitterDetails));
        b.route("ADD_REMITTER", req -> d.call(req, d::addRemitter));
        b.route("VALIDATE_REMITTER_BASEURL", req -> d.call(req, d::validateRemitter));
        b.route("BANK_LIST", req -> d.call(req, d::bankList));
        b.route("ADD_BENEFICIARY", req -> d.call(req, d::addBeneficiary));
        b.route("ACTIVATE_BENEFICIARY", req -> d.call(req, d::activateBeneficiary));
        b.route("Beneficiary_remove", req -> d.call(req, d::removeBeneficiary));
        b.route("Beneficiary_remove_validate", req -> d.call(req, d::removeBeneficiaryValidate));
        b.route("IMPS_TRANSFER", req -> d.call(req, d::transfer));
        b.route("I_PAY_DMR_HISTORY", req -> d.call(req, d::impsHistory));
        b.route("DMR_HISTORY", req -> d.call(req, d::dmrHistory));
    }

    private interface Call {
        JsonElement run(Req req, User u);
    }

    /** Checks the apiToken, then runs c with the store locked. */
    private JsonElement call(Req req, Call c) {
        synchronized (store) {
            User u = req.user();
            return u == null ? Store.failed(Store.BAD_TOKEN) : c.run(req, u);
        }
    }

    // ---- helpers

    private static JsonObject answer(String code, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", status);
        return o;
    }

    private static boolean isMobile(String s) {
        return s.matches("[6-9][0-9]{9}");
    }

    private String nextId(String prefix) {
        return prefix + (++counter);
    }

    private Remitter remitterById(String id) {
        for (Remitter r : remitters.values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Beneficiary beneficiary(Remitter r, String id) {
        if (r != null) {
            for (Beneficiary b : r.beneficiaries) {
                if (b.id.equals(id)) {
                    return b;
                }
            }
        }
        return null;
    }

    private static JsonObject remitterJson(Remitter r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("name", r.name);
        o.addProperty("mobile", r.mobile);
        o.addProperty("pincode", r.pincode);
        o.addProperty("is_verified", r.verified ? "1" : "0");
        return o;
    }

    private static JsonObject beneficiaryJson(Beneficiary b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("mobile", b.mobile);
        o.addProperty("bank", b.bank);
        o.addProperty("ifsc", b.ifsc);
        o.addProperty("account", b.account);
        o.addProperty("status", b.active ? "1" : "0");
        return o;
    }

    private static boolean within(Txn t, String from, String to) {
        String d = t.timestamp.substring(0, 10);
        return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
    }

    // ---- remitters

    private JsonElement remitterDetails(Req req, User u) {
        String mobile = req.opt("mobile").trim();
        if (!isMobile(mobile)) {
            return answer("ERR", "Invalid mobile number");
        }
        Remitter r = remitters.get(mobile);
        if (r == null) {
            return answer("RNF", "Remitter not found");
        }
        JsonObject data = new JsonObject();
        data.add("remitter", remitterJson(r));
        JsonObject o;
        if (!r.verified) {
            store.issueOtp("remitter " + r.id);
            o = answer("TXN", "OTP sent successfully");
        } else {
            JsonArray list = new JsonArray();
            for (Beneficiary b : r.beneficiaries) {
                list.add(beneficiaryJson(b));
            }
            data.add("beneficiary", list);
            o = answer("TXN", "Transaction Successful");
        }
        o.add("data", data);
        return o;
    }

    private JsonElement addRemitter(Req req, User u) {
        String mobile = req.opt("mobile").trim();
        String name = req.opt("name").trim();
        String pincode = req.opt("pincode").trim();
        if (!isMobile(mobile)) {
            return answer("ERR", "Invalid mobile number");
        } else if (name.isEmpty()) {
            return answer("ERR", "Please enter the remitter's name");
        } else if (!pincode.matches("[1-9][0-9]{5}")) {
            return answer("ERR", "Invalid pincode");
        } else if (remitters.containsKey(mobile)) {
            return answer("ERR", "Remitter already registered");
        }
        Remitter r = new Remitter();
        r.id = nextId("R");
        r.mobile = mobile;
        r.name = name;
        r.pincode = pincode;
        remitters.put(mobile, r);
        store.issueOtp("remitter " + r.id);
        return answer("TXN", "Remitter added, OTP sent to " + mobile);
    }

    private JsonElement validateRemitter(Req req, User u) {
        Remitter r = remitterById(req.opt("remitter_id"));
        if (r == null || !r.mobile.equals(req.opt("mobile").trim())) {
            return answer("ERR", "Remitter not found");
        } else if (!store.useOtp("remitter " + r.id, req.opt("otp"))) {
            return answer("ERR", "Invalid OTP");
        }
        r.verified = true;
        return answer("TXN", "Remitter verified successfully");
    }

    // ---- beneficiaries

    private JsonElement bankList(Req req, User u) {
        JsonArray list = new JsonArray();
        for (JsonObject b : banks) {
            list.add(b);
        }
        return list;
    }

    private JsonElement addBeneficiary(Req req, User u) {
        Remitter r = remitterById(req.opt("remitter_id"));
        String name = req.opt("name").trim();
        String mobile = req.opt("mobile").trim();
        String bank = req.opt("bank").trim();
        String account = req.opt("account").trim();
        String ifsc = req.opt("ifsc").trim().toUpperCase(Locale.ROOT);
        if (r == null || !r.verified) {
            return answer("ERR", "Remitter not found or not verified");
        } else if (name.isEmpty() || bank.isEmpty()) {
            return answer("ERR", "Please enter the beneficiary's name and bank");
        } else if (!isMobile(mobile)) {
            return answer("ERR", "Invalid mobile number");
        } else if (!account.matches("[0-9]{6,18}")) {
            return answer("ERR", "Invalid account number");
        } else if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return answer("ERR", "Invalid IFSC code");
        }
        for (Beneficiary b : r.beneficiaries) {
            if (b.account.equals(account) && b.ifsc.equals(ifsc)) {
                return answer("ERR", "Beneficiary already added");
            }
        }
        Beneficiary b = new Beneficiary();
        b.id = nextId("B");
        b.name = name;
        b.mobile = mobile;
        b.bank = bank;
        b.account = account;
        b.ifsc = ifsc;
        r.beneficiaries.add(b);
        store.issueOtp("beneficiary " + b.id);
        JsonObject o = answer("TXN", "Beneficiary added, OTP sent to " + r.mobile + " for its activation");
        JsonObject data = new JsonObject();
        data.add("beneficiary", beneficiaryJson(b));
        o.add("data", data);
        return o;
    }

    private JsonElement activateBeneficiary(Req req, User u) {
        Beneficiary b = beneficiary(remitterById(req.opt("remitter_id")), req.opt("beneficiary_id"));
        if (b == null) {
            return answer("ERR", "Beneficiary not found");
        } else if (b.active) {
            return answer("ERR", "Beneficiary is already active");
        } else if (!store.useOtp("beneficiary " + b.id, req.opt("otp"))) {
            return answer("ERR", "Invalid OTP");
        }
        b.active = true;
        return answer("TXN", "Beneficiary activated successfully");
    }

    private JsonElement removeBeneficiary(Req req, User u) {
        Remitter r = remitterById(req.opt("remitter_id"));
        Beneficiary b = beneficiary(r, req.opt("beneficiary_id"));
        if (b == null) {
            return answer("ERR", "Beneficiary not found");
        }
        store.issueOtp("remove beneficiary " + b.id);
        return answer("TXN", "OTP sent to " + r.mobile);
    }

    private JsonElement removeBeneficiaryValidate(Req req, User u) {
        Remitter r = remitterById(req.opt("remitter_id"));
        Beneficiary b = beneficiary(r, req.opt("beneficiary_id"));
        if (b == null) {
            return answer("ERR", "Beneficiary not found");
        } else if (!store.useOtp("remove beneficiary " + b.id, req.opt("otp"))) {
            return answer("ERR", "Invalid OTP");
        }
        r.beneficiaries.remove(b);
        return answer("TXN", "Beneficiary removed successfully");
    }

    // ---- transfer and histories

    private JsonElement transfer(Req req, User u) {
        Remitter r = remitterById(req.opt("remitter_id"));
        Beneficiary b = beneficiary(r, req.opt("beneficiary_id"));
        int amount;
        try {
            amount = Integer.parseInt(req.opt("amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        JsonObject o;
        if (b == null) {
            o = answer("ERR", "Beneficiary not found");
        } else if (!b.active) {
            o = answer("ERR", "Beneficiary is not active");
        } else if (amount <= 0) {
            o = answer("ERR", "Invalid amount: whole rupees above zero");
        } else if (amount > u.dmrbalance) {
            o = answer("ERR", "Insufficient balance in " + store.dmrwalletname);
        } else {
            Txn t = new Txn();
            t.username = u.username;
            t.wallet = "dmr";
            t.type = "IMPS";
            t.providertype = "IMPS";
            t.opname = "IMPS";
            t.summary = "IMPS to " + b.name + ", " + b.bank + " A/c " + b.account;
            t.mn = b.account;
            t.amt = amount;
            t.deduction = amount;
            t.opbalance = u.dmrbalance;
            u.dmrbalance -= amount;
            t.balance = u.dmrbalance;
            t.sender = r.mobile;
            t.receiver = b.name;
            t.paymentinfo = b.ifsc;
            store.addTxn(t);
            Transfer tr = new Transfer();
            tr.txn = t;
            tr.to = b;
            tr.optxn = String.format(Locale.ROOT, "%012d", 400000000000L + t.id);
            tr.ipayId = "IP" + t.id;
            transfers.put(t.tranid, tr);
            o = answer("TXN", "Transaction Successful: Rs " + amount + " sent to " + b.name);
            o.addProperty("tranid", t.tranid);
        }
        o.addProperty("dmrbalance", Store.money(u.dmrbalance));
        return o;
    }

    private JsonElement impsHistory(Req req, User u) {
        String from = HomeApi.day(req.opt("dt1"));
        String to = HomeApi.day(req.opt("dt2"));
        if (from == null || to == null) {
            return Store.failed("Invalid date");
        }
        JsonArray rows = new JsonArray();
        List<Transfer> all = new ArrayList<Transfer>(transfers.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Transfer tr = all.get(i);
            Txn t = tr.txn;
            if (t.username.equals(u.username) && within(t, from, to)) {
                JsonObject o = new JsonObject();
                o.addProperty("acno", tr.to.account);
                o.addProperty("ifsc", tr.to.ifsc);
                o.addProperty("bank", tr.to.bank);
                o.addProperty("optxn", tr.optxn);
                o.addProperty("status", t.status);
                o.addProperty("amount", (int) t.amt);
                o.addProperty("timestamp", t.timestamp);
                o.addProperty("tranid", t.tranid);
                o.addProperty("ipay_id", tr.ipayId);
                o.addProperty("type", t.type);
                rows.add(o);
            }
        }
        return rows;
    }

    private JsonElement dmrHistory(Req req, User u) {
        String from = HomeApi.day(req.opt("dt1"));
        String to = HomeApi.day(req.opt("dt2"));
        if (from == null || to == null) {
            return Store.failed("Invalid date");
        }
        JsonArray rows = HomeApi.rows(store, u, "dmr", from, to, req.opt("mn").trim(), req.opt("status").trim());
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", rows.size() + " transactions");
        o.add("data", rows);
        return o;
    }
}
