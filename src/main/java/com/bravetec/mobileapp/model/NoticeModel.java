/*
 * Carries one notice between screens as a Parcelable. writeToParcel writes the type and then the
 * message, and the Parcel constructor reads them back in that same order.
 */
package com.bravetec.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notice of the login response's "notices": its colour type ("0" to "3") and its message.
 */
public class NoticeModel implements Parcelable {
    private String type;
    private String message;

    public NoticeModel(String type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Must read in the order writeToParcel writes; swapping the two reads would give each notice
     * the other's text.
     */
    protected NoticeModel(Parcel in) {
        type = in.readString();
        message = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild notices, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<NoticeModel> CREATOR = new Creator<NoticeModel>() {
        @Override
        public NoticeModel createFromParcel(Parcel in) {
            return new NoticeModel(in);
        }

        @Override
        public NoticeModel[] newArray(int size) {
            return new NoticeModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
    }
}
