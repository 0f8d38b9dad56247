/*
 * Single-record form of the debt customer reply: Gson maps the "data" object onto one Customer.
 */
package app.net.response;

import java.io.Serializable;

import debt.Customer;
import com.google.gson.annotations.SerializedName;

public class DebtCustomerResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private Customer data;

    /**
     * Null when "data" was absent or JSON null.
     */
    public final debt.Customer getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
