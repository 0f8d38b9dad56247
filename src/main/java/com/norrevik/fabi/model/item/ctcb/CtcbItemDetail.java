package com.norrevik.fabi.model.item.ctcb;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonKey;

/**
 * A new instance starts with a non-null item and an empty recipe list, not nulls.
 */
public class CtcbItemDetail implements Serializable {
  
  @JsonKey("code")
  protected String code;
  
  @JsonKey("item")
  private CtcbItem item = new CtcbItem();
  
  @JsonKey("recipe_details")
  private ArrayList<Object> recipeDetails = new ArrayList();
}
