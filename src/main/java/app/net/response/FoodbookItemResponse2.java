/*
 * Holds the PosSourceConfig that Gson maps from the reply's "data" object, plus the inherited
 * error, which toString shows.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.foodbook.PosSourceConfig;

import com.google.gson.annotations.SerializedName;

public class FoodbookItemResponse2 extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PosSourceConfig data;

    /**
     * Null when the reply carried no "data".
     */
    public final com.norrevik.fabi.model.foodbook.PosSourceConfig getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
