/*
 * Holds one record of a transaction id, a sale-detail id and a quantity, read from and written to
 * snake_case JSON keys through Gson annotations; parseList turns a JSON array of such records into
 * a list.
 */
package com.norrevik.fabi.model.sale.kds;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmKdsPendingDone implements Serializable {
    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("id_sale_detail")
    private String idSaleDetail;

    @SerializedName("quantity")
    private double quantity;

    public String getIdSaleDetail() {
        return idSaleDetail;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setIdSaleDetail(String idSaleDetail) {
        this.idSaleDetail = idSaleDetail;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    /**
     * Returns an empty list for null or empty input, and also when Gson throws, because the
     * exception is only printed. Otherwise it returns the list Gson builds from the array.
     */
    public static ArrayList parseList(String jsonList) {
        ArrayList result = new ArrayList();
        try {
            if (!TextUtils.isEmpty(jsonList)) {
                Type listType = new TypeToken<List<DmKdsPendingDone>>() {
                }.getType();
                result = new Gson().fromJson(jsonList, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
