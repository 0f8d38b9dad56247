/*
 * Gson-mapped reply that holds one PdaSaleResponse under "data". isLocked() turns that payload
 * into a yes-or-no answer that also copes with a missing payload.
 */
package app.net.response;

import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class LockSaleResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private PdaSaleResponse data;

    /**
     * @return the data
     */
    public final PdaSaleResponse getData() {
        return data;
    }

    /**
     * True only when data is present and its isSuccess() returns true. A missing data block counts
     * as not locked instead of throwing a NullPointerException.
     */
    public final boolean isLocked() {
        if (data != null)
            return data.isSuccess();
        return false;
    }

    /**
     * @param data the data to set
     */
    public final void setData(PdaSaleResponse data) {
        // Replacing the payload changes what isLocked() and toString() report afterwards. Passing
        // null makes isLocked() return false.
        this.data = data;
    }

    @Override
    public final String toString() {
        return "RestDmLockSale [data=" + data + "] error " + getError();
    }
}
