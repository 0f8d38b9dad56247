/*
 * Gson-mapped reply that holds one MomoPromo object read from "data", plus the inherited error.
 */
package app.net.response;

import com.norrevik.fabi.model.paymentmethold.MomoPromo;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PaymentMethodResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private MomoPromo data;

    /**
     * @return the data
     */
    public final MomoPromo getData() {
        // Null when the reply has no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError(); a missing part prints as null.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
