package com.norrevik.fabi.model.other;

import android.text.TextUtils;

import java.io.Serializable;

import json.JsonKey;

public class PointConfig implements Serializable {
  
  @JsonKey("point_rate")
  private double pointRate;
  
  @JsonKey("none_point_sources")
  private String nonePointSources;
  
  @JsonKey("is_number_rounding")
  private int numberRounding = 0;
  
  public final int getNumberRounding() {
    return this.numberRounding;
  }
  
  public final double getPointRate() {
    return this.pointRate;
  }
  
  /**
   * Points are allowed when either string is empty. Otherwise the check is a substring test: with
   * "POS,APP", source "APP" is refused, and so is "PP".
   */
  public final boolean isPointAllowed(String source) {
    if (TextUtils.isEmpty(this.nonePointSources))
      return true; 
    if (TextUtils.isEmpty(source))
      return true; 
    return !this.nonePointSources.contains(source);
  }
  
  public final void setPointRate(double pointRate) {
    this.pointRate = pointRate;
  }
}
