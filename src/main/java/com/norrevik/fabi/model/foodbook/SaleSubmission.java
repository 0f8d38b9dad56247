/*
 * Gathers the payload for a sale submission: transaction and membership ids, VAT, discount,
 * service-charge and voucher figures, and a list of VoucherLine items. The constructor reads the
 * current POS identity from the app's session config and records the creation time, so an instance
 * can only be built once that config is available. Callers then fill in the remaining figures
 * through setters before the object is serialized.
 */
package com.norrevik.fabi.model.foodbook;

import app.config.SessionInfo;
import com.norrevik.fabi.app.App;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleSubmission implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until setPartnerId is called, and a default Gson instance leaves it
     * out while it is null.
     */
    @SerializedName("partner_id")
    private Long partnerId;

    @SerializedName("sale_tran_id")
    private String saleTranId;

    @SerializedName("membership_id")
    private String membershipId;

    @SerializedName("vat_option")
    private int vatOption = 1;

    @SerializedName("vat_rate")
    private double vatRate;

    @SerializedName("vat_amount")
    private double vatAmount;

    @SerializedName("discount_extra")
    private double discountExtra;

    @SerializedName("discount_extra_amount")
    private double discountExtraAmount;

    @SerializedName("discount_detail_amount")
    private double discountDetailAmount;

    @SerializedName("voucher_amount")
    private double voucherAmount;

    @SerializedName("service_charge_amount")
    private double serviceChargeAmount = 0;

    @SerializedName("service_charge_rate")
    private double serviceChargeRate = 0;

    @SerializedName("voucher_code")
    private String voucherCode;

    @SerializedName("foodbook_code")
    private String foodbookCode;

    @SerializedName("order_data_item")
    private ArrayList<VoucherLine> orderItems;

    /**
     * Starts true and has no setter, so every submission sends deactive_voucher as true.
     */
    @SerializedName("deactive_voucher")
    private boolean deactivateVoucher = true;

    /**
     * Sent as 0 or 1 rather than as a boolean. markVoucherCalledAgain sets it to 1, and nothing
     * here resets it.
     */
    @SerializedName("call_voucher_again")
    private int callVoucherAgain = 0;

    /**
     * Set once in epoch milliseconds when the object is created, not when it is serialized or
     * sent.
     */
    @SerializedName("time_call_in_pos")
    private long timeCallInPos = System.currentTimeMillis();

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("pos_id")
    private String posId;


    /**
     * App.getInstance().getPosConfig() must return a config here; if it returns null, reading
     * posParent from it throws a NullPointerException.
     */
    public SaleSubmission() {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        posParent = sessionInfo.getPosParent();
        posId = sessionInfo.getPosId();
    }

    public final void setDiscountDetailAmount(double discountDetailAmount) {
        this.discountDetailAmount = discountDetailAmount;
    }

    public final void markVoucherCalledAgain() {
        callVoucherAgain = 1;
    }

    public final void setDiscountExtra(double xValue) {
        discountExtra = xValue;
    }

    public final void setDiscountExtraAmount(double xValue) {
        discountExtraAmount = xValue;
    }

    public final void setFoodbookCode(String xValue) {
        foodbookCode = xValue;
    }

    public final void setMembershipId(String xValue) {
        membershipId = xValue;
    }

    public final void setPartnerId(long xValue) {
        partnerId = xValue;
    }

    public final void setSaleTranId(String xValue) {
        saleTranId = xValue;
    }

    public final void setServiceChargeRate(double xValue) {
        serviceChargeRate = xValue;
    }

    public final void setServiceChargeAmount(double xValue) {
        serviceChargeAmount = xValue;
    }

    public final void setVatAmount(double xValue) {
        vatAmount = xValue;
    }

    public final void setVatOption(int xValue) {
        vatOption = xValue;
    }

    public final void setVatRate(double xValue) {
        vatRate = xValue;
    }

    public final void setVoucherAmount(double xValue) {
        voucherAmount = xValue;
    }

    public final void setVoucherCode(String xValue) {
        voucherCode = xValue;
    }

    /**
     * Takes a raw ArrayList and stores it as the VoucherLine list without any check, so its
     * elements should be VoucherLine for order_data_item to hold voucher lines.
     */
    public final void setOrderItems(ArrayList xValue) {
        orderItems = xValue;
    }
}
