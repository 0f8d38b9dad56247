/*
 * Gson-mapped response with one success boolean, false by default and with no accessor.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse implements Serializable {
  
  @SerializedName("success")
  private boolean success;
}
