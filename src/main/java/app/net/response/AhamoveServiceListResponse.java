/*
 * Gson-mapped reply that reads the JSON "data" array into a list of ShippingService entries and
 * keeps the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.ahamove.ShippingService;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class AhamoveServiceListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<ShippingService> data;

    /**
     * @return the data
     */
    public final ArrayList<ShippingService> getData() {
        // Hands back the parsed list itself, not a copy, so caller edits show up here. It is null
        // when the reply had no "data" key.
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmAhamoveService [data=" + data + "] error " + getError();

    }
}
