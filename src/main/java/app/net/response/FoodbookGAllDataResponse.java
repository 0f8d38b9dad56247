package app.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery partner answer; data is null when the request failed.
 */
public class FoodbookGAllDataResponse extends BaseResponse {

    @SerializedName("data")
    private java.util.ArrayList data;

    public final java.util.ArrayList getData() {
        return data;
    }
}
