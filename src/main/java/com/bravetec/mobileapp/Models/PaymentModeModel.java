/*
 * Pairs an id with a paymentmode string and makes the pair Parcelable. The constructor takes id
 * first, but the parcel holds paymentmode first.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModeModel implements Parcelable {
    private String id;
    private String paymentmode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public PaymentModeModel(String id, String paymentmode) {
        this.id = id;
        this.paymentmode = paymentmode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // paymentmode is written before id, the reverse of declaration and constructor order. The
        // Parcel constructor reads in this same reversed order, so changing only one side swaps
        // the two values after a round trip.
        dest.writeString(this.paymentmode);
        dest.writeString(this.id);
    }

    protected PaymentModeModel(Parcel in) {
        this.paymentmode = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<PaymentModeModel> CREATOR = new Parcelable.Creator<PaymentModeModel>() {
        @Override
        public PaymentModeModel createFromParcel(Parcel source) {
            return new PaymentModeModel(source);
        }

        @Override
        public PaymentModeModel[] newArray(int size) {
            return new PaymentModeModel[size];
        }
    };
}
