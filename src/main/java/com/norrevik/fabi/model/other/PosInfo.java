/*
 * Gson-mapped POS id and name under the capitalised keys Id and Pos_Name; only the id has a
 * getter.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PosInfo implements Serializable {
  
  @SerializedName("Id")
  private String id;
  
  @SerializedName("Pos_Name")
  private String posName;
  
  public final String getId() {
    return this.id;
  }
}
