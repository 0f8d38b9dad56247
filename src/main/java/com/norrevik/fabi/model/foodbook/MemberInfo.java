package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.model.other.PointConfig;

import json.JsonKey;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    @JsonKey("Id")
    private String id;

    @JsonKey("Member_Name")
    private String memberName;

    @JsonKey("Address")
    private MemberAddress address;

    @JsonKey("Birthday")
    String birthday;

    @JsonKey("Phone_Number")
    private String phoneNumber;

    @JsonKey("Membership_Type_Id")
    private String membershipTypeId;

    @JsonKey("Membership_Type_Name")
    private String membershipTypeName;

    @JsonKey("Point")
    private double point = 0;

    @JsonKey("loyalty_config")
    private PointConfig loyaltyConfig;


    /**
     * Returns "" when no address object is set, so callers need no null check for it. fullAddress
     * inside it can still be null.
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
     * This is a non-static inner class, so each instance is tied to an enclosing MemberInfo. Java
     * serialization writes that MemberInfo along with it.
     */
    public class MemberAddress implements Serializable {
        @JsonKey("full_address")
        public String fullAddress;
    }
}
