/*
 * Payment notification as Gson reads it. toPaymentResult converts it into a PaymentResult.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaymentNotification implements Serializable {

    @SerializedName("order_info")
    private String orderInfo;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("message")
    private String message;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("trans_id")
    private String transId;
    @SerializedName("response_time")
    private long responseTime;
    @SerializedName("amount")
    private double amount;
    @SerializedName("sale_id_pos")
    private String saleIdPos;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("brand_id")
    private String brandId;


    /**
     * Copies seven fields and drops message, storeId and brandId. resultCode keeps PaymentResult's
     * initial -1, so isSuccess on the copy returns false.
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
