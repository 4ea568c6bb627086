/*
 * Read-only holder for one queued recharge. Only Gson reflection sets its three strings, so each
 * stays null when the answer lacks that key, and the timestamp is kept unparsed.
 */
package com.bravetec.mobileapp.Models;

/**
 * One queued recharge of the QUE_RECHARGES answer, filled by Gson: amount, remark and the
 * "yyyy-MM-dd'T'HH:mm:ss" timestamp.
 */
public class QueRechargeModel {
    private String amt;
    private String remark;
    private String timestamp;

    public String getAmt() {
        return amt;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
