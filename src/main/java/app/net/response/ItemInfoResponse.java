/*
 * Gson-mapped reply that holds a single ItemType read from the JSON key "data", plus the inherited
 * error.
 */
package app.net.response;

import com.norrevik.fabi.model.item.ItemType;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ItemInfoResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ItemType data;

    /**
     * @return the data
     */
    public final ItemType getData() {
        // Returns the parsed object. It is null if "data" was absent.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and the inherited error; nulls print as null.
        return "RestDmShiftSumary [data=" + data + "] error " + getError();

    }
}
