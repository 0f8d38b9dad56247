/*
 * Describes a delivery voucher as Gson parses it: an id taken from _id, its texts, a value and
 * type, start and end times, a valid flag and a count of remaining uses. Four of these fields have
 * getters, and nothing here checks the time window or the valid flag.
 */
package com.norrevik.fabi.model.delivery;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryVoucher implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("description")
    private String description;
    @SerializedName("content_vi_vn")
    private String contentViVn;
    @SerializedName("value")
    private double value;
    @SerializedName("type")
    private String type;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("valid")
    private boolean valid;
    /**
     * remainingUse reads 0 both when the key is absent and when the count is truly exhausted.
     */
    @SerializedName("remaining_use")
    private long remainingUse = 0;

    public final String getContentViVn() {
        return this.contentViVn;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getId() {
        return this.id;
    }

    public final long getRemainingUse() {
        return this.remainingUse;
    }
}
