/*
 * Payment transaction record as Gson reads it: ids, method, amount as text, state, customer,
 * voucher campaign and paid amounts, plus an optional nested ChargeResponse. Several getters fall
 * back on other data. getPayType and getChargeExtraData look into the ChargeResponse, and
 * getCustomerDisplayName uses the phone when the name is empty. getTotalPaidAmount sums paidAmount
 * and amountSponsor. String constants name transaction states to compare with state.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaymentTransaction implements Serializable {

    /**
     * Matching is by exact string. This class does not check state against these values.
     */
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAIL = "FAIL";
    public static final String STATUS_NOT_EXIST = "NOT_EXIST";
    public static final String STATUS_PENDING = "PENDING";
    public static String BANK_TRANSFER_QR_TYPE = "banktransfer_qr";

    @SerializedName("Id")
    private String id;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("origin_tran_id")
    private String originTranId;

    @SerializedName("payment_method")
    private String paymentMethod;

    /**
     * amount arrives as text, while paidAmount, amountSponsor and couponAmount are doubles. This
     * class has no getter for amount.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("state")
    private String state;

    /**
     * create_at here and created_at below are different keys that fill different fields.
     */
    @SerializedName("create_at")
    private String createAt;

    @SerializedName("tran_id_of_parner")
    private String tranIdOfPartner;

    /**
     * defaultChannel has no SerializedName and no accessor here. It always starts as "aio_qr".
     */
    private String defaultChannel = "aio_qr";

    /**
     * Defaults to "", so getResponseMessage gives an empty string when the key is absent.
     */
    @SerializedName("response_message")
    private String responseMessage = "";

    @SerializedName("extra_data")
    private String extraData;

    @SerializedName("paid_amount")
    private double paidAmount;

    @SerializedName("amount_sponsor")
    private double amountSponsor;

    @SerializedName("coupon_amount")
    private double couponAmount;

    @SerializedName("created_at")
    private String createdAt;


    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("merchant_id")
    private String merchantId;


    @SerializedName("pos_id")
    private long posId;

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("voucher_campaign_id")
    private String voucherCampaignId;

    @SerializedName("voucher_campaign_name")
    private String voucherCampaignName;

    @SerializedName("voucher_source_id")
    private String voucherSourceId;

    @SerializedName("payType")
    private String payType;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_phone")
    private String customerPhone;

    @SerializedName("promotion_code")
    private String promotionCode;

    @SerializedName("charge_momotyp4_response")
    private ChargeResponse chargeResponse;

    public final double getAmountSponsor() {
        return amountSponsor;
    }

    public final double getCouponAmount() {
        return couponAmount;
    }


    public final String getExtraData() {
        return extraData;
    }


    public final String getChargeExtraData() {
        // Returns "" only when there is no ChargeResponse. A present one can still return a null
        // extraData.
        if (chargeResponse != null) {
            return chargeResponse.getExtraData();
        }
        return "";
    }


    public final ChargeResponse getChargeResponse() {
        return chargeResponse;
    }

    public final String getOriginTranId() {
        return originTranId;
    }

    public final double getTotalPaidAmount() {
        // couponAmount is not included, e.g. paid 90000 plus sponsor 10000 gives 100000 whatever
        // couponAmount holds.
        return paidAmount + amountSponsor;
    }


    public final String getPayType() {
        // The transaction's own payType wins when it is non-empty. A null or empty value falls
        // back to the ChargeResponse's value. If there is no ChargeResponse, the transaction's own
        // value is returned, possibly null.
        if (TextUtils.isEmpty(payType) && chargeResponse != null) {
            return chargeResponse.getPayType();
        }
        return payType;
    }

    public final String getPaymentMethod() {
        return paymentMethod;
    }


    public final String getCustomerPhone() {
        return customerPhone;
    }


    public final String getPromotionCode() {
        return promotionCode;
    }


    public final String getResponseMessage() {
        return responseMessage;
    }


    public final String getState() {
        return state;
    }

    public final String getTranId() {
        return tranId;
    }

    public final String getTranIdOfPartner() {
        return tranIdOfPartner;
    }

    public final String getCustomerDisplayName() {
        // A null or empty name falls back to customerPhone, which may itself be null.
        return TextUtils.isEmpty(customerName) ? customerPhone : customerName;
    }

    public final String getVoucherCampaignId() {
        return voucherCampaignId;
    }


    public final String getVoucherCampaignName() {
        return voucherCampaignName;
    }


    public final String getVoucherSourceId() {
        return voucherSourceId;
    }

    public final void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final void setTranIdOfPartner(String tranIdOfPartner) {
        this.tranIdOfPartner = tranIdOfPartner;
    }
}
