/*
 * Gson request body carrying a user uid with the current, new and confirm password strings; the
 * class itself does no comparison or check of them.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A write-only request body: values go in through setters and are read only through the SerializedName
 * names.
 */
public class ChangePasswordRequest implements Serializable {
  
  @SerializedName("confirm_password")
  private String confirmPassword;
  
  @SerializedName("new_password")
  private String newPassword;
  
  @SerializedName("current_password")
  private String currentPassword;
  
  /**
   * Identifies whose password changes, and is sent as user_uid.
   */
  @SerializedName("user_uid")
  private String userUid;
  
  /**
   * Stores the argument as given, with no match against newPassword.
   */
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
