/*
 * Holds a PDA sync request under the "data" key, filled either by Gson during parsing or later
 * through setData.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.pdanet.PdaSyncRequest;

import com.google.gson.annotations.SerializedName;

public class DmConfigPdaNetResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PdaSyncRequest data;

    /**
     * Replaces the parsed value, so toString then prints the new one.
     */
    public final void setData(PdaSyncRequest data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "RestDmConfigPdaNet [data=" + data + "] error " + getError();
    }

}
