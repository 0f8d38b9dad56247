/*
 * Gson-mapped reply that reads the JSON "data" array into a list of Floor objects, alongside the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.table.Floor;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class TableListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<Floor> data;

    /**
     * @return the data
     */
    public final ArrayList<Floor> getData() {
        // Returns the parsed list itself. It is null when "data" was missing.
        return data;
    }

    @Override
    public final String toString() {
        // Prints data then getError(); nulls show as null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
