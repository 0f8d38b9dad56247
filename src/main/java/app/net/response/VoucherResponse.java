/*
 * Gson maps the reply's "data" object onto one Voucher, which getData reads and toString prints.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.model.data.Voucher;

public class VoucherResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private Voucher data;

    /**
     * Null if "data" was missing.
     */
    public final Voucher getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
