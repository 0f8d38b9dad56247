package com.norrevik.fabi.model.reportv2;

import json.JsonKey;

import java.io.Serializable;

/**
 * A summary row for one date, with tranDate held as a number.
 */
public class ReportByDate extends ReportSummary implements Serializable {

    @JsonKey("date")
    protected String date;
    @JsonKey("tran_date")
    protected long tranDate;

    public final long getTranDate() {
        return tranDate;
    }
}
