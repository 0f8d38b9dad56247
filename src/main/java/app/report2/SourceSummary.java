/*
 * Holds one source's amount and count in a report, read by Gson from snake_case JSON keys, and
 * offers a display label. The label is the source name or, when that is empty, the source id.
 * Every other getter returns its field unchanged.
 */
package app.report2;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SourceSummary implements Serializable {
    @SerializedName("total_amount")
    private double totalAmount;
    /**
     * The count is stored as a double, so callers showing it as a whole number must format it.
     */
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("source_name")
    private String sourceName;

    public final double getTotalAmount() {
        return this.totalAmount;
    }

    public final double getTotalCount() {
        return this.totalCount;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    // Falls back to the id when no name is set
    public final String getDisplayName() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both fall back to the
        // id. A name of null with id S2 yields S2, and a null id then gives null.
        return TextUtils.isEmpty(this.sourceName) ? this.sourceId : this.sourceName;
    }

    public final void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

}
