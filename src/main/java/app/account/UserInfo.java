/*
 * Gson-mapped user profile with roles, company, store and brand ids, a token and permissions.
 * parse turns a stored encoded string into an instance. UserSession's migration then copies its
 * identity fields and first role into a session.
 */
package app.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.util.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class UserInfo implements Serializable {

    private static final String LOG_TAG = "of.g";

    @SerializedName("id")
    private String id;

    @SerializedName("password")
    private String password;

    @SerializedName("email")
    private String email;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("country_uid")
    private String countryUid;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("roles")
    private ArrayList<Role> roles;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("active")
    private int active;

    @SerializedName("token")
    private String token;

    @SerializedName("store_uid")
    private String storeUid = "";

    @SerializedName("brand_uid")
    private String brandUid = "";

    @SerializedName("brands")
    private ArrayList<Object> brands = new ArrayList();

    @SerializedName("permission")
    private Permissions permission = new Permissions();

    /**
     * Gson uses this constructor when one exists, so roles is an empty list unless the JSON
     * supplies it. The session migration calls getRoles().isEmpty() without a null check.
     */
    public UserInfo() {
        this.roles = new ArrayList();
    }

    /**
     * An empty string, or a decode or JSON failure, gives an empty UserInfo with the error only
     * printed. Input goes through KeyboardUtils.decode before JSON parsing.
     */
    public static UserInfo parse(String rawMemberInfo) {
        UserInfo member = new UserInfo();
        if (!TextUtils.isEmpty(rawMemberInfo)) {
            try {
                String memberInfo = KeyboardUtils.decode(rawMemberInfo);
                UserInfo parsed = new Gson().fromJson(memberInfo, UserInfo.class);
                // Reading id throws if parsing produced null. The catch then returns the empty UserInfo.
                String id = parsed.id;
                member = parsed;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return member;
    }

    public final String getEmail() {
        return this.email;
    }

    /**
     * Falls back to the email when the full name is null or empty, the same rule as
     * UserAccount.getDisplayName.
     */
    public final String getDisplayName() {
        if (TextUtils.isEmpty(this.fullName)) {
            return this.email;
        }
        return this.fullName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPassword() {
        return this.password;
    }

    /**
     * Unlike UserAccount.getPhone, this can return null.
     */
    public final String getPhone() {
        return this.phone;
    }

    public final ArrayList getRoles() {
        return this.roles;
    }

    /**
     * Only whether a token is present is used here; the migration stores a marker in the session
     * instead of copying the token.
     */
    public final boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }
}
