/*
 * Gson-mapped reply that reads the JSON "data" array into RemoveSale objects and keeps the
 * inherited error.
 */
package app.net.response;

import items.RemoveSale;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class RemoveSaleListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<RemoveSale> data;

    /**
     * @return the data
     */
    public final ArrayList<RemoveSale> getData() {
        // Returns the list Gson built. It is null when the reply had no "data".
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError(); missing values print as null.
        return "DmRemoveSale [data=" + data + "] error " + getError();
    }
}
