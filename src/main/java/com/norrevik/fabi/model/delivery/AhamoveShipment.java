package com.norrevik.fabi.model.delivery;

import java.io.Serializable;

/**
 * Ahamove shipment record mapped from JSON. Most string fields start as empty strings, but
 * serviceType, deliveryVoucher and payer start null, so check those for null before use.
 */
public class AhamoveShipment implements Serializable {
    @json.JsonKey("Order_Code")
    private String orderCode = "";
    @json.JsonKey("Partner_Name")
    private String partnerName = "";
    @json.JsonKey("Ahamove_Code")
    private String ahamoveCode = "";
    @json.JsonKey("Ahamove_Link")
    private String ahamoveLink = "";
    @json.JsonKey("Driver_Id")
    private String driverId = "";
    @json.JsonKey("Driver_Name")
    private String driverName = "";
    @json.JsonKey("Driver_Plate")
    private String driverPlate = "";
    @json.JsonKey("Service_Type")
    private String serviceType;
    @json.JsonKey("Ship_Fee")
    private double shipFee;
    @json.JsonKey("Distance")
    private double distance;
    @json.JsonKey("Delivery_Voucher")
    private String deliveryVoucher;
    @json.JsonKey("Status")
    private String status = "";
    @json.JsonKey("Note")
    private String note = "";
    @json.JsonKey("Payer")
    private String payer;

    public final String getAhamoveCode() {
        return this.ahamoveCode;
    }

    public final String getAhamoveLink() {
        return this.ahamoveLink;
    }

    public final String getDeliveryVoucher() {
        return this.deliveryVoucher;
    }

    public final String getDriverId() {
        return this.driverId;
    }

    public final String getDriverName() {
        return this.driverName;
    }

    public final String getPartnerName() {
        return this.partnerName;
    }

    public final String getPayer() {
        return this.payer;
    }

    public final String getServiceType() {
        return this.serviceType;
    }

    public final double getShipFee() {
        return this.shipFee;
    }

    /**
     * True only for an exact, case-sensitive match. Calling equals on the constant returns false
     * instead of throwing when partnerName is null.
     */
    public final boolean isPrepaid() {
        return "AHAMOVE_PREPAID".equals(this.partnerName);
    }
}
