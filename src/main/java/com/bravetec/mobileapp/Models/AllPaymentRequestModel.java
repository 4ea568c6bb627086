/*
 * Holds one payment request as ten String fields and makes it Parcelable so it can be passed
 * between Android components. Values come in through the ten-argument constructor or the setters,
 * and no field is parsed, checked or defaulted, so any of them may be null. writeToParcel writes
 * the fields in a fixed sequence, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. The two lists must stay aligned whenever a field is
 * added, removed or reordered.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class AllPaymentRequestModel implements Parcelable {
    /**
     * Every field is kept as raw text, amt and timestamp included, so any numeric or date handling
     * is left to the code that reads the getters.
     */
    private String prid;
    private String amt;
    private String paymentmode;
    private String paymentmodeid;
    private String paymentinfo;
    private String timestamp;
    private String type;
    private String wallettype;
    private String status;
    private String slip;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWallettype() {
        return wallettype;
    }

    public void setWallettype(String wallettype) {
        this.wallettype = wallettype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSlip() {
        return slip;
    }

    public void setSlip(String slip) {
        this.slip = slip;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special marshalling
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order, prid through slip. writeString accepts null, so unset
        // fields come back as null after a round trip.
        dest.writeString(this.prid);
        dest.writeString(this.amt);
        dest.writeString(this.paymentmode);
        dest.writeString(this.paymentmodeid);
        dest.writeString(this.paymentinfo);
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
        dest.writeString(this.wallettype);
        dest.writeString(this.status);
        dest.writeString(this.slip);
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order. All ten are String, so
     * swapping two arguments still compiles and silently stores them in the wrong fields.
     */
    public AllPaymentRequestModel(String prid,
                                  String amt,
                                  String paymentmode,
                                  String paymentmodeid,
                                  String paymentinfo,
                                  String timestamp,
                                  String type,
                                  String wallettype,
                                  String status,
                                  String slip) {

        this.prid = prid;
        this.amt = amt;
        this.paymentmode = paymentmode;
        this.paymentmodeid = paymentmodeid;
        this.paymentinfo = paymentinfo;
        this.timestamp = timestamp;
        this.type = type;
        this.wallettype = wallettype;
        this.status = status;
        this.slip = slip;
    }

    protected AllPaymentRequestModel(Parcel in) {
        // Reads must mirror writeToParcel exactly, because a Parcel keeps no field names: reading
        // one slot out of place shifts every later value into the wrong field.
        this.prid = in.readString();
        this.amt = in.readString();
        this.paymentmode = in.readString();
        this.paymentmodeid = in.readString();
        this.paymentinfo = in.readString();
        this.timestamp = in.readString();
        this.type = in.readString();
        this.wallettype = in.readString();
        this.status = in.readString();
        this.slip = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling, so it must keep
     * this name and these modifiers.
     */
    public static final Parcelable.Creator<AllPaymentRequestModel> CREATOR = new Parcelable.Creator<AllPaymentRequestModel>() {
        @Override
        public AllPaymentRequestModel createFromParcel(Parcel source) {
            return new AllPaymentRequestModel(source);
        }

        @Override
        public AllPaymentRequestModel[] newArray(int size) {
            return new AllPaymentRequestModel[size];
        }
    };
}
