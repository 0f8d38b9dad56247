package app.report2;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Sales totals for one unit. The amount and count default to 0.0.
 */
public class UnitSales implements Serializable {

    @SerializedName("unit_id")
    private String unitId;
    @SerializedName("unit_name")
    private String unitName;
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("total_amount")
    private double totalAmount;

    /**
     * @return the totalAmount
     */
    public final double getTotalAmount() {
        return this.totalAmount;
    }

    /**
     * @return the totalCount
     */
    public final double getTotalCount() {
        return this.totalCount;
    }

    /**
     * @return the unitId
     */
    public final String getUnitId() {
        // Returns the raw id, with no fallback, so it may be null.
        return this.unitId;
    }

    /**
     * @return the unitName
     */
    public final String getUnitName() {
        // A null or empty name falls back to the localized R.string.orther, which needs
        // App.getInstance().
        if (TextUtils.isEmpty(this.unitName)) {
            return App.getInstance().getStringRes(R.string.orther);
        }
        return this.unitName;
    }

    /**
     * @param d the totalAmount to set
     */
    public final void setTotalAmount(double d) {
        this.totalAmount = d;
    }

    /**
     * @param d the totalCount to set
     */
    public final void setTotalCount(double d) {
        this.totalCount = d;
    }

    /**
     * @param str the unitId to set
     */
    public final void setUnitId(String str) {
        this.unitId = str;
    }

    /**
     * @param str the unitName to set
     */
    public final void setUnitName(String str) {
        this.unitName = str;
    }
}
