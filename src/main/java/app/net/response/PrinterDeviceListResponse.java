/*
 * Gson-mapped reply that reads the JSON "data" array into a list of PrinterDevice2 objects,
 * together with the inherited error.
 */
package app.net.response;

import app.config2.PrinterDevice2;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PrinterDeviceListResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName(value = "data")
    private ArrayList<PrinterDevice2> data;

    /**
     * @return the data
     */
    public final ArrayList<PrinterDevice2> getData() {
        // Same list reference Gson created. It is null when the reply lacked "data".
        return data;
    }

    @Override
    public final String toString() {
        // Concatenates data and getError(); nulls show as null.
        return "RestDmPrinterDevice [data=" + data + "] error " + getError();
    }
}
