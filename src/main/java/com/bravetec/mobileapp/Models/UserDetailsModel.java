/*
 * Holds one user's account details as ten strings and lets Android send them between components as
 * a Parcelable. The public constructor or the setters fill the fields, writeToParcel flattens them
 * in declaration order, and CREATOR calls the protected Parcel constructor, which reads them back
 * in that order. Balances and the lock flag are stored as text, so this class does no arithmetic
 * or validation on them.
 */
package com.bravetec.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailsModel implements Parcelable {


    /**
     * Android requires this public static CREATOR field to turn a parcel back into the object and
     * to allocate arrays of it.
     */
    public static final Creator<UserDetailsModel> CREATOR = new Creator<UserDetailsModel>() {
        @Override
        public UserDetailsModel createFromParcel(Parcel source) {
            return new UserDetailsModel(source);
        }

        @Override
        public UserDetailsModel[] newArray(int size) {
            return new UserDetailsModel[size];
        }
    };
    private String username;
    private String name;
    /**
     * The balance fields here and below are Strings, so numeric use requires parsing them first.
     */
    private String balance;
    private String dmrbalance;
    private String userid;
    private String outletname;
    /**
     * A string, not a boolean; its meaning rests on the exact text stored.
     */
    private String islocked;
    private String createdby;
    private String balanced;
    private String dmrbalanced;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOutletname() {
        return outletname;
    }

    public void setOutletname(String outletname) {
        this.outletname = outletname;
    }

    public String getIslocked() {
        return islocked;
    }

    public void setIslocked(String islocked) {
        this.islocked = islocked;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getBalanced() {
        return balanced;
    }

    public void setBalanced(String balanced) {
        this.balanced = balanced;
    }

    public String getDmrbalanced() {
        return dmrbalanced;
    }

    public void setDmrbalanced(String dmrbalanced) {
        this.dmrbalanced = dmrbalanced;
    }

    @Override
    public int describeContents() {
        // Zero signals no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten writes in fixed order form the layout; add a field here and at the matching spot in
        // the Parcel constructor, or every later value lands in the wrong field.
        dest.writeString(this.username);
        dest.writeString(this.name);
        dest.writeString(this.balance);
        dest.writeString(this.dmrbalance);
        dest.writeString(this.userid);
        dest.writeString(this.outletname);
        dest.writeString(this.islocked);
        dest.writeString(this.createdby);
        dest.writeString(this.balanced);
        dest.writeString(this.dmrbalanced);
    }

    /**
     * Parameters follow field order; since all are strings, passing balance and dmrbalance
     * swapped, for example, compiles and goes unnoticed.
     */
    public UserDetailsModel(String username, String name, String balance, String dmrbalance, String userid, String outletname, String islocked, String createdby, String balanced, String dmrbalanced) {

        this.username = username;
        this.name = name;
        this.balance = balance;
        this.dmrbalance = dmrbalance;
        this.userid = userid;
        this.outletname = outletname;
        this.islocked = islocked;
        this.createdby = createdby;
        this.balanced = balanced;
        this.dmrbalanced = dmrbalanced;
    }

    /**
     * Mirrors writeToParcel read for read: the first readString yields username and the tenth
     * dmrbalanced.
     */
    protected UserDetailsModel(Parcel in) {
        this.username = in.readString();
        this.name = in.readString();
        this.balance = in.readString();
        this.dmrbalance = in.readString();
        this.userid = in.readString();
        this.outletname = in.readString();
        this.islocked = in.readString();
        this.createdby = in.readString();
        this.balanced = in.readString();
        this.dmrbalanced = in.readString();
    }





}
