/*
 * Gson maps the reply's "data" object onto one debt transaction, which is read back through
 * getData.
 */
package app.net.response;

import java.io.Serializable;

import debt.Transaction;
import com.google.gson.annotations.SerializedName;

public class DmItemDataResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private Transaction data;

    /**
     * Null if "data" was missing from the JSON.
     */
    public final debt.Transaction getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
