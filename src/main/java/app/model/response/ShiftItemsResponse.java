/*
 * Gson response mapping the JSON "data" array to a list of PaymentMethodSummary; getItems returns
 * that same list, or null when the payload carried none.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import app.report2.PaymentMethodSummary;
import com.google.gson.annotations.SerializedName;

public class ShiftItemsResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<PaymentMethodSummary> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
