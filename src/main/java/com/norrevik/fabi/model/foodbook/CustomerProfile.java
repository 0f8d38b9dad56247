package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;

import json.JsonKey;

/**
 * Customer details exchanged as JSON. posParent, name, phoneNumber and birthday start as empty
 * strings, and the other strings start as null. Every setter stores its argument as given,
 * including null, with no checks.
 */
public class CustomerProfile implements Serializable {
    @JsonKey("pos_parent")
    private String posParent = "";
    @JsonKey("email")
    private String email;
    @JsonKey("membership_type_id")
    private String membershipTypeId;
    @JsonKey("name")
    private String name = "";
    @JsonKey("gender")
    private int gender;
    @JsonKey("phone_number")
    private String phoneNumber = "";
    @JsonKey("birthday")
    private String birthday = "";
    @JsonKey("text_address")
    private String textAddress;
    @JsonKey("note")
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
