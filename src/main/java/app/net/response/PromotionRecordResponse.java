/*
 * Maps one promotion record from the reply's "data" object through Gson; toString prints it with
 * getError() for logging.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.promotion.PromotionRecord;

import com.google.gson.annotations.SerializedName;

public class PromotionRecordResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PromotionRecord data;

    /**
     * Returns null when the reply held no "data".
     */
    public final com.norrevik.fabi.model.promotion.PromotionRecord getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
