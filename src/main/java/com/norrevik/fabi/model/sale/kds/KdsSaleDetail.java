/*
 * Holds one sale-detail record with a detail id, a quantity and a transaction id, mapped from JSON
 * through SerializedName and kept Serializable. parseList turns a JSON array string into a list of
 * these records using a fresh Gson. The accessors then read or replace single fields.
 */
package com.norrevik.fabi.model.sale.kds;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class KdsSaleDetail implements Serializable {
    @SerializedName("id_sale_detail")
    private String saleDetailId;

    @SerializedName("quantity")
    private double quantity;
    @SerializedName("tran_id")
    private String tranId;

    /**
     * A null or empty string skips parsing and returns the empty list created first. If Gson
     * throws on malformed JSON, the stack trace is printed and that same empty list is returned,
     * so a bad payload raises no exception to the caller.
     */
    public static ArrayList<KdsSaleDetail> parseList(String value) {
        ArrayList<KdsSaleDetail> dmKdsPendingDone = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(value)) {
                Type refType = new TypeToken<ArrayList<KdsSaleDetail>>() {
                }.getType();
                Gson gson = new Gson();
                dmKdsPendingDone = gson.fromJson(value, refType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dmKdsPendingDone;
    }

    public final String getSaleDetailId() {
        return saleDetailId;
    }

    public final void setSaleDetailId(String saleDetailId) {
        this.saleDetailId = saleDetailId;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
