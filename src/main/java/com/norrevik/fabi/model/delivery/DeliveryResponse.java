/*
 * Wraps a server reply to a delivery request: a status string, transaction id, creation time,
 * partner shipment info, the resulting Sale and an error message, each mapped by Gson from its
 * annotated key. Every field also has a public setter, so code can build or patch a response
 * locally as well as read one parsed from JSON.
 */
package com.norrevik.fabi.model.delivery;

import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.sale.Sale;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("tranId")
    private String tranId;
    /**
     * createAt starts at 0 and stays 0 when create_at is missing, so a reader cannot tell a
     * missing timestamp from an explicit 0.
     */
    @SerializedName("create_at")
    private long createAt = 0;
    @SerializedName("ahaShip")
    private AhamoveOrderInfo ahaShip;
    @SerializedName("data")
    private Sale data;
    /**
     * messageError stays null unless the JSON or setMessageError supplies it, and nothing in this
     * class ties it to the value of status.
     */
    @SerializedName("message_error")
    private String messageError;

    public final AhamoveOrderInfo getAhaShip() {
        return this.ahaShip;
    }

    public final long getCreateAt() {
        return this.createAt;
    }

    public final String getMessageError() {
        return this.messageError;
    }

    public final Sale getData() {
        return this.data;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTranId() {
        return this.tranId;
    }

    public final void setAhaShip(AhamoveOrderInfo ahamoveOrderInfo) {
        this.ahaShip = ahamoveOrderInfo;
    }

    public final void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public final void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    public final void setData(Sale sale) {
        this.data = sale;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
