/*
 * Collects what is needed to show a QR payment: the QR payload, key type and time, image URL,
 * amount and fee, payer name, QR type, display expiry, an optional video Uri and the Sale being
 * paid. It is filled field by field through setters and read back through getters, except
 * imageUrl, which has only a setter. Every field is null, 0 or 0.0 until its setter runs.
 */
package com.norrevik.fabi.model.eventbus;

import android.net.Uri;

import com.norrevik.fabi.model.sale.Sale;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class QrPaymentEvent implements Serializable {
    @SerializedName("qr_data")
    private String qrData;
    @SerializedName("key_type")
    private String keyType;
    @SerializedName("key_time")
    private long keyTime;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * amount and paymentFee are stored separately and never summed here. For example, 100000.0 and
     * 1100.0 stay two values, and any total is computed by the caller.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("values")
    private String values;
    @SerializedName("pay_name")
    private String payName;
    @SerializedName("payment_fee")
    private double paymentFee;
    @SerializedName("type_qr")
    private String typeQr;
    @SerializedName("time_show_expire")
    private long timeShowExpire;
    @SerializedName("uri_video")
    private Uri uriVideo;
    @SerializedName("object_data")
    private Sale objectData;

    public final double getAmount() {
        return this.amount;
    }

    public final long getKeyTime() {
        return this.keyTime;
    }

    public final String getKeyType() {
        return this.keyType;
    }

    public final Sale getObjectData() {
        return this.objectData;
    }

    public final double getPaymentFee() {
        return this.paymentFee;
    }

    public final String getPayName() {
        return this.payName;
    }

    public final String getQrData() {
        return this.qrData;
    }

    public final long getTimeShowExpire() {
        return this.timeShowExpire;
    }

    public final String getTypeQr() {
        return this.typeQr;
    }

    public final Uri getUriVideo() {
        return this.uriVideo;
    }

    public final String getValues() {
        return this.values;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setKeyTime(long keyTime) {
        this.keyTime = keyTime;
    }

    public final void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /**
     * Keeps a separate Sale instance built by the Sale(Sale) constructor instead of the argument
     * itself. Reassigning or reusing the caller's object afterwards therefore does not replace
     * what getObjectData returns.
     */
    public final void setObjectData(Sale sale) {
        this.objectData = new Sale(sale);
    }

    public final void setPaymentFee(double paymentFee) {
        this.paymentFee = paymentFee;
    }

    public final void setPayName(String payName) {
        this.payName = payName;
    }

    public final void setQrData(String qrData) {
        this.qrData = qrData;
    }

    public final void setTimeShowExpire(long timeShowExpire) {
        this.timeShowExpire = timeShowExpire;
    }

    public final void setTypeQr(String typeQr) {
        this.typeQr = typeQr;
    }

    public final void setUriVideo(Uri uriVideo) {
        this.uriVideo = uriVideo;
    }

    public final void setValues(String values) {
        this.values = values;
    }
}
