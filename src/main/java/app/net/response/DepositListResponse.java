/*
 * Gson-mapped reply that turns the JSON "data" array into DailyItemSummary entries, next to the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.deposit.DailyItemSummary;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class DepositListResponse extends BaseResponse implements Serializable {
    @SerializedName(value = "data")
    private ArrayList<DailyItemSummary> data;

    /**
     * @return the data
     */
    public final ArrayList<DailyItemSummary> getData() {
        // Gives the parsed list itself. It is null without a "data" key.
        return data;
    }

    @Override
    public final String toString() {
        // Combines the list's and the error's string forms. Nulls print as null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
