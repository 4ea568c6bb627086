/*
 * Both values stay as the answer's text, with no parsing, and each is null when the row lacks its
 * key.
 */
package com.bravetec.mobileapp.Models;

/**
 * One R-offer row of the offer answer: its amount ("rs") and its description ("desc"), filled by
 * Gson.
 */
public class RecordsModel {
    private String rs;
    private String desc;

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }
}
