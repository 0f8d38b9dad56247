package com.norrevik.fabi.model.paymentmethold;

import java.util.ArrayList;

import json.JsonKey;

/**
 * requestId and orderId have no getters, so they are only filled from JSON.
 */
public class ChargeResponse {

    @JsonKey("requestId")
    private String requestId;

    @JsonKey("orderId")
    private String orderId;

    @JsonKey("transId")
    private String transId;

    @JsonKey("payType")
    private String payType;

    @JsonKey("extraData")
    private String extraData;


    @JsonKey("promotionInfo")
    private ArrayList<PartnerPromotion> promotionInfo;


    @JsonKey("cardPaymentInfo")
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
     * Returns the stored list of PartnerPromotion, or null when promotionInfo is absent.
     */
    public final ArrayList getPromotionInfo() {
        return promotionInfo;
    }

    public final String getTransId() {
        return transId;
    }

}
