/*
 * Holds the reply to a QR payment request as parsed from JSON. Of its fields only the QR code URL
 * is exposed; the rest, such as amount and pay URL, are filled by parsing but never read in this
 * class.
 */
package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaymentQrResponse implements Serializable {

    @SerializedName(value = "partnerCode")
    private String partnerCode;

    @SerializedName(value = "orderId")
    private String orderId;

    @SerializedName(value = "requestId")
    private String requestId;

    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "responseTime")
    private String responseTime;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "qrCodeUrl")
    private String qrCodeUrl;

    @SerializedName(value = "payUrl")
    private String payUrl;

    public PaymentQrResponse() {

    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
