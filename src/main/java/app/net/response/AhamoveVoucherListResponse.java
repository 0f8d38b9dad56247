/*
 * Gson-mapped reply that reads the JSON "data" array into a list of DeliveryVoucher entries,
 * beside the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.delivery.DeliveryVoucher;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class AhamoveVoucherListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<DeliveryVoucher> data;

    /**
     * @return the data
     */
    public final ArrayList<DeliveryVoucher> getData() {
        // Returns the stored list reference directly. It is null when "data" was missing, and an
        // empty list when the array was empty.
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmVoucherAhamove [data=" + data + "] error " + getError();

    }
}
