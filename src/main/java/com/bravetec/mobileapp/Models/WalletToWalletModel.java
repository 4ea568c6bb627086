/*
 * Represents one wallet-to-wallet transfer record as six strings and makes it Parcelable so
 * Android can pass it between components. Fields are set by the constructor or setters;
 * writeToParcel emits them in declaration order, and CREATOR rebuilds the object with the
 * protected Parcel constructor reading them in the same order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletToWalletModel implements Parcelable {

    /**
     * Public static CREATOR is the hook Android uses to unparcel this type and to create arrays of
     * it.
     */
    public static final Creator<WalletToWalletModel> CREATOR = new Creator<WalletToWalletModel>() {
        @Override
        public WalletToWalletModel createFromParcel(Parcel source) {
            return new WalletToWalletModel(source);
        }

        @Override
        public WalletToWalletModel[] newArray(int size) {
            return new WalletToWalletModel[size];
        }
    };
    private String summary;
    /**
     * The amount is kept as a String with no numeric check here.
     */
    private String amt;
    private String paymentinfo;
    private String senderusername;
    private String receiverusername;
    private String timestamp;

    public WalletToWalletModel(String summary, String amt, String paymentinfo, String senderusername, String receiverusername, String timestamp) {

        this.summary  = summary;
        this.amt = amt;
        this.paymentinfo = paymentinfo;
        this.senderusername = senderusername;
        this.receiverusername = receiverusername;
        this.timestamp =  timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getSenderusername() {
        return senderusername;
    }

    public void setSenderusername(String senderusername) {
        this.senderusername = senderusername;
    }

    public String getReceiverusername() {
        return receiverusername;
    }

    public void setReceiverusername(String receiverusername) {
        this.receiverusername = receiverusername;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, hence zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, summary through timestamp, is the parcel layout and must match the reads in
        // the Parcel constructor one for one.
        dest.writeString(this.summary);
        dest.writeString(this.amt);
        dest.writeString(this.paymentinfo);
        dest.writeString(this.senderusername);
        dest.writeString(this.receiverusername);
        dest.writeString(this.timestamp);
    }

    protected WalletToWalletModel(Parcel in) {
        this.summary = in.readString();
        this.amt = in.readString();
        this.paymentinfo = in.readString();
        this.senderusername = in.readString();
        this.receiverusername = in.readString();
        // timestamp is read last because it is written last; readString gives back null for a null
        // that was written.
        this.timestamp = in.readString();
    }



}
