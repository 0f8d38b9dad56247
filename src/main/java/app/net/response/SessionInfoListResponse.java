/*
 * Holds SessionInfo entries that Gson reads from the reply's "data" array; toString prints them
 * with getError().
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.config.SessionInfo;

public class SessionInfoListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<SessionInfo> data;

    /**
     * Returns the live list, or null if the reply omitted "data".
     */
    public final ArrayList<SessionInfo> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
