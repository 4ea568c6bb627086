/*
 * Holds one plan's amount, description, validity and update date as strings. Gson sets the fields
 * by name, since the class has no setters or constructor, and a field missing from the JSON stays
 * null.
 */
package com.bravetec.mobileapp.Fragments;

/**
 * One mobile plan of a MOBILE_BASE_URL tab, filled by Gson: amount, description, validity and the
 * date of its last update.
 */
public class OfferPlanModel {
    private String rs;
    private String desc;
    private String validity;
    /**
     * The field name must match the JSON key "last_update", because Gson maps keys to field names.
     */
    private String last_update;

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidity() {
        return validity;
    }

    public String getLast_update() {
        return last_update;
    }
}
