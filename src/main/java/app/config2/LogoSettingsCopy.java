/*
 * Carries only a logo string, empty by default, which Gson maps under the key logo.
 */
package app.config2;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class LogoSettingsCopy extends BillConfig implements Serializable {
    @SerializedName("logo")
    private String logo = "";
}
