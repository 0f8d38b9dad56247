/*
 * Adds a percent title and a logo to the bill settings; a missing logo key leaves an empty string,
 * not null.
 */
package app.config2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BillTemplate3Config extends BillConfig implements Serializable {

    @SerializedName("percent_title")
    private String percentTitle;

    @SerializedName("logo")
    private String logo = "";

    public final String getLogo() {
        return logo;
    }

    public final String getPercentTitle() {
        return percentTitle;
    }

}
