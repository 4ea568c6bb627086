/*
 * Holds one fund-statement line as nine String fields and makes it Parcelable. The constructor and
 * the parcel code both use the sequence CREDIT, DEBIT, UserId, Balance. That differs from the
 * field declarations, where Balance comes second. writeToParcel and the protected Parcel
 * constructor, reached through CREATOR, must stay in step with each other, not with the
 * declarations.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FundStatementModel implements Parcelable {
    /**
     * CREDIT, Balance and DEBIT are stored as text, with no check that Balance agrees with the
     * credit and debit values.
     */
    private String CREDIT;
    private String Balance;
    private String DEBIT;
    private String UserId;
    private String paymentinfo;
    private String tranid;
    private String PaymentMode;
    private String paymentby;
    private String timestamp;

    public String getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String PaymentMode) {
        this.PaymentMode = PaymentMode;
    }

    public String getPaymentby() {
        return paymentby;
    }

    public void setPaymentby(String paymentby) {
        this.paymentby = paymentby;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes Balance fourth, after UserId, even though it is declared second, and the read
        // side below matches this. Reordering the field declarations is harmless, but reordering
        // either list alone corrupts every later field.
        dest.writeString(this.CREDIT);
        dest.writeString(this.DEBIT);
        dest.writeString(this.UserId);
        dest.writeString(this.Balance);
        dest.writeString(this.paymentinfo);
        dest.writeString(this.tranid);
        dest.writeString(this.PaymentMode);
        dest.writeString(this.paymentby);
        dest.writeString(this.timestamp);
    }

    /**
     * Takes Balance as the fourth argument, after UserId, rather than in declaration order. A
     * caller that follows the field list would put its Balance value into DEBIT.
     */
    public FundStatementModel(String CREDIT, String DEBIT, String UserId, String Balance, String paymentinfo, String tranid, String PaymentMode, String paymentby, String timestamp) {
        this.CREDIT = CREDIT;
        this.DEBIT = DEBIT;
        this.UserId = UserId;
        this.Balance = Balance;
        this.paymentinfo = paymentinfo;
        this.tranid = tranid;
        this.PaymentMode = PaymentMode;
        this.paymentby = paymentby;
        this.timestamp = timestamp;
    }

    protected FundStatementModel(Parcel in) {
        this.CREDIT = in.readString();
        this.DEBIT = in.readString();
        this.UserId = in.readString();
        this.Balance = in.readString();
        this.paymentinfo = in.readString();
        this.tranid = in.readString();
        this.PaymentMode = in.readString();
        this.paymentby = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Android reads this public static CREATOR to rebuild these objects from a parcel; removing or
     * renaming it makes unparceling fail at runtime.
     */
    public static final Parcelable.Creator<FundStatementModel> CREATOR = new Parcelable.Creator<FundStatementModel>() {
        @Override
        public FundStatementModel createFromParcel(Parcel source) {
            return new FundStatementModel(source);
        }

        @Override
        public FundStatementModel[] newArray(int size) {
            return new FundStatementModel[size];
        }
    };
}
