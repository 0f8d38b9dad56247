/*
 * Describes one VAT-linked discount: its rate, its name, the VAT value it applies to, and a
 * validity window. StoreConfig matches discounts by valueVat and uses isValid to decide whether a
 * rate applies.
 */
package com.norrevik.fabi.model.store;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Discount implements Serializable {
    @SerializedName("discount")
    private double discount;
    @SerializedName("name")
    private String name;
    @SerializedName("value_vat")
    private double valueVat;
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;

    public final double getDiscount() {
        return this.discount;
    }

    public final String getName() {
        return this.name;
    }

    public final double getValueVat() {
        return this.valueVat;
    }

    /**
     * Both bounds are inclusive and compared with the device clock in epoch milliseconds. With
     * both dates left at 0, the current time is past toDate, so the discount is not valid.
     */
    public final boolean isValid() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > this.toDate || currentTimeMillis < this.fromDate) {
            return false;
        }
        return true;
    }
}
