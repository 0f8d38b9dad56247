/*
 * Holds a store customer as read from JSON: contact fields, membership type, loyalty points, a POS
 * id and parent, and attached member statistics. The getters for address and name turn null or
 * empty into "". The contact phone falls back to the id when no phone is set. toFoodbookCustomer
 * builds a CustomerProfile from the name and phone. It takes the POS parent from the app's current
 * POS configuration, not from this record's own posParent field, so the two values can differ.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.foodbook.CustomerProfile;
import com.norrevik.fabi.model.other.MemberStats;
import com.norrevik.fabi.util.KeyboardUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Customer record read through SerializedName; several string fields default to "" so their getters
 * return a non-null value unless a null is set or read in.
 */
public class Customer implements Serializable {
    @SerializedName("address")
    private String address;
    @SerializedName("birthday")
    private String birthday = "";
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("email")
    private String email = "";
    @SerializedName("first_name")
    private String firstName = "";
    @SerializedName("id")
    private String id;
    @SerializedName("last_name")
    private String lastName = "";
    @SerializedName("Membership_Type_Id")
    private String membershipTypeId = "";
    @SerializedName("Membership_Type_Name")
    private String membershipTypeName = "";
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone = "";
    /**
     * A primitive long, so a missing key leaves it at 0.
     */
    @SerializedName("pos_id")
    private long posId;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("point")
    private double point;
    @SerializedName("memberExtraInfo")
    MemberStats memberExtraInfo;
    public static final String CUSTOMER_TYPE = "PM_CUSTOMER";

    /**
     * Returns "" for both a null and an empty address, so callers can concatenate or compare
     * without a null check.
     */
    public final String getAddress() {
        if (TextUtils.isEmpty(this.address)) {
            return "";
        }
        return this.address;
    }

    /**
     * Only the address goes through KeyboardUtils.normalize; the other setters store their
     * argument unchanged.
     */
    public final void setAddress(String str) {
        this.address = KeyboardUtils.normalize(str);
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final void setBirthday(String str) {
        this.birthday = str;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final double getPoint() {
        return this.point;
    }

    public final void setPoint(double d) {
        this.point = d;
    }

    public final String getMembershipTypeId() {
        return this.membershipTypeId;
    }

    public final void setMembershipTypeId(String str) {
        this.membershipTypeId = str;
    }

    public final String getMembershipTypeName() {
        return this.membershipTypeName;
    }

    public final void setMembershipTypeName(String str) {
        this.membershipTypeName = str;
    }

    /**
     * Same rule as getAddress: a null or empty name reads as "".
     */
    public final String getName() {
        if (TextUtils.isEmpty(this.name)) {
            return "";
        }
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    /**
     * Returns the first non-empty value of phone and then id, otherwise "". Example: phone "" and
     * id "123" gives "123", while a phone of "456" wins over any id. Because phone defaults to "",
     * a customer read without a phone key reaches the id fallback.
     */
    public final String getContactPhone() {
        if (TextUtils.isEmpty(this.phone)) {
            if (TextUtils.isEmpty(this.id)) {
                return "";
            }
            return this.id;
        }
        return this.phone;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    @Override
    public final String toString() {
        return "DmCustomer{, phone='" + this.phone + "', memberShipPoint=" + this.point + '}';
    }

    /**
     * Copies the raw name and phone fields rather than the getters, so a null name or phone is
     * passed on as null, not "". The call chain App.getInstance().getPosConfig() must yield a
     * configuration, since its result is used with no null check.
     */
    public final CustomerProfile toFoodbookCustomer() {
        CustomerProfile customerProfile = new CustomerProfile();
        customerProfile.setName(this.name);
        customerProfile.setPhoneNumber(this.phone);
        customerProfile.setPosParent(App.getInstance().getPosConfig().getPosParent());
        return customerProfile;
    }
}
