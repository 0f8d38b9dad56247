/*
 * Point settings with a rate, a rounding flag and one string listing the sources that get no
 * points; isPointAllowed checks a source against that string.
 */
package com.norrevik.fabi.model.other;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PointConfig implements Serializable {
  
  @SerializedName("point_rate")
  private double pointRate;
  
  @SerializedName("none_point_sources")
  private String nonePointSources;
  
  /**
   * Stays 0 unless the JSON sets is_number_rounding.
   */
  @SerializedName("is_number_rounding")
  private int numberRounding = 0;
  
  public final int getNumberRounding() {
    return this.numberRounding;
  }
  
  public final double getPointRate() {
    return this.pointRate;
  }
  
  /**
   * Allows points unless both strings are non-empty and source occurs as a substring of
   * nonePointSources. Example: with nonePointSources "A,B", source "B" gives false, source "C"
   * gives true, and an empty source gives true.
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
