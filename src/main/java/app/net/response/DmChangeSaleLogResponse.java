/*
 * Gson fills a sale change log from the reply's "data" object; the class exposes it only through
 * toString, together with getError().
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.sale.SaleChangeLog;

import com.google.gson.annotations.SerializedName;

public class DmChangeSaleLogResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private SaleChangeLog data;

    @Override
    public final String toString() {
        return "DmChangeSaleLog [data=" + data + "] error " + getError();
    }

}
