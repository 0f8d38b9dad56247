/*
 * Gson holder for a charge reply. It carries request, order and transaction ids, pay type, extra
 * data, a list of Voucher promotions and optional card payment details. PaymentTransaction reads
 * pay type and extra data from it.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChargeResponse {

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("transId")
    private String transId;

    @SerializedName("payType")
    private String payType;

    @SerializedName("extraData")
    private String extraData;


    @SerializedName("promotionInfo")
    private ArrayList<Voucher> promotionInfo;


    /**
     * Null when the reply has no cardPaymentInfo object, and getCardPaymentInfo returns it
     * unchanged.
     */
    @SerializedName("cardPaymentInfo")
    private CardPaymentInfo cardPaymentInfo;

    public final CardPaymentInfo getCardPaymentInfo() {
        return cardPaymentInfo;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final String getPayType() {
        return payType;
    }

    /**
     * Returns the stored list of Voucher, or null when promotionInfo is absent.
     */
    public final ArrayList getPromotionInfo() {
        return promotionInfo;
    }

    public final String getTransId() {
        return transId;
    }

}
