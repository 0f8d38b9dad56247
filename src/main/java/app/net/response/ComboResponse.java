/*
 * Maps the reply's "data" object onto a single combo DTO through Gson; toString prints it with
 * getError().
 */
package app.net.response;

import java.io.Serializable;

import combo.ComboDto;
import com.google.gson.annotations.SerializedName;

public class ComboResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ComboDto data;

    /**
     * Null if the reply lacked "data".
     */
    public final combo.ComboDto getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
