/*
 * Gson-mapped reply that wraps a single VoucherResponse from the JSON key "data", next to the
 * inherited error.
 */
package app.net.response;

import com.norrevik.fabi.model.foodbook.VoucherResponse;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class VoucherRequestResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private VoucherResponse data;

    /**
     * @return the data
     */
    public final VoucherResponse getData() {
        // Returns the parsed object. It is null if the reply had no "data".
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data's toString() and getError(); null parts print as null.
        return "VoucherRequest [data=" + data + "] error " + getError();

    }
}
