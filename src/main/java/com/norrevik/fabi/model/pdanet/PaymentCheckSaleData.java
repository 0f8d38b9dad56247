package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.sale.Sale;

import java.io.Serializable;

/**
 * The sale a PDA asked to pay, with its totals recomputed on the POS, and its id.
 */
public class PaymentCheckSaleData implements Serializable {
    @SerializedName("sale_id")
    private String saleId;
    @SerializedName("sale")
    private Sale sale;

    public final String getSaleId() {
        return saleId;
    }

    public final Sale getSale() {
        return sale;
    }

    public final void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public final void setSale(Sale sale) {
        this.sale = sale;
    }
}
