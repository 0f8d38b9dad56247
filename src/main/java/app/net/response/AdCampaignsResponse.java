/*
 * Gson fills the campaign list from the reply's "data" array; the error state comes from
 * BaseResponse.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.adcampaigns.Campaign;

import com.google.gson.annotations.SerializedName;

public class AdCampaignsResponse extends BaseResponse implements Serializable {
    @SerializedName(value = "data")
    private ArrayList<Campaign> data = null;

    /**
     * Null when "data" was absent.
     */
    public final ArrayList<Campaign> getData() {
        return data;
    }
}
