package app.net.response;

import com.norrevik.fabi.model.print.PrintJob;
import java.io.Serializable;
import mc.b_2;

public class PrintLogResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @b_2(value = "data")
    private PrintJob data;


    /**
     * Starts at 1, so it reads 1 unless something assigns another value.
     */
    @b_2(value = "total_pages")
    private int totalPages = 1;


    @Override
    public final String toString() {
        return "RestDmLogPrint [data=" + data + "] error " + getError();

    }

}
