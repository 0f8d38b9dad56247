/*
 * Maps the extra_data JSON object with Gson into an int flag and two string lists. hasBrandReport
 * and hasSupportCenter test whether a list contains one of the two constants, so matching is exact
 * and case-sensitive.
 */
package app.account;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ExtraData implements Serializable {

    public static final String BRAND_REPORT_TYPE = "MAYCHA";

    public static final String MODULE_SUPPORT_CENTER = "support_center";

    @SerializedName("vts_momo_hiden")
    private int vtsMomoHidden;

    @SerializedName("report_type")
    private ArrayList<String> reportTypes = new ArrayList();

    @SerializedName("module")
    private ArrayList<String> modules = new ArrayList();

    public final int getVtsMomoHidden() {
        return vtsMomoHidden;
    }

    public final boolean hasBrandReport() {
        return reportTypes.contains(BRAND_REPORT_TYPE);
    }

    /**
     * A null modules list gives false here instead of throwing.
     */
    public final boolean hasSupportCenter() {
        return modules != null && modules.contains(MODULE_SUPPORT_CENTER);
    }
}
