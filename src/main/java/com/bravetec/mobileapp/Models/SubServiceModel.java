/*
 * Carries one sub-service entry as six strings and lets Android pass it between components as a
 * Parcelable. The public constructor or setters fill the fields; writeToParcel flattens them in a
 * fixed order, and CREATOR rebuilds a copy through the protected Parcel constructor, which reads
 * them back in that same order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class SubServiceModel implements Parcelable {


    /**
     * Android looks up this exact public static field named CREATOR to unparcel the type; newArray
     * lets it build typed arrays of it.
     */
    public static final Creator<SubServiceModel> CREATOR = new Creator<SubServiceModel>() {
        @Override
        public SubServiceModel createFromParcel(Parcel source) {
            return new SubServiceModel(source);
        }

        @Override
        public SubServiceModel[] newArray(int size) {
            return new SubServiceModel[size];
        }
    };
    private String name;
    private String sub_product;
    private String description;
    private String package_key;
    private String parent_name;
    /**
     * Held as a String, so nothing in this class checks that it is numeric.
     */
    private String amount;

    public SubServiceModel(String name, String sub_product, String description, String package_key, String parent_name, String amount) {

        this.name = name;
        this.sub_product = sub_product;
        this.description = description;
        this.package_key = package_key;
        this.parent_name = parent_name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_product() {
        return sub_product;
    }

    public void setSub_product(String sub_product) {
        this.sub_product = sub_product;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackage_key() {
        return package_key;
    }

    public void setPackage_key(String package_key) {
        this.package_key = package_key;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six writes must keep this order, which the Parcel constructor reads back; a swap
        // would silently put one string into the wrong field.
        dest.writeString(this.name);
        dest.writeString(this.sub_product);
        dest.writeString(this.description);
        dest.writeString(this.package_key);
        dest.writeString(this.parent_name);
        dest.writeString(this.amount);
    }

    protected SubServiceModel(Parcel in) {
        this.name = in.readString();
        this.sub_product = in.readString();
        this.description = in.readString();
        this.package_key = in.readString();
        this.parent_name = in.readString();
        this.amount = in.readString();
    }

}
