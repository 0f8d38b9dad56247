/*
 * Gson-mapped reply that wraps a single DeliveryStatus object from the JSON key "data", plus the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.delivery.DeliveryStatus;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryItemResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private DeliveryStatus data;

    /**
     * @return the data
     */
    public final DeliveryStatus getData() {
        // Null when the reply carried no "data" object, for example on an error reply.
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
