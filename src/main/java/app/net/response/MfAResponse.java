package app.net.response;

import debt.Customer;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * One debt customer read from "data", or null.
 */
public class MfAResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private Customer data;

    public final Customer getData() {
        return data;
    }
}
