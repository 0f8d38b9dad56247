/*
 * Holds the fields of a login request, each mapped by Gson to the JSON key named in its
 * annotation, and filled in by callers through the setters.
 */
package app.account;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LoginCredentials implements Serializable {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Starts at 0, and enableAutoLogin is the only code that changes it, always to 1.
     */
    @SerializedName("auto_login")
    private int autoLogin;

    /**
     * Brand and store ids start as empty strings, so under Gson's default null handling they
     * serialize as "" while companyId and deviceToken are left out until set.
     */
    @SerializedName("brand_uid")
    private String brandUid = "";

    @SerializedName("store_uid")
    private String storeUid = "";

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("device_token")
    private String deviceToken;

    public final String getEmail() {
        return email;
    }

    public final void enableAutoLogin() {
        this.autoLogin = 1;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
