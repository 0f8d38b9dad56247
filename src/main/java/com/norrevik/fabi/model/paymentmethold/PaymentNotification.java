package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import json.JsonKey;

public class PaymentNotification implements Serializable {

    @JsonKey("order_info")
    private String orderInfo;
    @JsonKey("order_id")
    private String orderId;
    @JsonKey("message")
    private String message;
    @JsonKey("payment_method")
    private String paymentMethod;
    @JsonKey("trans_id")
    private String transId;
    @JsonKey("response_time")
    private long responseTime;
    @JsonKey("amount")
    private double amount;
    @JsonKey("sale_id_pos")
    private String saleIdPos;
    @JsonKey("store_id")
    private String storeId;
    @JsonKey("brand_id")
    private String brandId;


    /**
     * storeId, brandId and message are not copied. resultCode keeps its -1 default, so isSuccess()
     * on the copy is always false.
     */
    public final PaymentResult toPaymentResult() {
        PaymentResult result = new PaymentResult();
        result.setAmount(this.amount);
        result.setResponseTime(this.responseTime);
        result.setTransId(this.transId);
        result.setOrderId(this.orderId);
        result.setSaleIdPos(this.saleIdPos);
        result.setOrderInfo(this.orderInfo);
        result.setPaymentMethod(this.paymentMethod);
        return result;
    }

}
