/*
 * Carries a promotion list that Gson builds from the reply's "data" object; toString prints it
 * with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.foodbook.PromotionList;

import com.google.gson.annotations.SerializedName;

public class DmItemStatusResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PromotionList data;

    /**
     * Returns that object, or null when the reply had no "data".
     */
    public final com.norrevik.fabi.model.foodbook.PromotionList getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItemStatus [data=" + data + "] error " + getError();
    }

}
