/*
 * Gson-mapped reply that reads the JSON "data" array into ItemEntry objects and keeps the error
 * inherited from BaseResponse.
 */
package app.net.response;

import app.model.data.ItemEntry;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ItemListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<ItemEntry> data;
    /**
     * @return the data
     */
    public final ArrayList<ItemEntry> getData() {
        // Returns the list itself, not a copy. It is null when the reply lacked "data".
        return data;
    }

    @Override
    public final String toString() {
        // Joins the list's and error's string forms.
        return "RestAllDmItem [data=" + data + "] error " + getError();
    }
}
