/*
 * Gson-mapped reply that reads PaymentNotification entries from "data". getPaymentList() converts
 * each entry with toPaymentResult() into a new list, leaving the parsed list untouched.
 */
package app.net.response;

import com.norrevik.fabi.model.paymentmethold.PaymentNotification;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class StaticPaymentListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<PaymentNotification> data;

    /**
     * @return the data converted with {@link PaymentNotification#toPaymentResult()}, or null when there is no data
     */
    public final ArrayList getPaymentList() {
        // A missing "data" key yields null rather than an empty list, so callers must check for
        // null.
        if (data == null) {
            return null;
        }
        // A fresh list is built on each call, so edits to the result never reach the stored
        // notifications.
        ArrayList value = new ArrayList<>();
        // Keeps the server's order, one converted entry per notification: three notifications give
        // a three-element list, and an empty array gives an empty list.
        for (PaymentNotification it : data) {
            value.add(it.toPaymentResult());
        }
        return value;
    }

    @Override
    public final String toString() {
        // Prints the raw notifications, not the converted results, followed by getError().
        return "RestAllFabiStaticPayment [data=" + data + "] error " + getError();

    }

}
