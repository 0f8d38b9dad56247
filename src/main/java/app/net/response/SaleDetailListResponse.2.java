/*
 * Receives SaleDetail2 entries from the reply's "data" array through Gson and exposes them with
 * the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.sale.SaleDetail2;

import com.google.gson.annotations.SerializedName;

public class SaleDetailListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<SaleDetail2> data;

    /**
     * Returns the stored list, or null when the reply omitted "data".
     */
    public final ArrayList<SaleDetail2> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
