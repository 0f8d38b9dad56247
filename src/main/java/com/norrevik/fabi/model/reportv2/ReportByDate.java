/*
 * One day's report row: the inherited summary totals plus a date label and a tranDate timestamp,
 * of which only tranDate is exposed.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportByDate extends ReportSummary implements Serializable {

    @SerializedName("date")
    protected String date;
    @SerializedName("tran_date")
    protected long tranDate;

    public final long getTranDate() {
        return tranDate;
    }
}
