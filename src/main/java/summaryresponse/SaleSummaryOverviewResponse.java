package summaryresponse;

import java.io.Serializable;

import app.net.response.BaseResponse;
import app.report.RevenueDiscount;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the sale summary overview: net revenue and discount of the range.
 */
public class SaleSummaryOverviewResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private RevenueDiscount data = null;

    public final RevenueDiscount getData() {
        return data;
    }
}
