/*
 * Carries an order's totals, extra discount, VAT, service charge, shipping cost and applied
 * voucher next to its list of OrderItem lines, under the snake_case keys of the order JSON. Values
 * go in through setters and come back out through getters. setAmount is the one setter that writes
 * two fields. The item list is given at construction and has no setter.
 */
package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.model.other.Voucher;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSummary implements Serializable {
    @SerializedName("amount")
    private double amount;

    @SerializedName("total_amount")
    private double totalAmount;

    /**
     * Has no accessor of its own. It mirrors amount and only setAmount writes it, so both keys
     * serialize with the same value.
     */
    @SerializedName("amount_total_item")
    private double amountTotalItem;

    @SerializedName("vat_tax_rate")
    private double vatTaxRate;

    @SerializedName("vat_tax_amount")
    private double vatTaxAmount;

    @SerializedName("discount_extra")
    private double discountExtra;

    @SerializedName("discount_extra_amount")
    private double discountExtraAmount;

    @SerializedName("service_charge")
    private double serviceCharge;

    @SerializedName("service_charge_amount")
    private double serviceChargeAmount;

    @SerializedName("ship_price_real")
    private double shipPriceReal;

    @SerializedName("voucher_log")
    private Voucher voucherLog;

    @SerializedName("order_data_item")
    private ArrayList<OrderItem> orderItems;

    /**
     * Keeps the caller's list reference as it is, so items added to or removed from that list
     * later show up in this summary and in what getOrderItems returns.
     */
    public OrderSummary(ArrayList<OrderItem> orders) {
        this.orderItems = orders;
    }

    /**
     * Returns the stored list itself as a raw ArrayList, not a copy. Its elements are OrderItem,
     * and changes a caller makes to it affect this summary.
     */
    public final ArrayList getOrderItems() {
        return this.orderItems;
    }

    public final double getAmount() {
        return amount;
    }

    public final double getDiscountExtra() {
        return discountExtra;
    }

    public final double getDiscountExtraAmount() {
        return discountExtraAmount;
    }

    public final double getServiceCharge() {
        return serviceCharge;
    }

    public final double getServiceChargeAmount() {
        return serviceChargeAmount;
    }

    public final double getShipPriceReal() {
        return shipPriceReal;
    }

    public final double getTotalAmount() {
        return totalAmount;
    }

    public final double getVatTaxAmount() {
        return vatTaxAmount;
    }

    public final double getVatTaxRate() {
        return vatTaxRate;
    }

    public final Voucher getVoucherLog() {
        return voucherLog;
    }

    /**
     * Writes amount and amountTotalItem together so the two serialized totals stay equal; for
     * example, setAmount(120000) sets both to 120000.
     */
    public final void setAmount(double amount) {
        this.amount = amount;
        this.amountTotalItem = amount;
    }

    public final void setDiscountExtra(double discountExtra) {
        this.discountExtra = discountExtra;
    }

    public final void setDiscountExtraAmount(double discountExtraAmount) {
        this.discountExtraAmount = discountExtraAmount;
    }

    public final void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public final void setServiceChargeAmount(double serviceChargeAmount) {
        this.serviceChargeAmount = serviceChargeAmount;
    }

    public final void setShipPriceReal(double shipPriceReal) {
        this.shipPriceReal = shipPriceReal;
    }

    /**
     * Changes only totalAmount; amount and amountTotalItem keep their current values.
     */
    public final void setTotalAmount(double amount) {
        this.totalAmount = amount;
    }

    public final void setVatTaxAmount(double vatAmount) {
        this.vatTaxAmount = vatAmount;
    }

    public final void setVatTaxRate(double vatRate) {
        this.vatTaxRate = vatRate;
    }

    public final void setVoucherLog(Voucher voucherLog) {
        this.voucherLog = voucherLog;
    }
}
