package app.model.data;

import java.io.Serializable;

import app.json.JsonKey;

/**
 * Reply to a QR payment request. Only qrCodeUrl is read here, and the rest are kept as received.
 */
public class PaymentQrResponse implements Serializable {

    @JsonKey(value = "partnerCode")
    private String partnerCode;

    @JsonKey(value = "orderId")
    private String orderId;

    @JsonKey(value = "requestId")
    private String requestId;

    @JsonKey(value = "amount")
    private double amount;

    @JsonKey(value = "responseTime")
    private String responseTime;

    @JsonKey(value = "message")
    private String message;

    @JsonKey(value = "qrCodeUrl")
    private String qrCodeUrl;

    @JsonKey(value = "payUrl")
    private String payUrl;

    public PaymentQrResponse() {

    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
