package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import json.JsonKey;
import report.DayOfWeekRevenue;

public class SummaryResponse extends BaseResponse implements Serializable {

    @JsonKey("data")
    private ArrayList<DayOfWeekRevenue> items = null;

    /**
     * Raw list of DayOfWeekRevenue; null unless "data" gets set.
     */
    public final ArrayList getItems() {
        return items;
    }
}
