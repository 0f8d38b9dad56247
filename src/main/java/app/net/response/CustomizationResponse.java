/*
 * List form of the customization reply: Gson fills the field from a "data" array of wrapped
 * customizations, and toString prints the list with the error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.customization.WrappedCustomization;

import com.google.gson.annotations.SerializedName;

public class CustomizationResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<WrappedCustomization> data;

    /**
     * Returns the same list instance on each call, so edits by callers show in this response.
     */
    public final ArrayList<WrappedCustomization> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
