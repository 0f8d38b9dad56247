/*
 * Pairs a transaction id with a message under the tran_id and message JSON keys; both are set
 * through setters and have no getters here.
 */
package com.norrevik.fabi.model.foodbook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionResult implements Serializable {
    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("message")
    private String message;

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
