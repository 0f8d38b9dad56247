/*
 * Receives a "data" array of debt customers through Gson and exposes it next to the inherited
 * error value.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import debt.Customer;
import com.google.gson.annotations.SerializedName;

public class DebtCustomerListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<debt.Customer> data;

    /**
     * Returns the field directly, or null when the reply carried no "data" key.
     */
    public final ArrayList<Customer> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
