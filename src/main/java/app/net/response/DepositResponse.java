/*
 * Maps a reservation from the reply's "data" object via Gson and keeps the error inherited from
 * BaseResponse beside it.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.deposit.Reservation;

import com.google.gson.annotations.SerializedName;

public class DepositResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private Reservation data;

    /**
     * Null whenever the reply held no "data" object.
     */
    public final com.norrevik.fabi.model.deposit.Reservation getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
