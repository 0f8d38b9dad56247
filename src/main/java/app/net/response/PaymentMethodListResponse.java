/*
 * Gson-mapped reply that reads the JSON "data" array into PaymentMethod objects, alongside the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PaymentMethodListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PaymentMethod> data;
    /**
     * @return the data
     */
    public final ArrayList<PaymentMethod> getData() {
        // Returns the list itself, not a copy. It is null if "data" was absent and empty for an
        // empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Joins the list and error string forms into one line.
        return "DmPaymentMethold [data=" + data + "] error " + getError();

    }
}
