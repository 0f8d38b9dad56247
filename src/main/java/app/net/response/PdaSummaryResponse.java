/*
 * Gson-mapped reply that holds one PdaSummary under "data" beside the inherited error. The payload
 * can be set and is shown by toString().
 */
package app.net.response;

import com.norrevik.fabi.model.pdanet.PdaSummary;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PdaSummaryResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PdaSummary data;

    /**
     * @param data the data to set
     */
    public final void setData(PdaSummary data) {
        // Replaces the parsed payload, which toString() then prints. Passing null is accepted.
        this.data = data;
    }

    @Override
    public final String toString() {
        // Prints data then getError(); null parts appear as null.
        return "RestDmSumaryPda [data=" + data + "] error " + getError();

    }
}
