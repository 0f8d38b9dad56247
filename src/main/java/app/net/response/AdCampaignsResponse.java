package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.adcampaigns.Campaign;

import json.JsonKey;

/**
 * Campaign list from "data"; it starts null and getData has no empty fallback.
 */
public class AdCampaignsResponse extends BaseResponse implements Serializable {
    @JsonKey(value = "data")
    private ArrayList<Campaign> data = null;

    public final ArrayList<Campaign> getData() {
        return data;
    }
}
