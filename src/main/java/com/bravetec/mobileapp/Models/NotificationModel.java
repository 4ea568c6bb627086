/*
 * Holds one notification's four strings, set once by the constructor. Only message, timestamp and
 * opname have getters, so the id can't be read from outside.
 */
package com.bravetec.mobileapp.Models;

/**
 * One notification from NOTIFICATION: message is "title:body", opname names the operator logo.
 */
public class NotificationModel {
    private String id;
    private String message;
    private String timestamp;
    private String opname;

    public NotificationModel(String id, String message, String timestamp, String opname) {
        this.id = id;
        this.message = message;
        this.timestamp = timestamp;
        this.opname = opname;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOpname() {
        return opname;
    }
}
