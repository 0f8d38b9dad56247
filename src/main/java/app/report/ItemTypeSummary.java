/*
 * Holds one item-type row of a sales report, with fields mapped by Gson names, read accessors and
 * a colour setter on top of ReportSummary.
 */
package app.report;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.reportv2.ReportSummary;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import report.DailyGrossSales;

public class ItemTypeSummary extends ReportSummary implements Serializable {
    /**
     * Sentinel name that getItemTypeName replaces with the app's localised "other" string.
     */
    public static final String ITEM_TYPE_OTHER_KEY = "ITEM_TYPE_OTHER";

    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("total_quantity_sold")
    private double totalQuantitySold;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("color")
    private String color;
    /**
     * Mapped as a String, unlike the numeric totals.
     */
    @SerializedName("total_count")
    private String totalCount;
    @SerializedName("list_data")
    private ArrayList<DailyGrossSales> listData;

    public final String getColor() {
        return color;
    }

    public final String getItemTypeId() {
        return itemTypeId;
    }

    public final String getItemTypeName() {
        // equals is called on the constant, so a null name is returned as null instead of
        // throwing.
        if (ITEM_TYPE_OTHER_KEY.equals(itemTypeName)) {
            return App.getInstance().getStringRes(R.string.other);
        }
        return itemTypeName;
    }

    public final ArrayList getListData() {
        return listData;
    }

    public final double getTotalQuantitySold() {
        return totalQuantitySold;
    }

    /**
     * Lets the colour be reassigned after the object has been mapped.
     */
    public final void setColor(String color) {
        this.color = color;
    }

}
