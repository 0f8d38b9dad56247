/*
 * Gson-mapped reply that reads the JSON "data" array into CashCostItem entries and keeps the error
 * inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.syberel.CashCostItem;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class SybeRelListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<CashCostItem> data;

    /**
     * @return the data
     */
    public final ArrayList<CashCostItem> getData() {
        // Returns the list reference Gson filled. It is null without "data" and empty for an empty
        // array.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError() into one line.
        return "RestAllDmSource [data=" + data + "] error " + getError();

    }
}
