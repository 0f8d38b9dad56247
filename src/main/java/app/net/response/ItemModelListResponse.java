/*
 * Gson-mapped reply that turns the JSON "data" array into PaymentReconciliation records, alongside
 * the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.PaymentReconciliation;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ItemModelListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PaymentReconciliation> data;
    /**
     * @return the data
     */
    public final ArrayList<PaymentReconciliation> getData() {
        // Same list reference Gson built. It is null without "data" and empty for an empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Prints data then getError(); missing parts show as null.
        return "RestAllDmItem [data=" + data + "] error " + getError();
    }
}
