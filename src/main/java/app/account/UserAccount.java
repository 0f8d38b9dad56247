/*
 * Gson-mapped user record with id, email, full name, phone and password, read and written through
 * plain accessors. Two getters substitute a value when a field is empty.
 */
package app.account;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserAccount implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("password")
    private String password;

    public final String getEmail() {
        return this.email;
    }

    /**
     * A null or empty full name falls back to the email, so a user with no name is shown by their
     * email.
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

    public final String getPhone() {
        // Never returns null: a null or empty phone becomes "".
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
