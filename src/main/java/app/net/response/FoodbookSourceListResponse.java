/*
 * Gson-mapped reply that reads the JSON "data" array into VoucherCampaign entries, next to the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class FoodbookSourceListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<VoucherCampaign> data;

    /**
     * @return the data
     */
    public final ArrayList<VoucherCampaign> getData() {
        // Returns the stored list reference. It is null without a "data" key and empty for an
        // empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and the inherited error into one line.
        return "RestAllDmSource [data=" + data + "] error " + getError();

    }
}
