package com.norrevik.fabi.model.adcampaigns;

import json.JsonKey;

import java.io.Serializable;

/**
 * Button label, colours and callback endpoint, filled from JSON keys. There are no accessors in
 * this class.
 */
public class CampaignButton implements Serializable {
    @JsonKey("name")
    protected String name;
    @JsonKey("background_color")
    protected String backgroundColor;
    @JsonKey("text_color")
    protected String textColor;
    @JsonKey("link_callback_api")
    protected String linkCallbackApi;
}
