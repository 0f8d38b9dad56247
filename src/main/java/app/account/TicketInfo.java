/*
 * Wraps an id and an optional ExtraData; each check returns false when extra_data is absent and
 * otherwise defers to ExtraData.
 */
package app.account;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TicketInfo implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("extra_data")
    private ExtraData extraData;

    public final boolean hasBrandReport() {
        if (extraData == null) {
            return false;
        }
        return extraData.hasBrandReport();
    }

    /**
     * Only a flag value of exactly 1 counts; 0 or any other number gives false.
     */
    public final boolean hasVtsMomoHidden() {
        return extraData != null && extraData.getVtsMomoHidden() == 1;
    }

    public final boolean hasSupportCenter() {
        if (extraData == null) {
            return false;
        }
        return extraData.hasSupportCenter();
    }
}
