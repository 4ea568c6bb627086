/*
 * Holds one transaction-history row in twelve String fields and makes it Parcelable for passing
 * between Android components. Callers build it with the twelve-argument constructor or adjust it
 * with setters; nothing is parsed or checked, so any field may be null or empty. writeToParcel and
 * the protected Parcel constructor, used through CREATOR, must list the twelve fields in the same
 * sequence, because the parcel stores only the values, in order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class DownlineTransactionHistoryModel implements Parcelable {
    private String username;
    private String uname;
    /**
     * amountcharged and amt are separate fields, both plain text; the class does no arithmetic on
     * them and keeps no relation between them.
     */
    private String amountcharged;
    private String amt;
    private String mn;
    private String status;
    private String providername;
    private String providertype;
    private String tranid;
    private String reqid;
    private String optranid;
    private String timestamp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAmountcharged() {
        return amountcharged;
    }

    public void setAmountcharged(String amountcharged) {
        this.amountcharged = amountcharged;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Parameter order matches the field declaration order, username first and timestamp last. All
     * twelve are String, so a misplaced argument compiles but lands in the wrong field.
     */
    public DownlineTransactionHistoryModel(String username,
                                           String uname,
                                           String amountcharged,
                                           String amt,
                                           String mn,
                                           String status,
                                           String providername,
                                           String providertype,
                                           String tranid,
                                           String reqid,
                                           String optranid,
                                           String timestamp) {

        this.username = username;
        this.uname = uname;
        this.amountcharged = amountcharged;
        this.amt = amt;
        this.mn = mn;
        this.status = status;
        this.providername = providername;
        this.providertype = providertype;
        this.tranid = tranid;
        this.reqid = reqid;
        this.optranid = optranid;
        this.timestamp = timestamp;
    }

    /**
     * Returning 0 signals that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this sequence: username, uname, amountcharged, amt, mn, status, providername,
        // providertype, tranid, reqid, optranid, timestamp. Null values are written as null
        // markers and read back as null.
        dest.writeString(this.username);
        dest.writeString(this.uname);
        dest.writeString(this.amountcharged);
        dest.writeString(this.amt);
        dest.writeString(this.mn);
        dest.writeString(this.status);
        dest.writeString(this.providername);
        dest.writeString(this.providertype);
        dest.writeString(this.tranid);
        dest.writeString(this.reqid);
        dest.writeString(this.optranid);
        dest.writeString(this.timestamp);
    }

    protected DownlineTransactionHistoryModel(Parcel in) {
        // Reads the twelve slots in the order writeToParcel wrote them. For example, dropping the
        // read of uname would put amountcharged's value into uname and leave every later field one
        // slot off.
        this.username   = in.readString();
        this.uname   = in.readString();
        this.amountcharged   = in.readString();
        this.amt   = in.readString();
        this.mn   = in.readString();
        this.status   = in.readString();
        this.providername   = in.readString();
        this.providertype   = in.readString();
        this.tranid   = in.readString();
        this.reqid   = in.readString();
        this.optranid   = in.readString();
        this.timestamp   = in.readString();
    }

    /**
     * Android finds this constant by name when unmarshalling. createFromParcel hands the parcel to
     * the protected constructor above, and newArray only allocates an empty typed array of the
     * requested size.
     */
    public static final Parcelable.Creator<DownlineTransactionHistoryModel> CREATOR = new Parcelable.Creator<DownlineTransactionHistoryModel>() {
        @Override
        public DownlineTransactionHistoryModel createFromParcel(Parcel source) {
            return new DownlineTransactionHistoryModel(source);
        }

        @Override
        public DownlineTransactionHistoryModel[] newArray(int size) {
            return new DownlineTransactionHistoryModel[size];
        }
    };
}
