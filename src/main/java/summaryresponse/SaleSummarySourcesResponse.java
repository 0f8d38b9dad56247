package summaryresponse;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.reportv2.SourceReport;

/**
 * Body of the sale summary by sale source: one entry per source.
 */
public class SaleSummarySourcesResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private ArrayList<SourceReport> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
