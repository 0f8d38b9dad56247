/*
 * Gson-mapped reply that reads the JSON "data" array into ComboDto objects and keeps the inherited
 * error for callers to check.
 */
package app.net.response;

import combo.ComboDto;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ComboListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<ComboDto> data;

    /**
     * @return the data
     */
    public final ArrayList<ComboDto> getData() {
        // Same list reference Gson filled. It is null when the reply lacked "data".
        return data;
    }

    @Override
    public final String toString() {
        // Joins data's own toString() with the error. A null list prints as the word null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
