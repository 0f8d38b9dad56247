/*
 * Gson-mapped pairing of a day string with an int pow, plus a selected flag that has no JSON name
 * override and starts false.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DayPower implements Serializable {
  /**
   * typeOne to typeSeven hold 1 to 7; they are static but not final, so any code can reassign them
   * for every user of the class.
   */
  public static  int typeOne = 1;
  
  public static  int typeTwo = 2;
  
  public static  int typeThree = 3;
  
  public static  int typeFour = 4;
  
  public static  int typeFive = 5;
  
  public static  int typeSix = 6;
  
  public static  int typeSeven = 7;
  
  @SerializedName("day")
  protected String day;
  
  @SerializedName("pow")
  protected int pow;
  
  /**
   * Has no SerializedName, unlike day and pow, and starts false.
   */
  private boolean selected = false;
  
  public final String getDay() {
    return this.day;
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
  public DayPower(String day, int pow) {
    this.day = day;
    this.pow = pow;
  }
  
  public DayPower(String day, int pow, boolean selected) {
    this.day = day;
    this.pow = pow;
    this.selected = selected;
  }
  
  /**
   * Leaves pow at 0 and selected at false.
   */
  public DayPower(String day) {
    this.day = day;
  }
}
