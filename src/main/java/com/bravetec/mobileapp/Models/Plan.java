/*
 * Holds four strings for one plan that don't change after construction, and implements Parcelable
 * so lists of plans can be put into a Bundle. writeToParcel writes the fields in one fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One DTH plan: its prices per duration as JSON text ("rs"), description, name and last update.
 * Parcelable so that a list of plans travels to PlanFragment in its arguments.
 */
public class Plan implements Parcelable {
    private String rs;
    private String desc;
    private String plan_name;
    private String last_update;

    public Plan(String rs, String desc, String plan_name, String last_update) {
        this.rs = rs;
        this.desc = desc;
        this.plan_name = plan_name;
        this.last_update = last_update;
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them. Reordering either side
     * would swap field values, for example putting desc into rs.
     */
    protected Plan(Parcel in) {
        rs = in.readString();
        desc = in.readString();
        plan_name = in.readString();
        last_update = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR; the system calls it to rebuild single plans
     * and to size arrays of them.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getLast_update() {
        return last_update;
    }

    @Override
    public int describeContents() {
        // Zero because a plan holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout that the Parcel constructor depends on.
        dest.writeString(rs);
        dest.writeString(desc);
        dest.writeString(plan_name);
        dest.writeString(last_update);
    }
}
