/*
 * Gson-mapped reply that turns the JSON "data" array into MembershipType entries and keeps the
 * inherited error.
 */
package app.net.response;

import com.norrevik.fabi.model.foodbook.MembershipType;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class FoodbookRevisionListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<MembershipType> data;

    /**
     * @return the data
     */
    public final ArrayList<MembershipType> getData() {
        // Same list object Gson created, so edits by callers persist. It is null if "data" was
        // absent.
        return data;
    }

    @Override
    public final String toString() {
        // Prints data followed by getError(); either may show as null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
