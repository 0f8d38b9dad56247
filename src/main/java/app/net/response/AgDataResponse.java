package app.net.response;

import channel.AgData;

import com.google.gson.annotations.SerializedName;

/**
 * The saved sale source under "data", as the server stored it.
 */
public class AgDataResponse extends BaseResponse {

    @SerializedName("data")
    private AgData data;

    public final AgData getData() {
        return data;
    }
}
