package app.model.response;

import java.io.Serializable;

import app.net.response.BaseResponse;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import json.JsonKey;

public class ReportDetailResponse extends BaseResponse implements Serializable {
    
    @JsonKey("data")
    private ReturnReport report = null;
    
    /**
     * Returns null unless "data" gets set, so callers must check.
     */
    public final ReturnReport getReport() {
        return report;
    }
}
