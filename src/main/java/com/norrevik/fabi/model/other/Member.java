/*
 * Member record read by Gson, combining profile fields, points, a nested MemberStats and a
 * PointConfig. Several getters smooth over missing data: email and membership type name come back
 * as "" rather than null, and the display name falls back to the phone. The sex code maps to a
 * localized label through App's string resources. getLoyaltyConfig copies this member's point_rate
 * into the nested config on each call, so the config carries the rate only when it is read through
 * that method.
 */
package com.norrevik.fabi.model.other;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Member implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Member_Name")
    private String name = "";

    @SerializedName("Phone_Number")
    private String phone = "";

    @SerializedName("Membership_Type_Id")
    private String membershipTypeId = "";

    @SerializedName("Membership_Type_Name")
    private String membershipTypeName = "";

    @SerializedName("Point")
    private double point = 0;

    @SerializedName("Note")
    private String note;

    @SerializedName("Member_Extra_Info")
    private MemberStats extraInfo;

    @SerializedName("Email")
    private String email;

    @SerializedName("text_address")
    private String address;

    @SerializedName("point_rate")
    private double pointRate;

    @SerializedName("loyalty_config")
    private PointConfig loyaltyConfig;

    @SerializedName("source_fb_id")
    private String sourceFbId = "0";

    @SerializedName("Birthday")
    private String birthday = "";

    @SerializedName("Sex")
    private int sex = SEX_UNKNOWN;

    public static int SEX_UNKNOWN = -1;

    public static int SEX_MALE = 1;

    public static int SEX_FEMALE = 0;

    public Member() {
    }

    public final String getAddress() {
        return address;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public final String getId() {
        return id;
    }

    public final PointConfig getLoyaltyConfig() {
        if (loyaltyConfig != null) {
            // This writes into the nested PointConfig object itself, so any holder of that object
            // sees the member's rate after this call. A null config is returned as is.
            loyaltyConfig.setPointRate(pointRate);
        }
        return loyaltyConfig;
    }


    public final MemberStats getExtraInfo() {
        return extraInfo;
    }

    public final String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so a missing name yields phone, which itself
        // defaults to "".
        return TextUtils.isEmpty(name) ? phone : name;
    }

    public final String getMembershipTypeId() {
        return membershipTypeId;
    }

    public final String getMembershipTypeName() {
        return TextUtils.isEmpty(membershipTypeName) ? "" : membershipTypeName;
    }

    public final String getNote() {
        return note;
    }

    public final String getPhone() {
        return phone;
    }

    public final double getPoint() {
        return point;
    }

    public final int getSex() {
        return sex;
    }

    public final String getSexLabel() {
        if (sex == SEX_MALE)
            return App.getInstance().getStringRes(R.string.male);
        else if (sex == SEX_FEMALE)
            return App.getInstance().getStringRes(R.string.female);
        // Any code other than 1 or 0 lands here, including the default -1.
        return App.getInstance().getStringRes(R.string.other);
    }

    public final String getSourceFbId() {
        return sourceFbId;
    }

    public final boolean isNameMissing() {
        // Because this compares against phone, it is also true when a non-empty name equals the
        // phone text, e.g. name "0901" with phone "0901".
        if (getDisplayName().equals(phone)) {
            return true;
        }
        return false;
    }


}
