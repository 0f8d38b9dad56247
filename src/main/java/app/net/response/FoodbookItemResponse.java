/*
 * Gson-mapped reply that holds a single OrderDetail read from "data", plus the error inherited
 * from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.foodbook.OrderDetail;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class FoodbookItemResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private OrderDetail data;

    /**
     * @return the data
     */
    public final OrderDetail getData() {
        // Null when the reply carried no "data" object, as on a failed request.
        return data;
    }

    @Override
    public final String toString() {
        // Builds its text from data's toString() and the inherited error.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
