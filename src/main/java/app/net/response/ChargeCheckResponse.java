/*
 * Carries one payment transaction that Gson parses from the reply's "data" object, plus the
 * inherited error, and toString prints both.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

import com.google.gson.annotations.SerializedName;

public class ChargeCheckResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PaymentTransaction data;

    /**
     * Returns null when the "data" key was missing or null in the JSON.
     */
    public final com.norrevik.fabi.model.paymentmethold.PaymentTransaction getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "ChargeCheckResult [data=" + data + "] error " + getError();
    }
}
