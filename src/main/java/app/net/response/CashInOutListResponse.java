/*
 * Gson-mapped reply that turns the JSON "data" array into CashTransaction records and keeps the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.syberel.CashTransaction;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CashInOutListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<CashTransaction> data;
    /**
     * @return the data
     */
    public final ArrayList<CashTransaction> getData() {
        // Returns the stored list directly, so changes made by the caller affect this object. It
        // is null if "data" was absent.
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmCashInOut [data=" + data + "] error " + getError();

    }
}
