/*
 * Gson-mapped reply that reads the JSON "data" array into DailyQuantityLimit entries, alongside
 * the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.item.DailyQuantityLimit;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class QuantityPerDayListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<DailyQuantityLimit> data;

    /**
     * @return the data
     */
    public final ArrayList<DailyQuantityLimit> getData() {
        // Returns the parsed list reference, not a copy. It is null if "data" was absent and empty
        // for an empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Builds the text from data's and the error's toString().
        return "RestAllDmQuantityPerday [data=" + data + "] error " + getError();

    }
}
