package com.norrevik.fabi.model.foodbook;

import app.config.SessionInfo;
import com.norrevik.fabi.app.App;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleSubmission implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * Stays null until setPartnerId is called.
     */
    @JsonKey("partner_id")
    private Long partnerId;

    @JsonKey("sale_tran_id")
    private String saleTranId;

    @JsonKey("membership_id")
    private String membershipId;

    @JsonKey("vat_option")
    private int vatOption = 1;

    @JsonKey("vat_rate")
    private double vatRate;

    @JsonKey("vat_amount")
    private double vatAmount;

    @JsonKey("discount_extra")
    private double discountExtra;

    @JsonKey("discount_extra_amount")
    private double discountExtraAmount;

    @JsonKey("discount_detail_amount")
    private double discountDetailAmount;

    @JsonKey("voucher_amount")
    private double voucherAmount;

    @JsonKey("service_charge_amount")
    private double serviceChargeAmount = 0;

    @JsonKey("service_charge_rate")
    private double serviceChargeRate = 0;

    @JsonKey("voucher_code")
    private String voucherCode;

    @JsonKey("foodbook_code")
    private String foodbookCode;

    @JsonKey("order_data_item")
    private ArrayList<VoucherLine> orderItems;

    /**
     * Defaults to true, and this class has no setter to change it.
     */
    @JsonKey("deactive_voucher")
    private boolean deactivateVoucher = true;

    @JsonKey("call_voucher_again")
    private int callVoucherAgain = 0;

    /**
     * Set when the object is constructed, not when it is sent. A reused instance keeps its
     * original time.
     */
    @JsonKey("time_call_in_pos")
    private long timeCallInPos = System.currentTimeMillis();

    @JsonKey("pos_parent")
    private String posParent;

    @JsonKey("pos_id")
    private String posId;


    /**
     * Reads posParent and posId from the app session config, so App must hold a POS config before
     * a submission is built.
     */
    public SaleSubmission() {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        posParent = sessionInfo.getPosParent();
        posId = sessionInfo.getPosId();
    }

    public final void setDiscountDetailAmount(double discountDetailAmount) {
        this.discountDetailAmount = discountDetailAmount;
    }

    /**
     * Sets the flag to 1. Nothing here resets it to 0.
     */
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
     * A raw list is stored under ArrayList<VoucherLine>. Elements that are not VoucherLine will
     * fail with ClassCastException when read as such. The list is kept by reference, not copied.
     */
    public final void setOrderItems(ArrayList xValue) {
        orderItems = xValue;
    }
}
