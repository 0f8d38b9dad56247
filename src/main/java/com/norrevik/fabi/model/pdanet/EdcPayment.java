/*
 * Holds EDC payment settings that Gson writes under the snake_case keys from each @SerializedName.
 * Java serialization can carry them too. Outside of deserialization, the fields change only
 * through the mutators below, and several of those write a fixed value instead of taking an
 * argument. No getters exist, so the values leave the object only through serialization.
 */
package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * EDC payment configuration carried in {@link PdaConfig}.
 */
public class EdcPayment implements Serializable {

    @SerializedName("check")
    private int check = 0;

    @SerializedName("enable")
    private int enable;

    @SerializedName("timeout")
    private int timeout;

    @SerializedName("poll_interval")
    private int pollInterval;

    @SerializedName("payment_method_id")
    private String paymentMethodId;

    @SerializedName("version")
    private int version = 1;

    @SerializedName("session_pull")
    private int sessionPull = 0;

    /**
     * Starts as an empty list, so a fresh payment writes sessions as [] instead of leaving the key
     * out, as Gson does for null fields by default.
     */
    @SerializedName("sessions")
    private ArrayList<EdcSession> sessions = new ArrayList<>();




    public final void setCheck(int check) {
        this.check = check;
    }

    public final void setEnable(int enable) {
        this.enable = enable;
    }

    public final void useMomoEdc() {
        this.paymentMethodId = "MOMO_EDC";
    }

    public final void resetPollInterval() {
        this.pollInterval = 5;
    }

    public final void disableSessionPull() {
        this.sessionPull = 0;
    }

    public final void setSessions(ArrayList sessions) {
        this.sessions = sessions;
    }

    public final void setDefaultTimeout() {
        timeout = 180;
    }

    public final void resetVersion() {
        this.version = 1;
    }
}
