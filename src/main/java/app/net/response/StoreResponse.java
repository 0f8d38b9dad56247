/*
 * Gson-mapped reply that holds a single StoreInfo from the JSON key "data", next to the inherited
 * error.
 */
package app.net.response;

import com.norrevik.fabi.model.store.StoreInfo;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class StoreResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private StoreInfo data;

    /**
     * @return the data
     */
    public final StoreInfo getData() {
        // Returns the parsed object. It is null if "data" was absent.
        return data;
    }

    @Override
    public final String toString() {
        // Joins data's and the error's string forms.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
