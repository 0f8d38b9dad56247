/*
 * Receives a list of revision items from the reply's "data" array via Gson and exposes it with the
 * inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import reservation.DmRevisionItem;

public class DmRevisionItemResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<DmRevisionItem> data;

    /**
     * Returns the live list, or null when the reply omitted "data".
     */
    public final ArrayList<DmRevisionItem> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
