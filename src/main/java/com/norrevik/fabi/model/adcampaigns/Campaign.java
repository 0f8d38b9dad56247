/*
 * Gson-mapped model of one advertising campaign. JSON keys bind to the protected fields. Callers
 * read the display payload through getData and classify the campaign by its event string with the
 * two predicates.
 */
package com.norrevik.fabi.model.adcampaigns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Campaign implements Serializable {
    @SerializedName("title")
    protected String title;
    @SerializedName("id")
    protected String id;
    @SerializedName("event")
    protected String event;
    @SerializedName("type")
    protected int type;
    @SerializedName("data")
    protected CampaignContent data;
    @SerializedName("name")
    protected String name;
    @SerializedName("time")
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
     * Calling equals on the constant means a missing event (null) cannot throw. A missing event
     * yields false, as does any event other than the matching constant.
     */
    public final boolean isLicenseInvoice() {
        return EVENT_LICENSE_INVOICE.equals(this.event);
    }

    public final boolean isLicenseStore() {
        return EVENT_LICENSE_STORE.equals(this.event);
    }

}
