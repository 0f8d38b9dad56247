package com.norrevik.fabi.model.item.ctcb;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * No accessors are defined, so both fields are reached only through the SerializedName mapping.
 */
public class CtcbItem implements Serializable {
  @SerializedName("item_id")
  protected String itemId;
  
  @SerializedName("item_name")
  private String itemName;
}
