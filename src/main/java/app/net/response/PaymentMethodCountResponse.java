/*
 * Receives payment entries from the reply's "data" array through Gson and exposes them through a
 * getter that never returns null.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.report2.PaymentEntry;

public class PaymentMethodCountResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<PaymentEntry> data;

    /**
     * When "data" was absent, it stores a new empty list in the field, so later calls return that
     * same instance.
     */
    public final ArrayList<PaymentEntry> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmCountPaymentMethold [data=" + data + "] error " + getError();
    }
}
