package api;

import java.io.Serializable;

import app.net.response.BaseResponse;
import combo.ComboDto;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the combo (package) save request: the combo as stored by the server.
 */
public class ComboResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private ComboDto data = null;

    public final ComboDto getData() {
        return data;
    }
}
