/*
 * Gson response mapping the JSON "data" array to a list of PaymentMethodReport; getItems returns
 * that same list, or null when the payload carried none.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.norrevik.fabi.model.reportv2.PaymentMethodReport;
import com.google.gson.annotations.SerializedName;

public class ReportItemsResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<PaymentMethodReport> items = null;

    public final ArrayList getItems() {
        return items;
    }
}
