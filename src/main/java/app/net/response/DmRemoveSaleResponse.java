/*
 * Carries the sale check result that Gson parses from the reply's "data" object, next to the error
 * kept by BaseResponse.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.pdanet.SaleCheckResult;

import com.google.gson.annotations.SerializedName;

public class DmRemoveSaleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private SaleCheckResult data;

    /**
     * Returns null if the reply held no "data" value.
     */
    public final com.norrevik.fabi.model.pdanet.SaleCheckResult getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRemoveSale [data=" + data + "] error " + getError();
    }

}
