/*
 * Holds one transaction entry in twelve String fields, timestamp through balance, all set by the
 * constructor and each changeable through its setter. The class implements neither Parcelable nor
 * Serializable, so passing it through an Intent or Bundle would need a conversion first.
 */
package com.bravetec.mobileapp.Models;

public class LastTransactionModel {
    private String timestamp;
    private String providername;
    private String mn;
    private String amt;
    /**
     * deduction, balance and amt are kept as unparsed text; the class does no calculation that
     * links them.
     */
    private String deduction;
    private String optranid;
    private String status;
    /**
     * isrefundrequest and isrefundprocessed are String values, not booleans, so this class gives
     * them no meaning; any test of their content happens where the getters are used.
     */
    private String isrefundrequest;
    private String isrefundprocessed;
    private String reqid;
    private String tranid;
    private String balance;

    /**
     * Parameters follow the field declaration order, timestamp first and balance last. With twelve
     * String parameters, a swapped pair such as reqid and tranid compiles without error and
     * silently stores the values in the wrong fields.
     */
    public LastTransactionModel(String timestamp, String providername, String mn, String amt, String deduction, String optranid, String status, String isrefundrequest, String isrefundprocessed, String reqid, String tranid, String balance) {
        this.timestamp = timestamp;
        this.providername = providername;
        this.mn = mn;
        this.amt = amt;
        this.deduction = deduction;
        this.optranid = optranid;
        this.status = status;
        this.isrefundrequest = isrefundrequest;
        this.isrefundprocessed = isrefundprocessed;
        this.reqid = reqid;
        this.tranid = tranid;
        this.balance = balance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
