/*
 * Holds one bank account as six strings set once by the constructor; the getters only read them,
 * and nothing changes them afterwards.
 */
package com.bravetec.mobileapp.Models;

/**
 * One of the company's bank accounts (BANK_DETAILS).
 */
public class BankDetailsModel {
    private String id;
    private String bankname;
    private String accountname;
    private String accountnumber;
    private String branchname;
    private String ifsc;

    /**
     * Arguments are stored exactly as given, with no trimming or checks.
     */
    public BankDetailsModel(String id, String bankname, String accountname, String accountnumber, String branchname, String ifsc) {
        this.id = id;
        this.bankname = bankname;
        this.accountname = accountname;
        this.accountnumber = accountnumber;
        this.branchname = branchname;
        this.ifsc = ifsc;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getBranchname() {
        return branchname;
    }

    public String getIfsc() {
        return ifsc;
    }
}
