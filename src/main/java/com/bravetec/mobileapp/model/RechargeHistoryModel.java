/*
 * Holds one recharge-history row mapped from JSON by Gson. Amounts, balances and status arrive as
 * strings, so any arithmetic or ordering needs parsing first. The two refund flags differ in type,
 * and every wrapper value reads back null when its key is missing.
 */
package com.bravetec.mobileapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RechargeHistoryModel {
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("amt")
    @Expose
    private String amt;
    @SerializedName("mn")
    @Expose
    private String mn;
    @SerializedName("deduction")
    @Expose
    private String deduction;
    /**
     * opbalance and balance are kept as text, like amt and deduction; compared as strings, "90"
     * sorts after "100", so parse them before comparing.
     */
    @SerializedName("opbalance")
    @Expose
    private String opbalance;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("isrefundrequest")
    @Expose
    private Boolean isrefundrequest;
    /**
     * Integer rather than Boolean, so Gson needs a number for this key and fails on a JSON true or
     * false.
     */
    @SerializedName("isrefundprocessed")
    @Expose
    private Integer isrefundprocessed;
    @SerializedName("tranid")
    @Expose
    private String tranid;
    @SerializedName("opname")
    @Expose
    private String opname;

    @SerializedName("comm")
    @Expose
    private String comm;

    /**
     * The timestamp accessors sit above their field, which Java allows; the value stays the raw
     * JSON string, with no parsing or time zone applied.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getOpbalance() {
        return opbalance;
    }

    public void setOpbalance(String opbalance) {
        this.opbalance = opbalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null, not false, when the key was absent; unboxing the result directly throws
     * NullPointerException.
     */
    public Boolean getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(Boolean isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    /**
     * Unlike getIsrefundrequest this yields a number, so callers test its value rather than
     * treating it as true or false.
     */
    public Integer getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(Integer isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }
}
