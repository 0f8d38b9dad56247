package app.net.response;

import debt.Transaction;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Debt transactions (paid allocations) read from "data"; getData() returns the stored list, or null.
 */
public class SaleDetailMfListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<Transaction> data;

    public final ArrayList<Transaction> getData() {
        return data;
    }
}
