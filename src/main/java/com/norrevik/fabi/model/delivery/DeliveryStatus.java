package com.norrevik.fabi.model.delivery;

import java.io.Serializable;

public class DeliveryStatus implements Serializable {
    /**
     * Defaults to false. It is protected so subclasses can set it.
     */
    @json.JsonKey("status")
    protected boolean status;

    public final boolean getStatus() {
        return this.status;
    }
}
