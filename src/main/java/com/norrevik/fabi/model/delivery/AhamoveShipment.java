/*
 * Holds one delivery-partner shipment as Gson maps it from capitalized JSON keys such as
 * Order_Code and Ship_Fee. It offers read-only getters plus a prepaid check on the partner name,
 * so its values come only from deserialization or Java serialization.
 */
package com.norrevik.fabi.model.delivery;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class AhamoveShipment implements Serializable {
    @SerializedName("Order_Code")
    private String orderCode = "";
    @SerializedName("Partner_Name")
    private String partnerName = "";
    @SerializedName("Ahamove_Code")
    private String ahamoveCode = "";
    @SerializedName("Ahamove_Link")
    private String ahamoveLink = "";
    @SerializedName("Driver_Id")
    private String driverId = "";
    @SerializedName("Driver_Name")
    private String driverName = "";
    @SerializedName("Driver_Plate")
    private String driverPlate = "";
    @SerializedName("Service_Type")
    private String serviceType;
    @SerializedName("Ship_Fee")
    private double shipFee;
    @SerializedName("Distance")
    private double distance;
    @SerializedName("Delivery_Voucher")
    private String deliveryVoucher;
    @SerializedName("Status")
    private String status = "";
    @SerializedName("Note")
    private String note = "";
    @SerializedName("Payer")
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
     * Calling equals on the literal makes a null partnerName give false instead of throwing. The
     * match is exact and case-sensitive, so "ahamove_prepaid" is not prepaid.
     */
    public final boolean isPrepaid() {
        return "AHAMOVE_PREPAID".equals(this.partnerName);
    }
}
