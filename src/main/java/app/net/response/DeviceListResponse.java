/*
 * Gson-mapped reply that reads the JSON "data" array into PrinterPosition objects, together with
 * the error inherited from BaseResponse.
 */
package app.net.response;

import app.config2.PrinterPosition;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class DeviceListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<PrinterPosition> data;

    /**
     * @return the data
     */
    public final ArrayList<PrinterPosition> getData() {
        // Returns the list reference Gson filled. It is null if the reply had no "data".
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError() into one line; a missing part prints as null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
