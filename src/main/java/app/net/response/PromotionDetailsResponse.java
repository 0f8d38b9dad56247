/*
 * Receives promotion details as a "data" array via Gson and exposes the list together with the
 * error inherited from BaseResponse.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.promotion.PromotionDetail;

import com.google.gson.annotations.SerializedName;

public class PromotionDetailsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<PromotionDetail> data;

    /**
     * Returns the list itself, so caller edits change this response; null if "data" was missing.
     */
    public final ArrayList<PromotionDetail> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSource [data=" + data + "] error " + getError();
    }

}
