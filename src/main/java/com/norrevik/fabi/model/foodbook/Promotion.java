/*
 * Holds one promotion campaign entry filled by Gson, with read-only access to its id, exchange
 * points, image and title.
 */
package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Promotion implements Serializable {
    /**
     * Fixes the Java serialization version so it does not depend on the compiler-computed default.
     */
    private static final long serialVersionUID = 1;
    @SerializedName("campaign_id")
    private String campaignId;
    /**
     * Defaults to "" when the JSON has no "image" key.
     */
    @SerializedName("image")
    private String image = "";
    @SerializedName("exchange_point")
    private long exchangePoint;
    @SerializedName("title")
    private String title;
    @SerializedName("sort")
    private int sort;
    @SerializedName("active")
    private int active;

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final long getExchangePoint() {
        return this.exchangePoint;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getTitle() {
        return this.title;
    }
}
