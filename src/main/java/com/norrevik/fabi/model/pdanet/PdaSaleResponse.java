package com.norrevik.fabi.model.pdanet;

import com.norrevik.fabi.model.sale.Sale;

import json.JsonKey;

import java.io.Serializable;

/**
 * Reply to a sale request. success defaults to false, and order and sale stay null until they are
 * set.
 */
public class PdaSaleResponse implements Serializable {

    @JsonKey("success")
    private boolean success;
    @JsonKey("order")
    private PdaOrder order;
    @JsonKey("sale")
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
