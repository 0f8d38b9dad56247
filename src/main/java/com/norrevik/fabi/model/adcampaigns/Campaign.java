package com.norrevik.fabi.model.adcampaigns;

import json.JsonKey;

import java.io.Serializable;

/**
 * Campaign payload mapped from JSON by key. The event string tells which license flow the campaign
 * belongs to.
 */
public class Campaign implements Serializable {
    @JsonKey("title")
    protected String title;
    @JsonKey("id")
    protected String id;
    @JsonKey("event")
    protected String event;
    @JsonKey("type")
    protected int type;
    @JsonKey("data")
    protected CampaignContent data;
    @JsonKey("name")
    protected String name;
    @JsonKey("time")
    protected long time;

    public static final String EVENT_LICENSE_INVOICE = "LICENSE_INVOICE";
    public static final String EVENT_LICENSE_STORE = "LICENSE_STORE";

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public final CampaignContent getData() {
        return data;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    /**
     * Comparing from the constant side means a null event gives false instead of throwing.
     */
    public final boolean isLicenseInvoice() {
        return EVENT_LICENSE_INVOICE.equals(this.event);
    }

    public final boolean isLicenseStore() {
        return EVENT_LICENSE_STORE.equals(this.event);
    }

}
