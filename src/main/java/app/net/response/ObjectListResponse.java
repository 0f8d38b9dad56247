/*
 * Gson-mapped reply that holds a list of OrderRequest objects beside the inherited error. The list
 * is read from a different JSON key than most replies here.
 */
package app.net.response;

import app.model.order.OrderRequest;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ObjectListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Filled from the JSON key "objects", not "data"; a reply using "data" leaves this null.
     */
    @SerializedName(value = "objects")
    private ArrayList<OrderRequest> data;
    /**
     * @return the data
     */
    public final ArrayList<OrderRequest> getData() {
        // Returns the stored list reference itself.
        return data;
    }
    /**
     * Swaps in another list, which later getData() and toString() calls then use.
     */
    public final void setData(ArrayList<OrderRequest> data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
