/*
 * A plain getter and setter pair with no checks: a caller can fill it by hand or through Gson, and
 * name and value stay null until they are set.
 */
package com.bravetec.mobileapp.model;

/**
 * One option of an operator's dropdown field: the name shown and the value sent as field1/field2.
 */
public class ElectrictyFieldDropdownModel {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
