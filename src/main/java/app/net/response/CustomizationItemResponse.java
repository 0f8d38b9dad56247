/*
 * Holds one wrapped customization that Gson reads from the reply's "data" object; the error comes
 * from BaseResponse, and toString prints both.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.customization.WrappedCustomization;

import com.google.gson.annotations.SerializedName;

public class CustomizationItemResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private WrappedCustomization data;

    /**
     * Gives back the parsed object, or null when "data" was absent.
     */
    public final com.norrevik.fabi.model.customization.WrappedCustomization getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
