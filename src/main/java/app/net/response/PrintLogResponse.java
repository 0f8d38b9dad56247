/*
 * Gson-mapped reply that carries one PrintJob under "data" and a page count under "total_pages",
 * plus the inherited error.
 */
package app.net.response;

import com.norrevik.fabi.model.print.PrintJob;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PrintLogResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private PrintJob data;


    /**
     * Stays 1 when the key is absent, because Gson builds this class through its no-argument
     * constructor, which runs the initializer.
     */
    @SerializedName(value = "total_pages")
    private int totalPages = 1;


    @Override
    public final String toString() {
        // Prints only data and the error; totalPages is not included.
        return "RestDmLogPrint [data=" + data + "] error " + getError();

    }

}
