package app.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the point exchange: "data" is set when the exchange went through, otherwise the
 * inherited error tells why.
 */
public class FoodbookKResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private Object data;

    public final Object getData() {
        return data;
    }
}
