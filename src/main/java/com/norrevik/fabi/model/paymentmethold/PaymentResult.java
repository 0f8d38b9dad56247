/*
 * Payment outcome, either parsed by Gson from JSON or built through setters, as
 * PaymentNotification.toPaymentResult does. fromJson parses one object and parseList parses an
 * array of them. resultCode starts at -1, so a result whose JSON lacks the key, or one built only
 * through setters, is not successful.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.reflect.TypeToken;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PaymentResult implements Serializable {


    @SerializedName("orderInfo")
    private String orderInfo;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    @SerializedName("sale_id_pos")
    private String saleIdPos;

    @SerializedName("responseTime")
    private long responseTime;

    @SerializedName("amount")
    private double amount;

    @SerializedName("transId")
    private String transId;

    // kết quả giao dịch, 0 là thành công
    @SerializedName("resultCode")
    private int resultCode = -1;

    @SerializedName("message")
    private String message;

    @SerializedName("brandId")
    private String brandId;

    @SerializedName("storeId")
    private String storeId;

    public static PaymentResult fromJson(String json) {
        PaymentResult paymentResult = new PaymentResult();
        // An empty string skips parsing and returns a blank PaymentResult. A parse failure is
        // swallowed and returns the same blank object, whose isSuccess is false.
        if (!"".equals(json)) {
            try {
                Gson gson = new Gson();
                // Returns Gson's own instance rather than the blank one above. Gson builds it
                // through the no-args constructor, so absent keys keep their initial values, e.g.
                // resultCode -1.
                return gson.fromJson(json, PaymentResult.class);
            } catch (Exception ignored) {
            }
        }
        return paymentResult;
    }

    /**
     * Returns an empty list for null, empty or unparsable input, and prints the stack trace on
     * failure. The elements are PaymentResult.
     */
    public static ArrayList parseList(String json) {
        ArrayList alertList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the ArrayList<PaymentResult> type, so
                // Gson builds PaymentResult elements instead of generic maps.
                Type type = new TypeToken<ArrayList<PaymentResult>>() {
                }.getType();
                Gson gson = new Gson();
                alertList = gson.fromJson(json, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return alertList;
    }

    /**
     * Leaves resultCode at -1 and every other field at its default, for the setters to fill.
     */
    public PaymentResult() {
        super();
    }

    public final double getAmount() {
        return amount;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getOrderInfo() {
        return orderInfo;
    }

    public final String getPaymentMethod() {
        return paymentMethod;
    }

    public final String getSaleIdPos() {
        return saleIdPos;
    }

    public final long getResponseTime() {
        return responseTime;
    }

    public final String getTransId() {
        return transId;
    }

    public final boolean isSuccess() {
        return resultCode == 0;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public final void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public final void setSaleIdPos(String saleIdPos) {
        this.saleIdPos = saleIdPos;
    }

    public final void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public final void setTransId(String transId) {
        this.transId = transId;
    }
}
