/*
 * Holds one beneficiary, built once from the remitter answer. It has no setters, so its seven
 * strings stay as received and are read back through getters.
 */
package com.bravetec.mobileapp.model;

/**
 * One beneficiary of a remitter, from REMITTER_DETAILS data.beneficiary. status "0" means it still
 * waits for activation.
 */
public class BeneficiaryModel {
    private String id;
    private String name;
    private String mobile;
    private String bank;
    private String ifsc;
    private String account;
    private String status;

    /**
     * All parameters are Strings, so keep the call in this order: id, name, mobile, bank, ifsc,
     * account, status. A swap compiles but fills the wrong fields.
     */
    public BeneficiaryModel(String id, String name, String mobile, String bank, String ifsc, String account, String status) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.bank = bank;
        this.ifsc = ifsc;
        this.account = account;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccount() {
        return account;
    }

    public String getStatus() {
        return status;
    }
}
