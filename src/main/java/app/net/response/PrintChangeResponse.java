/*
 * Gson maps the reply's "data" object onto a PrintChange, which this class shows only in toString,
 * alongside getError().
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.sale.PrintChange;

import com.google.gson.annotations.SerializedName;

public class PrintChangeResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PrintChange data;

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
