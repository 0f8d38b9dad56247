/*
 * Holds a delivery-partner order record that Gson fills from the snake_case JSON keys in the
 * annotations, and exposes part of it through final getters and setters.
 */
package com.norrevik.fabi.model.foodbook;

import com.google.gson.annotations.SerializedName;

public class AhamoveOrderInfo
{
  @SerializedName( "driver_id" )
  private String driverId;
  @SerializedName( "ahamove_code" )
  private String ahamoveCode;
  @SerializedName( "status" )
  private String status;
  /**
   * Unlike the other fields this one is protected, and because it is a primitive a missing
   * "ship_fee" key reads as 0.0.
   */
  @SerializedName( "ship_fee" )
  protected double shipFee;
  @SerializedName( "driver_name" )
  private String driverName;
  @SerializedName( "nearby_suppliers_link" )
  private String nearbySuppliersLink;
  @SerializedName( "partner_link" )
  private String partnerLink;
  @SerializedName( "order_code" )
  private String orderCode;
  /**
   * Gson matches JSON keys exactly, so this key must stay capitalised as "Partner_Name". The ""
   * default holds when the key is absent, because Gson runs the implicit no-arg constructor.
   */
  @SerializedName( "Partner_Name" )
  private String partnerName = "";

  public final String getAhamoveCode() {
    return this.ahamoveCode;
  }

  public final String getDriverId() {
    return this.driverId;
  }

  public final String getPartnerLink() {
    return this.partnerLink;
  }

  public final String getPartnerName() {
    return this.partnerName;
  }

  public final double getShipFee() {
    return this.shipFee;
  }

  public final String getStatus() {
    return this.status;
  }

  public final void setAhamoveCode(String ahamoveCode) {
    this.ahamoveCode = ahamoveCode;
  }

  public final void setDriverId(String driverId) {
    this.driverId = driverId;
  }

  public final void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public final void setPartnerLink(String partnerLink) {
    this.partnerLink = partnerLink;
  }

  public final void setPartnerName(String partnerName) {
    this.partnerName = partnerName;
  }

  public final void setShipFee(double shipFee) {
    this.shipFee = shipFee;
  }
}
