/*
 * Holds one user's two strings, both set once by the constructor and only read afterwards.
 */
package com.bravetec.mobileapp.Models;

/**
 * One downline user as GET_DOWNLINE_USERS lists it: the login id and the display name.
 */
public class DownLineUserListModel {
    private String username;
    private String name;

    public DownLineUserListModel(String username, String name) {
        this.username = username;
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }
}
