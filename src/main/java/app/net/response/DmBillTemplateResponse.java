/*
 * Wraps a store configuration that Gson reads from the reply's "data" object; toString logs it
 * with the error.
 */
package app.net.response;

import java.io.Serializable;

import app.config2.StoreConfig;
import com.google.gson.annotations.SerializedName;

public class DmBillTemplateResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private StoreConfig data;

    /**
     * Returns null if the JSON omitted "data".
     */
    public final app.config2.StoreConfig getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmBillTemplate [data=" + data + "] error " + getError();
    }

}
