/*
 * Holds a PrinterPosition that Gson reads from the reply's "data" object; toString prints it
 * beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import app.config2.PrinterPosition;
import com.google.gson.annotations.SerializedName;

public class PrinterPositionResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PrinterPosition data;

    /**
     * Null when "data" was absent.
     */
    public final app.config2.PrinterPosition getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }
}
