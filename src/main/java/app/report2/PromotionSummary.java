/*
 * Holds one promotion's amount and count in a report, mapped by Gson from snake_case JSON keys,
 * and supplies a label for display. The label is the promotion name when one is present and the id
 * otherwise. Amount and count are stored and returned unchanged.
 */
package app.report2;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionSummary implements Serializable {
    @SerializedName("total_amount")
    private double totalAmount;
    /**
     * The count is a double, so any whole-number display needs rounding by the caller.
     */
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("promotion_id")
    private String promotionId;
    @SerializedName("promotion_name")
    private String promotionName;

    public final double getTotalAmount() {
        return this.totalAmount;
    }

    public final double getTotalCount() {
        return this.totalCount;
    }

    public final String getPromotionId() {
        return this.promotionId;
    }

    // Falls back to the id when no name is set
    public final String getDisplayName() {
        // TextUtils.isEmpty is true for both null and a zero-length name, so either one falls
        // back. With a null name and id P1 this returns P1, and if the id is also null it returns
        // null.
        return TextUtils.isEmpty(this.promotionName) ? this.promotionId : this.promotionName;
    }

    public final void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    public final void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public final void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

}
