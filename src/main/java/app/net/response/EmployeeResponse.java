/*
 * Gson fills a list of saved sessions from the reply's "data" array; toString prints that list
 * with getError().
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.account.SavedSession;
import com.google.gson.annotations.SerializedName;

public class EmployeeResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<SavedSession> data;

    /**
     * Returns the list itself, or null if the reply held no "data" array.
     */
    public final ArrayList<SavedSession> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmEmployee [data=" + data + "] error " + getError();
    }

}
