/*
 * Holds order snapshots that Gson reads from the reply's "objects" array; getData exposes them and
 * setData replaces them.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.model.order.OrderSnapshot;

public class DmRevisionObjectsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key here is "objects", not "data", so Gson ignores any "data" key in the reply for
     * this field.
     */
    @SerializedName(value = "objects")
    private ArrayList<OrderSnapshot> data;

    public final ArrayList<OrderSnapshot> getData() {
        return data;
    }

    public final void setData(ArrayList<OrderSnapshot> data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
