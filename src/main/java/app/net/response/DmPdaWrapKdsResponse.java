package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.kds.KdsOrder;

import json.JsonKey;

/**
 * KdsOrder read from "data", with the error kept by BaseResponse.
 */
public class DmPdaWrapKdsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonKey(value = "data")
    private KdsOrder data;

    public final com.norrevik.fabi.model.kds.KdsOrder getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmPdaWrapKds [data=" + data + "] error " + getError();
    }

}
