/*
 * Mutable row holder whose fields are set one by one through setters. Getters exist only for
 * account, IFSC, bank, status, amount, time and transaction id; the other fields have setters
 * alone.
 */
package com.bravetec.mobileapp.model;

/**
 * One IMPS transfer row of I_PAY_DMR_HISTORY.
 */
public class ImpsTransactionModel {
    private String acno;
    private String ifsc;
    private String bank;
    private String optxn;
    private String status;
    /**
     * amount is an int, unlike the String amounts of the other models, so it holds whole numbers
     * only and is 0 until it is set.
     */
    private int amount;
    private String timestamp;
    private String tranid;
    private String ipayId;
    private String type;

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
