/*
 * Holds one clock-synchronisation report as plain mutable fields: batch, source and device
 * identifiers, owner/store/branch ids, a sequence number, sync and server timestamps, a start/end
 * window, the double values jitter, offset and drift, and an anomaly code. Nothing is computed
 * except isAnomaly, which classifies anomalyCode. The no-arg constructor leaves strings null and
 * numbers zero, so a record whose anomaly code was never set reports no anomaly. Since every field
 * is a primitive or a String, the whole record can be written with Java serialization.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;

/**
 * Plain record without SerializedName annotations, unlike the other models in this package. sequence and
 * storeId have setters but no getters.
 */
public class ClockSyncRecord implements Serializable {
    private String batchId;
    private String source;
    private String deviceId;
    private String deviceName;
    private long sequence;
    private String ownerId;
    private String storeId;
    private String branchId;
    private long lastSyncTime;
    private long previousSyncTime;
    private long serverTime;
    private double jitter;
    private long startTime;
    private long endTime;
    /**
     * Null until set; only the codes listed in isAnomaly mark the record as anomalous.
     */
    private String anomalyCode;
    private double offset;
    private double drift;

    public ClockSyncRecord() {
    }

    public final long getServerTime() {
        return serverTime;
    }

    public final void setServerTime(long value) {
        this.serverTime = value;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }

    public final long getPreviousSyncTime() {
        return previousSyncTime;
    }

    public final void setPreviousSyncTime(long value) {
        this.previousSyncTime = value;
    }

    public final String getAnomalyCode() {
        return anomalyCode;
    }

    public final void setAnomalyCode(String value) {
        this.anomalyCode = value;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String value) {
        this.deviceName = value;
    }

    public final void setSequence(long value) {
        this.sequence = value;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId(String value) {
        this.ownerId = value;
    }

    public final void setStoreId(String value) {
        this.storeId = value;
    }

    public final String getBranchId() {
        return branchId;
    }

    public final void setBranchId(String value) {
        this.branchId = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        this.endTime = value;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        this.startTime = value;
    }

    public final double getJitter() {
        return jitter;
    }

    public final void setJitter(double value) {
        this.jitter = value;
    }

    public final double getOffset() {
        return offset;
    }

    public final void setOffset(double value) {
        this.offset = value;
    }

    public final double getDrift() {
        return drift;
    }

    public final void setDrift(double value) {
        this.drift = value;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String value) {
        this.source = value;
    }

    public final String getBatchId() {
        return batchId;
    }

    public final void setBatchId(String value) {
        this.batchId = value;
    }

    public final long getLastSyncTime() {
        return lastSyncTime;
    }

    public final void setLastSyncTime(long value) {
        this.lastSyncTime = value;
    }

    /**
     * Returns true only for an exact, case-sensitive match against the eight codes below, so a
     * lowercase spelling or any unlisted code counts as no anomaly. A new anomaly code needs its
     * own case label here before records carrying it are reported.
     */
    public final boolean isAnomaly() {
        // A switch on a null String throws NullPointerException, so this null check has to come
        // before the switch.
        if (anomalyCode == null) {
            return false;
        }
        switch (anomalyCode) {
            case "CLOCK_DIVERGE":
            case "CLOCK_JUMP":
            case "CLOCK_SKEW_PDA":
            case "CLOCK_CLAMP":
            case "SKIP_NEGATIVE":
            case "SKIP_TOPPING":
            case "REBOOT_GAP":
            case "ABNORMAL_INC":
                return true;
            default:
                return false;
        }
    }
}
