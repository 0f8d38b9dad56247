/*
 * Wraps the promotion list and an integer exchange rate from JSON. The list starts empty, so
 * getListPromotion returns an empty list rather than null when the key is absent.
 */
package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PromotionList implements Serializable {
    @SerializedName("exchange_rate")
    private int exchangeRate;
    @SerializedName("list_promotion")
    private ArrayList<Promotion> listPromotion = new ArrayList<>();

    public final int getExchangeRate() {
        return this.exchangeRate;
    }

    public final ArrayList getListPromotion() {
        return this.listPromotion;
    }
}
