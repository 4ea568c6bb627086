/*
 * Holds one provider entry in six String fields, all set by the constructor and each changeable
 * through its setter; RechargeCommissionModels keeps a list of these in its data field. The class
 * implements neither Parcelable nor Serializable, so it cannot go into a Bundle or Intent as it
 * stands.
 */
package com.bravetec.mobileapp.Models;

public class Data{
    private  String providername;
    private  String providercode;
    /**
     * ispercent, isslab and slabcount are stored as raw String values, not booleans or numbers, so
     * any meaning they carry is worked out where they are read.
     */
    private  String ispercent;
    private  String commission;
    private  String isslab;
    private  String slabcount;

    public Data(String providername, String providercode, String ispercent, String commission, String isslab, String slabcount) {
        this.providername = providername;
        this.providercode = providercode;
        this.ispercent = ispercent;
        this.commission = commission;
        this.isslab = isslab;
        this.slabcount = slabcount;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getIspercent() {
        return ispercent;
    }

    public void setIspercent(String ispercent) {
        this.ispercent = ispercent;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getIsslab() {
        return isslab;
    }

    public void setIsslab(String isslab) {
        this.isslab = isslab;
    }

    public String getSlabcount() {
        return slabcount;
    }

    public void setSlabcount(String slabcount) {
        this.slabcount = slabcount;
    }
}
