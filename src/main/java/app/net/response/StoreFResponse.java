package app.net.response;

import com.norrevik.fabi.model.store.DebtTransaction;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Sales still in debt read from "data"; getData() returns the stored list, or null.
 */
public class StoreFResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<DebtTransaction> data;

    public final ArrayList<DebtTransaction> getData() {
        return data;
    }
}
