/*
 * Gson-mapped reply that holds one Order object read from "data", next to the inherited error.
 */
package app.net.response;

import app.model.data.Order;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class OrderResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private Order data;

    /**
     * @return the data
     */
    public final Order getData() {
        // Null when the reply has no "data" object.
        return data;
    }

    @Override
    public final String toString() {
        // Joins data's and the error's string forms.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
