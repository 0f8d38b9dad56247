/*
 * Carries PdaSaleData from the reply's "data" object; getData reads it and setData replaces it
 * after parsing.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.pdanet.PdaSaleData;

import com.google.gson.annotations.SerializedName;

public class PdaSaleDataResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PdaSaleData data;

    /**
     * Returns whatever was set last: the parsed value, a value passed to setData, or null.
     */
    public final com.norrevik.fabi.model.pdanet.PdaSaleData getData() {
        return data;
    }

    public final void setData(PdaSaleData data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "RestDmWraptDmSale [data=" + data + "] error " + getError();
    }

}
