/*
 * Receives membership promotions as a "data" array through Gson and exposes the list with the
 * error inherited from BaseResponse.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.promotion.MembershipPromotion;

import com.google.gson.annotations.SerializedName;

public class MembershipPromotionsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<MembershipPromotion> data;

    /**
     * Returns the same list on each call, or null if "data" was missing.
     */
    public final ArrayList<MembershipPromotion> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
