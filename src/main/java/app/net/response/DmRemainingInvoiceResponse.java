/*
 * Holds a ServiceResponse that Gson reads from the reply's "data" object; toString joins it with
 * the inherited error for logs.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.model.data.ServiceResponse;

public class DmRemainingInvoiceResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ServiceResponse data;

    /**
     * Null when "data" was absent from the reply.
     */
    public final app.model.data.ServiceResponse getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmWrapRemainingInvoice [data=" + data + "] error " + getError();
    }

}
