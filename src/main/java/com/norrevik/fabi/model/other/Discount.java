/*
 * Gson-mapped wrapper for one double discount value, set only through the constructor and read
 * through getDiscount.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Discount implements Serializable {
  @SerializedName("discount")
  protected double discount;
  
  public final double getDiscount() {
    return this.discount;
  }
  
  public Discount(double discount) {
    this.discount = discount;
  }
}
