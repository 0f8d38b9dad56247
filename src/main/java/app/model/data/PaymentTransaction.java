package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Each field is read from the JSON key named in its SerializedName, so "_id" fills recordId. Only state
 * is exposed.
 */
public class PaymentTransaction implements Serializable {

    @SerializedName(value = "_id")
    private String recordId;

    @SerializedName(value = "orderCode")
    private String orderCode;

    @SerializedName(value = "partnerTransId")
    private String partnerTransId;

    @SerializedName(value = "tranId")
    private String tranId;

    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "paidAmount")
    private double paidAmount;

    @SerializedName(value = "paymentMethod")
    private String paymentMethod;

    @SerializedName(value = "state")
    private String state;

    @SerializedName(value = "responseMessage")
    private String responseMessage;

    public PaymentTransaction() {
    }

    public String getState() {
        return state;
    }
}
