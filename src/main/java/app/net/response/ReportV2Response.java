/*
 * Gson maps the reply's "data" object onto a DateListReport, which stays null when that key is
 * absent, beside BaseResponse's error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.reportv2.DateListReport;

import com.google.gson.annotations.SerializedName;

public class ReportV2Response extends BaseResponse implements Serializable {

    @SerializedName(value = "data")
    private DateListReport data = null;

    public final DateListReport getData() {
        return data;
    }
}
