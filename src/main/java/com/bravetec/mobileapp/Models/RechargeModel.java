/*
 * Holds a title, a defaultTile string and an Integer image, and makes them Parcelable so they can
 * pass between Android components. The two strings and the image go through the parcel in
 * declaration order, and the Parcel constructor reads them back in that order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeModel implements Parcelable {
    private String title;
    private String defaultTile;
    private Integer image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultTile() {
        return defaultTile;
    }

    public void setDefaultTile(String defaultTile) {
        this.defaultTile = defaultTile;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public RechargeModel(String title, String defaultTile, Integer image) {
        this.title = title;
        this.defaultTile = defaultTile;
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.defaultTile);
        // writeValue is used instead of writeInt because image is a boxed Integer that may be
        // null. writeValue records a type tag so a null survives, whereas writeInt would unbox it
        // and throw on null.
        dest.writeValue(this.image);
    }

    protected RechargeModel(Parcel in) {
        this.title = in.readString();
        this.defaultTile = in.readString();
        // readValue returns Object, so the result is cast back to Integer; a null written above
        // comes back as null.
        this.image = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RechargeModel> CREATOR = new Parcelable.Creator<RechargeModel>() {
        @Override
        public RechargeModel createFromParcel(Parcel source) {
            return new RechargeModel(source);
        }

        @Override
        public RechargeModel[] newArray(int size) {
            return new RechargeModel[size];
        }
    };
}
