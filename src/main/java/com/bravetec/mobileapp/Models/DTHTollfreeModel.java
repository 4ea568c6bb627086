/*
 * Carries four String values (image, tollfree1, tollfree2 and message) and makes them Parcelable
 * so they can be passed between Android components. The constructor or the setters fill the
 * fields. writeToParcel writes them in declaration order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class DTHTollfreeModel implements Parcelable {
    private String image;
    private String tollfree1;
    private String tollfree2;
    private String message;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTollfree1() {
        return tollfree1;
    }

    public void setTollfree1(String tollfree1) {
        this.tollfree1 = tollfree1;
    }

    public String getTollfree2() {
        return tollfree2;
    }

    public void setTollfree2(String tollfree2) {
        this.tollfree2 = tollfree2;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DTHTollfreeModel(String image, String tollfree1, String tollfree2, String message) {
        this.image = image;
        this.tollfree1 = tollfree1;
        this.tollfree2 = tollfree2;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence image, tollfree1, tollfree2, message is the layout inside the parcel, and
        // the Parcel constructor below depends on it slot by slot.
        dest.writeString(this.image);
        dest.writeString(this.tollfree1);
        dest.writeString(this.tollfree2);
        dest.writeString(this.message);
    }

    protected DTHTollfreeModel(Parcel in) {
        this.image = in.readString();
        this.tollfree1 = in.readString();
        this.tollfree2 = in.readString();
        this.message = in.readString();
    }

    /**
     * Android needs this field by name to rebuild instances; createFromParcel hands the parcel to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DTHTollfreeModel> CREATOR = new Parcelable.Creator<DTHTollfreeModel>() {
        @Override
        public DTHTollfreeModel createFromParcel(Parcel source) {
            return new DTHTollfreeModel(source);
        }

        @Override
        public DTHTollfreeModel[] newArray(int size) {
            return new DTHTollfreeModel[size];
        }
    };
}
