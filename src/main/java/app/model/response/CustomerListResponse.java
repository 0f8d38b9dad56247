package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import json.JsonKey;
import report.PromotionSales;

public class CustomerListResponse extends BaseResponse implements Serializable {

    @JsonKey("data")
    private ArrayList<PromotionSales> items = null;

    /**
     * Raw list of PromotionSales; null unless "data" gets set.
     */
    public final ArrayList getItems() {
        return items;
    }
}
