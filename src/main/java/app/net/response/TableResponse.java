/*
 * Holds one Floor that Gson reads from the reply's "data" object; getData returns it and toString
 * logs it with the error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.table.Floor;

import com.google.gson.annotations.SerializedName;

public class TableResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private Floor data;

    /**
     * Null when "data" was absent.
     */
    public final com.norrevik.fabi.model.table.Floor getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
