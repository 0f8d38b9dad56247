package app.net.response;

import debt.Customer;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Debt customers read from "data"; getData() returns the stored list, or null.
 */
public class SaleDetailMfResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<Customer> data;

    public final ArrayList<Customer> getData() {
        return data;
    }
}
