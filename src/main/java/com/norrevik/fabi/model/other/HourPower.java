/*
 * Gson-mapped pairing of an hour string with an int pow and a selected flag that starts false; it
 * matches DayPower field for field, with hour in place of day.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HourPower implements Serializable {
  @SerializedName("hour")
  protected String hour;
  
  @SerializedName("pow")
  protected int pow;
  
  /**
   * Has no SerializedName, unlike hour and pow, and starts false.
   */
  private boolean selected = false;
  
  public final String getHour() {
    return this.hour;
  }
  
  public final int getPow() {
    return this.pow;
  }
  
  public final boolean isSelected() {
    return this.selected;
  }
  
  public final void setSelected(boolean selected) {
    this.selected = selected;
  }
  
  /**
   * selected keeps its false default.
   */
  public HourPower(String hour, int pow) {
    this.hour = hour;
    this.pow = pow;
  }
  
  public HourPower(String hour, int pow, boolean selected) {
    this.hour = hour;
    this.pow = pow;
    this.selected = selected;
  }
  
  /**
   * Leaves pow at 0 and selected at false.
   */
  public HourPower(String hour) {
    this.hour = hour;
  }
}
