package app.net.response;

import com.norrevik.fabi.model.item.ItemDetail;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps one ItemDetail tagged "data"; getData() returns null when the field was never filled.
 */
public class ItemRecordResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ItemDetail data;

    /**
     * @return the data
     */
    public final ItemDetail getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();

    }

}
