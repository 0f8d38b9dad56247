package app.account;

import android.text.TextUtils;

import java.io.Serializable;

import json.JsonKey;

public class UserAccount implements Serializable {

    @JsonKey("id")
    private String id;

    @JsonKey("email")
    private String email;

    @JsonKey("full_name")
    private String fullName;

    @JsonKey("phone")
    private String phone;

    @JsonKey("password")
    private String password;

    public final String getEmail() {
        return this.email;
    }

    /**
     * Falls back to the email when the full name is null or empty.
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
     * Never returns null: a null or empty phone becomes an empty string.
     */
    public final String getPhone() {
        return TextUtils.isEmpty(this.phone) ? "" : this.phone;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }
}
