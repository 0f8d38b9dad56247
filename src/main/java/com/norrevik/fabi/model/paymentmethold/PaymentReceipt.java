/*
 * Receipt details for a payment: optional card payment info, momoTransId, tender currency with its
 * amount, exchange rate and change amount, and a partner promotion code with its Voucher list.
 * Each field has a getter and a setter, and Gson maps each field from a snake_case key.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PaymentReceipt implements Serializable {

    @SerializedName("card_payment_info")
    private CardPaymentInfo cardPaymentInfo;

    @SerializedName("momo_trans_id")
    private String momoTransId;

    @SerializedName("tender_currency")
    private String tenderCurrency;

    @SerializedName("tender_amount")
    private double tenderAmount;

    /**
     * No arithmetic links tenderAmount, exchangeRate and changeAmount here; each value is stored
     * as given.
     */
    @SerializedName("exchange_rate")
    private double exchangeRate;

    @SerializedName("change_amount")
    private double changeAmount;

    @SerializedName("partner_promotion_code")
    private String partnerPromotionCode;

    /**
     * Gson uses this declared ArrayList<Voucher> type to build Voucher elements from the JSON
     * array.
     */
    @SerializedName("partner_promotions")
    private ArrayList<Voucher> partnerPromotions;

    public final CardPaymentInfo getCardPaymentInfo() {
        return cardPaymentInfo;
    }

    public final double getChangeAmount() {
        return changeAmount;
    }

    public final double getExchangeRate() {
        return exchangeRate;
    }

    public final String getMomoTransId() {
        return momoTransId;
    }

    public final String getPartnerPromotionCode() {
        return partnerPromotionCode;
    }

    /**
     * Comes back as a raw ArrayList, so callers must cast each element to Voucher. It is null when
     * the key was absent and nothing was set.
     */
    public final ArrayList getPartnerPromotions() {
        return partnerPromotions;
    }

    public final double getTenderAmount() {
        return tenderAmount;
    }

    public final String getTenderCurrency() {
        return tenderCurrency;
    }

    public final void setCardPaymentInfo(CardPaymentInfo cardPaymentInfo) {
        this.cardPaymentInfo = cardPaymentInfo;
    }

    public final void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public final void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public final void setMomoTransId(String momoTransId) {
        this.momoTransId = momoTransId;
    }

    public final void setPartnerPromotionCode(String partnerPromotionCode) {
        this.partnerPromotionCode = partnerPromotionCode;
    }

    /**
     * Takes a raw ArrayList, so its elements are not checked to be Voucher.
     */
    public final void setPartnerPromotions(ArrayList partnerPromotions) {
        this.partnerPromotions = partnerPromotions;
    }

    public final void setTenderAmount(double tenderAmount) {
        this.tenderAmount = tenderAmount;
    }

    public final void setTenderCurrency(String tenderCurrency) {
        this.tenderCurrency = tenderCurrency;
    }
}
