/*
 * Carries a delivery quote of fee, discount and distance read by Gson from lowercase keys. Each
 * one is 0.0 when its key is absent, and nothing here combines them into a net amount.
 */
package com.norrevik.fabi.model.delivery;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryFee implements Serializable {
    @SerializedName("fee")
    private double fee;
    @SerializedName("discount")
    private double discount;
    @SerializedName("distance")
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
