/*
 * Gson fills a list of promotion rules from the reply's "data" array, which getData hands out next
 * to the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.promotion.PromotionRule;

import com.google.gson.annotations.SerializedName;

public class PromotionRulesResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<PromotionRule> data;

    /**
     * Null when the reply had no "data" array.
     */
    public final ArrayList<PromotionRule> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSource [data=" + data + "] error " + getError();
    }

}
