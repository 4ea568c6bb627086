/*
 * Holds a package's id and name as strings, set once by the constructor and only read afterwards.
 */
package com.bravetec.mobileapp.Models;

/**
 * One package a new downline user can be given (GET_PACKAGE "id" and "name").
 */
public class PackageModel {
    private String id;
    private String name;

    public PackageModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
