/*
 * Gson-mapped reply that turns the JSON "data" array into DailyTransactions entries, next to the
 * error inherited from BaseResponse.
 */
package app.net.response;

import debt.DailyTransactions;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class SaleDetailAllResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<DailyTransactions> data;
    /**
     * @return the data
     */
    public final ArrayList<DailyTransactions> getData() {
        // Same list reference that was parsed. It is null when "data" is missing and empty for an
        // empty array.
        return data;
    }

    @Override
    public final String toString() {
        // Prints data then the inherited error.
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
