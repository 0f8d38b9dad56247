package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Sales totals for one package. packageId has neither a getter nor a setter here. getItemName has
 * no fallback and may return null.
 */
public class PackageSales implements Serializable {

    @SerializedName("package_id")
    private String packageId;
    @SerializedName("item_name")
    private String itemName;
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
     * @return the itemName
     */
    public final String getItemName() {
        return this.itemName;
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
     * @param str the itemName to set
     */
    public final void setItemName(String str) {
        this.itemName = str;
    }
}
