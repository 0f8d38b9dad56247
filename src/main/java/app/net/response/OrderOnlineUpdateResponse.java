/*
 * Keeps the reply's "data" value as a raw JsonElement so callers can inspect its shape; error
 * handling comes from ErrorWithExtraResponse.
 */
package app.net.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class OrderOnlineUpdateResponse extends ErrorWithExtraResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private JsonElement data;

    /**
     * True only when getError() is null and data is a JsonObject; an array or a primitive under
     * "data" gives false.
     */
    public final boolean hasJsonObject() {
        if (getError() == null && data != null) {
            if (data instanceof JsonObject) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return "RestOrderOnlineUpdate {data=" + data + "} error { " + getError() + "}";
    }
}
