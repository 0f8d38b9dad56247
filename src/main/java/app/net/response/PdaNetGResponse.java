package app.net.response;

import com.norrevik.fabi.model.pdanet.PdaSaleData;

import com.google.gson.annotations.SerializedName;

/**
 * The main POS's answer to a LAN client's sale request: the sale as the main POS now holds it.
 */
public class PdaNetGResponse extends BaseResponse {

    @SerializedName("data")
    private PdaSaleData data;

    public final PdaSaleData getData() {
        return data;
    }

    public final void setData(PdaSaleData data) {
        this.data = data;
    }
}
