package com.norrevik.fabi.model.delivery;

import java.io.Serializable;

/**
 * Delivery voucher read from JSON. Only id, Vietnamese content, end time and remaining uses have
 * getters; the other fields are mapped but not exposed.
 */
public class DeliveryVoucher implements Serializable {
    @json.JsonKey("_id")
    private String id;
    @json.JsonKey("description")
    private String description;
    @json.JsonKey("content_vi_vn")
    private String contentViVn;
    @json.JsonKey("value")
    private double value;
    @json.JsonKey("type")
    private String type;
    @json.JsonKey("start_time")
    private long startTime;
    @json.JsonKey("end_time")
    private long endTime;
    @json.JsonKey("valid")
    private boolean valid;
    /**
     * Defaults to 0, so a voucher without remaining_use reads as zero uses left.
     */
    @json.JsonKey("remaining_use")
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
