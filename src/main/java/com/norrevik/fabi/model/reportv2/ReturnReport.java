/*
 * Returned-goods report: summary totals plus a list of returned items as ItemReport rows and an
 * other_data list of ItemType. Both lists start empty when the JSON omits them, and only the
 * returned-item list is exposed.
 */
package com.norrevik.fabi.model.reportv2;

import com.norrevik.fabi.model.item.ItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao hang tra
 */
public class ReturnReport extends ReportSummary implements Serializable {


    @SerializedName("list_data_item_return")
    private ArrayList<ItemReport> listDataItemReturn = new ArrayList<>();
    @SerializedName("other_data")
    private ArrayList<ItemType> otherData = new ArrayList<>();

    public final ArrayList getListDataItemReturn() {
        return listDataItemReturn;
    }
}
