package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.promotion.PromotionRecord;

/**
 * Body of the promotion save request: the promotion as stored by the server.
 */
public class PromotionGResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private PromotionRecord data = null;

    public final PromotionRecord getData() {
        return data;
    }
}
