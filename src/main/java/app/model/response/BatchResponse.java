/*
 * Gson response whose JSON "data" array becomes a list of HourlyRevenue; getItems returns that
 * list itself, or null when no data arrived.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import report.HourlyRevenue;

public class BatchResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<HourlyRevenue> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
