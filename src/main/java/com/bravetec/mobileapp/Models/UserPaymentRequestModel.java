/*
 * Holds one downline payment request, built field by field from the answer; every value is kept as
 * a string exactly as received, with no parsing or checks.
 */
package com.bravetec.mobileapp.Models;

/**
 * One payment request of a downline user (USER_PAYMENT_REQUEST), in the order of its constructor.
 */
public class UserPaymentRequestModel {
    private String prid;
    private String username;
    private String name;
    private String paymentmode;
    private String paymentmodeid;
    /**
     * The time and the amount stay as the answer's text, so a screen that sorts or sums them must
     * parse them itself.
     */
    private String timestamp;
    private String type;
    private String amt;
    private String bankid;
    private String bank;
    private String accountnumber;
    private String slip;

    /**
     * All twelve parameters are Strings, so a caller that swaps two of them, such as amt and
     * timestamp, still compiles but fills the wrong fields; keep the call in the order of this
     * list.
     */
    public UserPaymentRequestModel(String prid, String username, String name, String paymentmode, String paymentmodeid,
                                   String timestamp, String type, String amt, String bankid, String bank,
                                   String accountnumber, String slip) {
        this.prid = prid;
        this.username = username;
        this.name = name;
        this.paymentmode = paymentmode;
        this.paymentmodeid = paymentmodeid;
        this.timestamp = timestamp;
        this.type = type;
        this.amt = amt;
        this.bankid = bankid;
        this.bank = bank;
        this.accountnumber = accountnumber;
        this.slip = slip;
    }

    public String getPrid() {
        return prid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getAmt() {
        return amt;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountnumber() {
        return accountnumber;
    }
}
