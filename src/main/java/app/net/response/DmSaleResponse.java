/*
 * Maps a reply with three keys: "track_id" and "extra" as strings and "data" as a Sale. Setters
 * let callers replace the sale and the extra text, while trackId keeps its parsed value.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.sale.Sale;

import com.google.gson.annotations.SerializedName;

public class DmSaleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "track_id")
    private String trackId;

    @SerializedName(value = "data")
    private Sale data;

    @SerializedName(value = "extra")
    private String extra;

    public final Sale getData() {
        return data;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getTrackId() {
        return trackId;
    }

    public final void setData(Sale data) {
        this.data = data;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Prints only the sale and the error; trackId and extra are left out.
     */
    @Override
    public final String toString() {
        return "RestDmSale [data=" + data + "] error " + getError();
    }

}
