/*
 * Gson-mapped reply that reads a list of TableSummary entries plus the inherited error, from a
 * JSON shape that differs from most replies here.
 */
package app.net.response;

import app.model.order.TableSummary;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class InboxListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike most replies in this package, the list comes from the JSON key "objects", not "data".
     * A reply that only has "data" leaves this null.
     */
    @SerializedName(value = "objects")
    private ArrayList<TableSummary> data;

    /**
     * @return the data
     */
    public final ArrayList<TableSummary> getData() {
        // Returns the list read from "objects" as is.
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmInbox [data=" + data + "] error " + getError();

    }
}
