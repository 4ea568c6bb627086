/*
 * Holds one recharge operator's display and input settings as the operator JSON describes them.
 * Each field carries a Gson @SerializedName equal to its JSON key plus @Expose, so Gson can fill
 * the class, or callers can fill it by hand through the setters, as the water-bill screen does.
 * Every value uses a wrapper type, so a key missing from the JSON, or a setter never called, reads
 * back as null rather than false or 0. There is no logic here: the getters and setters pass values
 * through unchanged.
 */
package com.bravetec.mobileapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperatorListModel {
    @SerializedName("providercode")
    @Expose
    private String providercode;

    @SerializedName("providername")
    @Expose
    private String providername;

    @SerializedName("providersmscode")
    @Expose
    private String providersmscode;
    /**
     * Boolean rather than boolean, so unboxing a null from the getter into a primitive throws
     * NullPointerException; any caller that unboxes it has to handle null first.
     */
    @SerializedName("isenabled")
    @Expose
    private Boolean isenabled;
    @SerializedName("providertype")
    @Expose
    private String providertype;
    @SerializedName("mnlabel")
    @Expose
    private String mnlabel;

    /**
     * Both optional extra fields follow one pattern: a show flag, then label, type and content.
     * The water-bill screen copies all four for field1 and for field2.
     */
    @SerializedName("showfield1")
    @Expose
    private Boolean showfield1;
    @SerializedName("field1label")
    @Expose
    private String field1label;
    @SerializedName("field1type")
    @Expose
    private String field1type;
    @SerializedName("field1content")
    @Expose
    private String field1content;

    @SerializedName("showfield2")
    @Expose
    private Boolean showfield2;

    @SerializedName("field2label")
    @Expose
    private String field2label;

    @SerializedName("field2type")
    @Expose
    private String field2type;

    @SerializedName("field2content")
    @Expose
    private String field2content;

    /**
     * The three amt fields are never copied by the water-bill screen, so they are null on those
     * models unless Gson fills them.
     */
    @SerializedName("amtlabel")
    @Expose
    private String amtlabel;
    @SerializedName("amttype")
    @Expose
    private String amttype;
    @SerializedName("amtcontent")
    @Expose
    private String amtcontent;

    @SerializedName("enablefetchbill")
    @Expose
    private Boolean enablefetchbill;
    /**
     * The length and amount bounds are Integer. The water-bill screen reads only mnlengthmax and
     * maxamt, so mnlengthmin and minamt stay null there.
     */
    @SerializedName("mnlengthmin")
    @Expose
    private Integer mnlengthmin;
    @SerializedName("mnlengthmax")
    @Expose
    private Integer mnlengthmax;
    @SerializedName("minamt")
    @Expose
    private Integer minamt;
    @SerializedName("maxamt")
    @Expose
    private Integer maxamt;

    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    /**
     * Returns null when isenabled was never set; the water-bill screen checks the JSON flag itself
     * and never calls this setter, so models built there return null here.
     */
    public Boolean getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(Boolean isenabled) {
        this.isenabled = isenabled;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public void setMnlabel(String mnlabel) {
        this.mnlabel = mnlabel;
    }

    public Boolean getShowfield1() {
        return showfield1;
    }

    public void setShowfield1(Boolean showfield1) {
        this.showfield1 = showfield1;
    }

    public String getField1label() {
        return field1label;
    }

    public void setField1label(String field1label) {
        this.field1label = field1label;
    }

    public String getField1type() {
        return field1type;
    }

    public void setField1type(String field1type) {
        this.field1type = field1type;
    }

    public String getField1content() {
        return field1content;
    }

    public void setField1content(String field1content) {
        this.field1content = field1content;
    }

    public Boolean getShowfield2() {
        return showfield2;
    }

    public void setShowfield2(Boolean showfield2) {
        this.showfield2 = showfield2;
    }

    public String getField2label() {
        return field2label;
    }

    public void setField2label(String field2label) {
        this.field2label = field2label;
    }

    public String getField2type() {
        return field2type;
    }

    public void setField2type(String field2type) {
        this.field2type = field2type;
    }

    public String getField2content() {
        return field2content;
    }

    public void setField2content(String field2content) {
        this.field2content = field2content;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public void setAmtlabel(String amtlabel) {
        this.amtlabel = amtlabel;
    }

    public String getAmttype() {
        return amttype;
    }

    public void setAmttype(String amttype) {
        this.amttype = amttype;
    }

    public String getAmtcontent() {
        return amtcontent;
    }

    public void setAmtcontent(String amtcontent) {
        this.amtcontent = amtcontent;
    }

    public Boolean getEnablefetchbill() {
        return enablefetchbill;
    }

    public void setEnablefetchbill(Boolean enablefetchbill) {
        this.enablefetchbill = enablefetchbill;
    }

    public Integer getMnlengthmin() {
        return mnlengthmin;
    }

    public void setMnlengthmin(Integer mnlengthmin) {
        this.mnlengthmin = mnlengthmin;
    }

    /**
     * The water-bill screen fills this through org.json getInt, which truncates a fractional
     * value, so 10.9 arrives here as 10.
     */
    public Integer getMnlengthmax() {
        return mnlengthmax;
    }

    public void setMnlengthmax(Integer mnlengthmax) {
        this.mnlengthmax = mnlengthmax;
    }

    public Integer getMinamt() {
        return minamt;
    }

    public void setMinamt(Integer minamt) {
        this.minamt = minamt;
    }

    public Integer getMaxamt() {
        return maxamt;
    }

    /**
     * Accepts null, after which getMaxamt returns null and any unboxing caller throws.
     */
    public void setMaxamt(Integer maxamt) {
        this.maxamt = maxamt;
    }

}
