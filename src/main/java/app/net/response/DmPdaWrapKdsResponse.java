/*
 * Wraps one KdsOrder that Gson parses from the reply's "data" object, alongside the error
 * inherited from BaseResponse.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.kds.KdsOrder;

import com.google.gson.annotations.SerializedName;

public class DmPdaWrapKdsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private KdsOrder data;

    /**
     * Null when the reply carried no order under "data".
     */
    public final com.norrevik.fabi.model.kds.KdsOrder getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmPdaWrapKds [data=" + data + "] error " + getError();
    }

}
