/*
 * Gson response whose JSON "data" field is a single ReturnReport object rather than a list;
 * getReport returns it, or null when absent.
 */
package app.model.response;

import java.io.Serializable;

import app.net.response.BaseResponse;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import com.google.gson.annotations.SerializedName;

public class ReportDetailResponse extends BaseResponse implements Serializable {
    
    @SerializedName("data")
    private ReturnReport report = null;
    
    public final ReturnReport getReport() {
        return report;
    }
}
