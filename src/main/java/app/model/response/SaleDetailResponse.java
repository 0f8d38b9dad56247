/*
 * Gson response for sales detail: SalesSummary rows under "data", credit-card and other-card
 * PaymentMethod breakdowns, and a "sale_del" amount, each exposed unchanged by a getter.
 */
package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import report.PaymentMethod;
import report.SalesSummary;

public class SaleDetailResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<SalesSummary> sales = null;
    @SerializedName("credit_card_detail")
    private ArrayList<PaymentMethod> creditCardDetails = new ArrayList<>();
    @SerializedName("other_card_detail")
    private ArrayList<PaymentMethod> otherCardDetails = new ArrayList<>();
    @SerializedName("sale_del")
    private double saleDelete = 0;

    public final ArrayList getCreditCardDetails() {
        return creditCardDetails;
    }

    public final ArrayList getSales() {
        return sales;
    }

    public final ArrayList getOtherCardDetails() {
        return otherCardDetails;
    }

    public final double getSaleDelete() {
        return saleDelete;
    }
}
