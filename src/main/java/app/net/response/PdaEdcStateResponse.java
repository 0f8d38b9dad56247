/*
 * Holds an EdcSession from the reply's "data" object, which setData can replace; toString logs
 * only the session's state.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.pdanet.EdcSession;

import com.google.gson.annotations.SerializedName;

public class PdaEdcStateResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private EdcSession data;

    public final void setData(EdcSession data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        // Calls getState() only when data is set, so a reply without "data" prints state=null
        // instead of throwing.
        return "RestPdaEdcState [state=" + (data == null ? null : data.getState()) + "] error " + getError();
    }

}
