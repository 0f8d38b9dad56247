/*
 * Builds a customer profile through setters so that it can be serialized to JSON under the
 * annotated keys; the class has no getters.
 */
package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CustomerProfile implements Serializable {
    /**
     * posParent, name, phoneNumber and birthday start as "". Gson leaves out null fields by
     * default, so these keys are still written when their setters are never called, while an unset
     * email, membershipTypeId, textAddress or note is left out.
     */
    @SerializedName("pos_parent")
    private String posParent = "";
    @SerializedName("email")
    private String email;
    @SerializedName("membership_type_id")
    private String membershipTypeId;
    @SerializedName("name")
    private String name = "";
    /**
     * Because this is a primitive, an unset gender is written as 0.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("phone_number")
    private String phoneNumber = "";
    @SerializedName("birthday")
    private String birthday = "";
    @SerializedName("text_address")
    private String textAddress;
    @SerializedName("note")
    private String note;

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setMembershipTypeId(String membershipTypeId) {
        this.membershipTypeId = membershipTypeId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public final void setTextAddress(String textAddress) {
        this.textAddress = textAddress;
    }
}
