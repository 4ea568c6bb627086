/*
 * getRecords hands out the field itself, not a copy, so callers see and change the same list Gson
 * built.
 */
package com.bravetec.mobileapp.Models;

import java.util.ArrayList;

/**
 * The R-offer answer as Gson reads it: the offers under "records" (null when the key is absent).
 */
public class ROfferModel {
    private ArrayList<RecordsModel> records;

    public ArrayList<RecordsModel> getRecords() {
        return records;
    }
}
