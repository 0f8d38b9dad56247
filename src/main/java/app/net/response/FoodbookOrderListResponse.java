/*
 * Gson-mapped reply that reads the JSON "data" array into a list of OrderDetail objects, alongside
 * the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.foodbook.OrderDetail;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class FoodbookOrderListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<OrderDetail> data;

    /**
     * @return the data
     */
    public final ArrayList<OrderDetail> getData() {
        // Returns the parsed list itself, not a copy. It is null when "data" is missing and empty
        // when the array is empty.
        return data;
    }

    @Override
    public final String toString() {
        // Joins the list and error string forms; null parts print as null.
        return "RestAllOrderFoodbook [data=" + data + "] error " + getError();

    }
}
