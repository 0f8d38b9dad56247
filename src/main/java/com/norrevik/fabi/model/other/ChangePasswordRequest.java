package com.norrevik.fabi.model.other;

import java.io.Serializable;

import json.JsonKey;

/**
 * A write-only request body: values go in through setters and are read only through the JsonKey
 * names.
 */
public class ChangePasswordRequest implements Serializable {
  
  @JsonKey("confirm_password")
  private String confirmPassword;
  
  @JsonKey("new_password")
  private String newPassword;
  
  @JsonKey("current_password")
  private String currentPassword;
  
  @JsonKey("user_uid")
  private String userUid;
  
  public final void setConfirmPassword(String confirmPassword) {
    this.confirmPassword = confirmPassword;
  }
  
  public final void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }
  
  public final void setCurrentPassword(String currentPassword) {
    this.currentPassword = currentPassword;
  }
  
  public final void setUserUid(String userUid) {
    this.userUid = userUid;
  }
}
