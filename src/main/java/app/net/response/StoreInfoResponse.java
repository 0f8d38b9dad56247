/*
 * Gson-mapped reply that wraps one StoreIdentity read from "data", plus the error inherited from
 * BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.store.StoreIdentity;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class StoreInfoResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private StoreIdentity data;

    /**
     * @return the data
     */
    public final StoreIdentity getData() {
        // Null when the reply carried no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Builds the summary from data and getError(); nulls print as null.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
