package summaryresponse;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import app.report.ItemTypeSummary;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the sale summary by item type: one entry per item type.
 */
public class ListResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private ArrayList<ItemTypeSummary> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
