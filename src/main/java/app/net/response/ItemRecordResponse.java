package app.net.response;

import record.ItemRecord;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps one ItemRecord tagged "data"; getData() returns null when the field was never filled.
 */
public class ItemRecordResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ItemRecord data;

    /**
     * @return the data
     */
    public final ItemRecord getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();

    }

}
