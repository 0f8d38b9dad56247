/*
 * Queued item for cloud sync that holds a feature type, a payload string, a status, a retry count
 * and a creation time, plus a numeric id assigned through setId. It is Parcelable: writeToParcel
 * and the Parcel constructor must write and read the same six fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.norrevik.fabi.model.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class DmCloudSyncRecord implements Parcelable {

    // === Hằng số trạng thái sync ===
    public static final int STATUS_NONE = 0;
    private long id;
    private String featureType;
    private String payload;
    private int status;
    private int retryCount;
    private long createdAt;

    public DmCloudSyncRecord() {
    }

    /**
     * Starts a new record with STATUS_NONE, no retries and the current wall-clock time. The id
     * stays 0 until setId is called.
     */
    public DmCloudSyncRecord(String featureType, String payload) {
        this.featureType = featureType;
        this.payload = payload;
        this.status = STATUS_NONE;
        this.retryCount = 0;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Reads id, featureType, payload, status, retryCount and createdAt in the order writeToParcel
     * writes them. Adding or reordering a field on one side without the other shifts every later
     * read.
     */
    public DmCloudSyncRecord(Parcel in) {
        id = in.readLong();
        featureType = in.readString();
        payload = in.readString();
        status = in.readInt();
        retryCount = in.readInt();
        createdAt = in.readLong();
    }

    public String getFeatureType() {
        return featureType;
    }

    public long getId() {
        return id;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out payload and createdAt, so logging a record does not print its payload.
        return "DmCloudSyncRecord{" +
                "id=" + id +
                ", featureType='" + featureType + '\'' +
                ", status=" + status +
                ", retryCount=" + retryCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(featureType);
        dest.writeString(payload);
        dest.writeInt(status);
        dest.writeInt(retryCount);
        dest.writeLong(createdAt);
    }

    public static final Creator<DmCloudSyncRecord> CREATOR = new Creator<DmCloudSyncRecord>() {
        @Override
        public DmCloudSyncRecord createFromParcel(Parcel in) {
            return new DmCloudSyncRecord(in);
        }

        @Override
        public DmCloudSyncRecord[] newArray(int size) {
            return new DmCloudSyncRecord[size];
        }
    };

    /**
     * Status values besides STATUS_NONE. Nothing here gives them a meaning or enforces them, since
     * setStatus accepts any int.
     */
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
}
