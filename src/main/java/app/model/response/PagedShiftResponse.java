/*
 * Gson response holding a page of Transaction rows ("data"), a page count ("total_pages") and
 * Shift rows ("data_shift"), each returned unchanged by its getter.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import app.report2.Shift;
import com.google.gson.annotations.SerializedName;
import report.Transaction;

public class PagedShiftResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private ArrayList<Transaction> items = null;
    @SerializedName("total_pages")
    private int totalPages = 1;
    @SerializedName("data_shift")
    private ArrayList<Shift> dataShift;

    public final ArrayList getItems() {
        return items;
    }

    public final ArrayList getDataShift() {
        return dataShift;
    }

    public final int getTotalPages() {
        return totalPages;
    }
}
