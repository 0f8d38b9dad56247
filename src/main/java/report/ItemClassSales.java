/*
 * Holds one item class's quantity and its gross and net revenue from JSON. It supplies a fallback
 * display name when the class has no name.
 */
package report;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ItemClassSales implements Serializable {

    @SerializedName("item_class_id")
    private String itemClassId;

    @SerializedName("item_class_name")
    private String itemClassName;

    @SerializedName("total_quantity_sold")
    private double totalQuantitySold;

    @SerializedName("revenue_gross")
    private double revenueGross;

    @SerializedName("revenue_net")
    private double revenueNet;

    public String getItemClassId() {
        return itemClassId;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing or blank item_class_name
     * returns the item_class_other string resource instead. Any other value, even " ", is returned
     * as it is.
     */
    public String getItemClassName() {
        if (TextUtils.isEmpty(itemClassName)) {
            return App.getInstance().getStringRes(R.string.item_class_other);
        }
        return itemClassName;
    }

    public double getTotalQuantitySold() {
        return totalQuantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
