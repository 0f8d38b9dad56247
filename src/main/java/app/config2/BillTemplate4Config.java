/*
 * Adds only a logo to the bill settings; a missing logo key leaves an empty string.
 */
package app.config2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BillTemplate4Config extends BillConfig implements Serializable {

    @SerializedName("logo")
    private String logo = "";

    public final String getLogo() {
        return logo;
    }

}
