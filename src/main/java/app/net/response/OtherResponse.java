/*
 * Gson-mapped reply that carries one SuccessResponse under "data", initialised to null, next to
 * the error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.other.SuccessResponse;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class OtherResponse extends BaseResponse implements Serializable {

    @SerializedName(value = "data")
    private SuccessResponse data = null;

    public final SuccessResponse getData() {
        return data;
    }
}
