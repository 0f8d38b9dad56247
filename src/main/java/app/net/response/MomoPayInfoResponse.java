/*
 * Gson-mapped reply that wraps one PaymentRequest read from "data", plus the error inherited from
 * BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.paymentmethold.PaymentRequest;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class MomoPayInfoResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PaymentRequest data;

    /**
     * @return the data
     */
    public final PaymentRequest getData() {
        // Null when the reply carried no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Builds the text from data and getError(); null parts print as null.
        return "GetInfoPayMomo [data=" + data + "] error " + getError();

    }

}
