/*
 * Gson maps the reply's "data" array onto store Customer entries, which getData returns alongside
 * the error from BaseResponse.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.store.Customer;

import com.google.gson.annotations.SerializedName;

public class StoreSaleDetailResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<Customer> data;

    /**
     * Null when the reply carried no "data" array.
     */
    public final ArrayList<Customer> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
