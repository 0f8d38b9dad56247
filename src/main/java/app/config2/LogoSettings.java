/*
 * Holds one logo string, empty by default, which Gson maps under the key logo, on top of
 * BillConfig.
 */
package app.config2;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class LogoSettings extends BillConfig implements Serializable {

    @SerializedName("logo")
    private String logo = "";

    public final String getLogo() {
        return logo;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }
}
