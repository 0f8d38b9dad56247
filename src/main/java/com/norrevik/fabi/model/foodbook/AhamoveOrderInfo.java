package com.norrevik.fabi.model.foodbook;

import json.JsonKey;

/**
 * Delivery partner shipment details mapped from JSON. partnerName starts as "" and the other
 * strings start as null. driverName has a setter but no getter in this class. nearbySuppliersLink
 * and orderCode are set only from JSON here.
 */
public class AhamoveOrderInfo
{
  @JsonKey( "driver_id" )
  private String driverId;
  @JsonKey( "ahamove_code" )
  private String ahamoveCode;
  @JsonKey( "status" )
  private String status;
  @JsonKey( "ship_fee" )
  protected double shipFee;
  @JsonKey( "driver_name" )
  private String driverName;
  @JsonKey( "nearby_suppliers_link" )
  private String nearbySuppliersLink;
  @JsonKey( "partner_link" )
  private String partnerLink;
  @JsonKey( "order_code" )
  private String orderCode;
  @JsonKey( "Partner_Name" )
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
