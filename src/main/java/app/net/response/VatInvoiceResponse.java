/*
 * Gson-mapped reply that holds one VatInvoice read from "data", plus the error inherited from
 * BaseResponse.
 */
package app.net.response;

import invoice.VatInvoice;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class VatInvoiceResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private VatInvoice data;

    /**
     * @return the data
     */
    public final VatInvoice getData() {
        // Null when the reply carried no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Joins data and the inherited error into one line.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
