package com.norrevik.fabi.model.item.ctcb;

import java.io.Serializable;

import json.JsonKey;

/**
 * No accessors are defined, so both fields are reached only through the JsonKey mapping.
 */
public class CtcbItem implements Serializable {
  @JsonKey("item_id")
  protected String itemId;
  
  @JsonKey("item_name")
  private String itemName;
}
