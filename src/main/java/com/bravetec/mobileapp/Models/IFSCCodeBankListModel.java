/*
 * Holds one bank record as nine String fields, id through is_down, and makes it Parcelable. The
 * constructor and the setters fill the fields with no parsing. writeToParcel writes them in
 * declaration order, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class IFSCCodeBankListModel implements Parcelable {
    private String id;
    private String bank_name;
    /**
     * imps_enabled, aeps_enabled and is_down are held as String, not boolean, so this class gives
     * their values no meaning; any comparison is done by whoever reads them.
     */
    private String imps_enabled;
    private String aeps_enabled;
    private String bank_sort_name;
    private String branch_ifsc;
    private String ifsc_alias;
    private String bank_iin;
    private String is_down;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getImps_enabled() {
        return imps_enabled;
    }

    public void setImps_enabled(String imps_enabled) {
        this.imps_enabled = imps_enabled;
    }

    public String getAeps_enabled() {
        return aeps_enabled;
    }

    public void setAeps_enabled(String aeps_enabled) {
        this.aeps_enabled = aeps_enabled;
    }

    public String getBank_sort_name() {
        return bank_sort_name;
    }

    public void setBank_sort_name(String bank_sort_name) {
        this.bank_sort_name = bank_sort_name;
    }

    public String getBranch_ifsc() {
        return branch_ifsc;
    }

    public void setBranch_ifsc(String branch_ifsc) {
        this.branch_ifsc = branch_ifsc;
    }

    public String getIfsc_alias() {
        return ifsc_alias;
    }

    public void setIfsc_alias(String ifsc_alias) {
        this.ifsc_alias = ifsc_alias;
    }

    public String getBank_iin() {
        return bank_iin;
    }

    public void setBank_iin(String bank_iin) {
        this.bank_iin = bank_iin;
    }

    public String getIs_down() {
        return is_down;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order inside the parcel is id, bank_name, imps_enabled, aeps_enabled,
        // bank_sort_name, branch_ifsc, ifsc_alias, bank_iin, is_down. A new field must be added
        // here and at the same position in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.bank_name);
        dest.writeString(this.imps_enabled);
        dest.writeString(this.aeps_enabled);
        dest.writeString(this.bank_sort_name);
        dest.writeString(this.branch_ifsc);
        dest.writeString(this.ifsc_alias);
        dest.writeString(this.bank_iin);
        dest.writeString(this.is_down);
    }

    /**
     * All nine parameters are String and follow declaration order, so the compiler cannot catch
     * two swapped arguments such as bank_name and bank_sort_name.
     */
    public IFSCCodeBankListModel(String id, String bank_name, String imps_enabled, String aeps_enabled, String bank_sort_name, String branch_ifsc, String ifsc_alias, String bank_iin, String is_down) {
        this.id = id;
        this.bank_name = bank_name;
        this.imps_enabled = imps_enabled;
        this.aeps_enabled = aeps_enabled;
        this.bank_sort_name = bank_sort_name;
        this.branch_ifsc = branch_ifsc;
        this.ifsc_alias = ifsc_alias;
        this.bank_iin = bank_iin;
        this.is_down = is_down;
    }

    /**
     * Reads back the nine strings in write order; a null written by writeString comes back as null
     * here.
     */
    protected IFSCCodeBankListModel(Parcel in) {
        this.id = in.readString();
        this.bank_name = in.readString();
        this.imps_enabled = in.readString();
        this.aeps_enabled = in.readString();
        this.bank_sort_name = in.readString();
        this.branch_ifsc = in.readString();
        this.ifsc_alias = in.readString();
        this.bank_iin = in.readString();
        this.is_down = in.readString();
    }

    /**
     * Android finds this field by name to unparcel. createFromParcel calls the protected
     * constructor, and newArray allocates a typed array whose slots start as null.
     */
    public static final Parcelable.Creator<IFSCCodeBankListModel> CREATOR = new Parcelable.Creator<IFSCCodeBankListModel>() {
        @Override
        public IFSCCodeBankListModel createFromParcel(Parcel source) {
            return new IFSCCodeBankListModel(source);
        }

        @Override
        public IFSCCodeBankListModel[] newArray(int size) {
            return new IFSCCodeBankListModel[size];
        }
    };
}
