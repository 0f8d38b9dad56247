/*
 * Gson-mapped display payload of a campaign: text, HTML, image and link fields, two optional
 * buttons, a dismiss flag, and a display-rule string that callers compare against the DISPLAY_
 * constants.
 */
package com.norrevik.fabi.model.adcampaigns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignContent implements Serializable {
    /**
     * String fields start as empty strings, so they stay non-null when the JSON omits the key. The
     * two button fields have no default and stay null when absent.
     */
    @SerializedName("link")
    protected String link = "";

    @SerializedName("image")
    protected String image = "";

    @SerializedName("title")
    protected String title = "";

    @SerializedName("content")
    protected String content = "";

    @SerializedName("dismissable")
    protected boolean dismissable;

    @SerializedName("primary_button")
    protected CampaignButton primaryButton;

    @SerializedName("second_button")
    protected CampaignButton secondButton;

    @SerializedName("rule_to_display")
    protected String ruleToDisplay = "";

    @SerializedName("content_html")
    protected String contentHtml = "";

    public static final String DISPLAY_ONE_A_DAY = "ONE_A_DAY";

    public static final String DISPLAY_ONE_PER_CAMPAIGN = "ONE_PER_CAMPAIGN";

    public final boolean isDismissable() {
        return dismissable;
    }

    public final String getRuleToDisplay() {
        return ruleToDisplay;
    }

    public final String getContent() {
        return content;
    }

    public final String getContentHtml() {
        return contentHtml;
    }

    public final String getImage() {
        return image;
    }

    public final String getLink() {
        return link;
    }

    public final String getTitle() {
        return title;
    }
}
