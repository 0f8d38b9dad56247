/*
 * Gson-mapped reply that reads the JSON "data" array into PdaSaleData entries and keeps the error
 * inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.pdanet.PdaSaleData;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PdaSaleListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PdaSaleData> data;

    /**
     * @return the data
     */
    public final ArrayList<PdaSaleData> getData() {
        // Returns the parsed list reference. It is null without "data" and empty for an empty
        // array.
        return data;
    }

    @Override
    public final String toString() {
        // Combines data and the inherited error into a single line.
        return "RestAllDmWraptDmSale [data=" + data + "] error " + getError();
    }
}
