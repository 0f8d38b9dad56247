/*
 * Gson-mapped reply that reads the JSON "data" array into a list of Reservation entries and keeps
 * the inherited error for failure checks.
 */
package app.net.response;

import com.norrevik.fabi.model.deposit.Reservation;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class DepositItemListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<Reservation> data;

    /**
     * @return the data
     */
    public final ArrayList<Reservation> getData() {
        // Returns the same list Gson built. It is null when "data" was not present.
        return data;
    }

    @Override
    public final String toString() {
        // Shows data's toString() followed by the inherited error.
        return "RestDmItem [data=" + data + "] error " + getError();

    }
}
