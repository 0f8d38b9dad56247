/*
 * Maps the reply's "data" object onto a PaymentQrResponse via Gson and keeps it with the error
 * inherited from BaseResponse.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.model.data.PaymentQrResponse;

public class PaymentQrDataResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PaymentQrResponse data;

    /**
     * Null when "data" was missing.
     */
    public final app.model.data.PaymentQrResponse getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
