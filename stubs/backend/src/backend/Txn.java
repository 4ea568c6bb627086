// Backend replacement server: one ledger row (recharge/bill payment or fund move). toJson()
// gives the row keys the app's transaction history reads.
package backend;

import com.google.gson.JsonObject;

public final class Txn {
    /** Set by Store.addTxn: counter and unique "TX..." id. */
    public long id;
    public String tranid;
    /** Owner of the row (whose balance it moved). */
    public String username = "";
    /** "yyyy-MM-dd'T'HH:mm:ss", server local time; Store.addTxn fills it when null. */
    public String timestamp;
    public String summary = "";
    public double amt;
    public String mn = "";
    public double deduction;
    public double opbalance;
    public double balance;
    /** SUCCESS, FAILED, PENDING or REFUND. */
    public String status = "SUCCESS";
    /** Provider name (operator), "" for fund moves. */
    public String opname = "";
    public String providercode = "";
    public String providertype = "";
    public double comm;
    public boolean isrefundrequest;
    /** 0 pending, 1 processed, 2 declined (meaningful when isrefundrequest). */
    public int isrefundprocessed;
    /** "main" or "dmr". */
    public String wallet = "main";
    // fund moves
    public String sender = "";
    public String receiver = "";
    public String paymentinfo = "";
    public String type = "";

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", s(timestamp));
        o.addProperty("summary", s(summary));
        o.addProperty("amt", Store.money(amt));
        o.addProperty("mn", s(mn));
        o.addProperty("deduction", Store.money(deduction));
        o.addProperty("opbalance", Store.money(opbalance));
        o.addProperty("balance", Store.money(balance));
        o.addProperty("status", s(status));
        o.addProperty("tranid", s(tranid));
        o.addProperty("opname", s(opname));
        o.addProperty("comm", Store.money(comm));
        o.addProperty("isrefundrequest", isrefundrequest);
        o.addProperty("isrefundprocessed", isrefundprocessed);
        return o;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }
}
