/*
 * Receives Service2 entries from the reply's "data" array via Gson and exposes the list with the
 * inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.model.data.Service2;

public class ServiceListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<Service2> data;

    /**
     * Null when "data" was missing.
     */
    public final ArrayList<Service2> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
