package app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.net.response.BaseResponse;
import json.JsonKey;
import report.PaymentMethod;
import report.SalesSummary;

public class SaleDetailResponse extends BaseResponse implements Serializable {

    /**
     * Only sales starts null; both card lists start empty and saleDelete starts at 0.
     */
    @JsonKey("data")
    private ArrayList<SalesSummary> sales = null;
    @JsonKey("credit_card_detail")
    private ArrayList<PaymentMethod> creditCardDetails = new ArrayList<>();
    @JsonKey("other_card_detail")
    private ArrayList<PaymentMethod> otherCardDetails = new ArrayList<>();
    @JsonKey("sale_del")
    private double saleDelete = 0;

    public final ArrayList getCreditCardDetails() {
        return creditCardDetails;
    }

    /**
     * May return null, unlike the two card detail getters.
     */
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
