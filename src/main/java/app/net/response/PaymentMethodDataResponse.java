/*
 * Gson-mapped reply that wraps a single PaymentMethod from the JSON key "data", plus the error
 * inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PaymentMethodDataResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private PaymentMethod data;

    /**
     * @return the data
     */
    public final PaymentMethod getData() {
        // Null when the reply carried no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Builds the summary from data's toString() and getError().
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
