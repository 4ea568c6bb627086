// Backend replacement server: the in-memory state shared by every endpoint area, loaded from
// seed.json: users, their apiTokens, pending OTPs and the transaction ledger. Methods are
// synchronized on the Store; for a compound change (balance + ledger row) hold
// synchronized (store) { ... } around it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {
    /** status text for a missing/unknown apiToken: return Store.failed(Store.BAD_TOKEN). */
    public static final String BAD_TOKEN = "Invalid apiToken";

    public final List<User> users = new ArrayList<User>();
    public final List<Txn> txns = new ArrayList<Txn>();
    public String mainwalletname = "Main Wallet";
    public String dmrwalletname = "DMR Wallet";

    private final Map<String, String> otps = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private long txnCounter = 1000;

    /** Shape of seed.json. */
    private static final class Seed {
        String mainwalletname;
        String dmrwalletname;
        List<User> users;
    }

    Store(Path seedFile) throws IOException {
        Seed seed;
        Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8);
        try {
            seed = new Gson().fromJson(r, Seed.class);
        } finally {
            r.close();
        }
        if (seed == null || seed.users == null) {
            throw new IOException("seed has no users: " + seedFile);
        }
        users.addAll(seed.users);
        if (seed.mainwalletname != null) {
            mainwalletname = seed.mainwalletname;
        }
        if (seed.dmrwalletname != null) {
            dmrwalletname = seed.dmrwalletname;
        }
    }

    // ---- users and tokens

    public synchronized User user(String username) {
        if (username == null) {
            return null;
        }
        for (User u : users) {
            if (username.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Gives the user a fresh random apiToken (the old one stops working) and returns it. */
    public synchronized String issueToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        u.token = sb.toString();
        return u.token;
    }

    // ---- OTPs (printed on the console, standing in for the SMS)

    private String lastOtp;

    /** Issues 6 random digits for purpose (replacing an earlier one) and prints them. */
    public synchronized String issueOtp(String purpose) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(purpose, otp);
        lastOtp = otp;
        System.out.println("OTP for " + purpose + ": " + otp);
        return otp;
    }

    /** The OTP printed last, as a person would read it from the console. */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    /** true once for the right code (then forgotten); false otherwise. */
    public synchronized boolean useOtp(String purpose, String otp) {
        String want = otps.get(purpose);
        if (want == null || otp == null || !want.equals(otp.trim())) {
            return false;
        }
        otps.remove(purpose);
        return true;
    }

    // ---- ledger

    /** Appends t, giving it id/tranid (and timestamp when null); returns t. */
    public synchronized Txn addTxn(Txn t) {
        t.id = ++txnCounter;
        t.tranid = "TX" + t.id;
        if (t.timestamp == null) {
            t.timestamp = now();
        }
        txns.add(t);
        return t;
    }

    /** The user's rows, oldest first (a copy). */
    public synchronized List<Txn> txnsOf(String username) {
        List<Txn> out = new ArrayList<Txn>();
        for (Txn t : txns) {
            if (username.equals(t.username)) {
                out.add(t);
            }
        }
        return out;
    }

    public synchronized Txn txnById(String tranid) {
        for (Txn t : txns) {
            if (t.tranid.equals(tranid)) {
                return t;
            }
        }
        return null;
    }

    // ---- helpers

    /** {"statuscode":"FAILED","status":status}. */
    public static JsonObject failed(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "FAILED");
        o.addProperty("status", status);
        return o;
    }

    /** Plain numeric text with two decimals, e.g. "1000.00". */
    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Current server local time as "yyyy-MM-dd'T'HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
