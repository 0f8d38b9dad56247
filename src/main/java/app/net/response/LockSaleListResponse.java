/*
 * Gson-mapped reply that reads the JSON "data" array into PdaOrder entries and keeps the error
 * inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.pdanet.PdaOrder;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class LockSaleListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PdaOrder> data;

    /**
     * @return the data
     */
    public final ArrayList<PdaOrder> getData() {
        // Returns the parsed list reference. It is null if the reply had no "data".
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and the inherited error into one summary line.
        return "RestAllDmLockSale [data=" + data + "] error " + getError();
    }
}
