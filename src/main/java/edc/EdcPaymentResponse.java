package edc;

import app.net.response.BaseResponse;
import com.norrevik.fabi.model.paymentmethold.PayoutAccount;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an EDC or QR payment request: the QR content to show or send to the
 * terminal, the partner's transaction id and its extra data. It succeeded when it carries no error.
 */
public class EdcPaymentResponse extends BaseResponse {

    @SerializedName("data")
    private String data;

    @SerializedName("extra_data")
    private PayoutAccount extraData;

    @SerializedName("transaction_id")
    private String transactionId;

    public final boolean isSuccess() {
        return getError() == null;
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final PayoutAccount getExtraData() {
        return extraData;
    }

    public final String getTransactionId() {
        return transactionId;
    }
}
