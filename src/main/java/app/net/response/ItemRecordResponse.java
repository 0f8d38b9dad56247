package app.net.response;

import record.ItemRecord;
import java.io.Serializable;
import mc.b_2;

/**
 * Wraps one ItemRecord tagged "data"; getData() returns null when the field was never filled.
 */
public class ItemRecordResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @b_2(value = "data")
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
