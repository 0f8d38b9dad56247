/*
 * Gson-mapped reply that turns the JSON "data" array into PromotionRecord entries and keeps the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.promotion.PromotionRecord;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PromotionListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PromotionRecord> data;

    /**
     * @return the data
     */
    public final ArrayList<PromotionRecord> getData() {
        // Returns the stored list itself. It is null without "data" and empty when the array is
        // empty.
        return data;
    }

    @Override
    public final String toString() {
        // Joins data and the inherited error into one summary line.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
