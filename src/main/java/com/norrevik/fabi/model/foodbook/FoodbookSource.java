/*
 * Describes one order source by id, name and a status string, with setActive and isActive mapping
 * a boolean onto that status text.
 */
package com.norrevik.fabi.model.foodbook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoodbookSource implements Serializable {
    @SerializedName("source_id")
    private String sourceId = "";

    @SerializedName("source_name")
    private String sourceName = "";

    @SerializedName("status")
    private String status = "ACTIVE";


    public FoodbookSource() {
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final String getStatus() {
        return status;
    }

    /**
     * This is an exact, case-sensitive match, so any status other than ACTIVE counts as inactive,
     * including OUT_OF_SERVICE or an unknown value from JSON.
     */
    public final boolean isActive() {
        return status.equals("ACTIVE");
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final void setActive(boolean isSelected) {
        if (isSelected) {
            this.status = "ACTIVE";
        } else {
            this.status = "OUT_OF_SERVICE";
        }
    }

    /**
     * Copies all three fields, so the copy's status can be toggled without changing the source
     * object.
     */
    public FoodbookSource(FoodbookSource another) {
        this.sourceId = another.sourceId;
        this.sourceName = another.sourceName;
        this.status = another.status;
    }
}
