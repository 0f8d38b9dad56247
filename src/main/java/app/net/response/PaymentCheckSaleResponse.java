/*
 * Holds PaymentCheckSaleData parsed from the reply's "data" object; setData swaps it later, and
 * toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.pdanet.PaymentCheckSaleData;

public class PaymentCheckSaleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PaymentCheckSaleData data;

    /**
     * Overwrites whatever Gson parsed.
     */
    public final void setData(PaymentCheckSaleData data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "RestPaymentCheckWraptSale [data=" + data + "] error " + getError();
    }

}
