/*
 * Summary totals plus a list_data array of per-date ReportByDate rows; when the JSON omits that
 * key the list stays at its empty initial value.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DateListReport extends ReportSummary implements Serializable {
    @SerializedName(value = "list_data")
    private ArrayList<ReportByDate> listData = new ArrayList<>();

    public final ArrayList getListData() {
        return listData;
    }
}
