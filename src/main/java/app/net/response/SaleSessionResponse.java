/*
 * Holds a sale session parsed from the reply's "data" object and uses it to answer whether a sale
 * is open.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.sale.SaleSession;

import com.google.gson.annotations.SerializedName;

public class SaleSessionResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private SaleSession data;

    public final SaleSession getData() {
        return data;
    }

    /**
     * False when "data" was absent or null; otherwise the answer is the session's own hasId().
     */
    public final boolean isSaleOpen() {
        return data != null && data.hasId();
    }

    @Override
    public final String toString() {
        return "RestDmSaleSession [data=" + data + "] error " + getError();
    }

}
