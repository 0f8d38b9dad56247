/*
 * Wraps a single boolean read from the status key. It is false when the key is absent, and because
 * the field is protected, subclasses can set it.
 */
package com.norrevik.fabi.model.delivery;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DeliveryStatus implements Serializable {
    @SerializedName("status")
    protected boolean status;

    public final boolean getStatus() {
        return this.status;
    }
}
