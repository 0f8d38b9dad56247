/*
 * Serializable JSON request payload with a payment method, token, user name, phone, customer id,
 * request id, partner code and voucher codes stored under the key voucherCode. Only token, user,
 * phone, customer id and the first voucher have accessors in this class.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentRequest implements Serializable {

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("token") private String token;

    @SerializedName("userName")
    private String userName;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("voucherCode")
    private ArrayList<String> voucherCodes = new ArrayList<>();

    @SerializedName("cId")
    private String customerId;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("partnerCode")
    private String partnerCode;

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getToken() {
        return token;
    }

    public final String getUserName() {
        return userName;
    }

    /**
     * Returns the first voucher code, or an empty string when the list is null or empty.
     */
    public final String getFirstVoucherCode() {
        ArrayList<String> list = this.voucherCodes;
        return list != null && list.size() != 0 ? this.voucherCodes.get(0) : "";
    }

    public final String getCustomerId() {
        return this.customerId;
    }
}
