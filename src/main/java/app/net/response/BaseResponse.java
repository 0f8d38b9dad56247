/*
 * Base of the reply types in this package. It holds the error object read from the JSON key
 * "error", which subclasses print in their toString() through getError().
 */
package app.net.response;

import com.norrevik.fabi.model.other.ErrorMessage;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the reply has no "error" key. setError can replace it after parsing.
     */
    @SerializedName(value = "error")
    private ErrorMessage error;

    /**
     * @return the error
     */
    public final ErrorMessage getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public final void setError(ErrorMessage error) {
        this.error = error;
    }

}
