/*
 * Gson-mapped reply that reads the JSON "data" array into SaleChangeLog entries and keeps the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.sale.SaleChangeLog;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class SaleLogListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<SaleChangeLog> data;

    /**
     * @return the data
     */
    public final ArrayList<SaleChangeLog> getData() {
        // Returns the list itself, not a copy. It is null when "data" was absent and empty for an
        // empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and the inherited error.
        return "DmChangeSaleLog [data=" + data + "] error " + getError();
    }
}
