/*
 * Gson-mapped record pairing a code with one CtcbItem and an untyped recipe_details list; both the
 * item and the list start non-null and empty.
 */
package com.norrevik.fabi.model.item.ctcb;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CtcbItemDetail implements Serializable {
  
  @SerializedName("code")
  protected String code;
  
  @SerializedName("item")
  private CtcbItem item = new CtcbItem();
  
  @SerializedName("recipe_details")
  private ArrayList<Object> recipeDetails = new ArrayList();
}
