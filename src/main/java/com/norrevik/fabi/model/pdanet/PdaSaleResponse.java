/*
 * Wraps the reply to a sale request: a success flag plus the affected order and sale, all mapped
 * by Gson.
 */
package com.norrevik.fabi.model.pdanet;

import com.norrevik.fabi.model.sale.Sale;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PdaSaleResponse implements Serializable {

    @SerializedName("success")
    private boolean success;
    /**
     * Parsing runs PdaOrder's constructor, so the order takes local store and employee values
     * before the JSON overwrites them.
     */
    @SerializedName("order")
    private PdaOrder order;
    @SerializedName("sale")
    private Sale sale;

    public final Sale getSale() {
        return sale;
    }

    public final PdaOrder getOrder() {
        return order;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final void setSale(Sale sale) {
        this.sale = sale;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setOrder(PdaOrder order) {
        this.order = order;
    }
}
