/*
 * Holds the promotions that Gson reads from the reply's "data" array; toString prints the list
 * with the error value.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.promotion.Promotion;

import com.google.gson.annotations.SerializedName;

public class PromotionsResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<Promotion> data;

    /**
     * Returns the list as stored, or null if "data" was absent.
     */
    public final ArrayList<Promotion> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
