/*
 * Tracking record for a campaign interaction, filled only through setters. The caller sets the
 * campaign id and name, email, store list id, and one of the EVENT_ action strings, and Gson maps
 * each field to its snake_case key.
 */
package com.norrevik.fabi.model.adcampaigns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignTrackingEvent implements Serializable {
    @SerializedName("campaign_uid")
    protected String campaignUid;
    @SerializedName("list_fb_store_id")
    protected String listFbStoreId;
    @SerializedName("email")
    protected String email;
    /**
     * deviceType has no setter, so each instance built in code carries the literal ANDROID unless
     * deserialization fills it.
     */
    @SerializedName("device_type")
    protected String deviceType = "ANDROID";
    @SerializedName("action")
    protected String action;
    @SerializedName("campaign_name")
    protected String campaignName;

    /**
     * Explicit no-argument constructor; every field except deviceType starts null.
     */
    public CampaignTrackingEvent() {

    }

    public static final String EVENT_VIEW = "VIEW";
    public static final String EVENT_CLICK = "CLICK";
    public static final String EVENT_CLOSE = "CLOSE";
    public static final String EVENT_CLICK_BUTTON_PRIMARY = "CLICK_BUTTON_PRIMARY";
    public static final String EVENT_CLICK_BUTTON_SECONDARY = "CLICK_BUTTON_SECONDARY";

    // setters

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setCampaignUid(String campaignUid) {
        this.campaignUid = campaignUid;
    }

    public final void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setListFbStoreId(String listFbStoreId) {
        this.listFbStoreId = listFbStoreId;
    }
}
