/*
 * Maps a page of Role entries from the "data" array via Gson; toString prints them with the
 * inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.account.Role;
import com.google.gson.annotations.SerializedName;

public class PagedSaleDetailResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 1 through the initializer, since Gson overwrites it only when "total_pages" is
     * present.
     */
    @SerializedName(value = "total_pages")
    private int totalPages = 1;

    @SerializedName(value = "data")
    private ArrayList<Role> data;

    public final ArrayList<Role> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }

}
