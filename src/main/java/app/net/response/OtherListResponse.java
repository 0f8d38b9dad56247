/*
 * Gson-mapped reply that reads the JSON "data" array into a list of CityEntity objects and keeps
 * the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.other.CityEntity;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class OtherListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<CityEntity> data;

    /**
     * @return the data
     */
    public final ArrayList<CityEntity> getData() {
        // Returns the parsed list itself. It is null when "data" was missing.
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError(); missing values print as null.
        return "DmRevision [data=" + data + "] error " + getError();

    }
}
