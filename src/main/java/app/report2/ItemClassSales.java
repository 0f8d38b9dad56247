/*
 * Serializable Gson record of sales totals for one item class, mapped through the JSON names on
 * its fields. The name getter substitutes a localized string resource when no name is stored;
 * every other accessor stores or returns its value unchanged.
 */
package app.report2;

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
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("total_amount")
    private double totalAmount;

    public final double getTotalAmount() {
        return this.totalAmount;
    }

    public final String getItemClassName() {
        // TextUtils.isEmpty is true for both null and "", so a class with no name shows the
        // item_class_other resource, while the field itself is left as it was.
        if (TextUtils.isEmpty(this.itemClassName)) {
            return App.getInstance().getStringRes(R.string.item_class_other);
        }
        return this.itemClassName;
    }

    public final double getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalAmount(double d) {
        this.totalAmount = d;
    }

    public final void setItemClassId(String str) {
        this.itemClassId = str;
    }

    public final void setItemClassName(String str) {
        this.itemClassName = str;
    }

    public final void setTotalCount(double d) {
        this.totalCount = d;
    }
}
