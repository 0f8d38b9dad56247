/*
 * Gson fills debt summaries from the "data" array and a page count from "total_pages", which stays
 * 0 when that key is absent.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import debt.DebtSummary;
import com.google.gson.annotations.SerializedName;

public class PagedDebtSummaryResponse extends BaseResponse implements Serializable {
    @SerializedName(value = "total_pages")
    private int totalPages = 0;

    @SerializedName(value = "data")
    private ArrayList<DebtSummary> data = null;

    /**
     * Null when the reply had no "data".
     */
    public final ArrayList<DebtSummary> getData() {
        return data;
    }
}
