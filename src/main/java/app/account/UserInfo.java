package app.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonKey;

public class UserInfo implements Serializable {

    private static final String LOG_TAG = "of.g";

    @JsonKey("id")
    private String id;

    @JsonKey("password")
    private String password;

    @JsonKey("email")
    private String email;

    @JsonKey("country_id")
    private String countryId;

    @JsonKey("country_uid")
    private String countryUid;

    @JsonKey("user_name")
    private String userName;

    @JsonKey("full_name")
    private String fullName;

    @JsonKey("phone")
    private String phone;

    @JsonKey("roles")
    private ArrayList<Role> roles;

    @JsonKey("company_uid")
    private String companyUid;

    @JsonKey("active")
    private int active;

    @JsonKey("token")
    private String token;

    @JsonKey("store_uid")
    private String storeUid = "";

    @JsonKey("brand_uid")
    private String brandUid = "";

    @JsonKey("brands")
    private ArrayList<Object> brands = new ArrayList();

    @JsonKey("permission")
    private Permissions permission = new Permissions();

    /**
     * Roles start as an empty list, so getRoles works before any parsing.
     */
    public UserInfo() {
        this.roles = new ArrayList();
    }

    /**
     * An empty string, or a decode or JSON failure, gives an empty UserInfo with the error only
     * printed. Input goes through DateUtil.decode before JSON parsing.
     */
    public static UserInfo parse(String rawMemberInfo) {
        UserInfo member = new UserInfo();
        if (!TextUtils.isEmpty(rawMemberInfo)) {
            try {
                String memberInfo = DateUtil.decode(rawMemberInfo);
                member = (UserInfo) new Gson().b(UserInfo.class, memberInfo);
                // Reading id throws if parsing produced null. The catch then returns that null.
                String id = member.id;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return member;
    }

    public final String getEmail() {
        return this.email;
    }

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

    public final String getPhone() {
        return this.phone;
    }

    public final ArrayList getRoles() {
        return this.roles;
    }

    /**
     * True for any non-empty token, whatever its value.
     */
    public final boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }
}
