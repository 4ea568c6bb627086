// Backend replacement server: the wallet area (see the API contract): user lookup and wallet-to-wallet
// pay, payment requests and their approval, balance credit/debit of the downline, adding and listing
// downline users, packages, the company's bank accounts, cashback winners and the profile photos.
// Every balance move writes two ledger rows (Txn), one owned by each party, with sender, receiver,
// type ("W2W" pay, "CREDIT" add balance, "DEBIT" reverse balance), paymentinfo and wallet.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class WalletApi {
    /** One payment request: a user asks the account that created it for balance. */
    static final class PayRequest {
        String prid;
        String username;
        double amt;
        String paymentmodeid;
        String paymentinfo;
        String timestamp;
        /** Wallet to credit: "main" or "dmr". */
        String type = "main";
        /** "Pending", "Approved" or "Rejected". */
        String status = "Pending";
        String remark = "";
    }

    private static final String[][] PAYMENT_MODES = {
        {"1", "Cash Deposit"}, {"2", "NEFT / RTGS"}, {"3", "IMPS"}, {"4", "UPI"}, {"5", "Cheque"}};
    private static final String[][] PACKAGES = {
        {"1", "Retailer Standard"}, {"2", "Distributor Standard"}, {"3", "Master Distributor Standard"}};
    /** id, bankname, accountname, accountnumber, branchname, ifsc. */
    private static final String[][] BANKS = {
        {"1", "State Bank of India", "Bravetec Payments Pvt Ltd", "30214587961", "Connaught Place, New Delhi", "SBIN0000691"},
        {"2", "HDFC Bank", "Bravetec Payments Pvt Ltd", "50200012345678", "Andheri East, Mumbai", "HDFC0000543"},
        {"3", "ICICI Bank", "Bravetec Payments Pvt Ltd", "001205012345", "MG Road, Bengaluru", "ICIC0000012"}};
    /** Cashback on a month's successful recharges, in percent. */
    private static final double CASHBACK_PERCENT = 1.0;

    private static final Map<Store, WalletApi> INSTANCES = new java.util.WeakHashMap<Store, WalletApi>();
    private final Store store;
    private final List<PayRequest> requests = new ArrayList<PayRequest>();
    private int prCounter = 100;

    private WalletApi(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        final WalletApi w = new WalletApi(b.store);
        synchronized (INSTANCES) {
            INSTANCES.put(b.store, w);
        }
        b.route("GET_USER_DETAILS", w::userDetails);
        b.route("ADD_BALANCE_QR_CODE", w::payQr);
        b.route("PAYMENT_MODE", w::paymentModes);
        b.route("ADD_PAYMENT_REQUEST", w::addRequest);
        b.route("All_PAYMENT_REQUEST", w::allRequests);
        b.route("DELETE_PAYMENT_REQUEST", w::deleteRequest);
        b.route("USER_PAYMENT_REQUEST", w::userRequests);
        b.route("UPDATE_PAYMENT_REQUEST", w::updateRequest);
        b.route("ADD_BALANCE", req -> w.creditDebit(req, true));
        b.route("REVERSE_BALANCE", req -> w.creditDebit(req, false));
        b.route("GET_PACKAGE", w::packages);
        b.route("ADD_USER", w::addUser);
        b.route("GET_USERS_LIST", w::usersList);
        b.route("CASH_BACK", w::cashBack);
        b.route("BANK_DETAILS", w::bankDetails);
        b.routeBytes("files/images/", w::photo);
    }

    // ---- helpers

    private static JsonObject ok(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", status);
        return o;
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

    private static boolean dmr(String type) {
        return "dmr".equalsIgnoreCase(type == null ? "" : type.trim());
    }

    private static double wallet(User u, boolean dmr) {
        return dmr ? u.dmrbalance : u.balance;
    }

    private static void setWallet(User u, boolean dmr, double v) {
        if (dmr) {
            u.dmrbalance = v;
        } else {
            u.balance = v;
        }
    }

    /** true when u was created by boss, directly or further down. */
    private boolean inDownline(User boss, User u) {
        for (int depth = 0; u != null && depth < 20; depth++) {
            if (boss.username.equals(u.createdby)) {
                return true;
            }
            u = store.user(u.createdby);
        }
        return false;
    }

    /** Moves amt from one wallet to the other and writes a ledger row for each (hold the store lock). */
    private void move(User from, User to, double amt, boolean dmrWallet, String type, String info) {
        String w = dmrWallet ? "dmr" : "main";
        Txn[] rows = {new Txn(), new Txn()};
        User[] owners = {from, to};
        for (int i = 0; i < 2; i++) {
            User u = owners[i];
            Txn t = rows[i];
            t.username = u.username;
            t.opbalance = wallet(u, dmrWallet);
            setWallet(u, dmrWallet, t.opbalance + (i == 0 ? -amt : amt));
            t.balance = wallet(u, dmrWallet);
            t.amt = amt;
            t.mn = i == 0 ? to.username : from.username;
            t.summary = (i == 0 ? "Transferred to " + to.username : "Received from " + from.username)
                    + " (" + type + ")";
            t.sender = from.username;
            t.receiver = to.username;
            t.type = type;
            t.paymentinfo = info == null ? "" : info;
            t.wallet = w;
            store.addTxn(t);
        }
    }

    private static String modeName(String id) {
        for (String[] m : PAYMENT_MODES) {
            if (m[0].equals(id)) {
                return m[1];
            }
        }
        return null;
    }

    private PayRequest request(String prid) {
        for (PayRequest r : requests) {
            if (r.prid.equals(prid)) {
                return r;
            }
        }
        return null;
    }

    // ---- user lookup and wallet-to-wallet pay

    private Object userDetails(Req req) {
        synchronized (store) {
            if (req.user() == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            User u = store.user(req.opt("uid").trim());
            if (u == null) {
                return Store.failed("No user found with id " + req.opt("uid").trim());
            }
            JsonObject data = new JsonObject();
            data.addProperty("username", u.username);
            data.addProperty("firstname", u.firstname);
            data.addProperty("lastname", u.lastname);
            data.addProperty("outletname", u.outletname);
            JsonObject o = ok("User found");
            o.add("data", data);
            return o;
        }
    }

    private Object payQr(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            User to = store.user(req.opt("uid").trim());
            double amt = amount(req.opt("amt"));
            boolean dmrWallet = dmr(req.opt("type"));
            if (to == null) {
                return Store.failed("No user found with id " + req.opt("uid").trim());
            } else if (to == me) {
                return Store.failed("You cannot pay yourself");
            } else if (amt <= 0) {
                return Store.failed("Invalid amount");
            } else if (wallet(me, dmrWallet) < amt) {
                return Store.failed("Insufficient balance");
            }
            move(me, to, amt, dmrWallet, "W2W", req.opt("paymentinfo"));
            return ok("Rs " + Store.money(amt) + " paid to " + to.fullName() + ". Your balance is Rs "
                    + Store.money(wallet(me, dmrWallet)));
        }
    }

    // ---- payment requests

    private Object paymentModes(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray a = new JsonArray();
        for (String[] m : PAYMENT_MODES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m[0]);
            o.addProperty("paymentmode", m[1]);
            a.add(o);
        }
        return a;
    }

    private Object addRequest(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            double amt = amount(req.opt("amt"));
            if (!me.allowrequestpayment) {
                return Store.failed("Payment requests are not enabled for your account");
            } else if (store.user(me.createdby) == null) {
                return Store.failed("Your account has no upline to request from");
            } else if (amt <= 0) {
                return Store.failed("Invalid amount");
            } else if (modeName(req.opt("paymentmodeid")) == null) {
                return Store.failed("Please select a payment mode");
            }
            PayRequest r = new PayRequest();
            r.prid = String.valueOf(++prCounter);
            r.username = me.username;
            r.amt = amt;
            r.paymentmodeid = req.opt("paymentmodeid");
            r.paymentinfo = req.opt("paymentinfo").trim();
            r.type = dmr(req.opt("type")) ? "dmr" : "main";
            r.timestamp = Store.now();
            requests.add(r);
            return ok("Payment request " + r.prid + " of Rs " + Store.money(amt) + " sent");
        }
    }

    /** The payment requests this backend keeps, oldest first (a copy), for the notifications. */
    static List<PayRequest> requests(Store store) {
        WalletApi w;
        synchronized (INSTANCES) {
            w = INSTANCES.get(store);
        }
        synchronized (store) {
            return w == null ? new ArrayList<PayRequest>() : new ArrayList<PayRequest>(w.requests);
        }
    }

    private JsonObject row(PayRequest r) {
        JsonObject o = new JsonObject();
        o.addProperty("prid", r.prid);
        o.addProperty("amt", Store.money(r.amt));
        o.addProperty("paymentmode", modeName(r.paymentmodeid));
        o.addProperty("paymentmodeid", r.paymentmodeid);
        o.addProperty("paymentinfo", r.paymentinfo);
        o.addProperty("timestamp", r.timestamp);
        o.addProperty("type", r.type);
        o.addProperty("slip", "");
        return o;
    }

    private Object allRequests(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            JsonArray a = new JsonArray();
            for (int i = requests.size() - 1; i >= 0; i--) {
                PayRequest r = requests.get(i);
                if (r.username.equals(me.username)) {
                    JsonObject o = row(r);
                    o.addProperty("wallettype", dmr(r.type) ? store.dmrwalletname : store.mainwalletname);
                    o.addProperty("status", r.status);
                    a.add(o);
                }
            }
            return a;
        }
    }

    private Object deleteRequest(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            PayRequest r = request(req.opt("prid"));
            if (r == null || !r.username.equals(me.username)) {
                return Store.failed("Payment request not found");
            } else if (!"Pending".equals(r.status)) {
                return Store.failed("Only a pending request can be deleted");
            }
            requests.remove(r);
            return ok("Payment request deleted");
        }
    }

    /** Pending requests of the users the caller created. */
    private Object userRequests(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            JsonArray a = new JsonArray();
            for (PayRequest r : requests) {
                User u = store.user(r.username);
                if (u != null && me.username.equals(u.createdby) && "Pending".equals(r.status)) {
                    JsonObject o = row(r);
                    o.addProperty("username", u.username);
                    o.addProperty("name", u.fullName());
                    o.addProperty("bankid", "");
                    o.addProperty("bank", "");
                    o.addProperty("accountnumber", "");
                    a.add(o);
                }
            }
            return a;
        }
    }

    private Object updateRequest(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            PayRequest r = request(req.opt("prid"));
            User u = r == null ? null : store.user(r.username);
            String status = req.opt("status");
            if (u == null || !me.username.equals(u.createdby)) {
                return Store.failed("Payment request not found");
            } else if (!"Pending".equals(r.status)) {
                return Store.failed("Payment request is already " + r.status.toLowerCase());
            } else if (!"1".equals(status) && !"2".equals(status)) {
                return Store.failed("Invalid status");
            }
            r.status = "1".equals(status) ? "Approved" : "Rejected";
            r.remark = req.opt("remark");
            return ok("Payment request " + r.prid + " " + r.status.toLowerCase());
        }
    }

    // ---- balance of the downline

    /** ADD_BALANCE (credit: caller to downline user) and REVERSE_BALANCE (debit: downline user to caller). */
    private Object creditDebit(Req req, boolean credit) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            User u = store.user(req.opt("uid").trim());
            double amt = amount(req.opt("amt"));
            boolean dmrWallet = dmr(req.opt("type"));
            User from = credit ? me : u;
            if (credit ? !me.allowaddbalance : !me.allowreversebalance) {
                return Store.failed((credit ? "Credit" : "Debit") + " is not allowed for your account");
            } else if (u == null || !inDownline(me, u)) {
                return Store.failed("User " + req.opt("uid").trim() + " is not in your downline");
            } else if (amt <= 0) {
                return Store.failed("Invalid amount");
            } else if (wallet(from, dmrWallet) < amt) {
                return Store.failed(credit ? "Insufficient balance" : "User " + u.username + " has insufficient balance");
            }
            move(from, credit ? u : me, amt, dmrWallet, credit ? "CREDIT" : "DEBIT", req.opt("paymentinfo"));
            return ok("Rs " + Store.money(amt) + (credit ? " credited to " : " debited from ") + u.username
                    + ". Their balance is Rs " + Store.money(wallet(u, dmrWallet)) + ", yours is Rs "
                    + Store.money(wallet(me, dmrWallet)));
        }
    }

    // ---- downline users

    private Object packages(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray a = new JsonArray();
        for (String[] p : PACKAGES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("name", p[1]);
            a.add(o);
        }
        return a;
    }

    /** Roles each role may create. */
    private static boolean mayCreate(String creator, String role) {
        List<String> order = java.util.Arrays.asList("Vendor", "Dealer", "MDealer", "SDealer");
        int c = order.indexOf(creator);
        int r = order.indexOf(role);
        return c > 0 && r >= 0 && r < c;
    }

    private Object addUser(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String role = req.opt("role");
            String mobile = req.opt("mobile").trim();
            String email = req.opt("email").trim();
            boolean pkg = false;
            for (String[] p : PACKAGES) {
                pkg |= p[0].equals(req.opt("packageid"));
            }
            if (!mayCreate(me.role, role)) {
                return Store.failed("You cannot create a user of role " + role);
            } else if (!mobile.matches("[0-9]{10}")) {
                return Store.failed("Invalid mobile number");
            } else if (store.user(mobile) != null) {
                return Store.failed("A user with mobile " + mobile + " already exists");
            } else if (req.opt("name").trim().isEmpty() || req.opt("outletname").trim().isEmpty()) {
                return Store.failed("Name and outlet name are required");
            } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Store.failed("Invalid email");
            } else if (!req.opt("pincode").trim().matches("[0-9]{6}")) {
                return Store.failed("Invalid pincode");
            } else if (!pkg) {
                return Store.failed("Invalid package");
            }
            String name = req.opt("name").trim();
            int sp = name.indexOf(' ');
            User u = new User();
            u.username = mobile;
            u.password = String.format("%06d", (int) (Math.random() * 1000000));
            u.role = role;
            u.firstname = sp < 0 ? name : name.substring(0, sp);
            u.lastname = sp < 0 ? "" : name.substring(sp + 1).trim();
            u.email = email;
            u.outletname = req.opt("outletname").trim();
            u.createdby = me.username;
            u.enablemobile = me.enablemobile;
            u.enabledth = me.enabledth;
            u.enablepostpaid = me.enablepostpaid;
            u.enableelectricity = me.enableelectricity;
            u.enablegas = me.enablegas;
            u.enableinstantpaydmr = me.enableinstantpaydmr;
            u.enableinsurance = me.enableinsurance;
            u.enablelandline = me.enablelandline;
            u.enablebroadband = me.enablebroadband;
            u.enablemplan = me.enablemplan;
            u.enablewaterbill = me.enablewaterbill;
            u.separatedmrbalance = me.separatedmrbalance;
            u.allowrequestpayment = true;
            u.allowaddbalance = !"Vendor".equals(role);
            u.allowreversebalance = !"Vendor".equals(role);
            store.users.add(u);
            // stands in for the SMS with the new user's password
            System.out.println("Password for new user " + u.username + ": " + u.password);
            return ok("User " + u.username + " created");
        }
    }

    /** Users of the given role ("" = all) in the caller's downline. */
    private Object usersList(Req req) {
        synchronized (store) {
            User me = req.user();
            if (me == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String role = req.opt("role");
            JsonArray a = new JsonArray();
            for (User u : store.users) {
                if (inDownline(me, u) && (role.isEmpty() || role.equalsIgnoreCase(u.role))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("username", u.username);
                    o.addProperty("name", u.fullName());
                    o.addProperty("balance", Store.money(u.balance));
                    o.addProperty("dmrbalance", Store.money(u.dmrbalance));
                    o.addProperty("userid", u.username);
                    o.addProperty("outletname", u.outletname);
                    o.addProperty("islocked", "false");
                    o.addProperty("createdby", u.createdby);
                    o.addProperty("balanced", Store.money(u.balance));
                    o.addProperty("dmrbalanced", Store.money(u.dmrbalance));
                    a.add(o);
                }
            }
            return a;
        }
    }

    // ---- cashback, bank accounts, photos

    /** This month's winners: every user with successful recharges, 1% of their total, highest first. */
    private Object cashBack(Req req) {
        synchronized (store) {
            if (req.user() == null) {
                return Store.failed(Store.BAD_TOKEN);
            }
            String month = Store.now().substring(0, 7);
            final Map<String, Double> totals = new HashMap<String, Double>();
            for (Txn t : store.txns) {
                if (!t.providercode.isEmpty() && "SUCCESS".equals(t.status)
                        && t.timestamp != null && t.timestamp.startsWith(month)) {
                    Double v = totals.get(t.username);
                    totals.put(t.username, (v == null ? 0 : v) + t.amt);
                }
            }
            List<String> names = new ArrayList<String>(totals.keySet());
            Collections.sort(names, new Comparator<String>() {
                public int compare(String x, String y) {
                    return Double.compare(totals.get(y), totals.get(x));
                }
            });
            JsonArray a = new JsonArray();
            for (String n : names) {
                User u = store.user(n);
                JsonObject o = new JsonObject();
                o.addProperty("username", n);
                o.addProperty("name", u == null ? n : u.fullName());
                o.addProperty("outletname", u == null ? "" : u.outletname);
                o.addProperty("rechargeamount", Store.money(totals.get(n)));
                o.addProperty("cashback", Store.money(totals.get(n) * CASHBACK_PERCENT / 100));
                o.addProperty("month", month);
                a.add(o);
            }
            return a;
        }
    }

    private Object bankDetails(Req req) {
        if (req.user() == null) {
            return Store.failed(Store.BAD_TOKEN);
        }
        JsonArray a = new JsonArray();
        for (String[] b : BANKS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b[0]);
            o.addProperty("bankname", b[1]);
            o.addProperty("accountname", b[2]);
            o.addProperty("accountnumber", b[3]);
            o.addProperty("branchname", b[4]);
            o.addProperty("ifsc", b[5]);
            a.add(o);
        }
        return a;
    }

    /** files/images/UID.jpg: the user's uploaded photo, else a plain square in a colour of the uid. */
    private BytesHandler.Bytes photo(String rest, Req req) throws Exception {
        if (!rest.endsWith(".jpg")) {
            return null;
        }
        User u = store.user(rest.substring(0, rest.length() - 4));
        if (u == null) {
            return null;
        }
        if (u.profileimage != null && !u.profileimage.isEmpty()) {
            return new BytesHandler.Bytes(Base64.getMimeDecoder().decode(u.profileimage), "image/png");
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((u.username.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return new BytesHandler.Bytes(out.toByteArray(), "image/jpeg");
    }
}
