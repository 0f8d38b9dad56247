/*
 * Gson maps the reply's "data" object onto a PrinterDevice2, which this class shows only in
 * toString, next to getError().
 */
package app.net.response;

import java.io.Serializable;

import app.config2.PrinterDevice2;
import com.google.gson.annotations.SerializedName;

public class DmPrinterDeviceResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PrinterDevice2 data;

    @Override
    public final String toString() {
        return "RestDmPrinterDevice [data=" + data + "] error " + getError();
    }
}
