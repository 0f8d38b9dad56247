/*
 * Gson maps the reply's "data" object onto one PaymentTransaction, which getData returns and
 * toString prints alongside getError().
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.model.data.PaymentTransaction;

/**
 * Holds the billing app.model.data.PaymentTransaction, not the paymentmethold one used by ChargeCheckResponse.
 */
public class PaymentTransactionResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PaymentTransaction data;

    /**
     * Returns null when the reply carried no "data" object.
     */
    public final PaymentTransaction getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
