/*
 * Carries the debt transactions that Gson reads from the reply's "data" array; toString reports
 * the list and getError() together for logs.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.store.DebtTransaction;

import com.google.gson.annotations.SerializedName;

public class DebtTransactionListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<DebtTransaction> data;

    /**
     * Returns the list itself rather than a copy, or null if the reply had none.
     */
    public final ArrayList<DebtTransaction> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
