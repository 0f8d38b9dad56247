/*
 * Maps the reply's "data" object onto a VoucherCampaign through Gson and keeps it with the
 * inherited error for toString.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.foodbook.VoucherCampaign;

import com.google.gson.annotations.SerializedName;

public class VoucherCampaignResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private VoucherCampaign data;

    /**
     * Returns null when the reply held no "data" object.
     */
    public final com.norrevik.fabi.model.foodbook.VoucherCampaign getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
