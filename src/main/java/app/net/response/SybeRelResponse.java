/*
 * Gson maps the reply's "data" object onto a CashTransaction, which this class shows only in
 * toString, beside getError().
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.syberel.CashTransaction;

import com.google.gson.annotations.SerializedName;

public class SybeRelResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private CashTransaction data;

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
