/*
 * Gson response mapping the JSON "data" array to a list of PromotionSales; getItems returns that
 * same list, or null when the payload carried none.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import report.PromotionSales;

public class CustomerListResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<PromotionSales> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
