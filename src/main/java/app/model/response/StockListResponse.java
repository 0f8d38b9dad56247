/*
 * Gson response mapping the JSON "data" array to a list of ItemTypeSales; getItems returns that
 * same list, or null when the payload carried none.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import report.ItemTypeSales;

public class StockListResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<ItemTypeSales> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
