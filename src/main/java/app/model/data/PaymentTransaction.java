package app.model.data;

import java.io.Serializable;

import app.json.JsonKey;

/**
 * Each field is read from the JSON key named in its JsonKey, so "_id" fills recordId. Only state
 * is exposed.
 */
public class PaymentTransaction implements Serializable {

    @JsonKey(value = "_id")
    private String recordId;

    @JsonKey(value = "orderCode")
    private String orderCode;

    @JsonKey(value = "partnerTransId")
    private String partnerTransId;

    @JsonKey(value = "tranId")
    private String tranId;

    @JsonKey(value = "amount")
    private double amount;

    @JsonKey(value = "paidAmount")
    private double paidAmount;

    @JsonKey(value = "paymentMethod")
    private String paymentMethod;

    @JsonKey(value = "state")
    private String state;

    @JsonKey(value = "responseMessage")
    private String responseMessage;

    public PaymentTransaction() {
    }

    public String getState() {
        return state;
    }
}
