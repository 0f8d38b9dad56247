/*
 * Gson-mapped delivery point structured like a GeoJSON feature: geometry holds the coordinates and
 * properties holds the address. It also carries recipient name and phone, payer, service type,
 * shipping fee, partner, and free-text requests and voucher. ServiceFeatures carries a list of
 * these. Every field has a plain getter and setter, with no validation or defaults.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Delivery implements Serializable {
    /**
     * deliveryRequests and deliveryVoucher stay raw strings; nothing here parses them.
     */
    @SerializedName("delivery_requests")
    protected String deliveryRequests;
    @SerializedName("delivery_voucher")
    protected String deliveryVoucher;
    /**
     * geometry and properties stay null when absent from the JSON, so getGeometry and
     * getProperties can return null.
     */
    @SerializedName("geometry")
    protected Geometry geometry;
    @SerializedName("properties")
    protected Address2 properties;
    @SerializedName("name")
    protected String name;
    @SerializedName("payer")
    protected String payer;
    @SerializedName("phone")
    protected String phone;
    @SerializedName("service_type")
    protected String serviceType;
    /**
     * shipFee is a primitive double, so it reads 0.0 when the JSON omits it, which cannot be told
     * apart from an explicit zero fee.
     */
    @SerializedName("ship_fee")
    protected double shipFee;
    @SerializedName("delivery_partner")
    protected String deliveryPartner;

    public final String getDeliveryPartner() {
        return deliveryPartner;
    }

    public final String getDeliveryRequests() {
        return deliveryRequests;
    }

    public final String getDeliveryVoucher() {
        return deliveryVoucher;
    }

    public final Geometry getGeometry() {
        return geometry;
    }

    public final Address2 getProperties() {
        return properties;
    }

    public final String getName() {
        return name;
    }

    public final String getPayer() {
        return payer;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getServiceType() {
        return serviceType;
    }

    public final double getShipFee() {
        return shipFee;
    }

    public final void setDeliveryPartner(String deliveryPartner) {
        this.deliveryPartner = deliveryPartner;
    }

    public final void setDeliveryRequests(String deliveryRequests) {
        this.deliveryRequests = deliveryRequests;
    }

    public final void setDeliveryVoucher(String deliveryVoucher) {
        this.deliveryVoucher = deliveryVoucher;
    }

    public final void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public final void setProperties(Address2 properties) {
        this.properties = properties;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPayer(String payer) {
        this.payer = payer;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public final void setShipFee(double shipFee) {
        this.shipFee = shipFee;
    }
}
