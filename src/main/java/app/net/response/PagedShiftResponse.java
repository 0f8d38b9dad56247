/*
 * Gson reads shifts from the "data" array and a page count from "total_pages"; toString prints the
 * shifts with getError().
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.report2.Shift;

public class PagedShiftResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps its initial value of 1 when the reply omits "total_pages".
     */
    @SerializedName(value = "total_pages")
    private int totalPages = 1;

    @SerializedName(value = "data")
    private ArrayList<Shift> data;

    public final ArrayList<Shift> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
