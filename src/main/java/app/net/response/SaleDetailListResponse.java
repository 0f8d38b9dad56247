/*
 * Gson-mapped reply that holds a list of OrderSaleDetail entries from "data", plus the inherited
 * error. The list can also be replaced after parsing.
 */
package app.net.response;

import com.norrevik.fabi.model.sale.OrderSaleDetail;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class SaleDetailListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<OrderSaleDetail> data;
    /**
     * @return the data
     */
    public final ArrayList<OrderSaleDetail> getData() {
        // Returns the current list reference: the parsed one, or whatever setData stored last. It
        // can be null.
        return data;
    }

    /**
     * @param data the data to set
     */
    public final void setData(ArrayList<OrderSaleDetail> data) {
        // Overwrites the parsed list; later getData() and toString() calls see the new value,
        // including null.
        this.data = data;
    }

    @Override
    public final String toString() {
        // Joins data and getError(); nulls print as null.
        return "DmOrderSaleDetail [data=" + data + "] error " + getError();
    }
}
