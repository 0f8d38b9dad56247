/*
 * Serializable payment description read from and written to JSON under capitalized keys
 * (Payment_Method, Payment_Info, Tran_Id_Of_Partner, Amount), holding a method code, free-form
 * info, a partner transaction id and an amount. The static strings are method codes; of them, only
 * DEBIT_TYPE, FABI_DEBT_TYPE and PAYMENT_ON_DELIVERY_TYPE are read by this class's own methods.
 * Method and info start as empty strings, so the label and effective-method lookups have a value
 * before any setter runs.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.content.Context;

import com.norrevik.fabi.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

    @SerializedName("Payment_Method")
    private String paymentMethod = "";

    @SerializedName("Payment_Info")
    private String paymentInfo = "";

    @SerializedName("Tran_Id_Of_Partner")
    private String partnerTranId;

    @SerializedName("Amount")
    private double amount;

    public static String ONEPAY_TYPE = "ONEPAY";
    public static String TRUSTPAY_QR_TYPE = "TRUSTPAYQR";
    public static String MOCA_TYPE = "MOCA";
    public static String CLINGME_TYPE = "CLINGME";
    public static String HEOVANG_TYPE = "HEOVANG";
    public static String ZALOPAY_QR_TYPE = "ZALOPAYQR4";
    public static String VNPAY_QR_TYPE = "VNPAYQR4";
    public static String TGTOKEN_QR_TYPE = "TGTOKENQR4";
    public static String DEBIT_TYPE = "DEBIT";
    public static String HEOVANG_QR_TYPE = "HEOVANGQR4";
    public static String MOMO_QR_TYPE = "MOMOQR4";
    public static String PAYMENT_ON_DELIVERY_TYPE = "PAYMENT_ON_DELIVERY";
    public static String FABI_DEBT_TYPE = "FABI_DEBT";
    public static String ATM_TYPE = "ATM";
    public static String MOMO_TYPE = "MOMO";
    public static String COD_TYPE = "COD";

    public PaymentInfo() {}

    public final double getAmount() {
        return amount;
    }

    public final String getEffectivePaymentMethod() {
        // DEBIT is reported as FABI_DEBT; every other code, including the empty default, is
        // returned unchanged.
        return DEBIT_TYPE.equals(paymentMethod) ? FABI_DEBT_TYPE : paymentMethod;
    }

    public final String getPaymentLabel(Context context) {
        // Only the payment-on-delivery code gets its own localized label; any other code, e.g.
        // MOMO, becomes the generic localized prefix, a space and the raw code.
        if (PAYMENT_ON_DELIVERY_TYPE.equals(paymentMethod)) {
            return context.getString(R.string.payment_on_delivery);
        } else {
            return context.getString(R.string.payment_orther) + " " + paymentMethod;
        }
    }

    public final String getPartnerTranId() {
        return partnerTranId;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public final void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
