/*
 * Holds a loyalty member's profile as read from capitalized JSON keys, including the membership
 * type, the point balance and the point configuration that comes with the member. The class has no
 * setters, so values are set by deserialization and read through the getters.
 */
package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.model.other.PointConfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Member_Name")
    private String memberName;

    @SerializedName("Address")
    private MemberAddress address;

    @SerializedName("Birthday")
    String birthday;

    @SerializedName("Phone_Number")
    private String phoneNumber;

    @SerializedName("Membership_Type_Id")
    private String membershipTypeId;

    @SerializedName("Membership_Type_Name")
    private String membershipTypeName;

    /**
     * Stays 0 when the Point key is absent from the JSON.
     */
    @SerializedName("Point")
    private double point = 0;

    @SerializedName("loyalty_config")
    private PointConfig loyaltyConfig;


    /**
     * Returns an empty string when no Address object was sent, but can still return null when that
     * object exists without full_address.
     */
    public final String getFullAddress() {
        if (null == address) {
            return "";
        }
        return address.fullAddress;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final String getId() {
        return id;
    }

    public final PointConfig getLoyaltyConfig() {
        return loyaltyConfig;
    }

    public final String getMemberName() {
        return memberName;
    }

    public final String getMembershipTypeId() {
        return membershipTypeId;
    }

    public final String getMembershipTypeName() {
        return membershipTypeName;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final double getPoint() {
        return point;
    }


    /**
     * Inner wrapper matching the nested Address object, which carries just the full_address text.
     */
    public class MemberAddress implements Serializable {
        @SerializedName("full_address")
        public String fullAddress;
    }
}
