/*
 * Standalone Gson reply that pairs an error object with a raw "extra_data" string. It does not
 * extend BaseResponse and has no "data" field.
 */
package app.net.response;

import com.norrevik.fabi.model.other.ErrorMessage;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ErrorWithExtraResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "error")
    private ErrorMessage error;

    /**
     * Kept as a plain string and not parsed further here. It is null when the key is missing.
     */
    @SerializedName(value = "extra_data")
    private String extraData;

    public final ErrorMessage getError() {
        return error;
    }


    public final String getExtraData() {
        return extraData;
    }

}
