/*
 * Gson response mapping the JSON "data" array to a list of CategoryGroup; getItems returns that
 * same list, or null when the payload carried none.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import report.CategoryGroup;

public class OrderListResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<CategoryGroup> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
