/*
 * Carries one transaction record as ten strings and lets Android pass it between components as a
 * Parcelable. Values come in through the ten-argument constructor or the setters; writeToParcel
 * flattens all ten in declaration order, and CREATOR rebuilds the object through the protected
 * Parcel constructor, which must read them back in the same order. No field is parsed or checked,
 * so amounts, flags and the timestamp stay as whatever text was supplied, including null.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionSearchModel implements Parcelable {


    /**
     * Android's unparceling finds this public static field by its name; createFromParcel delegates
     * to the protected constructor below.
     */
    public static final Creator<TransactionSearchModel> CREATOR = new Creator<TransactionSearchModel>() {
        @Override
        public TransactionSearchModel createFromParcel(Parcel source) {
            return new TransactionSearchModel(source);
        }

        @Override
        public TransactionSearchModel[] newArray(int size) {
            return new TransactionSearchModel[size];
        }
    };
    private String timestamp;
    private String providername;
    private String mn;
    private String amt;
    private String optranid;
    private String status;
    /**
     * Kept as text rather than boolean, like the next field, so any comparison against them
     * depends on the exact string supplied.
     */
    private String isrefundrequest;
    private String isrefundprocessed;
    private String reqid;
    private String tranid;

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

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is the required value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: timestamp first and tranid tenth. Parcel stores no field
        // names, so inserting or reordering a write without mirroring it in the Parcel constructor
        // shifts every later value into the wrong field.
        dest.writeString(this.timestamp);
        dest.writeString(this.providername);
        dest.writeString(this.mn);
        dest.writeString(this.amt);
        dest.writeString(this.optranid);
        dest.writeString(this.status);
        dest.writeString(this.isrefundrequest);
        dest.writeString(this.isrefundprocessed);
        dest.writeString(this.reqid);
        dest.writeString(this.tranid);
    }

    /**
     * Argument order matches the field order, which is also the parcel order; all ten are plain
     * strings, so a call that swaps two of them still compiles.
     */
    public TransactionSearchModel(String timestamp, String providername, String mn, String amt, String optranid, String status, String isrefundrequest, String isrefundprocessed, String reqid, String tranid) {

        this.timestamp = timestamp;
        this.providername = providername;
        this.mn = mn;
        this.amt = amt;
        this.optranid = optranid;
        this.status = status;
        this.isrefundrequest = isrefundrequest;
        this.isrefundprocessed = isrefundprocessed;
        this.reqid = reqid;
        this.tranid = tranid;
    }

    /**
     * Reads in the same order writeToParcel writes; readString returns null where a null was
     * written, so nulls survive the round trip.
     */
    protected TransactionSearchModel(Parcel in) {
        this.timestamp = in.readString();
        this.providername = in.readString();
        this.mn = in.readString();
        this.amt = in.readString();
        this.optranid = in.readString();
        this.status = in.readString();
        this.isrefundrequest = in.readString();
        this.isrefundprocessed = in.readString();
        this.reqid = in.readString();
        this.tranid = in.readString();
    }


}
