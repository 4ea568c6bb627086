/*
 * Holds read-only strings that Gson fills by reflection, since the class has no constructor or
 * setters. A key missing from the JSON leaves its field null, so the getters can return null.
 */
package com.bravetec.mobileapp.Models;

/**
 * One cashback winner, read by Gson from CASH_BACK (field names are the JSON keys).
 */
public class CashbackModel {
    private String username;
    private String name;
    private String outletname;
    private String rechargeamount;
    private String cashback;
    private String month;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getOutletname() {
        return outletname;
    }

    public String getRechargeamount() {
        return rechargeamount;
    }

    public String getCashback() {
        return cashback;
    }

    public String getMonth() {
        return month;
    }
}
