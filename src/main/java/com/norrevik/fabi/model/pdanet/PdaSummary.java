package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sales a PDA made in the open shift, with one summed line per payment method.
 */
public class PdaSummary implements Serializable {
    @SerializedName("sales")
    private ArrayList<Sale> saleList = new ArrayList<>();
    @SerializedName("payments")
    private ArrayList<SalePayment> paymentSummaries = new ArrayList<>();

    public final ArrayList<Sale> getSaleList() {
        return saleList;
    }

    public final ArrayList<SalePayment> getPaymentSummaries() {
        return paymentSummaries;
    }

    public final void setSaleList(ArrayList<Sale> saleList) {
        this.saleList = saleList;
    }

    public final void setPaymentSummaries(ArrayList<SalePayment> paymentSummaries) {
        this.paymentSummaries = paymentSummaries;
    }
}
