/*
 * Gson-mapped reply that wraps one DiningTable object from "data", together with the inherited
 * error.
 */
package app.net.response;

import com.norrevik.fabi.model.table.DiningTable;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class TableDataResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private DiningTable data;

    /**
     * @return the data
     */
    public final DiningTable getData() {
        // Null when the reply has no "data" object, as on an error reply.
        return data;
    }

    @Override
    public final String toString() {
        // Builds the text from data and the inherited error.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
