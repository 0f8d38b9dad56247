/*
 * Gson-mapped reply that holds one DeliveryFee object read from "data", alongside the error
 * inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.delivery.DeliveryFee;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryShiftSummaryResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private DeliveryFee data;

    /**
     * @return the data
     */
    public final DeliveryFee getData() {
        // Returns the parsed object as is. It is null if "data" was absent from the JSON.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError(); either prints as null when missing.
        return "RestDmShiftSumary [data=" + data + "] error " + getError();

    }
}
