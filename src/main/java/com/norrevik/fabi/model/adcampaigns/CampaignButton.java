/*
 * Gson-mapped campaign button: a name, background and text colour strings, and a callback API
 * link, with no accessors.
 */
package com.norrevik.fabi.model.adcampaigns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignButton implements Serializable {
    @SerializedName("name")
    protected String name;
    @SerializedName("background_color")
    protected String backgroundColor;
    @SerializedName("text_color")
    protected String textColor;
    @SerializedName("link_callback_api")
    protected String linkCallbackApi;
}
