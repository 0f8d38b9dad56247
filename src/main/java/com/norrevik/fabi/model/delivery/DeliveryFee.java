package com.norrevik.fabi.model.delivery;

import java.io.Serializable;

/**
 * Quoted delivery fee, discount and distance, all doubles that default to 0.
 */
public class DeliveryFee implements Serializable {
    @json.JsonKey("fee")
    private double fee;
    @json.JsonKey("discount")
    private double discount;
    @json.JsonKey("distance")
    private double distance;

    public final double getDiscount() {
        return this.discount;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final double getFee() {
        return this.fee;
    }
}
