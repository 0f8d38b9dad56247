package com.norrevik.fabi.model.other;

import java.io.Serializable;

import json.JsonKey;

public class PosInfo implements Serializable {
  
  /**
   * These keys are capitalised ("Id", "Pos_Name"), unlike the lower-case keys in neighbouring
   * classes.
   */
  @JsonKey("Id")
  private String id;
  
  @JsonKey("Pos_Name")
  private String posName;
  
  public final String getId() {
    return this.id;
  }
}
