/*
 * Gson-mapped reply that holds one ItemStoreList under "data" and the inherited error. It exposes
 * the payload only through toString().
 */
package app.net.response;

import com.norrevik.fabi.model.item.ItemStoreList;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ItemStatusResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ItemStoreList data;

    @Override
    public final String toString() {
        // The data field is read here and printed as null when absent.
        return "RestDmItemStatus [data=" + data + "] error " + getError();

    }
}
