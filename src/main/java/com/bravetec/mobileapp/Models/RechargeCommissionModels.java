/*
 * Groups a providertype, icon and providerscount with a list of Data entries. The constructor and
 * setData store the given ArrayList reference itself, and getData returns that same reference, so
 * changes made through any holder of the list also show up here.
 */
package com.bravetec.mobileapp.Models;

import java.util.ArrayList;

public class RechargeCommissionModels {

    private String providertype;
    private String icon;
    /**
     * providerscount is a String and is never compared with data.size(), so the two can disagree.
     */
    private String providerscount;
    private ArrayList<Data> data;

    public RechargeCommissionModels(String providertype, String icon, String providerscount, ArrayList<Data> data) {
        this.providertype = providertype;
        this.icon = icon;
        this.providerscount = providerscount;
        this.data = data;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProviderscount() {
        return providerscount;
    }

    public void setProviderscount(String providerscount) {
        this.providerscount = providerscount;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }
}
